package com.sylarex.smartPartner.activity.more.appWidget.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gl.MacroInfo;
import com.google.gson.Gson;
import com.sylarex.smartPartner.activity.more.appWidget.bean.CloundSceneInfo;
import com.sylarex.smartPartner.activity.more.appWidget.bean.GetSceneResult;
import com.sylarex.smartPartner.data.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the scenes of a home for the widget through the SDK and hands the answer to the listener
 * as GetSceneResult JSON, or "Fail" when the home cannot be read. Scenes run through the home's
 * center, so center_id stays empty in a home without one.
 */
public class SceneDataTask extends AsyncTask<String, Void, String> {

    public interface OnResultListener {
        void onResult(String result);
    }

    private final String homeId;
    private final OnResultListener listener;

    public SceneDataTask(Context context, String homeId, OnResultListener listener) {
        this.homeId = homeId;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        if (Global.soLib == null || homeId == null || homeId.isEmpty()) {
            return "Fail";
        }
        try {
            GetSceneResult result = new GetSceneResult();
            result.ack = "ok";
            result.center_id = Global.soLib.homeHandle.isHomeHaveCenter(homeId) ? homeId : "";
            result.macros = new ArrayList<>();
            List<MacroInfo> macros = Global.soLib.macroHandle.macroListLoad(homeId);
            if (macros != null) {
                for (MacroInfo macro : macros) {
                    CloundSceneInfo scene = new CloundSceneInfo();
                    scene.macro_id = macro.mMacroId;
                    scene.name = macro.mName;
                    scene.auto = macro.mAutoOn;
                    result.macros.add(scene);
                }
            }
            return new Gson().toJson(result);
        } catch (RuntimeException e) {
            return "Fail";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
