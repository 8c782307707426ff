/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public enum DbIptvKeyType {
    IPTV_POWER,
    IPTV_VOLPLUSE,
    IPTV_VOLMINUS,
    IPTV_HOME,
    IPTV_MENU,
    IPTV_OK,
    IPTV_UP,
    IPTV_DOWN,
    IPTV_LEFT,
    IPTV_RIGHT,
    IPTV_STEEING,
    IPTV_BACK
}
