/*
 * Request body whose data object carries a ctrl_type string and an integer ctrl_value next to the
 * common addressing fields.
 */
package com.sylarex.smartPartner.activity.more.appWidget.params;

@SuppressWarnings("unused")
public class TVSTBCtrlParam {
    public String home_id;
    public int sub_id;
    public String type;
    public String md5;
    public String method;
    public String seq;

    public DataCatetory data;
    public static class DataCatetory {
        public String ctrl_type;
        public int ctrl_value;
    }

}
