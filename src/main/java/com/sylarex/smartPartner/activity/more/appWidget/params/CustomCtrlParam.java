/*
 * Request body whose nested data picks a key by its key_type string and integer key_id, next to
 * the shared addressing fields.
 */
package com.sylarex.smartPartner.activity.more.appWidget.params;

@SuppressWarnings("unused")
public class CustomCtrlParam {
    public String home_id;
    public int sub_id;
    public String type;
    public String md5;
    public String method;
    public String seq;

    public DataCatetory data;

    public static class DataCatetory {
        public String key_type;
        public int key_id;
    }
}
