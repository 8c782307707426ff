/*
 * Handles the intents sent by taps on the quick control widget. onStartCommand works out which
 * saved device and which of its keys the tap means. press looks both up in WidgetUtil's saved
 * list, ctrlRequest builds the request, and send posts it on a background thread. Each start stops
 * the service again at once and asks not to be restarted, so between taps only the last tapped
 * position is kept, in shared preferences. Most requests toggle: ctrlRequest reads the device's
 * current state from the SDK in Global.soLib and asks for the opposite.
 */
package com.sylarex.smartPartner.activity.more.appWidget.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gl.AcPanelStateInfo;
import com.gl.ColorBulbState;
import com.gl.DatabaseType;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.more.appWidget.bean.GetDeviceResult;
import com.sylarex.smartPartner.activity.more.appWidget.bean.WidgetDevInfo;
import com.sylarex.smartPartner.activity.more.appWidget.params.ACPanelCtrlParam;
import com.sylarex.smartPartner.activity.more.appWidget.params.AirConditionCtrlParam;
import com.sylarex.smartPartner.activity.more.appWidget.params.ColorBulbCtrlParam;
import com.sylarex.smartPartner.activity.more.appWidget.params.CustomCtrlParam;
import com.sylarex.smartPartner.activity.more.appWidget.params.FbCurtainCtrlParam;
import com.sylarex.smartPartner.activity.more.appWidget.params.FbSwitchCtrlParam;
import com.sylarex.smartPartner.activity.more.appWidget.params.ManipulatorCtrlParams;
import com.sylarex.smartPartner.activity.more.appWidget.params.SocketCtrlParams;
import com.sylarex.smartPartner.activity.more.appWidget.params.TVSTBCtrlParam;
import com.sylarex.smartPartner.activity.more.appWidget.params.WifiCurtainCtrlParam;
import com.sylarex.smartPartner.activity.more.appWidget.service.base.BaseWidgetService;
import com.sylarex.smartPartner.activity.more.appWidget.utils.WidgetUtil;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.handle.SoLibFactory;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.network.OkHttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Runs a tap on the quick control widget. A grid item ("COLLECTION_VIEW_EXTRA") presses the first
 * chosen key of that device, a switch button n its key n of the last tapped device. The key goes
 * to the cloud API as the control request of the device's kind (a learnt remote's key, the switch
 * of a switch, socket, curtain, colour light, valve or AC, a TV's key); other devices open the app.
 */
