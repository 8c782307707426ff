// Stand-in for the EasyBLE library (cn.wandersnail.ble / cn.wandersnail.commons; BLE over Android Bluetooth):
// builds a GATT request; T is the callback type the request reports to.
package cn.wandersnail.ble;

import java.util.UUID;

public class RequestBuilder<T> {
    final RequestType type;
    UUID serviceUuid;
    UUID characteristicUuid;
    Object value;
    T callback;
    WriteOptions writeOptions;

    RequestBuilder(RequestType type) {
        this.type = type;
    }

    public RequestBuilder<T> setCallback(T callback) {
        this.callback = callback;
        return this;
    }

    public Request build() {
        return new Request(this);
    }
}
