// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// the speakers found on the LAN and the one selected. None can be found here, so the list stays empty.
package com.judian.support.jdplay.api;

import android.content.Context;

import com.judian.support.jdplay.api.data.JdDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public final class JdDeviceManager {
    private static JdDeviceManager instance;
    private final List<JdDeviceInfo> devices = new ArrayList<>();
    private String selectedUuid;

    private JdDeviceManager() {
    }

    public static synchronized JdDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new JdDeviceManager();
        }
        return instance;
    }

    public synchronized List<JdDeviceInfo> getDevices() {
        return new ArrayList<>(devices);
    }

    public synchronized JdDeviceInfo queryDeviceByUuid(String uuid) {
        for (JdDeviceInfo device : devices) {
            if (device.getUuid().equals(uuid)) {
                return device;
            }
        }
        return null;
    }

    public synchronized void selectDevice(String uuid) {
        selectedUuid = uuid;
    }

    public synchronized String getSelectedUuid() {
        return selectedUuid;
    }

    public synchronized JdDeviceInfo getSelectedDevice() {
        return selectedUuid == null ? null : queryDeviceByUuid(selectedUuid);
    }
}
