package com.sylarex.smartPartner.utils.third;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi the phone is on, as the provisioning of a Wi-Fi device needs it.
 */
public class EspWifiHelper {
    private final WifiManager wifiManager;

    public EspWifiHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The access point's BSSID (its MAC address), or null when not on Wi-Fi. */
    public String getBssid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }
}
