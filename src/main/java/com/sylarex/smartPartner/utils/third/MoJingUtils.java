package com.sylarex.smartPartner.utils.third;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gl.DeviceInfo;
import com.gl.MacroInfo;
import com.sylarex.smartPartner.data.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * The link to the voice speaker: the names it should recognise are the current home's device and
 * scene names; report tells the speaker service ("ENTITY_CHANGED") to push them again.
 */
public class MoJingUtils {
    public static final String ACTION_ENTITY_CHANGED = "ENTITY_CHANGED";

    /** The names of the home's devices, then of its scenes, each once. */
    public static List<String> getDeviceNames(Context context, String homeId) {
        List<String> names = new ArrayList<>();
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(homeId)) {
            if (device.mName != null && !device.mName.isEmpty() && !names.contains(device.mName)) {
                names.add(device.mName);
            }
        }
        for (MacroInfo macro : Global.soLib.macroHandle.macroListLoad(homeId)) {
            if (macro.mName != null && !macro.mName.isEmpty() && !names.contains(macro.mName)) {
                names.add(macro.mName);
            }
        }
        return names;
    }

    /** Asks the speaker service to push the current home's names again. */
    public static void report(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_ENTITY_CHANGED));
    }
}
