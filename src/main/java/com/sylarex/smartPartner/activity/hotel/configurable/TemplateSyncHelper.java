package com.sylarex.smartPartner.activity.hotel.configurable;

import com.gl.ActionFullType;
import com.gl.ActionInfo;
import com.gl.CarrierType;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.MacroActionType;
import com.gl.MacroFullInfo;
import com.gl.SecurityModeType;
import com.gl.SubDevInfo;
import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateData;
import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateDevice;
import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateMacro;
import com.sylarex.smartPartner.data.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes a room template into a host: its slave devices as sub-devices of the host, and its scenes
 * as macros of the home. Enum fields of the template are ordinals of the SDK's enums; the devices
 * a scene names are the host's own sub-devices, found by sub id.
 */
public class TemplateSyncHelper {

    private static <E extends Enum<E>> E byOrdinal(E[] values, int ordinal) {
        return values[Math.max(0, Math.min(ordinal, values.length - 1))];
    }

    /** Adds each slave device of the template to the host. */
    public static void syncDeviceList(DeviceInfo host, TemplateData data) {
        for (TemplateDevice device : data.getDevice_list()) {
            if (!"slave".equals(device.getMain_type())) {
                continue;
            }
            SubDevInfo sub = new SubDevInfo(device.getSub_id(), DeviceMainType.SLAVE, device.getSub_type(), device.getCtrl_id(),
                    device.getFile_id(), byOrdinal(CarrierType.values(), device.getCarrier()), device.getName(),
                    new ArrayList<>(Arrays.asList(device.getNotes())), host.mMd5, device.getRoom_id());
            Global.soLib.thinkerHandle.thinkerSubSetReqHost(Global.homeInfo.mHomeId, host.mDeviceId, device.getRoom_id(),
                    ActionFullType.INSERT, sub, true);
        }
    }

    private static ArrayList<ConditionInfo> toConditions(DeviceInfo host, List<TemplateMacro.ConditionCatecory> list) {
        ArrayList<ConditionInfo> conditions = new ArrayList<>();
        for (TemplateMacro.ConditionCatecory c : list) {
            conditions.add(new ConditionInfo(byOrdinal(ConditionType.values(), c.getType()), host.mMd5, c.getSub_id(),
                    c.getValue(), c.getTime(), c.getWeek(), c.getBegin(), c.getEnd(), c.getDuration(), c.getUnlock_PWD_ID(),
                    byOrdinal(SecurityModeType.values(), c.getSecurity_type())));
        }
        return conditions;
    }

    private static ArrayList<ActionInfo> toActions(DeviceInfo host, List<TemplateMacro.ActionCatecory> list) {
        ArrayList<ActionInfo> actions = new ArrayList<>();
        for (TemplateMacro.ActionCatecory a : list) {
            ArrayList<Integer> roads = new ArrayList<>();
            for (String id : a.getSubId_list()) {
                roads.add(Integer.parseInt(id.trim()));
            }
            actions.add(new ActionInfo(host.mMd5, a.getSub_id(), a.getValue(), a.getDelay(), byOrdinal(MacroActionType.values(), a.getType()),
                    a.getVoice(), a.getJdPlay(), a.getMac(), a.getAddress(), roads, a.getCtrl_macro()));
        }
        return actions;
    }

    /** Adds one scene of the template as the home's macro in the given place. */
    public static void syncMacro(DeviceInfo host, int order, TemplateMacro macro) {
        MacroFullInfo info = new MacroFullInfo(0, macro.getName(), macro.getIcon(), macro.getAuto_on(), macro.getPush_on(), "",
                toConditions(host, macro.getTriggers()), toConditions(host, macro.getAdditionals()), toActions(host, macro.getActions()),
                order, SecurityModeType.NONE);
        Global.soLib.macroHandle.macroSetReq(Global.homeInfo.mHomeId, ActionFullType.INSERT, info);
    }
}
