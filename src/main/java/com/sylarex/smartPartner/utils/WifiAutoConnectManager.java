/*
 * Reads a network's security from the latest scan results, then adds and enables a matching
 * configuration through WifiManager. getCipherType is static and asks the system for its own
 * WifiManager, while connect uses the one passed to the constructor. The cipher type found by the
 * first is what connect expects, together with the name and password.
 */
package com.sylarex.smartPartner.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins the phone to a Wi-Fi network by name and password, with the security the network
 * announces in the scan.
 */
public class WifiAutoConnectManager {

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    private final WifiManager wifiManager;

    public WifiAutoConnectManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /** The security of the network named ssid as last scanned (INVALID when not seen). */
    public static WifiCipherType getCipherType(Context context, String ssid) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // The first scan result whose SSID equals ssid decides; a null ssid never matches, so
            // it gives INVALID.
            for (ScanResult result : manager.getScanResults()) {
                if (ssid != null && ssid.equals(result.SSID)) {
                    String caps = result.capabilities;
                    // WPA is tested first, so a capabilities string naming WPA2 also counts as
                    // WPA; a seen network that names neither WPA nor WEP is taken as open.
                    if (caps.contains("WPA")) {
                        return WifiCipherType.WIFICIPHER_WPA;
                    } else if (caps.contains("WEP")) {
                        return WifiCipherType.WIFICIPHER_WEP;
                    }
                    return WifiCipherType.WIFICIPHER_NOPASS;
                }
            }
        } catch (SecurityException e) {
            // Scan results need the location permission.
        }
        return WifiCipherType.WIFICIPHER_INVALID;
    }

    /** Adds the network and switches to it; false when the system refuses. */
    @SuppressWarnings("deprecation")
    public boolean connect(String ssid, String password, WifiCipherType type) {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes the SSID, and the plain-text keys below, wrapped in double
        // quotes.
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case WIFICIPHER_NOPASS:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFICIPHER_WEP:
                config.wepKeys[0] = "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case WIFICIPHER_WPA:
            // INVALID also lands here and is configured as WPA with a pre-shared key.
            default:
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
        }
        int networkId = wifiManager.addNetwork(config);
        // addNetwork gives -1 when it refuses, and enableNetwork is then skipped. Passing true
        // asks the system to turn off the other networks so that this one is chosen.
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }
}
