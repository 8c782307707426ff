package com.ixretro.playlibrary;

import android.content.Context;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the door bell maker's player library (a native P2P client of the door bell). No
 * door bell can be reached here, so this keeps only the player handles: connecting, configuring,
 * live view, intercom, recording and Wi-Fi setup all answer "not reached" (-1) and leave the
 * buffers empty, so the screens show the bell offline. A handle that was never created or was
 * destroyed answers -2.
 */
public class TOCOPlayer {

    /** A setting of the door bell; its ordinal is the parameter number the device knows. */
    public enum DEVICETYPE {
        DeviceType_tz,
        DeviceType_led_on,
        DeviceType_low_power_mode,
        DeviceType_sd_format,
        DeviceType_scene,
        DeviceType_pir_on,
        DeviceType_intercom_volume,
        DeviceType_rec_on,
        DeviceType_low_battery,
        DeviceType_ring_volume
    }

    /** Language of the door bell's voice prompts, set while configuring its Wi-Fi. */
    public enum DEV_LANG_TYPE {
        DEV_LANG_CN_SIM,
        DEVICE_LANG_CN_TRAN,
        DEVICE_LANG_EN
    }

    private static final int NOT_REACHED = -1;
    private static final int NO_PLAYER = -2;

    private static final Map<Long, Surface> players = new HashMap<>();
    private static long nextHandle = 1;

    public static synchronized long createPlayer(Context context) {
        long handle = nextHandle++;
        players.put(handle, null);
        return handle;
    }

    public static synchronized int destroyPlayer(long handle) {
        if (!players.containsKey(handle)) {
            return NO_PLAYER;
        }
        players.remove(handle);
        return 0;
    }

    private static synchronized int check(long handle) {
        return players.containsKey(handle) ? NOT_REACHED : NO_PLAYER;
    }

    public static int connectDevice(long handle, String did, String ip, String password, String version,
                                    String user, String extra) {
        return check(handle);
    }

    public static int disconnect(long handle) {
        return players.containsKey(handle) ? 0 : NO_PLAYER;
    }

    public static int stopConnect(long handle) {
        return players.containsKey(handle) ? 0 : NO_PLAYER;
    }

    public static synchronized int setSurface(long handle, Surface surface) {
        if (!players.containsKey(handle)) {
            return NO_PLAYER;
        }
        players.put(handle, surface);
        return 0;
    }

    public static int readAllConfigs(long handle, byte[] result) {
        return check(handle);
    }

    public static int getConfig(long handle, DEVICETYPE type, byte[] result) {
        return check(handle);
    }

    public static int setConfig(long handle, String value, int type) {
        return check(handle);
    }

    public static int startLive(long handle) {
        return check(handle);
    }

    public static int stopLive(long handle) {
        return check(handle);
    }

    public static int getVideoWidth(long handle) {
        return 0;
    }

    public static int getVideoHeight(long handle) {
        return 0;
    }

    public static byte[] getSnapshot(long handle) {
        return null;
    }

    public static int setMute(long handle, int mute) {
        return check(handle);
    }

    public static int startTalk(long handle) {
        return check(handle);
    }

    public static int sendTalkData(long handle, byte[] pcm, int length) {
        return check(handle);
    }

    public static int stopTalk(long handle) {
        return check(handle);
    }

    public static int startRecord(long handle, String path) {
        return check(handle);
    }

    public static int stopRecord(long handle) {
        return check(handle);
    }

    public static int getRecordFolders(long handle, byte[] result) {
        return check(handle);
    }

    public static int getRecordFiles(long handle, String folder, byte[] result) {
        return check(handle);
    }

    public static int startRecordPlay(long handle, String folder, String file) {
        return check(handle);
    }

    public static int stopRecordPlay(long handle) {
        return players.containsKey(handle) ? 0 : NO_PLAYER;
    }

    /** Lists the Wi-Fi networks the door bell sees, asked over its own access point. */
    public static int getWifiList(byte[] result) {
        return NOT_REACHED;
    }

    /** Sends the home Wi-Fi, admin password, owner, time zone and language to the door bell. */
    public static int configWifi(String ssid, String wifiPwd, String adminPwd, String uuid, String timeZone,
                                 DEV_LANG_TYPE lang, byte[] result) {
        return NOT_REACHED;
    }
}
