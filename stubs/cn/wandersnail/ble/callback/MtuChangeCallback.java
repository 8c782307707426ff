// Stand-in for the EasyBLE library (cn.wandersnail.ble / cn.wandersnail.commons; BLE over Android Bluetooth):
// told how an MTU request ended.
package cn.wandersnail.ble.callback;

import cn.wandersnail.ble.Request;

public interface MtuChangeCallback {
    default void onMtuChanged(Request request, int mtu) {
    }

    default void onRequestFailed(Request request, int failType, Object value) {
    }
}
