/*
 * Request body like FbCurtainCtrlParam, with a top-level state, but its data adds a model string
 * to the opt string and integer value.
 */
package com.sylarex.smartPartner.activity.more.appWidget.params;

@SuppressWarnings("unused")
public class WifiCurtainCtrlParam {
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
        public String model;
        public int value;
    }
}
