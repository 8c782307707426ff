/*
 * Request naming a macro by integer macro_id within home_id, plus method and seq.
 */
package com.sylarex.smartPartner.activity.more.appWidget.params;

public class SceneCtrlParam {
    public String home_id;
    public int macro_id;
    public String method;
    public String seq;
}
