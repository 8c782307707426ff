/*
 * Creates request builders for MTU changes, notification toggles and characteristic writes,
 * filling in the request type, the target UUIDs and the value.
 */
package cn.wandersnail.ble;

import java.util.UUID;

public class RequestBuilderFactory {
    public RequestBuilder<Object> createMtuRequest(int mtu) {
        // Clamps the MTU into 23..517; e.g. 20 becomes 23 and 600 becomes 517.
        if (mtu < 23) {
            mtu = 23;
        } else if (mtu > 517) {
            mtu = 517;
        }
        RequestBuilder<Object> builder = new RequestBuilder<>(RequestType.CHANGE_MTU);
        builder.value = mtu;
        return builder;
    }

    public RequestBuilder<Object> createNotificationRequest(UUID serviceUuid, UUID characteristicUuid, boolean enable) {
        RequestBuilder<Object> builder = new RequestBuilder<>(RequestType.SET_NOTIFICATION);
        builder.serviceUuid = serviceUuid;
        builder.characteristicUuid = characteristicUuid;
        // The on/off flag is stored as the integer 1 or 0.
        builder.value = enable ? 1 : 0;
        return builder;
    }

    public WriteRequestBuilder createWriteRequest(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // Fails at once on a null payload; the UUIDs are not checked.
        Checker.requireNonNull(value, "value can't be null");
        WriteRequestBuilder builder = new WriteRequestBuilder();
        builder.serviceUuid = serviceUuid;
        builder.characteristicUuid = characteristicUuid;
        builder.value = value;
        return builder;
    }
}
