/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Air switches (MTS) bound through the cloud by their serial number, and their nodes (roads). One
 * air switch is in reach of the phone, on the cable LAN or, until it is given a network, as its own
 * access point: it answers a discovery with its MAC (its serial number) and address, lists the
 * networks around it (those the phone's Wi-Fi sees) and joins the one it is given.
 */
public class MtSwitchHandle extends GlHandle {

    /** Roads of a new air switch. */
    static final int ROADS = 4;
    /** The state bit of a road that is switched on. */
    static final int ON = 0x40000000;

    /** Checks a scanned serial number; any well-formed one is accepted. */
    public void toServerMacCheckSN(String sn) {
        boolean ok = sn != null && sn.matches("[0-9A-Fa-f]{12,}");
        Intent answer = new Intent(ok ? "fromServerMacCheckSNOk" : "fromServerMacCheckSNFail");
        answer.putExtra("SN", sn);
        answer.putExtra("type", 0);
        cloud.send(answer);
    }

    public boolean checkIsLocalDiscover(String mac) {
        return false;
    }

    /** The switch in reach: its MAC, and the network it was given (null while it is its own access point). */
    private final String mac = String.format(Locale.ROOT, "%012X", new Random().nextLong() & 0xFFFFFFFFFFFFL);
    private String network;

    /** The switch answers with its MAC and IP (192.168.4.1 as its own access point, else one of the LAN). */
    public void sendDiscover() {
        Intent answer = new Intent("onDiscoverMTSResp");
        answer.putExtra("Mac", mac);
        answer.putExtra("IP", network == null ? 0x0104A8C0 : 0x6401A8C0);
        cloud.send(answer);
    }

    public void beginScanNode(String mac) {
    }

    public void endScanNode(String mac) {
    }

    /** Asks a switch in access-point mode for the networks it sees: those around the phone. */
    public void getWifiList(int ip, String mac) {
        if (!this.mac.equals(mac)) {
            return;
        }
        StringBuilder ssids = new StringBuilder();
        Context context = cloud.context();
        WifiManager wifi = context == null ? null : (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            for (ScanResult result : wifi.getScanResults()) {
                ssids.append(ssids.length() == 0 ? "" : ",").append(result.SSID);
            }
        }
        Intent answer = new Intent("onGetWifiListResp");
        answer.putExtra("SSIDList", ssids.toString());
        cloud.send(answer);
    }

    /** Hands a switch in access-point mode the router's Wi-Fi: it joins that network. */
    public void setNetworkInfo(int ip, String mac, String ssid, String password) {
        if (this.mac.equals(mac) && ssid != null && !ssid.isEmpty()) {
            network = ssid;
            cloud.send(new Intent("onSetNetworkInfoResp"));
        }
    }

    private ArrayList<MTSStateInfo> roads(String md5) {
        return cloud.mtsRoads.computeIfAbsent(md5 == null ? "" : md5.toUpperCase(), key -> {
            ArrayList<MTSStateInfo> roads = new ArrayList<>();
            for (int i = 1; i <= ROADS; i++) {
                roads.add(new MTSStateInfo(i, 0, 2200, 0, 250, 0, 0));
            }
            return roads;
        });
    }

    public ArrayList<MTSStateInfo> getMTSStateList(String md5) {
        return new ArrayList<>(roads(md5));
    }

    public void toServerMTSGetState(String homeId, String md5, String uid) {
        Intent answer = GlCloud.answer("fromServerMTSGetStateOk", homeId, 0);
        answer.putExtra("mMd5", md5);
        cloud.send(answer);
    }

    /** Switches the given roads (node numbers) of an air switch on or off. */
    public void toServerMTSCtrlOnOff(String homeId, String md5, String uid, boolean on, ArrayList<Integer> nodes) {
        for (MTSStateInfo road : roads(md5)) {
            if (nodes.contains(road.mNNO)) {
                road.mALM = on ? road.mALM | ON : road.mALM & ~ON;
            }
        }
        Intent answer = GlCloud.answer("fromServerMTSCtrlOk", homeId, 0);
        answer.putExtra("mMd5", md5);
        cloud.send(answer);
        Intent change = GlCloud.answer("fromServerMTSStateChange", homeId, 0);
        change.putExtra("mMd5", md5);
        cloud.send(change);
    }
}
