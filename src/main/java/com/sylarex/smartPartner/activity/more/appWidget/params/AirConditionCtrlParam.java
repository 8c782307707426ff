/*
 * Request body whose data is a list of attr/value string pairs rather than one typed object, so
 * one message can carry several attributes.
 */
package com.sylarex.smartPartner.activity.more.appWidget.params;

import java.util.List;

@SuppressWarnings("unused")
public class AirConditionCtrlParam {
    public String home_id;
    public int sub_id;
    public String type;
    public String md5;
    public String method;
    public String seq;

    public List<DataCatetory> data;

    public static class DataCatetory {
        public String value;
        public String attr;
    }
}
