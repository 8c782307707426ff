/*
 * Static helpers called from many screens, many of which read or write the shared Global state.
 * Screen metrics, language type, server choice and the cloud IR settings are written into Global
 * fields for later reads. The action and condition filters read the current home's device list
 * through Global.soLib and keep only entries whose device still exists. Other helpers compare
 * dotted version strings, move list items, map joystick directions and condition types to codes
 * and resource ids, and send the user to the login screen. Global.soLib and Global.homeInfo must
 * be set before the device-based helpers run.
 */
package com.sylarex.smartPartner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.login.LoginActivity;
import com.sylarex.smartPartner.activity.more.appWidget.service.DeviceCtrlService;
import com.sylarex.smartPartner.activity.more.appWidget.service.SceneCtrlService;
import com.sylarex.smartPartner.activity.more.appWidget.service.SecurityService;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.been.MarcoActionInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.start.CrashApplication;
import com.sylarex.smartPartner.utils.network.OkHttpUtil;
import com.sylarex.smartPartner.view.RockerView;
import com.gl.ActionInfo;
import com.gl.ConditionInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.LanguageType;
import com.gl.MacroActionType;
import com.gl.RoomInfo;
import com.gl.ServerInfo;
import com.gl.SlaveType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各种杂项工具方法
 */
public class GatherUtil {
    /**
     * Fills the Global screen fields from the activity's default display. REAL_SCREEN_HEIGHT is
     * the display height minus the header and navigation heights (given in dp and converted to
     * pixels) and minus Global.STATUS_HEIGHT, which is read as it already stands. For example, a
     * 2340 px display with a 150 px header, 72 px status bar and 144 px navigation bar gives 1974.
     */
    public static void calculateScreenSize(Activity context) {
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        Log.e("calculateScreen", "calculateScreen: screenHeight = " + screenHeight + " ; screenWidth = " + screenWidth);
        Global.SCREEN_WIDTH = screenWidth;
        Global.SCREEN_HEIGHT = screenHeight;
        Global.REAL_SCREEN_HEIGHT = Global.SCREEN_HEIGHT - DensityUtil.dp2px(context, Global.HEAD_HEIGHT_DP)
                - Global.STATUS_HEIGHT - DensityUtil.dp2px(context, Global.NAVIGATION_HEIGHT_DP);
        Global.REAL_SCREEN_WIDTH = Global.SCREEN_WIDTH;
        Global.REAL_SCREEN_WIDTH_HALF = Global.REAL_SCREEN_WIDTH / 2;

        // A separate DisplayMetrics object is filled and kept whole in Global.METRICS, so later
        // reads get the density and the other fields as well as the size.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Global.METRICS = dm;
    }

