// Stand-in for the EasyBLE library (cn.wandersnail.ble / cn.wandersnail.commons; BLE over Android Bluetooth):
// builds a characteristic write, with its write options.
package cn.wandersnail.ble;

public class WriteRequestBuilder extends RequestBuilder<Object> {
    WriteRequestBuilder() {
        super(RequestType.WRITE_CHARACTERISTIC);
    }

    public WriteRequestBuilder setWriteOptions(WriteOptions options) {
        writeOptions = options;
        return this;
    }
}
