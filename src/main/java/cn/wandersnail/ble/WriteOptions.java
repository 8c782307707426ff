/*
 * Describes how a characteristic write is sent: packet size, delay between packets, retry count,
 * whether to wait for each packet's result, the write type and a sync flag. Instances come only
 * from the nested Builder, whose current values are copied into the fields when build is called.
 */
package cn.wandersnail.ble;

import android.bluetooth.BluetoothGattCharacteristic;

public class WriteOptions {
    public static class Builder {
        private int delay = 0;
        /**
         * retryCount and writeType keep -1 when their setters are never called; forceSync has no
         * setter, so it always stays false.
         */
        private int retryCount = -1;
        private int packetSize = 20;
        private boolean waitResponse = true;
        private int writeType = -1;
        private boolean forceSync = false;

        public WriteOptions build() {
            return new WriteOptions(this);
        }

        /**
         * 每一个数据包的大小
         */
        public Builder setPacketSize(int packetSize) {
            // Zero or negative sizes are ignored, keeping the previous value (20 by default).
            if (packetSize > 0) {
                this.packetSize = packetSize;
            }
            return this;
        }

        /**
         * 数据包之间的延迟时间
         */
        public Builder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        /**
         * 重试次数
         */
        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * 是否等待单个数据包发送成功的结果
         */
        public Builder setWaitResponse(boolean waitResponse) {
            this.waitResponse = waitResponse;
            return this;
        }

        /**
         * 写特征值的方式 {@link BluetoothGattCharacteristic#WRITE_TYPE_DEFAULT}、{@link BluetoothGattCharacteristic#WRITE_TYPE_NO_RESPONSE}、{@link BluetoothGattCharacteristic#WRITE_TYPE_SIGNED}
         */
        public Builder setWriteType(int writeType) {
            // Any value other than these three constants is ignored, so writeType keeps -1 or its
            // last accepted value.
            if (writeType == BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    || writeType == BluetoothGattCharacteristic.WRITE_TYPE_SIGNED
                    || writeType == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            ) {
                this.writeType = writeType;
            }
            return this;
        }

    }

    /**
     * Unlike the other fields, packetSize is not final and can still change after build.
     */
    int packetSize;
    final int delay;
    final int retryCount;
    final boolean waitResponse;
    final int writeType;
    final boolean forceSync;

    private WriteOptions(Builder builder) {
        this.delay = builder.delay;
        this.retryCount = builder.retryCount;
        this.packetSize = builder.packetSize;
        this.waitResponse = builder.waitResponse;
        this.writeType = builder.writeType;
        this.forceSync = builder.forceSync;
    }
}
