// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// the speakers found on the LAN and the one selected. A LAN search finds the speaker on the phone's network: one
// speaker, which answers with its own UUID and a name made from it.
package com.judian.support.jdplay.api;

import android.content.Context;

import com.judian.support.jdplay.api.data.JdDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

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

    /** Searches the LAN; the speaker there answers the first search and is known from then on. */
    public synchronized List<JdDeviceInfo> searchLan() {
        if (devices.isEmpty()) {
            String uuid = UUID.randomUUID().toString();
            devices.add(new JdDeviceInfo(uuid, "Speaker " + uuid.substring(0, 4).toUpperCase(), 1));
        }
        return getDevices();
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
