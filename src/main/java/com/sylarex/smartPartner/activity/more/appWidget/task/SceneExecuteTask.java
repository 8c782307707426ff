/*
 * Reads the home from the CHOOSE_HOME_ID preference when the task runs, not when it is built. "ok"
 * only means the execute request reached the SDK without throwing; it says nothing of the scene's
 * outcome.
 */
package com.sylarex.smartPartner.activity.more.appWidget.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylarex.smartPartner.activity.more.appWidget.bean.CloundSceneInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.SharePrefUtil;

/**
 * Runs a widget scene of the widget's home through the SDK and hands {"ack":"ok"} (or
 * {"ack":"fail"} when it could not be sent) to the listener.
 */
public class SceneExecuteTask extends AsyncTask<String, Void, String> {

    public interface SceneResultListener {
        void onResult(String result);
    }

    private final Context context;
    private final CloundSceneInfo scene;
    private final SceneResultListener listener;

    public SceneExecuteTask(Context context, CloundSceneInfo scene, SceneResultListener listener) {
        // Only the application context is kept, so the task does not hold an activity or service
        // in memory while it runs.
        this.context = context.getApplicationContext();
        this.scene = scene;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String homeId = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
        // With no SDK, no scene or no chosen home the task answers fail and never calls the SDK.
        if (Global.soLib == null || scene == null || homeId.isEmpty()) {
            return "{\"ack\":\"fail\"}";
        }
        try {
            Global.soLib.macroHandle.macroExecuteReq(homeId, scene.macro_id);
            return "{\"ack\":\"ok\"}";
        } catch (RuntimeException e) {
            return "{\"ack\":\"fail\"}";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
