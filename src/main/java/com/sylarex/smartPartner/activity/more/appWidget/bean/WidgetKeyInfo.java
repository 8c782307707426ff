/*
 * DevKeyAdapter shows isselected as the check box state; DeviceActionExecuteService sends keyType
 * when the key is pressed.
 */
package com.sylarex.smartPartner.activity.more.appWidget.bean;

/** A key a widget device can press: keyType is the KeyType ordinal plus one, icon its KeyIcon ordinal. */
public class WidgetKeyInfo {
    public int keyType;
    public String key_name;
    public int icon;
    public boolean isselected;
}
