// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// reports the speakers the device manager knows of (none can be found here).
package com.judian.support.jdplay.sdk;

import android.content.Context;

import com.judian.support.jdplay.api.JdDeviceManager;
import com.judian.support.jdplay.api.data.JdDeviceInfo;
import com.judian.support.jdplay.internal.MainThread;

import java.util.List;

public class JdDeviceListPresenter {
    public JdDeviceListPresenter(Context context, final JdDeviceListContract.View view) {
        final List<JdDeviceInfo> devices = JdDeviceManager.getInstance(context).getDevices();
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                view.onJdDeviceInfoChange(devices);
            }
        });
    }
}
