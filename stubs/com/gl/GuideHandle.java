/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


import android.content.Intent;

/**
 * Setting up new Wi-Fi devices: finding them on the local network, handing them the router's
 * Wi-Fi, and updating a found device's firmware. No device is on the network here, so a search
 * finds nothing and a device cannot be reached.
 */
public class GuideHandle extends GlHandle {

    /** Starts looking for devices on the local network for a home. */
    public void startDiscoverDevice(String homeId) {
    }

    /** Starts looking for a device at one address. */
    public void startDiscoverDeviceIp(String homeId, int ip) {
    }

    public void stopDiscoverDevice() {
    }

    /** Connects the phone to a device's own access point; there is none to join here. */
    public void toDeviceConnectWifi(String ssid, String password) {
        cloud.send("onDeviceConnectWifiFail");
    }

    /** Hands a found device the router's Wi-Fi; the device cannot be reached here. */
    public void setThinkerRouterInfo(DiscoverDeviceInfo device, String routerInfo) {
        Intent answer = new Intent("onSetNetworkInfoResp");
        answer.putExtra("state", 1);
        cloud.send(answer);
    }

    /** Updates a found device's firmware; it cannot be reached, so the update needs a network. */
    public void deviceGoUpdate(DiscoverDeviceInfo device) {
        Intent answer = new Intent("onDeviceUpdateResponse");
        answer.putExtra("hintFlag", UpdateHintFlag.NEED_NETWORK.ordinal());
        cloud.send(answer);
    }
}
