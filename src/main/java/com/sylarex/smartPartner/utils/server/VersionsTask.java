package com.sylarex.smartPartner.utils.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the versions of a kind of thing (firmware type, app kind): every version ("all") or one
 * version ("single"), with each version's notes, and hands them on with a status: 0 loaded, -1
 * failed.
 */
public abstract class VersionsTask extends ServerPostTask {

    private final int type;
    private final String version;
    private final String range;

    protected VersionsTask(int type, String version, String range) {
        this.type = type;
        this.version = version;
        this.range = range;
    }

    protected abstract void onVersions(Map<String, String> details, List<String> versions, int status);

    @Override
    protected String params() {
        return userParams() + "&type=" + type + "&version=" + encode(version) + "&range=" + encode(range);
    }

    @Override
    protected void onAnswer(String answer) {
        Map<String, String> details = new HashMap<>();
        List<String> versions = new ArrayList<>();
        int status = parseVersions(answer, details, versions);
        onVersions(details, versions, status);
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
