// Stand-in for the Espressif ESP-Touch SDK's EsptouchTask (Wi-Fi provisioning of a device, not rebuilt): no
// device can be reached here, so a run answers one failed result (or a cancelled one once interrupted).
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    private final String apBssid;
    private volatile boolean interrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        this.apBssid = apBssid;
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        final boolean cancelled = interrupted;
        List<IEsptouchResult> results = new ArrayList<>();
        results.add(new IEsptouchResult() {
            @Override
            public boolean isSuc() {
                return false;
            }

            @Override
            public String getBssid() {
                return apBssid;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }

            @Override
            public InetAddress getInetAddress() {
                return null;
            }
        });
        return results;
    }
}
