// Stand-in for the EasyBLE library (cn.wandersnail.ble / cn.wandersnail.commons; BLE over Android Bluetooth):
// the thread an observer method wants its calls on.
package cn.wandersnail.commons.poster;

public enum ThreadMode {
    POSTING, MAIN, BACKGROUND
}
