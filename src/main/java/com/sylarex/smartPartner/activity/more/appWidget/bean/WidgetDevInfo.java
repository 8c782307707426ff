/*
 * Kept as JSON in the saved widget list; getDeviceList swaps devInfo for the freshly loaded copy.
 */
package com.sylarex.smartPartner.activity.more.appWidget.bean;

import java.util.ArrayList;
import java.util.List;

/** A device on the quick control widget with its keys (the chosen ones once saved). */
public class WidgetDevInfo {
    public GetDeviceResult.DeviceBean devInfo;
    public List<WidgetKeyInfo> keyInfos = new ArrayList<>();
}
