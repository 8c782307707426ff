/*
 * Answers connectivity questions from the capabilities of the active network, and the 5 GHz
 * question from the frequency of the current Wi-Fi connection. The two context methods share
 * capabilities(), which gives null when there is no ConnectivityManager or no active network. In
 * that case both answer false.
 */
package com.sylarex.smartPartner.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's network state: whether it is online, whether over Wi-Fi, and whether the Wi-Fi is a
 * 5 GHz one (which the devices cannot join).
 */
public class NetWortUtil {

    public static boolean isNetworkConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        // True when the active network declares internet capability, whatever its transport.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** True when the Wi-Fi the phone is on works at 5 GHz. */
    public static boolean is5GWifi(WifiManager wifiManager) {
        WifiInfo info = wifiManager.getConnectionInfo();
        int frequency = info == null ? 0 : info.getFrequency();
        // The frequency is in MHz: a 2.4 GHz channel such as 2437 gives false and 5180 gives true;
        // missing connection info counts as 0, which gives false.
        return frequency > 4900 && frequency < 5900;
    }

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }
}
