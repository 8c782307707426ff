// Stand-in for the EasyBLE library (cn.wandersnail.ble / cn.wandersnail.commons; BLE over Android Bluetooth):
// told of a scan's start, stop, results and errors.
package cn.wandersnail.ble.callback;

import cn.wandersnail.ble.Device;

public interface ScanListener {
    int ERROR_LACK_LOCATION_PERMISSION = 0;
    int ERROR_LOCATION_SERVICE_CLOSED = 1;
    int ERROR_SCAN_FAILED = 2;

    void onScanStart();

    void onScanStop();

    /** isConnectedBySys: the device was already connected by the system rather than advertising. */
    void onScanResult(Device device, boolean isConnectedBySys);

    void onScanError(int errorCode, String errorMsg);
}
