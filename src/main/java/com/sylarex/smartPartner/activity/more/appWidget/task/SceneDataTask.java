/*
 * Copies each of the home's SDK macros into a scene entry holding its id, name and auto flag.
 * HomeLoadTask runs this in the background and turns the result into JSON.
 */
package com.sylarex.smartPartner.activity.more.appWidget.task;

import android.content.Context;

import com.gl.MacroInfo;
import com.sylarex.smartPartner.activity.more.appWidget.bean.CloundSceneInfo;
import com.sylarex.smartPartner.activity.more.appWidget.bean.GetSceneResult;
import com.sylarex.smartPartner.data.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the scenes of a home for the widget as GetSceneResult JSON; see HomeLoadTask. Scenes run
 * through the home's center, so center_id stays empty in a home without one.
 */
public class SceneDataTask extends HomeLoadTask {

    public SceneDataTask(Context context, String homeId, OnResultListener listener) {
        super(homeId, listener);
    }

    @Override
    protected Object load() {
        GetSceneResult result = new GetSceneResult();
        result.ack = "ok";
        // When the home has a center, its own id is given as center_id; otherwise center_id is
        // empty, which lets callers tell the two cases apart.
        result.center_id = Global.soLib.homeHandle.isHomeHaveCenter(homeId) ? homeId : "";
        result.macros = new ArrayList<>();
        List<MacroInfo> macros = Global.soLib.macroHandle.macroListLoad(homeId);
        // A null macro list still gives ack ok, with no scenes.
        if (macros != null) {
            for (MacroInfo macro : macros) {
                CloundSceneInfo scene = new CloundSceneInfo();
                scene.macro_id = macro.mMacroId;
                scene.name = macro.mName;
                scene.auto = macro.mAutoOn;
                result.macros.add(scene);
            }
        }
        return result;
    }
}