    /**
     * Runs asynchronously: the callback runs on an OkHttp worker thread, so the Global fields
     * change some time after this method has returned.
     */
    public static void fetchCloudSettings() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request.Builder request = new Request.Builder();
        request.url(OkHttpUtil.address("https://www.smarthome.example/thinker/cloudcode/app_setting_v2.php")) // 請求的url
                .get();

        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (result != null) {
                    Log.e("GatherUtils", "onResponse: result = " + result);
                    try {
                        JSONObject resObj = new JSONObject(result);
                        // Only an isHttp field that is present and true sets
                        // Global.CLOUD_IR_IS_2019 and stores httpHead as
                        // Global.CLOUD_IR_2019_BASE_URL. A false, missing or null field leaves
                        // both as they were, and nothing here sets the flag back to false.
                        if (!resObj.isNull("isHttp") && resObj.getBoolean("isHttp")) {
                            String httpHead = resObj.getString("httpHead");
                            Global.CLOUD_IR_IS_2019 = true;
                            Global.CLOUD_IR_2019_BASE_URL = httpHead;
                        }

                    } catch (JSONException e) {
                        // Malformed JSON, or isHttp true without an httpHead, throws before either
                        // Global field is written, so both keep their old values.
                        e.printStackTrace();
                    }
                }
            }

            // A network failure is ignored, so the Global fields keep their previous values.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Reads only the night bits of uiMode, so UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both
     * give false.
     */
    public static boolean isDarkMode(Context context) {
        int currentNightModel = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightModel == Configuration.UI_MODE_NIGHT_YES) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the eight joystick directions to codes 1 to 8, for example up to 1 and right to 6. Any
     * other enum value gives 0, and a null direction throws NullPointerException at the switch.
     */
    public static int getDirectionCode(RockerView.Direction direction) {
        int code = 0;
        switch (direction) {
            case DIRECTION_UP:
                code = 1;
                break;
            case DIRECTION_DOWN:
                code = 2;
                break;
            case DIRECTION_LEFT:
                code = 3;
                break;
            case DIRECTION_UP_LEFT:
                code = 4;
                break;
            case DIRECTION_DOWN_LEFT:
                code = 5;
                break;
            case DIRECTION_RIGHT:
                code = 6;
                break;
            case DIRECTION_UP_RIGHT:
                code = 7;
                break;
            case DIRECTION_DOWN_RIGHT:
                code = 8;
                break;

            default:
                break;
        }
        return code;
    }

    /***
     * 为每个action匹配对应设备，剔除找不到设备的action
     */
    public static List<MarcoActionInfo> buildMarcoActionInfos(List<ActionInfo> actionInfos) {
        // The home's full device list is loaded once and scanned for each action, and the first
        // match wins. JDPLAY actions pair with a BGM device whose mCamUID equals mJdPlay; DEVICE
        // and MTS actions pair with a device that has equal mMd5 and mSubId.
        List<DeviceInfo> devInfo = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        List<MarcoActionInfo> validActions = new ArrayList<>();
        for (ActionInfo info : actionInfos) {
            MarcoActionInfo marcoActionInfo = new MarcoActionInfo();
            marcoActionInfo.actionInfo = info;
            if (info.mType == MacroActionType.JDPLAY) {
                for (DeviceInfo deviceInfo : devInfo) {
                    if (deviceInfo.mMainType == DeviceMainType.BGM && TextUtils.equals(deviceInfo.mCamUID, info.mJdPlay)) {
                        marcoActionInfo.deviceInfo = deviceInfo;
                        break;
                    }
                }
            } else if (info.mType == MacroActionType.DEVICE) {
                for (DeviceInfo deviceInfo : devInfo) {
                    if (TextUtils.equals(info.mMd5, deviceInfo.mMd5)
                            && info.mSubId == deviceInfo.mSubId) {
                        marcoActionInfo.deviceInfo = deviceInfo;
                        break;
                    }
                }
            } else if (info.mType == MacroActionType.MTS) {
                for (DeviceInfo deviceInfo : devInfo) {
                    if (TextUtils.equals(info.mMd5, deviceInfo.mMd5)
                            && info.mSubId == deviceInfo.mSubId) {
                        marcoActionInfo.deviceInfo = deviceInfo;
                        break;
                    }
                }
            }
            // MACRO actions are kept without a device, while every other type, including types not
            // matched above, is kept only if a device was found. The input order is preserved.
            if (info.mType == MacroActionType.MACRO || marcoActionInfo.deviceInfo != null) {
                validActions.add(marcoActionInfo);
            }
        }
        return validActions;
    }

    /**
     * 根据当前设备支持从actions列表中剔除无效action
     */
    public static ArrayList<ActionInfo> filterValidActions(List<ActionInfo> info) {
        // Uses the same matching as buildMarcoActionInfos, so both return the same actions in the
        // same order for the same input. The MarcoActionInfo here only records whether a device
        // was found, and the original ActionInfo objects are what get returned.
        List<DeviceInfo> devInfo = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        ArrayList<ActionInfo> validActions = new ArrayList<>();
        for (ActionInfo actionInfo : info) {
            MarcoActionInfo marcoActionInfo = new MarcoActionInfo();
            marcoActionInfo.actionInfo = actionInfo;
            if (actionInfo.mType == MacroActionType.JDPLAY) {
                for (DeviceInfo deviceInfo : devInfo) {
                    if (deviceInfo.mMainType == DeviceMainType.BGM && TextUtils.equals(deviceInfo.mCamUID, actionInfo.mJdPlay)) {
                        marcoActionInfo.deviceInfo = deviceInfo;
                        break;
                    }
                }
            } else if (actionInfo.mType == MacroActionType.DEVICE) {
                for (DeviceInfo deviceInfo : devInfo) {
                    if (TextUtils.equals(actionInfo.mMd5, deviceInfo.mMd5)
                            && actionInfo.mSubId == deviceInfo.mSubId) {
                        marcoActionInfo.deviceInfo = deviceInfo;
                        break;
                    }
                }
            } else if (actionInfo.mType == MacroActionType.MTS) {
                for (DeviceInfo deviceInfo : devInfo) {
                    if (TextUtils.equals(actionInfo.mMd5, deviceInfo.mMd5)
                            && actionInfo.mSubId == deviceInfo.mSubId) {
                        marcoActionInfo.deviceInfo = deviceInfo;
                        break;
                    }
                }
            }
            if (actionInfo.mType == MacroActionType.MACRO || marcoActionInfo.deviceInfo != null) {
                validActions.add(actionInfo);
            }
        }
        return validActions;
    }

    /**
     * Conditions of the five device-backed types are kept only when the current home has a device
     * with the same mMd5 and mSubId, and the break adds each one only once. All other condition
     * types pass through unchecked.
     */
    public static ArrayList<ConditionInfo> filterValidConditions(List<ConditionInfo> info) {
        ArrayList<ConditionInfo> validConditions = new ArrayList<>();
        List<DeviceInfo> devInfo = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (ConditionInfo conditionInfo : info) {
            switch (conditionInfo.mType) {
                case DEVICE:
                case TEMPERATURE:
                case HUMIDITY:
                case UNLOCK:
                case ILLUMINANCE:
                    for (DeviceInfo deviceInfo : devInfo) {
                        if (TextUtils.equals(conditionInfo.mMd5, deviceInfo.mMd5)
                                && conditionInfo.mSubId == deviceInfo.mSubId) {
                            validConditions.add(conditionInfo);
                            break;
                        }
                    }
                    break;
                default:
                    validConditions.add(conditionInfo);
                    break;
            }
        }
        return validConditions;
    }

    /**
     * Returns two parallel rows: row 0 holds drawable ids and row 1 holds string ids, so column i
     * of both rows describes the same option. Switches and panels get one to three keys from the
     * gang count of their slave subtype, or four otherwise. Sockets and any unlisted type get four
     * options, and the four sensor types get two.
     */
    public static int[][] getConditionResources(ConditionDevInfo info) {
        int[][] resources;
        switch (info.type) {
            case SWITCH:
            case SWITCH_PANNEL:
            case SCENE_PANNEL:
                SlaveType subType = Global.soLib.deviceHandle.getSlaveType(info.subType);
                if (Global.soLib.slaveHandle.isOneGangFeedbackSwitch(subType)) {
                    resources = new int[][]{
                            {R.drawable.scene_a},
                            {R.string.text_key},
                    };
                } else if (Global.soLib.slaveHandle.isTwoGangFeedbackSwitch(subType)) {
                    resources = new int[][]{
                            {R.drawable.scene_a, R.drawable.scene_b},
                            {R.string.text_key, R.string.text_key}
                    };
                } else if (Global.soLib.slaveHandle.isThreeGangFeedbackSwitch(subType)) {
                    resources = new int[][]{
                            {R.drawable.scene_a, R.drawable.scene_b,R.drawable.scene_c},
                            {R.string.text_key, R.string.text_key, R.string.text_key}
                    };
                } else {
                    resources = new int[][]{
                            {R.drawable.scene_a, R.drawable.scene_b, R.drawable.scene_c, R.drawable.scene_d},
                            {R.string.text_key, R.string.text_key, R.string.text_key, R.string.text_key}
                    };
                }
                break;
            case IR_SINER:
                resources = new int[][]{
                        {R.drawable.scene_at_home, R.drawable.scene_wuren},
                        {R.string.text_slave_status_has_person, R.string.text_slave_status_no_person}
                };
                break;
            case DOOR_SINER:
                resources = new int[][]{
                        {R.drawable.door_sensor_opened, R.drawable.door_sensor_closed},
                        {R.string.text_door_open, R.string.text_door_close}
                };
                break;
            case SMOKE_SINER:
                resources = new int[][]{
                        {R.drawable.smoke_sensor_smoking, R.drawable.smoke_sensor_no_smoke},
                        {R.string.text_slave_status_has_smoke, R.string.text_slave_status_no_smoke}
                };
                break;
            case WATERLEAK_SINER:
                resources = new int[][]{
                        {R.drawable.waterleak_sensor_leaking, R.drawable.waterleak_sensor_no_leak},
                        {R.string.text_slave_status_has_waterleak, R.string.text_slave_status_no_waterleak}
                };
                break;
            case WIFI_SOCKET:
                resources = new int[][]{
                        {R.drawable.scene_socket_on, R.drawable.scene_socket_power_on, R.drawable.scene_socket_power_off, R.drawable.scene_socket_off},
                        {R.string.text_socket_on, R.string.text_socket_power_on, R.string.text_socket_power_off, R.string.text_socket_off}
                };
                break;
            default:
                resources = new int[][]{
                        {R.drawable.scene_arm, R.drawable.scene_disarm, R.drawable.scene_at_home, R.drawable.scene_sos},
                        {R.string.text_set_defend, R.string.text_clear_defend, R.string.text_link, R.string.text_sos}
                };
                break;
        }
        return resources;
    }

    /**
     * With isWidgetOpen, HAS_LOGIN is cleared before each widget service whose stored flag is true
     * is started. With isLogoutWindow, the server logout is sent. LoginActivity opens only when
     * Global.isOpenLoginAty is false and CrashApplication.activityCount is above zero, and the
     * flag is then set, so repeated calls start it at most once until the flag is cleared.
     */
    public static void gotoLoginPage(Activity context, boolean isWidgetOpen, boolean isLogoutWindow) {
        Log.e("DEBUG", "gotoLoginPage");
        if (isWidgetOpen) {
            Log.e("DEBUG", "opreateWidgetServer");
            boolean securityAvailable = SharePrefUtil.getBoolean(context, "WIDGET_SCURITY_AVIRABLE", false);
            boolean deviceAvailable = SharePrefUtil.getBoolean(context, "WIDGET_DEVICE_AVIRABLE", false);
            boolean sceneAvirable = SharePrefUtil.getBoolean(context, "WIDGET_SCENE_AVIRABLE", false);
            SharePrefUtil.putBoolean2(context, "HAS_LOGIN", false);
            if (securityAvailable) {
                context.startService(new Intent(context, SecurityService.class));
            }
            if (deviceAvailable) {
                context.startService(new Intent(context, DeviceCtrlService.class));
            }
            if (sceneAvirable) {
                context.startService(new Intent(context, SceneCtrlService.class));
            }
        }
        if (isLogoutWindow) {
            Global.soLib.userHandle.toServerUserLoginOut();
        }
        if (!Global.isOpenLoginAty) {
            if (CrashApplication.activityCount > 0) {
                Log.e("DEBUG", "!Global.isOpenLoginAty && CrashApplication.mFinalCount > 0");
                Intent mIntent = new Intent(context, LoginActivity.class);
                mIntent.putExtra("fromStart", true);
                context.startActivity(mIntent);
                Global.isOpenLoginAty = true;
            }
        }
    }

    /**
     * True only when versionA is strictly lower than versionB. Dot-separated parts are compared as
     * integers from the left, and missing parts count as 0. For example, 1.9 against 1.10 stops at
     * 9 < 10 and gives true, while 1.2 against 1.2.0 ends equal and gives false. An empty or null
     * argument gives false, and a part that is not an integer throws NumberFormatException.
     */
    public static boolean isVersionLower(String versionA, String versionB) {
        boolean isLower = false;
        if (!TextUtils.isEmpty(versionA) && !TextUtils.isEmpty(versionB)) {
            String[] curVerlines = versionA.split("\\.");
            String[] newVerlines = versionB.split("\\.");
            int index = Math.max(curVerlines.length, newVerlines.length);
            for (int i = 0; i < index; i++) {
                int mCurV = 0;
                int mNewV = 0;
                if (i < curVerlines.length) {
                    mCurV = Integer.parseInt(curVerlines[i]);
                }
                if (i < newVerlines.length) {
                    mNewV = Integer.parseInt(newVerlines[i]);
                }
                if (mCurV < mNewV) {
                    isLower = true;
                    break;
                }
                // The first larger part already decides the result, so later parts are not
                // compared.
                if (mCurV > mNewV) {
                    break;
                }
            }
        }
        return isLower;
    }

    /***
     * 更新语言类型
     */
    public static void updateLanguageType() {
        // Reads the default locale at call time, so Global.languageType follows a system language
        // change only after this is called again.
        Locale locale = Locale.getDefault();
        String sys_lanuage = locale.getLanguage().toLowerCase();
        String sys_country = locale.getCountry().toLowerCase();
        //此处为语言配置
        if (sys_lanuage.equals("zh")) {
            // Hong Kong and Taiwan get traditional Chinese and any other zh country gets
            // simplified Chinese; every non-Chinese language falls back to English.
            if (sys_country.equals("hk")) {
                Global.languageType = LanguageType.TRADITIONAL_CHINESE;
            }
            else if (sys_country.equals("tw")) {
                Global.languageType = LanguageType.TRADITIONAL_CHINESE;
            }
            else{
                Global.languageType = LanguageType.SIMPLIFIED_CHINESE;
            }
        } else {
            Global.languageType = LanguageType.ENGLISH;
        }
    }

    /**
     * Moves the element at _ID to index _Desk by swapping neighbours one step at a time, so the
     * items in between shift by one. For example, [A,B,C,D] moving 0 to 2 becomes [B,A,C,D], then
     * [B,C,A,D]. Equal indices change nothing, and an index outside the list makes
     * Collections.swap throw IndexOutOfBoundsException.
     */
    public static void moveListElement(List<?> list, int _ID, int _Desk) {
        if (_ID < _Desk) {
            for (int i = _ID; i < _Desk; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = _ID; i > _Desk; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
    }

    /** A null list counts as empty. */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }

    /**
     * Returns true for a null or empty room list without looking at any devices. Otherwise it
     * subtracts the device counts of every room except id 0 from the home's total and returns
     * false only when exactly zero is left. For example, 10 devices with rooms holding 6 and 4
     * gives false, while 6 and 3 gives true.
     */
    public static boolean hasDevicesOutsideRooms(List<RoomInfo> roomList) {
        boolean result = true;
        if (roomList != null && roomList.size() != 0) {
            int totalSize = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId).size();
            int insideRoomSize = 0;
            for (RoomInfo room : roomList) {
                // Room id 0 is left out of the in-room sum, so its devices count as outside rooms.
                if (room.mRoomId != 0) {
                    int listSize = Global.soLib.deviceHandle.getDeviceListByRoom(Global.homeInfo.mHomeId, room.mRoomId).size();
                    insideRoomSize += listSize;
                }
            }
            int restSize = totalSize - insideRoomSize;
            if (restSize == 0) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Points the native server handle at the stored normal server and clears the hotel flag; unset
     * keys give an empty IP and port 0. Ports are stored as ints and narrowed to short, so a
     * stored 40000 becomes -25536.
     */
    public static void applyNormalServer(Context context) {
        String ip = SharePrefUtil.getString(context, "ServerIP", "");
        short port_udp = (short) SharePrefUtil.getInt(context, "ServerPortUDP", 0);
        short port_tcp = (short) SharePrefUtil.getInt(context, "ServerPortTCP", 0);
        ServerInfo info = new ServerInfo(ip, port_udp, port_tcp);
        Global.soLib.serverHandle.setServerInfo(info);
        Global.isHotelSystem = false;
    }

    /**
     * Same as applyNormalServer, but reads the hotel keys, falls back to built-in defaults when
     * they are unset, and sets Global.isHotelSystem, so that flag shows which server was applied
     * last.
     */
    public static void applyHotelServer(Context context) {
        String ip = SharePrefUtil.getString(context, "HotelServerIP", "203.0.113.10");
        short portUdp = (short) SharePrefUtil.getInt(context, "HotelServerPortUDP", 8608);
        short portTcp = (short) SharePrefUtil.getInt(context, "HotelServerPortTCP", 8618);
        ServerInfo serverInfo = new ServerInfo(ip, portUdp, portTcp);
        Global.soLib.serverHandle.setServerInfo(serverInfo);
        Global.isHotelSystem = true;
    }

    /**
     * Escapes a value for the JSON string, then again for the quoted string that wraps the JSON,
     * as a host's router and Wi-Fi settings are sent.
     */
    public static String escapeForQuotedJson(String value) {
        // Null passes through as null. Each pass escapes backslashes before quotes, so the
        // backslashes added for quotes are not doubled again in the same pass. For the input a"b,
        // the first pass gives a\"b and the second gives a\\\"b.
        if (value == null) {
            return null;
        }
        String json = value.replace("\\", "\\\\").replace("\"", "\\\"");
        return json.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
