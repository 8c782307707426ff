package com.sylarex.smartPartner.utils.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the firmware versions of a device type: every version ("all") or one version ("single").
 * The listener gets the versions, newest first, each version's notes, and a status: 0 loaded, -1
 * failed.
 */
public class FirmwareDetailTask extends ServerPostTask {

    public interface FirmwareDetailListener {
        void onDetailLoaded(Map<String, String> details, List<String> versions, int status);
    }

    private final int type;
    private final String version;
    private final String range;
    private FirmwareDetailListener listener;

    public FirmwareDetailTask(int type, String version, String range, FirmwareDetailListener listener) {
        this.type = type;
        this.version = version;
        this.range = range;
        this.listener = listener;
    }

    /** Changes who is told; null when the screen goes away. */
    public void setListener(FirmwareDetailListener listener) {
        this.listener = listener;
    }

    @Override
    protected String url() {
        return SERVER + "firmware/detail.php";
    }

    @Override
    protected String params() {
        return userParams() + "&type=" + type + "&version=" + encode(version) + "&range=" + encode(range);
    }

    @Override
    protected void onAnswer(String answer) {
        if (listener == null) {
            return;
        }
        Map<String, String> details = new HashMap<>();
        List<String> versions = new ArrayList<>();
        int status = parseVersions(answer, details, versions);
        listener.onDetailLoaded(details, versions, status);
    }

    /**
     * Reads {"versions": [{"version": ..., "detail": ...}, ...]} into the list and map; 0 when read,
     * -1 when the answer is "Fail" or not such JSON.
     */
    static int parseVersions(String answer, Map<String, String> details, List<String> versions) {
        try {
            JSONArray array = new JSONObject(answer).getJSONArray("versions");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String ver = item.getString("version");
                versions.add(ver);
                details.put(ver, item.optString("detail"));
            }
            return 0;
        } catch (JSONException e) {
            return -1;
        }
    }
}
