/*
 * Helpers for adding devices to the home in Global.homeInfo, all backed by the handles of
 * Global.soLib. startAddDevFlow first checks that the host in Global.addSlaveHost is online, then
 * opens either a screen chosen from the caller's class array or RemoteControlBindActivity with
 * type extras. initQuickDevices writes default quick-action entries for a new device,
 * getSelectableDevices filters candidate hosts for a device type, and the two name helpers resolve
 * a device's room from the room list. Device types are passed as AddDevType ordinals, so
 * reordering that enum changes every range check here.
 */
package com.sylarex.smartPartner.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.addGuide.RC.RemoteControlBindActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.android.SystemUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DeviceQuickInfo;
import com.gl.GlDevStateInfo;
import com.gl.RoomInfo;
import com.gl.SlaveStateInfo;

import java.util.ArrayList;
import java.util.List;

public class AddDevUtils {
    /**
     * Chooses a code list by devType, and for IPTV, STB, TV and PROJECTOR also by whether deviceId
     * is a DATABASE device, then inserts one DeviceQuickInfo per code. Types with an empty list
     * insert nothing, and types not listed return before any insert. Example: Light gives two
     * inserts, slot 1 with code 58 and slot 2 with code 59.
     */
    public static void initQuickDevices(int deviceId, AddDevType devType) {
        int[] datas = null;
        switch (devType) {
            case IPTV:
                if (isDatabaseDevice(deviceId)) {
                    datas = new int[]{0, 1, 2, 7};
                } else {
                    datas = new int[]{0, 43, 44, 65};
                }
                break;
            case STB:
                if (isDatabaseDevice(deviceId)) {
                    datas = new int[]{12, 13, 14, 33};
                } else {
                    datas = new int[]{0, 6, 7, 8};
                }
                break;
            case TV:
                if (isDatabaseDevice(deviceId)) {
                    datas = new int[]{0, 35, 36, 37};
                } else {
                    datas = new int[]{0, 6, 7, 8};
                }
                break;
            case PROJECTOR:
                if (isDatabaseDevice(deviceId)) {
                    datas = new int[]{0, 1, 2, 7};
                } else {
                    datas = new int[]{0, 43, 44, 65};
                }
                break;
            case AirCondition:
                datas = new int[]{};
                break;
            case Light:
                datas = new int[]{58, 59};
                break;
            case AC_FAN:
                datas = new int[]{};
                break;
            case Fan:
                datas = new int[]{};
                break;
            case SoundBox:
                datas = new int[]{0, 6, 7, 16};
                break;
            case Curtain:
                datas = new int[]{39, 41, 40};
                break;
            case ONE_KEY:
                datas = new int[]{0};
                break;
            case AIR_PURIFIER:
                datas = new int[]{};
                break;
            case ACPanel:
                datas = new int[]{};
                break;
            default:
                return;
        }
        for (int i = 0; i < datas.length; i++) {
            // Slots are numbered from 1 in array order; both slot and code are cast to byte, so
            // any code above 127 would be stored as a negative byte.
            DeviceQuickInfo quickInfo = new DeviceQuickInfo(0, (byte) (i + 1), (byte) (datas[i]));
            Global.soLib.roomHandle.roomDeviceQuickSet(Global.homeInfo.mHomeId, deviceId, ActionFullType.INSERT, quickInfo);
        }
    }

