/*
 * Request holding only home_id, method and seq; unlike CtrlSecurityParams it has no mode field.
 */
package com.sylarex.smartPartner.activity.more.appWidget.params;

public class SecurityParams {
    public String home_id;
    public String method;
    public String seq;
}
