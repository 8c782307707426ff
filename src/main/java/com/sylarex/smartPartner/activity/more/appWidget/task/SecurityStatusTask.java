/*
 * Reads the home from the CHOOSE_HOME_ID preference on the background thread and builds the status
 * with org.json. Four SDK security modes become lower-case words. Any failure, before or during
 * the read, collapses to the plain string Fail, so a listener has to check for that before parsing
 * JSON.
 */
package com.sylarex.smartPartner.activity.more.appWidget.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gl.SecurityModeType;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.SharePrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the security mode of the widget's home through the SDK and hands
 * {"center_id": ..., "mode": "leave" | "home" | "night" | "disarm"} to the listener, or "Fail".
 * center_id is empty when the home has no center to arm.
 */
public class SecurityStatusTask extends AsyncTask<String, Void, String> {

    public interface StatusResultListener {
        void onResult(String response);
    }

    private final Context context;
    private final StatusResultListener listener;

    public SecurityStatusTask(Context context, StatusResultListener listener) {
        // Only the application context is kept, so a short-lived caller is not held in memory by
        // the task.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String homeId = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
        // No SDK or no chosen home gives Fail without asking the SDK.
        if (Global.soLib == null || homeId.isEmpty()) {
            return "Fail";
        }
        try {
            JSONObject json = new JSONObject();
            // The home id itself serves as center_id when the home has a center.
            json.put("center_id", Global.soLib.homeHandle.isHomeHaveCenter(homeId) ? homeId : "");
            SecurityModeType mode = Global.soLib.securityHandle.getSecurityMode(homeId);
            // Any mode other than LEAVE, HOME or NIGHT, null included, is reported as disarm.
            String name = "disarm";
            if (mode == SecurityModeType.LEAVE) {
                name = "leave";
            } else if (mode == SecurityModeType.HOME) {
                name = "home";
            } else if (mode == SecurityModeType.NIGHT) {
                name = "night";
            }
            json.put("mode", name);
            return json.toString();
        } catch (JSONException | RuntimeException e) {
            return "Fail";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            // With no listener the result is dropped.
            listener.onResult(result);
        }
    }
}
