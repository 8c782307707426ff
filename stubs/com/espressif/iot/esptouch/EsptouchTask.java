// Stand-in for the Espressif ESP-Touch SDK's EsptouchTask (Wi-Fi provisioning of a device, not rebuilt): the
// Wi-Fi name and password go to the devices listening for SmartConfig (the device SDK stand-in's
// com.gl.NewDevices); each that joins answers with its address, none gives one failed result, and an
// interrupted run a cancelled one.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    private final String apSsid;
    private final String apBssid;
    private final String apPassword;
    private volatile boolean interrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        if (!interrupted) {
            for (String address : com.gl.NewDevices.smartConfig(apSsid, apPassword)) {
                // A count below one adds no device here, so the run fails; ESP-Touch treats such a
                // count as no limit.
                if (results.size() < expectTaskResultCount) {
                    results.add(result(true, false, address));
                }
            }
        }
        if (results.isEmpty()) {
            results.add(result(false, interrupted, null));
        }
        return results;
    }

    private IEsptouchResult result(boolean suc, boolean cancelled, String address) {
        return new IEsptouchResult() {
            @Override
            public boolean isSuc() {
                return suc;
            }

            @Override
            public String getBssid() {
                // Gives the router BSSID passed in; ESP-Touch gives the provisioned device's own.
                return apBssid;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }

            @Override
            public InetAddress getInetAddress() {
                try {
                    return address == null ? null : InetAddress.getByName(address);
                } catch (UnknownHostException e) {
                    return null;
                }
            }
        };
    }
}
