// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// details of the selected speaker; without a reachable speaker each request fails.
package com.judian.support.jdplay.sdk;

import android.content.Context;

import com.judian.support.jdplay.api.JdDeviceManager;
import com.judian.support.jdplay.api.data.JdDeviceInfo;
import com.judian.support.jdplay.internal.MainThread;

public class JdDeviceDetailsPresenter {
    private final Context context;
    private final JdDeviceDetailsContract.View view;

    public JdDeviceDetailsPresenter(Context context, JdDeviceDetailsContract.View view) {
        this.context = context.getApplicationContext();
        this.view = view;
    }

    public void getJdDeviceInfo() {
        final JdDeviceInfo device = JdDeviceManager.getInstance(context).getSelectedDevice();
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    view.onGetJdDeviceInfoSuccess(device);
                } else {
                    view.onOperationFail(-1, "device not found");
                }
            }
        });
    }

    public void setDeviceName(final String name) {
        final JdDeviceInfo device = JdDeviceManager.getInstance(context).getSelectedDevice();
        if (device != null) {
            device.setNickName(name);
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    view.onSetDeviceNameSuccess();
                } else {
                    view.onOperationFail(-1, "device not found");
                }
            }
        });
    }
}
