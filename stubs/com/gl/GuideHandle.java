/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setting up new Wi-Fi devices (NewDevices): finding them on the local network, handing them the
 * router's Wi-Fi, and updating a found device's firmware. A search reports every two seconds, until
 * stopped, each new device on the network, and a host whose own access point the phone is on.
 */
public class GuideHandle extends GlHandle {

    private final Handler timer = new Handler(Looper.getMainLooper());
    /** The address searched for (as the app packs it, first byte lowest), or 0 for the whole network. */
    private int searchedIp;
    private final Runnable search = new Runnable() {
        @Override
        public void run() {
            for (DiscoverDeviceInfo device : new java.util.ArrayList<>(NewDevices.wifi)) {
                boolean reachable = device.mIp.isEmpty()
                        ? searchedIp == 0 && device.mSylarexTypeInfo.mIsHostLan
                                && phoneWifi().equals(NewDevices.accessPoint(device))
                        : searchedIp == 0 || device.mIp.equals(address(searchedIp));
                if (reachable) {
                    Intent answer = new Intent("GuideHandleImp_deviceDiscoverNewResp");
                    answer.putExtra("discoverDeviceInfo", new DiscoverDeviceInfo(device.mMD5, device.mName, device.mIp,
                            device.mMainType, device.mType, device.mDiscoverEnum, device.mBtMac, device.mSylarexType,
                            device.mSylarexTypeInfo));
                    cloud.send(answer);
                }
            }
            timer.postDelayed(this, 2000);
        }
    };

    private static String address(int ip) {
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >>> 24);
    }

    /** The name of the Wi-Fi the phone is on. */
    private String phoneWifi() {
        WifiManager wifi = (WifiManager) cloud.context().getSystemService(Context.WIFI_SERVICE);
        return String.valueOf(wifi.getConnectionInfo().getSSID()).replace("\"", "");
    }

    /** Starts looking for devices on the local network for a home. */
    public void startDiscoverDevice(String homeId) {
        startDiscoverDeviceIp(homeId, 0);
    }

    /** Starts looking for a device at one address. */
    public void startDiscoverDeviceIp(String homeId, int ip) {
        searchedIp = ip;
        timer.removeCallbacks(search);
        timer.post(search);
    }

    public void stopDiscoverDevice() {
        timer.removeCallbacks(search);
    }

    /** Connects the phone to a device's own access point; there is none to join here. */
    public void toDeviceConnectWifi(String ssid, String password) {
        cloud.send("onDeviceConnectWifiFail");
    }

    /**
     * Hands a found host the router's Wi-Fi (JSON sent as a quoted string with escaped quotes, as
     * ThinkerHandle.thinkerSetRouterInfo takes it): a host on its own access point joins that Wi-Fi.
     */
    public void setThinkerRouterInfo(DiscoverDeviceInfo device, String routerInfo) {
        Intent answer = new Intent("onThinkerSetRouterInfoResponse");
        DiscoverDeviceInfo found = NewDevices.find(device.mMD5);
        try {
            JSONObject request = new JSONObject(routerInfo.replaceAll("^\"|\"$", "").replace("\\\"", "\""));
            if (found != null && found.mIp.isEmpty()) {
                NewDevices.join(found, NewDevices.wifiJson(request.getString("ssid"), request.getString("key")));
            }
            answer.putExtra("routerInfo", request.toString());
        } catch (JSONException e) {
            answer.putExtra("routerInfo", "{}");
        }
        cloud.send(answer);
    }

    /**
     * Updates a found device's firmware: one on the network with old firmware downloads and installs
     * the new one and is then found as new; one off the network needs a network.
     */
    public void deviceGoUpdate(DiscoverDeviceInfo device) {
        DiscoverDeviceInfo found = NewDevices.find(device.mMD5);
        Intent answer = new Intent("onDeviceUpdateResponse");
        if (found == null || found.mIp.isEmpty()) {
            answer.putExtra("hintFlag", UpdateHintFlag.NEED_NETWORK.ordinal());
        } else {
            found.mDiscoverEnum = DiscoverType.NO_HOME;
            answer.putExtra("hintFlag", UpdateHintFlag.DOWNLOADING.ordinal());
        }
        cloud.send(answer);
    }
}
