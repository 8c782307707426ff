/*
 * Request body with an extra top-level state string; its data object pairs an opt string with an
 * integer value.
 */
package com.sylarex.smartPartner.activity.more.appWidget.params;

@SuppressWarnings("unused")
public class FbCurtainCtrlParam {
    public String home_id;
    public int sub_id;
    public String type;
    public String md5;
    public String method;
    public String seq;
    public String state;

    public DataCatetory data;

    public static class DataCatetory{
        public String opt;
        public int value;
    }
}
