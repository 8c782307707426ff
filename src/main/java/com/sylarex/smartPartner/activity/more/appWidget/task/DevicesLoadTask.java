package com.sylarex.smartPartner.activity.more.appWidget.task;

import android.content.Context;
import android.os.AsyncTask;

import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.GlDevStateInfo;
import com.google.gson.Gson;
import com.sylarex.smartPartner.activity.more.appWidget.bean.GetDeviceResult;
import com.sylarex.smartPartner.data.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the devices of a home for the widget through the SDK and hands the answer to the
 * listener as GetDeviceResult JSON, or "Fail" when the home cannot be read (for example before
 * the app has signed in).
 */
public class DevicesLoadTask extends AsyncTask<String, Void, String> {

    public interface OnResultListener {
        void onResult(String result);
    }

    private final String homeId;
    private final OnResultListener listener;

    public DevicesLoadTask(Context context, String homeId, OnResultListener listener) {
        this.homeId = homeId;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        if (Global.soLib == null || homeId == null || homeId.isEmpty()) {
            return "Fail";
        }
        try {
            List<DeviceInfo> devices = Global.soLib.deviceHandle.getDeviceListAll(homeId);
            GetDeviceResult result = new GetDeviceResult();
            result.ack = "ok";
            result.devices = new ArrayList<>();
            if (devices != null) {
                for (DeviceInfo info : devices) {
                    GetDeviceResult.DeviceBean bean = new GetDeviceResult.DeviceBean();
                    bean.device_id = info.mDeviceId;
                    bean.name = info.mName;
                    bean.md5 = info.mMd5;
                    bean.main_type = info.mMainType == null ? "" : info.mMainType.name().toLowerCase();
                    bean.sub_type = info.mSubType;
                    GlDevStateInfo state = Global.soLib.deviceHandle.getGLDeviceStateInfo(homeId, info.mDeviceId);
                    bean.online = state != null && state.mState == DevConnectState.OFFLINE ? 0 : 1;
                    result.devices.add(bean);
                }
            }
            return new Gson().toJson(result);
        } catch (RuntimeException e) {
            return "Fail";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
