/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The new devices a user has at hand, in no home yet. What the user does to one (presses its pairing
 * button, powers it on, plugs in its cable) is a call here; the SDK's searches, SmartConfig, router
 * set-up and firmware update then find and change it, and adding it to a home takes it from here.
 */
public final class NewDevices {
    /** The kind of the device waiting, in pairing mode, to be paired to a host; null when none. */
    static SlaveType pairing;
    /** The answer of the host in smart match, waiting for a remote's key; null when none matches. */
    static android.content.Intent matching;
    /** The answer of the host in IR learning, waiting for a remote's key; null when none learns. */
    static android.content.Intent studying;
    /** Powered-on Wi-Fi devices, as searches report them; mIp stays empty until one is on a network. */
    static final ArrayList<DiscoverDeviceInfo> wifi = new ArrayList<>();
    /** The Wi-Fi (router settings JSON) each joined, by md5. */
    static final Map<String, String> joined = new HashMap<>();
    private static int nextAddress = 20;

    private NewDevices() {
    }

    /** Puts a device of the given kind in pairing mode near the hosts, as its pairing button does. */
    public static void pressPairButton(SlaveType kind) {
        pairing = kind;
    }

    /**
     * Presses a key of a remote pointed at the hosts, sending its code (hex): a host in learning
     * answers with the code it learned (study state 0, IR), a host in smart match with the bytes it
     * learned, as decimal texts ("matchList"); each then leaves its mode.
     */
    public static void pressRemoteKey(String hexCode) {
        if (studying != null) {
            GlCloud.get().send(studying.putExtra("studyState", 0).putExtra("studyType", 0)
                    .putExtra("studyData", hexCode.toUpperCase()));
            studying = null;
        }
        if (matching == null) {
            return;
        }
        ArrayList<String> learned = new ArrayList<>();
        for (int i = 0; i + 1 < hexCode.length(); i += 2) {
            learned.add(String.valueOf(Integer.parseInt(hexCode.substring(i, i + 2), 16)));
        }
        GlCloud.get().send(matching.putStringArrayListExtra("matchList", learned));
        matching = null;
    }

    /**
     * Powers on a new Wi-Fi device of the given kind. Plugged into the router by cable it is on the
     * network at once; otherwise it listens for SmartConfig and, a host, opens its own access point,
     * whose name this returns. With old firmware it is found as needing an update until it is updated.
     */
    public static synchronized String powerOn(SylarexType kind, boolean cable, boolean oldFirmware) {
        String md5 = UUID.randomUUID().toString().replace("-", "");
        DiscoverDeviceInfo device = new DiscoverDeviceInfo(md5, kind.name(), "", DeviceMainType.SYLAREX,
                kind.ordinal(), oldFirmware ? DiscoverType.OLD_NEED_UPDATE : DiscoverType.NO_HOME, "", kind,
                GlCloud.typeInfo(kind));
        wifi.add(device);
        if (cable) {
            join(device, "");
        }
        return accessPoint(device);
    }

    static String accessPoint(DiscoverDeviceInfo device) {
        return "Host_" + device.mMD5.substring(0, 4).toUpperCase();
    }

    /** A device joins a network (the router's Wi-Fi, or "" for a cable) and gets an address on it. */
    static synchronized void join(DiscoverDeviceInfo device, String wifiJson) {
        device.mIp = "192.168.1." + nextAddress++;
        joined.put(device.mMD5, wifiJson);
    }

    static synchronized DiscoverDeviceInfo find(String md5) {
        for (DiscoverDeviceInfo device : wifi) {
            if (device.mMD5.equals(md5)) {
                return device;
            }
        }
        return null;
    }

    /**
     * SmartConfig: every device not on a network joins the Wi-Fi it is sent, if that is a 2.4 GHz one
     * in reach (the phone's scan lists it); returns their addresses.
     */
    public static synchronized ArrayList<String> smartConfig(String ssid, String password) {
        ArrayList<String> addresses = new ArrayList<>();
        boolean inReach = false;
        WifiManager phone = (WifiManager) GlCloud.get().context().getSystemService(Context.WIFI_SERVICE);
        for (ScanResult network : phone.getScanResults()) {
            inReach |= ssid.equals(network.SSID) && network.frequency < 2500;
        }
        for (DiscoverDeviceInfo device : wifi) {
            if (inReach && device.mIp.isEmpty()) {
                join(device, wifiJson(ssid, password));
                addresses.add(device.mIp);
            }
        }
        return addresses;
    }

    static String wifiJson(String ssid, String key) {
        try {
            return new org.json.JSONObject().put("disabled", "0").put("hidden", "0").put("ssid", "")
                    .put("key", "").put("wan", new org.json.JSONObject().put("roto", "sta").put("ssid", ssid)
                            .put("key", key)).toString();
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    /**
     * A device given the router's Wi-Fi over Bluetooth (a location base of the given kind, or a hotel music
     * panel with none; a test plays its Bluetooth side) joins that Wi-Fi, and searches find it from now on
     * under its md5 and its Bluetooth address (colons left out).
     */
    public static synchronized void joinOverBluetooth(DeviceMainType mainType, SylarexType kind, String md5,
            String btMac, String ssid, String key) {
        DiscoverDeviceInfo device = new DiscoverDeviceInfo(md5, kind == null ? mainType.name() : kind.name(), "",
                mainType, kind == null ? 0 : kind.ordinal(), DiscoverType.NO_HOME, btMac, kind,
                kind == null ? null : GlCloud.typeInfo(kind));
        wifi.add(device);
        join(device, wifiJson(ssid, key));
    }

    /** Opens a Wi-Fi lock of a home with a password, card or finger: its id on the lock. The lock reports it. */
    public static void openLock(String homeId, int deviceId, WifiDoorLockMemberLockType way, int id) {
        WifiDoorLockHelper.share().reported(homeId, deviceId, way, id, 0);
    }

    /**
     * A Wi-Fi lock of a home raises an alarm, which it reports: 0 tampered with, 1 locked after wrong
     * tries, 2 low battery, 3 door left open, 4 opened under duress.
     */
    public static void lockAlarm(String homeId, int deviceId, int alarmType) {
        WifiDoorLockHelper.share().reported(homeId, deviceId, null, 0, alarmType);
    }

    /** Takes a device added to a home from here; returns the Wi-Fi it joined, or null. */
    static synchronized String added(String md5) {
        wifi.remove(find(md5));
        return joined.remove(md5);
    }
}
