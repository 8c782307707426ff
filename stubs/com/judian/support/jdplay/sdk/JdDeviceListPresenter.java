// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// searches the LAN and reports the speakers that answered.
package com.judian.support.jdplay.sdk;

import android.content.Context;

import com.judian.support.jdplay.api.JdDeviceManager;
import com.judian.support.jdplay.api.data.JdDeviceInfo;
import com.judian.support.jdplay.internal.MainThread;

import java.util.List;

public class JdDeviceListPresenter {
    public JdDeviceListPresenter(Context context, final JdDeviceListContract.View view) {
        final List<JdDeviceInfo> devices = JdDeviceManager.getInstance(context).searchLan();
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                view.onJdDeviceInfoChange(devices);
            }
        });
    }
}
