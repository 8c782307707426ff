/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


import android.content.Intent;

import com.google.gson.Gson;

import java.util.ArrayList;

/** Scenes (macros) of a home: their list, details, order, running them and editing them. */
public class MacroHandle extends GlHandle {

    private static final Gson GSON = new Gson();

    /** At most this many scenes per home. */
    static final int MAX_MACROS = 100;

    static ArrayList<MacroInfo> macroList(GlCloud.Home home) {
        ArrayList<MacroInfo> list = new ArrayList<>();
        if (home != null) {
            for (MacroFullInfo macro : home.macros) {
                list.add(new MacroInfo(macro.mMacroId, macro.mName, macro.mAutoOn, macro.mPushOn));
            }
        }
        return list;
    }

    private MacroFullInfo find(String homeId, int macroId) {
        GlCloud.Home home = cloud.home(homeId);
        if (home != null) {
            for (MacroFullInfo macro : home.macros) {
                if (macro.mMacroId == macroId) {
                    return macro;
                }
            }
        }
        return null;
    }

    public ArrayList<MacroInfo> macroListLoad(String homeId) {
        return macroList(cloud.home(homeId));
    }

    public void macroGetReq(String homeId) {
        cloud.send(GlCloud.answer(cloud.home(homeId) == null ? "macroGetFail" : "macroGetOk", homeId, 0));
    }

    /** Asks for one scene's triggers, conditions and actions; read with getMacroFullInfo. */
    public void macroDetailReq(String homeId, int macroId) {
        Intent answer = GlCloud.answer(find(homeId, macroId) == null ? "macroDetailFail"
                : "macroDetailOk", homeId, 0);
        answer.putExtra("macroId", macroId);
        cloud.send(answer);
    }

    /** A copy of a scene, so edits reach the home only when the app saves them. */
    public MacroFullInfo getMacroFullInfo(String homeId, int macroId) {
        MacroFullInfo macro = find(homeId, macroId);
        return macro == null ? null : GSON.fromJson(GSON.toJson(macro), MacroFullInfo.class);
    }

    /** Runs a scene: it is noted in the home's record. */
    public void macroExecuteReq(String homeId, int macroId) {
        MacroFullInfo macro = find(homeId, macroId);
        if (macro != null) {
            cloud.record(homeId, "scene " + macro.mName);
        }
        cloud.send(GlCloud.answer(macro == null ? "macroExecuteFail" : "macroExecuteOk", homeId, 0));
    }

    public void macroOrderReq(String homeId, ArrayList<OrderInfo> order) {
        GlCloud.Home home = cloud.home(homeId);
        if (home == null) {
            return;
        }
        for (OrderInfo info : order) {
            MacroFullInfo macro = find(homeId, info.mId);
            if (macro != null) {
                macro.mOrder = info.mOrder;
            }
        }
        home.macros.sort((a, b) -> a.mOrder - b.mOrder);
        cloud.send(GlCloud.answer("macroOrderOk", homeId, 0));
    }

    /** Adds (INSERT), changes (UPDATE) or deletes (DELETE) a scene. */
    public void macroSetReq(String homeId, ActionFullType action, MacroFullInfo info) {
        GlCloud.Home home = cloud.home(homeId);
        if (home == null || info == null) {
            cloud.send(GlCloud.answer("macroSetFail", homeId, 0));
            return;
        }
        if (action == ActionFullType.INSERT) {
            if (home.macros.size() >= MAX_MACROS) {
                cloud.send(GlCloud.answer("macroSetFull", homeId, 0));
                return;
            }
            info.mMacroId = cloud.newId();
            info.mOrder = home.macros.size();
            home.macros.add(info);
        } else {
            home.macros.removeIf(old -> old.mMacroId == info.mMacroId);
            if (action != ActionFullType.DELETE) {
                home.macros.add(info);
                home.macros.sort((a, b) -> a.mOrder - b.mOrder);
            }
        }
        cloud.send(GlCloud.answer("macroSetOk", homeId, 0));
    }
}
