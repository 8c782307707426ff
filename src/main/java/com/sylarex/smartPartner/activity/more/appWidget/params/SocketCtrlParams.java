/*
 * Request body whose data holds an integer which and an integer switch value, the same JSON shape
 * as FbSwitchCtrlParam's data without opt.
 */
package com.sylarex.smartPartner.activity.more.appWidget.params;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SocketCtrlParams {
    public String home_id;
    public int sub_id;
    public String type;
    public String md5;
    public String method;
    public String seq;

    public DataCatetory data;

    public static class DataCatetory {
        public int which;
        /**
         * Named onoff in Java; the annotation keeps the JSON key switch.
         */
        @SerializedName("switch")
        public int onoff;
    }
}
