// Stand-in for the EasyBLE library (cn.wandersnail.ble / cn.wandersnail.commons; BLE over Android Bluetooth):
// the states of a connection.
package cn.wandersnail.ble;

public enum ConnectionState {
    DISCONNECTED, CONNECTING, SCANNING_FOR_RECONNECTION, CONNECTED, SERVICE_DISCOVERING, SERVICE_DISCOVERED, RELEASED
}
