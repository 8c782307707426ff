/*
 * Request body whose data object carries integer red, green, blue, white, bightness and model
 * values plus a switch value.
 */
package com.sylarex.smartPartner.activity.more.appWidget.params;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ColorBulbCtrlParam {
    public String home_id;
    public int sub_id;
    public String type;
    public String md5;
    public String method;
    public String seq;

    public DataCatetory data;

    public static class DataCatetory {
        public int red;
        public int green;
        public int blue;
        public int white;
        public int bightness;
        public int model;
        /**
         * Mapped to the JSON key switch, which cannot be used as a Java field name.
         */
        @SerializedName("switch")
        public int sw;
    }
}
