/*
 * Turns the SDK's device list for homeId into the widget's own device beans, one per device, each
 * with an online flag taken from its connection state. HomeLoadTask runs load off the main thread
 * and writes the result out as JSON.
 */
package com.sylarex.smartPartner.activity.more.appWidget.task;

import android.content.Context;

import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.GlDevStateInfo;
import com.sylarex.smartPartner.activity.more.appWidget.bean.GetDeviceResult;
import com.sylarex.smartPartner.data.Global;

import java.util.ArrayList;
import java.util.List;

/** Loads the devices of a home for the widget as GetDeviceResult JSON; see HomeLoadTask. */
public class DevicesLoadTask extends HomeLoadTask {

    public DevicesLoadTask(Context context, String homeId, OnResultListener listener) {
        super(homeId, listener);
    }

    @Override
    protected Object load() {
        List<DeviceInfo> devices = Global.soLib.deviceHandle.getDeviceListAll(homeId);
        GetDeviceResult result = new GetDeviceResult();
        result.ack = "ok";
        result.devices = new ArrayList<>();
        // A null list from the SDK still gives ack ok, with an empty device list.
        if (devices != null) {
            for (DeviceInfo info : devices) {
                GetDeviceResult.DeviceBean bean = new GetDeviceResult.DeviceBean();
                bean.device_id = info.mDeviceId;
                bean.name = info.mName;
                bean.md5 = info.mMd5;
                bean.sub_id = info.mSubId;
                // A device with no main type gets an empty main_type, which ctrlRequest and
                // getDeviceIcon treat as an unknown kind.
                bean.main_type = info.mMainType == null ? "" : info.mMainType.name().toLowerCase();
                bean.sub_type = info.mSubType;
                GlDevStateInfo state = Global.soLib.deviceHandle.getGLDeviceStateInfo(homeId, info.mDeviceId);
                // Only a device that the SDK reports as OFFLINE is marked 0; a device with no
                // state record counts as online.
                bean.online = state != null && state.mState == DevConnectState.OFFLINE ? 0 : 1;
                result.devices.add(bean);
            }
        }
        return result;
    }
}
