// Stand-in for the Espressif ESP-Touch SDK's IEsptouchTask (Wi-Fi provisioning of a device, not rebuilt).
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {
    /** Stops a running provisioning; its results then read as cancelled. */
    void interrupt();

    /** Provisions and waits for up to expectTaskResultCount devices; the list is never empty. */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);
}