public class DeviceActionExecuteService extends BaseWidgetService {
    /**
     * Preference key for the position of the last tapped grid item, which the switch buttons
     * reuse.
     */
    private static final String SELECTED = "WIDGET_SELECTED_DEVICE";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A restart with a null intent, or an intent with no action, has nothing to run, so the
        // service just stops.
        String action = intent == null ? null : intent.getAction();
        if (action == null || TextUtils.equals(action, "com.sylarex.thinker.ACTION_CLOSE_NOTIFICATION")) {
            stopSelf();
            return START_NOT_STICKY;
        }
        int position;
        int keyIndex = 0;
        // A grid tap presses the device's first key (keyIndex stays 0) and also remembers the
        // device for later switch-button taps.
        if (TextUtils.equals(action, "com.sylarex.thinker.ACTION_ITEM_CLICK")) {
            position = intent.getIntExtra("COLLECTION_VIEW_EXTRA", 0);
            SharePrefUtil.putInt2(this, SELECTED, position);
        } else if (action.startsWith("com.sylarex.thinker.ACTION_SWITCH_")) {
            // Switch buttons carry no position, so they act on the device stored by the last grid
            // tap, or on position 0 if none was stored.
            position = SharePrefUtil.getInt(this, SELECTED, 0);
            // The key number is the last character of the action, counted from 1: ACTION_SWITCH_3
            // gives keyIndex 2. Only that one trailing character is read.
            keyIndex = Integer.parseInt(action.substring(action.length() - 1)) - 1;
        } else {
            stopSelf();
            return START_NOT_STICKY;
        }
        // stopSelf follows straight after; the network call in send runs on a plain thread of its
        // own.
        press(position, keyIndex);
        stopSelf();
        return START_NOT_STICKY;
    }

    private void press(int position, int keyIndex) {
        // Reads the saved selection again on every tap, already trimmed to the devices still in
        // the last loaded list, so the position can be out of range if that list has shrunk since
        // the widget was drawn.
        List<WidgetDevInfo> devices = WidgetUtil.getDeviceList(this);
        if (position < 0 || position >= devices.size()) {
            return;
        }
        WidgetDevInfo device = devices.get(position);
        // A switch button past the device's key count does nothing, and a device with no keys
        // ignores grid taps as well.
        if (keyIndex >= device.keyInfos.size()) {
            return;
        }
        String homeId = SharePrefUtil.getString(this, "CHOOSE_HOME_ID", "");
        // ctrlRequest reads device states through Global.soLib, so the SDK is created here when
        // the widget fires before the app has done so.
        if (Global.soLib == null) {
            Global.soLib = SoLibFactory.create(this);
        }
        // With no chosen home there is nothing to address the request to, so the tap opens the
        // app, as it does for a device kind with no request.
        JsonObject request = homeId.isEmpty() ? null : ctrlRequest(homeId, device.devInfo, device.keyInfos.get(keyIndex).keyType);
        if (request == null) {
            WidgetUtil.startApp(this);
            return;
        }
        send(new Gson().toJson(request));
        // The toast shows as soon as the request is handed off; only a failure is reported later,
        // by send.
        ToastUtils.show(this, R.string.text_requesting);
    }

    /**
     * The cloud API's control request that presses the key (keyType) of the device, or null for a
     * kind it doesn't control. A switch key turns the device (its first road) the other way from
     * the state the SDK last had of it.
     */
    private JsonObject ctrlRequest(String homeId, GetDeviceResult.DeviceBean dev, int keyType) {
        // id is the SDK's device id, used for state lookups; the request itself names the device
        // by md5 and sub_id.
        int id = dev.device_id;
        // main_type is the lower-case name of the SDK main type, as DevicesLoadTask writes it.
        switch (dev.main_type) {
            case "custom":
                CustomCtrlParam custom = new CustomCtrlParam();
                custom.data = new CustomCtrlParam.DataCatetory();
                // For a learnt remote, keyType is the learnt key's id as toWidgetDevInfos stored
                // it, and it is sent unchanged.
                custom.data.key_id = keyType;
                return addressed(custom, "customCtrlRequest", homeId, dev);
            case "database":
                // sub_type is used as a DatabaseType ordinal, so it has to lie within the enum's
                // range.
                DatabaseType kind = DatabaseType.values()[dev.sub_type];
                if (kind == DatabaseType.AC) {
                    AirConditionCtrlParam ac = new AirConditionCtrlParam();
                    AirConditionCtrlParam.DataCatetory power = new AirConditionCtrlParam.DataCatetory();
                    power.attr = "switch";
                    // power state 1 is off
                    power.value = Global.soLib.rcHandle.getRcState(homeId, id).mAcPowerState == 1 ? "on" : "off";
                    ac.data = new ArrayList<>();
                    ac.data.add(power);
                    return addressed(ac, "airConditionCtrlRequest", homeId, dev);
                }
                if (kind == DatabaseType.TV || kind == DatabaseType.STB || kind == DatabaseType.IPTV) {
                    TVSTBCtrlParam tv = new TVSTBCtrlParam();
                    tv.data = new TVSTBCtrlParam.DataCatetory();
                    tv.data.ctrl_type = "key";
                    // TV, set-top box and IPTV remotes send the pressed key as it is; any other
                    // database remote gets null, and the tap opens the app.
                    tv.data.ctrl_value = keyType;
                    return addressed(tv, "tvStbCtrlRequest", homeId, dev);
                }
                return null;
            case "slave":
                SlaveType slaveType = Global.soLib.roomHandle.getSlaveType(dev.sub_type);
                SlaveStateInfo slave = Global.soLib.thinkerHandle.getSlaveState(homeId, id);
                if (slaveType == SlaveType.CURTAIN) {
                    // Any position below 100 counts as open. mCurtainState 40 sends opt close with
                    // value 100, and only 100 sends open with value 0.
                    boolean open = slave.mCurtainState < 100;
                    FbCurtainCtrlParam curtain = new FbCurtainCtrlParam();
                    curtain.data = new FbCurtainCtrlParam.DataCatetory();
                    curtain.data.opt = open ? "close" : "open";
                    curtain.data.value = open ? 100 : 0;
                    return addressed(curtain, "fbCurtainCtrlRequest", homeId, dev);
                }
                if (slaveType == SlaveType.MANIPULATOR) {
                    ManipulatorCtrlParams valve = new ManipulatorCtrlParams();
                    valve.data = new ManipulatorCtrlParams.DataCatetory();
                    // Sends 0 when the valve reports on and 1 when it reports off, the same scheme
                    // the switches and the socket use.
                    valve.data.onoff = slave.mManipulatorState ? 0 : 1;
                    return addressed(valve, "manipulatorCtrlRequest", homeId, dev);
                }
                if (slaveType == SlaveType.AIR_CON_PANEL || slaveType == SlaveType.AIR_CON_PANEL_2) {
                    AcPanelStateInfo state = Global.soLib.slaveHandle.getAcPanelState(homeId, id);
                    ACPanelCtrlParam panel = new ACPanelCtrlParam();
                    panel.data = new ACPanelCtrlParam.DataCatetory();
                    // Only the power flips; temperature, speed and mode are copied from the
                    // panel's current state, so the request leaves them unchanged.
                    panel.data.sw = state.mPower ? 0 : 1;
                    panel.data.temp = state.mTemperature;
                    panel.data.speed = state.mSpeed;
                    panel.data.model = state.mMode;
                    return addressed(panel, "acPanelCtrlRequest", homeId, dev);
                }
                // Feedback and relay switches toggle only their first road, based on the state of
                // switch A.
                if (Global.soLib.roomHandle.isFeedbackSwitch(slaveType) || slaveType == SlaveType.RELAYSWITCH) {
                    return switchRequest(homeId, dev, slave.mSwitchA);
                }
                return null;
            case "sylarex":
                switch (DeviceTypeUtils.getSylarexType(dev.sub_type)) {
                    case FEEDBACK_SWITCH_1:
                    case FEEDBACK_SWITCH_2:
                    case FEEDBACK_SWITCH_3:
                    case FEEDBACK_SWITCH_4:
                        return switchRequest(homeId, dev, Global.soLib.glDeviceHandle.getFeedbackSwitchState(homeId, id).mSwitchA);
                    case PLUG:
                    case PLUG_POWER:
                    case PLUG_FOUR:
                        SocketCtrlParams socket = new SocketCtrlParams();
                        socket.data = new SocketCtrlParams.DataCatetory();
                        // which 1 always picks the first outlet, even on the four-outlet plug,
                        // because the widget offers one switch key per device.
                        socket.data.which = 1;
                        socket.data.onoff = Global.soLib.plugHandle.getPlugState(homeId, id).mPlugOneState ? 0 : 1;
                        return addressed(socket, "socketCtrlRequest", homeId, dev);
                    case WIFI_CURTAIN:
                        // Uses the same rule as the paired curtain: below 100 closes to 100, and
                        // 100 opens to 0.
                        boolean open = Global.soLib.glDeviceHandle.getWifiCurtainState(homeId, id) < 100;
                        WifiCurtainCtrlParam curtain = new WifiCurtainCtrlParam();
                        curtain.data = new WifiCurtainCtrlParam.DataCatetory();
                        curtain.data.opt = open ? "close" : "open";
                        curtain.data.value = open ? 100 : 0;
                        return addressed(curtain, "wifiCurtainCtrlRequest", homeId, dev);
                    case RGBW_BULB:
                    case RGBW_LIGHT_STRIP:
                        ColorBulbState state = Global.soLib.glDeviceHandle.getColorBulbState(homeId, id);
                        ColorBulbCtrlParam bulb = new ColorBulbCtrlParam();
                        bulb.data = new ColorBulbCtrlParam.DataCatetory();
                        // Colour, white level, brightness and mode are sent as the bulb has them,
                        // so a tap only toggles power.
                        bulb.data.sw = state.mOnOff ? 0 : 1;
                        bulb.data.red = state.mRed;
                        bulb.data.green = state.mGreen;
                        bulb.data.blue = state.mBlue;
                        bulb.data.white = state.mWhite;
                        bulb.data.bightness = state.mBrightness;
                        bulb.data.model = state.mMode;
                        return addressed(bulb, "colorBulbCtrlRequest", homeId, dev);
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

    /** Switches the first road of a switch, paired or on Wi-Fi, off when it is on, else on. */
    private static JsonObject switchRequest(String homeId, GetDeviceResult.DeviceBean dev, boolean on) {
        FbSwitchCtrlParam request = new FbSwitchCtrlParam();
        request.data = new FbSwitchCtrlParam.DataCatetory();
        request.data.which = 1;
        // sw 0 turns off and 1 turns on, so a road that reports on gets 0.
        request.data.sw = on ? 0 : 1;
        return addressed(request, "fbSwitchCtrlRequest", homeId, dev);
    }

    /** The request as JSON, addressed to the device (its home, md5 and sub id) under the API's method. */
    private static JsonObject addressed(Object request, String method, String homeId, GetDeviceResult.DeviceBean dev) {
        // The typed parameter object supplies the data part, and the addressing fields are added
        // beside it at the top level. seq is the current time in milliseconds as a string, so two
        // requests in the same millisecond share it.
        JsonObject json = new Gson().toJsonTree(request).getAsJsonObject();
        json.addProperty("home_id", homeId);
        json.addProperty("sub_id", dev.sub_id);
        json.addProperty("type", dev.main_type);
        json.addProperty("md5", dev.md5);
        json.addProperty("method", method);
        json.addProperty("seq", String.valueOf(System.currentTimeMillis()));
        return json;
    }

    /** Sends a request to the cloud API off the main thread, as the security widget does; a refused one is told. */
    private void send(final String json) {
        // The application context outlives the service, which has usually stopped itself before
        // the call finishes.
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                // try-with-resources closes the response; an IOException and an unsuccessful
                // status both leave ok false.
                try (Response response = OkHttpUtil.getClient().newCall(OkHttpUtil.buildRequest(json)).execute()) {
                    ok = response.isSuccessful();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!ok) {
                    // Toasts must run on the main thread, so the failure message is posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtils.show(context, R.string.text_request_fial));
                }
            }
        }).start();
    }
}
