/*
 * Request holder with home_id, seq, method and a mode string, and no nested data.
 */
package com.sylarex.smartPartner.activity.more.appWidget.params;

public class CtrlSecurityParams {
    public String home_id;
    public String seq;
    public String method;
    public String mode;
}
