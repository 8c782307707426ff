// Stand-in for the EasyBLE library (cn.wandersnail.ble / cn.wandersnail.commons; BLE over Android Bluetooth):
// one GATT request: change the MTU, switch a notification, or write a characteristic.
package cn.wandersnail.ble;

import java.util.UUID;

public class Request {
    final RequestType type;
    final UUID serviceUuid;
    final UUID characteristicUuid;
    final Object value;
    final Object callback;
    final WriteOptions writeOptions;

    Request(RequestBuilder<?> builder) {
        type = builder.type;
        serviceUuid = builder.serviceUuid;
        characteristicUuid = builder.characteristicUuid;
        value = builder.value;
        callback = builder.callback;
        writeOptions = builder.writeOptions;
    }

    public RequestType getType() {
        return type;
    }

    public UUID getService() {
        return serviceUuid;
    }

    public UUID getCharacteristic() {
        return characteristicUuid;
    }

    /** Queues this request on the connection; nothing happens without one. */
    public void execute(Connection connection) {
        if (connection != null) {
            connection.execute(this);
        }
    }
}
