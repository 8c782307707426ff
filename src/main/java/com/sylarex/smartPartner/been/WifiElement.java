/*
 * setData fills the three public fields from the text of one entry.
 */
package com.sylarex.smartPartner.been;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Wi-Fi network a host sees: its name, encryption and signal strength in percent.
 */
public class WifiElement {
    public String ssid;
    public String encrypt;
    public int percent;

    /** Reads one network from the host's list, a JSON object with ssid, encrypt and percent. */
    public void setData(String data) {
        // optString and optInt give empty text and 0 for missing keys instead of failing. Text
        // that is not a JSON object goes whole into ssid, and encrypt and percent keep their
        // earlier values.
        try {
            JSONObject object = new JSONObject(data);
            ssid = object.optString("ssid");
            encrypt = object.optString("encrypt");
            percent = object.optInt("percent");
        } catch (JSONException e) {
            ssid = data;
        }
    }
}
