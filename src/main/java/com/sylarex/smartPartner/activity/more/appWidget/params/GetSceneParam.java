/*
 * Request holding only home_id, method and seq, the same shape as DeviceParams and SecurityParams.
 */
package com.sylarex.smartPartner.activity.more.appWidget.params;

public class GetSceneParam {
    public String home_id;
    public String method;
    public String seq;
}
