/*
 * Gson request body for a panel command; its nested data object holds integer temp, speed, model
 * and switch values.
 */
package com.sylarex.smartPartner.activity.more.appWidget.params;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ACPanelCtrlParam {
    public String home_id;
    public int sub_id;
    public String type;
    public String md5;
    public String method;
    public String seq;

    public DataCatetory data;

    public static class DataCatetory {
        public int temp;
        public int speed;
        public int model;
        /**
         * switch is a Java keyword, so the field is sw and Gson writes it under the key switch.
         */
        @SerializedName("switch")
        public int sw;
    }
}
