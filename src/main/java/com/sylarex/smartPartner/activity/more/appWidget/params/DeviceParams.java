/*
 * Request holding only home_id, method and seq, with no sub_id or data payload.
 */
package com.sylarex.smartPartner.activity.more.appWidget.params;

public class DeviceParams {
    public String home_id;
    public String method;
    public String seq;
}
