// Stand-in for the Espressif ESP-Touch SDK's IEsptouchResult (Wi-Fi provisioning of a device, not rebuilt): what
// one provisioning run reports.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {
    boolean isSuc();

    String getBssid();

    boolean isCancelled();

    InetAddress getInetAddress();
}
