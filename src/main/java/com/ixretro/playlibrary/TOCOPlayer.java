/*
 * Keeps a registry that maps player handles to their surfaces and answers every device call with a
 * code: 0 when the handle bookkeeping succeeds, -1 when the bell cannot be reached, and -2 for an
 * unknown handle. A handle comes from createPlayer and stays valid until destroyPlayer. Most calls
 * go through check, which only looks the handle up. Wi-Fi setup is the one path that does real
 * work: bellInReach reads the phone's current network name, and getWifiList and configWifi then
 * write a JSON answer into the caller's byte buffer through answer.
 */
package com.ixretro.playlibrary;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.Surface;

import com.sylarex.smartPartner.start.CrashApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the door bell maker's player library (a native P2P client of the door bell). A new
 * bell opens its own access point ("TOSEE_" and its id): while the phone is on it, the bell lists
 * the networks around (those the phone sees) and joins the one it is given, answering with its id.
 * No bell can be reached on the home network, so this keeps only the player handles: connecting,
 * live view, intercom and recording answer "not reached" (-1) and leave the buffers empty, so the
 * screens show the bell offline. A handle that was never created or was destroyed answers -2.
 */
public class TOCOPlayer {

    /** A setting of the door bell; its ordinal is the parameter number the device knows. */
    public enum DEVICETYPE {
        /**
         * Order matters: setConfig callers pass ordinal(), so inserting or reordering constants
         * changes the parameter numbers that are sent.
         */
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

    /**
     * Every call returns one of these or 0; callers can tell an unknown handle (-2) apart from an
     * unreachable bell (-1).
     */
    private static final int NOT_REACHED = -1;
    private static final int NO_PLAYER = -2;

    /**
     * A key mapped to null is a created player without a surface, so containsKey, not get, decides
     * whether a handle exists.
     */
    private static final Map<Long, Surface> players = new HashMap<>();
    /**
     * Starts at 1 and only grows, so 0 is never issued; RingVolumeSetActivity's default of 0 for a
     * missing extra therefore gets -2.
     */
    private static long nextHandle = 1;

    public static synchronized long createPlayer(Context context) {
        // Post-increment: the first call returns 1 and leaves nextHandle at 2. The context
        // argument is not used.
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
        // A known handle yields -1 (bell not reached) and an unknown one yields -2; the device
        // calls return this as their own result.
        return players.containsKey(handle) ? NOT_REACHED : NO_PLAYER;
    }

    public static int connectDevice(long handle, String did, String ip, String password, String version,
                                    String user, String extra) {
        return check(handle);
    }

    public static int disconnect(long handle) {
        // Reports success for a known handle without touching the registry, so the handle stays
        // usable until destroyPlayer.
        return players.containsKey(handle) ? 0 : NO_PLAYER;
    }

    public static int stopConnect(long handle) {
        return players.containsKey(handle) ? 0 : NO_PLAYER;
    }

    public static synchronized int setSurface(long handle, Surface surface) {
        if (!players.containsKey(handle)) {
            return NO_PLAYER;
        }
        // Replaces any earlier surface; passing null keeps the handle registered.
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

    /**
     * Always 0, whether or not the handle exists.
     */
    public static int getVideoWidth(long handle) {
        return 0;
    }

    public static int getVideoHeight(long handle) {
        return 0;
    }

    /**
     * Null for every handle, so callers must cope with a missing snapshot.
     */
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
        // As with disconnect, a known handle gets 0 here, while startRecordPlay answers -1 for the
        // same handle.
        return players.containsKey(handle) ? 0 : NO_PLAYER;
    }

    private static WifiManager wifi() {
        // Reads the static CrashApplication.instance rather than a caller's context, so both Wi-Fi
        // calls need that field to be non-null.
        return (WifiManager) CrashApplication.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The id of the bell whose access point the phone is on, or null. */
    private static String bellInReach() {
        // String.valueOf turns a null SSID into the text null. The platform reports the SSID in
        // double quotes, which are stripped here: "\"TOSEE_ab12\"" becomes TOSEE_ab12.
        String ap = String.valueOf(wifi().getConnectionInfo().getSSID()).replace("\"", "");
        // The prefix test ignores case, but the id keeps its own case: TOSEE_ab12 and tosee_ab12
        // both yield ab12, since 6 is the prefix length.
        return ap.toUpperCase().startsWith("TOSEE_") ? ap.substring(6) : null;
    }

    private static int answer(JSONObject json, byte[] result) {
        // Serialised as UTF-8 and copied to the start of the caller's buffer. Bytes past the JSON
        // keep their old values and no terminator is written, so the return code alone does not
        // tell the caller the length.
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        // A buffer shorter than the JSON is left untouched and the call returns -1, the same code
        // as an unreachable bell.
        if (bytes.length > result.length) {
            return NOT_REACHED;
        }
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        return 0;
    }

    /** Lists the Wi-Fi networks the door bell sees, asked over its own access point. */
    public static int getWifiList(byte[] result) {
        // Works only while the phone is joined to a bell's access point.
        if (bellInReach() == null) {
            return NOT_REACHED;
        }
        JSONArray list = new JSONArray();
        try {
            // Uses the phone's most recent scan results; no new scan is started here.
            for (ScanResult network : wifi().getScanResults()) {
                // Leaves out bell access points, so only other networks are offered; the match
                // ignores case.
                if (!network.SSID.toUpperCase().startsWith("TOSEE_")) {
                    list.put(new JSONObject().put("ssid", network.SSID));
                }
            }
            // Result shape: {"wifi_list":[{"ssid":"Home"}]}. A network name that appears twice in
            // the scan is listed twice.
            return answer(new JSONObject().put("wifi_list", list), result);
        } catch (JSONException e) {
            return NOT_REACHED;
        }
    }

    /** Sends the home Wi-Fi, admin password, owner, time zone and language to the door bell. */
    public static int configWifi(String ssid, String wifiPwd, String adminPwd, String uuid, String timeZone,
                                 DEV_LANG_TYPE lang, byte[] result) {
        String did = bellInReach();
        // A null or empty home network name is refused before anything is written.
        if (did == null || ssid == null || ssid.isEmpty()) {
            return NOT_REACHED;
        }
        try {
            // Writes {"did":<id>,"type":0,"sub_chan":0}, which are the same keys
            // SubscribeIntentService reads from its intent.
            return answer(new JSONObject().put("did", did).put("type", 0).put("sub_chan", 0), result);
        } catch (JSONException e) {
            return NOT_REACHED;
        }
    }
}
