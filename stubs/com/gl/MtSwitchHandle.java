/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


import android.content.Intent;

import java.util.ArrayList;

/**
 * Air switches (MTS) bound through the cloud by their serial number, and their nodes (roads). The
 * switches are found on the local network; none is in reach here.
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

    public void sendDiscover() {
    }

    public void beginScanNode(String mac) {
    }

    public void endScanNode(String mac) {
    }

    /** Asks a switch in access-point mode for the networks it sees; none answers here. */
    public void getWifiList(int ip, String mac) {
    }

    /** Hands a switch in access-point mode the router's Wi-Fi; no switch answers here. */
    public void setNetworkInfo(int ip, String mac, String ssid, String password) {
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
    }
}
