/*
 * Everything lives in shared preferences. The selection lists are stored as Gson JSON under a
 * prefix plus the home id, and the last loaded device list under one fixed key. getDeviceList
 * joins the two, keeping the saved choices but refreshing each device's data. toWidgetDevInfos
 * builds the key choices a user picks from, and the icon helpers map device kinds and scene flags
 * to drawables.
 */
package com.sylarex.smartPartner.activity.more.appWidget.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gl.KeyInfo;
import com.gl.KeyType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarex.SplashActivity;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.more.appWidget.bean.CloundSceneInfo;
import com.sylarex.smartPartner.activity.more.appWidget.bean.GetDeviceResult;
import com.sylarex.smartPartner.activity.more.appWidget.bean.WidgetDevInfo;
import com.sylarex.smartPartner.activity.more.appWidget.bean.WidgetKeyInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared helpers of the home screen widgets: the widget selections saved per home
 * ("WIDGET_DEV_LIST" + home id, "WIDGET_SCENE_LIST" + home id), the home chosen for the widgets
 * ("CHOOSE_HOME_ID"), icons, and opening the app.
 */
public class WidgetUtil {
    /**
     * Unlike the selection lists this key has no home id appended, so it holds one device list at
     * a time.
     */
    private static final String DEVICE_DATA = "WIDGET_DEVICE_DATA";

    public static void startApp(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK is needed because the context may be a service rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Keeps the last loaded device list (GetDeviceResult JSON) of the widget's home. */
    public static void saveDeviceData(Context context, String data) {
        SharePrefUtil.putString2(context, DEVICE_DATA, data);
    }

    /**
     * The devices chosen for the quick control widget in the widget's home, less those that the
     * last loaded device list no longer holds.
     */
    public static List<WidgetDevInfo> getDeviceList(Context context) {
        // An empty home id still forms the keys, so the list stored under the bare prefix is read.
        String homeId = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
        List<WidgetDevInfo> saved = fromJson(SharePrefUtil.getString(context, "WIDGET_DEV_LIST" + homeId, ""),
                new TypeToken<List<WidgetDevInfo>>() {
                });
        String data = SharePrefUtil.getString(context, DEVICE_DATA, "");
        // With no loaded list there is nothing to check against, so the saved selection is
        // returned as it is.
        if (TextUtils.isEmpty(data)) {
            return saved;
        }
        GetDeviceResult loaded = new Gson().fromJson(data, GetDeviceResult.class);
        if (loaded == null || loaded.devices == null) {
            return saved;
        }
        List<WidgetDevInfo> result = new ArrayList<>();
        // Keeps the saved order and saved keys but swaps in the loaded bean, so names, online
        // flags and addressing are current. Example: saved devices 5 and 9 against loaded devices
        // 9 and 12 give device 9 alone, with its loaded data. Saved entries without devInfo are
        // dropped.
        for (WidgetDevInfo info : saved) {
            for (GetDeviceResult.DeviceBean bean : loaded.devices) {
                if (info.devInfo != null && bean.device_id == info.devInfo.device_id) {
                    // Changes the parsed objects in place; Gson builds new ones on every call, so
                    // the stored JSON is left untouched.
                    info.devInfo = bean;
                    result.add(info);
                    break;
                }
            }
        }
        return result;
    }

    /** The scenes chosen for the scene widget of the home. */
    public static List<CloundSceneInfo> getSceneList(Context context, String homeId) {
        return fromJson(SharePrefUtil.getString(context, "WIDGET_SCENE_LIST" + homeId, ""),
                new TypeToken<List<CloundSceneInfo>>() {
                });
    }

    private static <T> List<T> fromJson(String json, TypeToken<List<T>> type) {
        // Empty text gives a new empty list, and so does JSON that parses to null, so callers
        // never receive null.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<T> list = new Gson().fromJson(json, type.getType());
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * The widget entries of the loaded devices, each with the keys it can press: a learnt
     * (custom) remote offers its learnt keys, any other device its switch.
     */
    public static List<WidgetDevInfo> toWidgetDevInfos(Context context, List<GetDeviceResult.DeviceBean> devices) {
        List<WidgetDevInfo> result = new ArrayList<>();
        if (devices == null) {
            return result;
        }
        for (GetDeviceResult.DeviceBean bean : devices) {
            WidgetDevInfo info = new WidgetDevInfo();
            info.devInfo = bean;
            // Learnt keys need the SDK and a current home, and they are read under
            // Global.homeInfo's home id; without either, a custom device gets the switch key like
            // any other.
            if ("custom".equals(bean.main_type) && Global.soLib != null && Global.homeInfo != null) {
                List<KeyInfo> keys = Global.soLib.thinkerHandle.getKeyList(Global.homeInfo.mHomeId, bean.device_id);
                if (keys != null) {
                    for (KeyInfo key : keys) {
                        WidgetKeyInfo keyInfo = new WidgetKeyInfo();
                        keyInfo.keyType = key.mKeyId;
                        keyInfo.key_name = key.mName;
                        // A key with no icon stores 0, the same value as the first KeyIcon.
                        keyInfo.icon = key.mIcon == null ? 0 : key.mIcon.ordinal();
                        info.keyInfos.add(keyInfo);
                    }
                }
            } else {
                WidgetKeyInfo keyInfo = new WidgetKeyInfo();
                // Every other device gets one switch key typed as CTL_SWITCH's ordinal plus one.
                // TV and set-top box remotes send this number as their key, while the other kinds
                // toggle without reading it.
                keyInfo.keyType = KeyType.CTL_SWITCH.ordinal() + 1;
                keyInfo.key_name = context.getString(R.string.text_switch);
                info.keyInfos.add(keyInfo);
            }
            result.add(info);
        }
        return result;
    }

    /** 1 while the device can be reached, else 0. */
    public static int getDeviceState(Context context, GetDeviceResult.DeviceBean devInfo) {
        return devInfo == null ? 0 : devInfo.online;
    }

    public static int getDeviceIcon(GetDeviceResult.DeviceBean devInfo) {
        if (devInfo == null) {
            return R.drawable.device_icon_unknown;
        }
        // A null main_type is mapped to an empty string so the string switch does not throw and
        // the unknown icon is used.
        switch (devInfo.main_type == null ? "" : devInfo.main_type) {
            case "custom":
            case "database":
                return R.drawable.icon_dev_remote;
            case "slave":
                return R.drawable.icon_dev_switch;
            case "camera":
            case "doorbell":
                return R.drawable.icon_dev_camera;
            case "sylarex":
                return R.drawable.icon_dev_host;
            default:
                return R.drawable.device_icon_unknown;
        }
    }

    /** The scene icon, white for a selected (coloured) background. */
    public static int getSceneIcon(CloundSceneInfo scene, boolean white) {
        // A null scene counts as not automatic.
        boolean auto = scene != null && scene.auto;
        if (white) {
            return auto ? R.drawable.icon_auto_scene_white : R.drawable.icon_non_auto_scene_white;
        }
        return auto ? R.drawable.icon_auto_scene : R.drawable.icon_non_auto_scene;
    }
}
