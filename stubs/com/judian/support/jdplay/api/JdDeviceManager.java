// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// the speakers found on the LAN and the one selected. A speaker is there once it is switched on in the LAN
// (addDevice: what a test plays).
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

    /** A speaker switched on in the LAN answers from now on. */
    public synchronized void addDevice(JdDeviceInfo device) {
        devices.add(device);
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
