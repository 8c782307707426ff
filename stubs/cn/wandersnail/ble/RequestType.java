// Stand-in for the EasyBLE library (cn.wandersnail.ble / cn.wandersnail.commons; BLE over Android Bluetooth):
// the kinds of GATT request.
package cn.wandersnail.ble;

public enum RequestType {
    CHANGE_MTU, SET_NOTIFICATION, WRITE_CHARACTERISTIC
}
