/*
 * Request body whose data holds a single integer that is written to JSON as switch.
 */
package com.sylarex.smartPartner.activity.more.appWidget.params;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ManipulatorCtrlParams {
    public String home_id;
    public int sub_id;
    public String type;
    public String md5;
    public String method;
    public String seq;

    public DataCatetory data;

    public static class DataCatetory {
        /**
         * The Java field is called onoff because switch is a keyword; Gson takes the JSON key from
         * this annotation.
         */
        @SerializedName("switch")
        public int onoff;
    }
}
