package com.sylarex.smartPartner.activity.device.wifiLock.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.gl.DeviceInfo;
import com.gl.WifiDoorLockMember;
import com.sylarex.smartPartner.activity.device.wifiLock.WifiLockMainActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.push.PushMessageBody;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Hands Wi-Fi lock data between screens: the lock member being edited, and a door bell or lock
 * alarm push ("doorbell", "doorAlarm", "hijackAlarm") still to be shown. A pending alarm opens the
 * lock's main screen once an activity is attached (the main screen attaches on start) or at once
 * when one is attached already.
 */
public class DoorbellAlarmHolder {
    /** The member the member editor works on. */
    public static WifiDoorLockMember currentMember;
    /** The alarm push still to be shown, or null. */
    public static PushMessageBody.Extra extra;

    private static final DoorbellAlarmHolder INSTANCE = new DoorbellAlarmHolder();
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static DoorbellAlarmHolder getInstance() {
        return INSTANCE;
    }

    /** The holder while an alarm is pending, else null. */
    public static DoorbellAlarmHolder current() {
        return extra == null ? null : INSTANCE;
    }

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
        handleExtra();
    }

    /** Opens the main screen of the lock the pending alarm came from. */
    public void handleExtra() {
        Activity host = activity.get();
        if (extra == null || host == null || extra.eventInfo == null || Global.soLib == null
                || Global.homeInfo == null) {
            return;
        }
        String deviceId = extra.eventInfo.deviceId;
        extra = null;
        List<DeviceInfo> devices = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        if (devices == null || TextUtils.isEmpty(deviceId)) {
            return;
        }
        for (DeviceInfo device : devices) {
            if (deviceId.equals(String.valueOf(device.mDeviceId)) || deviceId.equalsIgnoreCase(device.mMd5)) {
                Global.deviceInfo = device;
                host.startActivity(new Intent(host, WifiLockMainActivity.class));
                return;
            }
        }
    }
}