    /**
     * type is an AddDevType ordinal and also the index into classes. Every path returns null,
     * whether the flow stops at an offline dialog or an activity is started.
     */
    public static TimeoutRunnable startAddDevFlow(Handler handler, Context context, int type,
                                                  boolean isAcPanel2BindAc, Class<?>[] classes) {
        //判断是否可以选择设备
        DeviceInfo devInfo = Global.addSlaveHost;
        // Only SYLAREX and SLAVE hosts get an online check, through deviceHandle and slaveHandle
        // respectively; any other main type goes straight to starting the flow.
        switch (devInfo.mMainType) {
            case SYLAREX: {
                GlDevStateInfo odl = Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, devInfo.mDeviceId);
                switch (odl.mState) {
                    case OFFLINE: {
                        // Ordinals from Extension up to but not including OtherSecurity get the
                        // slave-device message, OtherSecurity gets the security message, and all
                        // other types get the remote-control message.
                        if ((type >= AddDevType.Extension.ordinal()) && (type < AddDevType.OtherSecurity.ordinal())) {
                            AlertDialogUtils.showTipResDialog(context, R.string.text_allow_add_slave_dev_host_online,
                                    new OnDialogBtnClickListenerImp() {
                                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                        } else if (type == AddDevType.OtherSecurity.ordinal()) {
                            AlertDialogUtils.showTipResDialog(context, R.string.text_allow_add_security_dev_host_online,
                                    new OnDialogBtnClickListenerImp() {
                                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                        } else {
                            AlertDialogUtils.showTipResDialog(context, R.string.text_allow_add_remoote_control_dev_host_online,
                                    new OnDialogBtnClickListenerImp(){
                                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                        }
                        // Returning here stops the flow, so nothing is started while the host is
                        // offline.
                        return null;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case SLAVE: {
                SlaveStateInfo osi = Global.soLib.slaveHandle.getSlaveState(Global.homeInfo.mHomeId, devInfo.mDeviceId);
                switch (osi.mOnline) {
                    case OFFLINE:
                        // An offline SLAVE host also gets a toast before the dialog.
                        ToastUtils.show(context, R.string.text_dev_offline);
                        if ((type > AddDevType.Extension.ordinal()) && (type < AddDevType.OtherSecurity.ordinal())) {
                            AlertDialogUtils.showTipResDialog(context, R.string.text_allow_add_slave_dev_host_online,
                                    new OnDialogBtnClickListenerImp() {
                                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                        } else if (type == AddDevType.OtherSecurity.ordinal()) {
                            AlertDialogUtils.showTipResDialog(context, R.string.text_allow_add_security_dev_host_online,
                                    new OnDialogBtnClickListenerImp() {
                                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                        } else {
                            AlertDialogUtils.showTipResDialog(context, R.string.text_allow_add_remoote_control_dev_host_online,
                                    new OnDialogBtnClickListenerImp() {
                                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                        }
                        return null;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        //开启添加设备
        if ((SystemUtils.isChineseLocale() || type != AddDevType.STB.ordinal())
                && type <= AddDevType.Dehumidifier.ordinal()) {
            if (type == AddDevType.Dehumidifier.ordinal()) {
                // Dehumidifier uses no entry of classes; it goes to the bind screen as a DATABASE
                // device with file id 1.
                startRemoteControlBind(context, DeviceMainType.DATABASE, DatabaseType.DEHUMIDIFIER.ordinal(), 1, CarrierType.CARRIER_38, context.getString(R.string.text_dehumidifier));
                return null;
            } else {
                Global.isReConfig = false;
                // classes needs an entry at index type for every type that can reach this line, or
                // the lookup throws ArrayIndexOutOfBoundsException.
                Intent devIntent = new Intent(context, classes[type]);
                devIntent.putExtra("devType", type);
                devIntent.putExtra("isAcPanel2BindAc", isAcPanel2BindAc);
                context.startActivity(devIntent);
                return null;
            }
        }

        int sub;
        String name;
        // Maps the type to a CustomType subtype and display name; types without a case become
        // CUSTOM with text_custom. values()[type] throws if type is outside the enum.
        // OptiLinkSwitch shares the RC_LIGHT subtype with Light but keeps its own name.
        switch (AddDevType.values()[type]) {
            case STB:
                sub = CustomType.STB.ordinal();
                name = context.getString(R.string.text_stb);
                break;
            case Curtain:
                sub = CustomType.CURTAIN.ordinal();
                name = context.getString(R.string.text_curtain);
                break;
            case Fan:
                sub = CustomType.FAN.ordinal();
                name = context.getString(R.string.text_fan);
                break;
            case ONE_KEY:
                sub = CustomType.ONE_KEY.ordinal();
                name = context.getString(R.string.text_one_key);
                break;
            case AIR_PURIFIER:
                sub = CustomType.AIR_PURIFIER.ordinal();
                name = context.getString(R.string.text_air_purifire);
                break;
            case Light:
                sub = CustomType.RC_LIGHT.ordinal();
                name = context.getString(R.string.text_rc_light);
                break;
            case PROJECTOR:
                sub = CustomType.PROJECTOR.ordinal();
                name = context.getString(R.string.text_projector);
                break;
            case SoundBox:
                sub = CustomType.SOUNDBOX.ordinal();
                name = context.getString(R.string.text_sound_box);
                break;
            case AC_FAN:
                sub = CustomType.AC_FAN.ordinal();
                name = context.getString(R.string.text_ac_fan);
                break;
            case GratiaSwitch:
                sub = CustomType.CUSTOM.ordinal();
                name = context.getString(R.string.text_gratia_switch);
                break;
            case OptiLinkSwitch:
                sub = CustomType.RC_LIGHT.ordinal();
                name = context.getString(R.string.text_optilink_switch);
                break;
            default:
                sub = CustomType.CUSTOM.ordinal();
                name = context.getString(R.string.text_custom);
                break;
        }
        // Custom binds pass file id 0, unlike the Dehumidifier bind, which passes 1.
        startRemoteControlBind(context, DeviceMainType.CUSTOM, sub, 0, CarrierType.CARRIER_38, name);
        return null;
    }

    /**
     * Enum arguments are sent as ordinals, so the receiving activity must decode them with the
     * same enum order.
     */
    private static void startRemoteControlBind(Context context, DeviceMainType mainType, int subType, int selectId, CarrierType type, String name) {
        Intent devIntent = new Intent();
        devIntent.setClass(context, RemoteControlBindActivity.class);
        devIntent.putExtra("DEV_MAIN_TYPE", mainType.ordinal());
        devIntent.putExtra("SUB_TYPE", subType);
        devIntent.putExtra("FILE_ID", selectId);
        devIntent.putExtra("CARRIER_TYPE", type.ordinal());
        devIntent.putExtra("DEV_NAME", name);
        context.startActivity(devIntent);
    }

    /**
     * Returns devices from the current home in list order. For types at or after AirCondition,
     * SYLAREX devices that support IR and SLAVE devices whose slave type is RELAY or RELAY_BETTER
     * qualify; for earlier types only SYLAREX hosts qualify and no SLAVE device does. Other main
     * types are never included, and an empty home yields an empty list.
     */
    public static List<DeviceInfo> getSelectableDevices(int type) {
        List<DeviceInfo> selectableDevices = new ArrayList<>();
        List<DeviceInfo> deviceInfoList = Global.soLib.homeHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo info : deviceInfoList) {
            switch (info.mMainType) {
                case SYLAREX:
                    if (type >= AddDevType.AirCondition.ordinal()) {
                        if (info.getSylarexTypeInfo().getIsSupportIR()) {
                            selectableDevices.add(info);
                        }
                    } else {
                        if (info.getSylarexTypeInfo().getIsHost()) {
                            selectableDevices.add(info);
                        }
                    }
                    break;
                case SLAVE: {
                    if (type >= AddDevType.AirCondition.ordinal()) {
                        switch (Global.soLib.homeHandle.getSlaveType(info.mSubType)) {
                            case RELAY:
                            case RELAY_BETTER: {
                                selectableDevices.add(info);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return selectableDevices;
    }

    /**
     * Appends the room in parentheses: a device named Lamp in a room named Kitchen gives
     * "Lamp(Kitchen)". Room id 0 gives the default room name, and a room id not found in the list
     * leaves the bare device name.
     */
    public static String getDeviceNameWithRoom(Context context, DeviceInfo deviceInfo) {
        StringBuilder devNameBuilder = new StringBuilder();
        devNameBuilder.append(deviceInfo.mName);
        if (deviceInfo.mRoomId == 0) {
            devNameBuilder.append("(").append(context.getResources().getString(R.string.text_default_room)).append(")");
        } else {
            List<RoomInfo> roomList = Global.soLib.homeHandle.getRoomList(Global.homeInfo.mHomeId);
            for (RoomInfo room : roomList) {
                if (deviceInfo.mRoomId == room.mRoomId) {
                    devNameBuilder.append("(").append(room.mName).append(")");
                    break;
                }
            }
        }
        return devNameBuilder.toString();
    }

    /**
     * Falls back to the default room name for a null device, for room id 0, or for a room id
     * missing from the list.
     */
    public static String getRoomName(Context context, DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return context.getResources().getString(R.string.text_default_room);
        } else {
            StringBuilder devNameBuilder = new StringBuilder();

            if (deviceInfo.mRoomId == 0) {
                devNameBuilder.append(context.getResources().getString(R.string.text_default_room));
            } else {
                List<RoomInfo> roomList = Global.soLib.homeHandle.getRoomList(Global.homeInfo.mHomeId);
                boolean flag = false;
                for (RoomInfo room : roomList) {
                    if (deviceInfo.mRoomId == room.mRoomId) {
                        devNameBuilder.append(room.mName);
                        flag = true;
                        break;
                    }
                }
                if (flag == false) {
                    devNameBuilder.append(context.getResources().getString(R.string.text_default_room));
                }
            }
            return devNameBuilder.toString();
        }
    }

    /**
     * Fetches the full device list on every call and scans it; returns true only when the id
     * matches a device whose main type is DATABASE, and false when the id is absent.
     */
    private static boolean isDatabaseDevice(int deviceId) {
        List<DeviceInfo> infoList = Global.soLib.homeHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo info : infoList) {
            if (info.mDeviceId == deviceId && info.mMainType == DeviceMainType.DATABASE) {
                return true;
            }
        }
        return false;
    }
}
