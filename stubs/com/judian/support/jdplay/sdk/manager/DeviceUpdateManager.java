// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// firmware updates of the selected speaker: its firmware is up to date, so a check offers no update; with no
// speaker selected it reports that there is no device.
package com.judian.support.jdplay.sdk.manager;

import android.content.Context;

import com.judian.support.jdplay.api.JdDeviceManager;
import com.judian.support.jdplay.internal.MainThread;

public final class DeviceUpdateManager {

    public interface UpdateCallBack {
        void onNoUpdate();

        void onHasUpdate(String message);

        void onUpdateMsg(String message);

        void onNoDevice();
    }

    private static final DeviceUpdateManager INSTANCE = new DeviceUpdateManager();
    private Context context;
    private UpdateCallBack callBack;

    private DeviceUpdateManager() {
    }

    public static DeviceUpdateManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setUpdateCallBack(UpdateCallBack callBack) {
        this.callBack = callBack;
    }

    private boolean hasDevice() {
        return context != null && JdDeviceManager.getInstance(context).getSelectedDevice() != null;
    }

    public void checkUpdate() {
        final UpdateCallBack target = callBack;
        final boolean device = hasDevice();
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (device) {
                    target.onNoUpdate();
                } else {
                    target.onNoDevice();
                }
            }
        });
    }

    public void startUpdate() {
        checkUpdate();
    }
}
