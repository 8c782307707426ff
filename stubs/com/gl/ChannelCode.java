/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class ChannelCode {
    public byte mKeyCode;
    public byte[] mData;

    public ChannelCode(byte keyCode, byte[] data) {
        this.mKeyCode = keyCode;
        this.mData = data;
    }

    public byte getKeyCode() {
        return mKeyCode;
    }

    public byte[] getData() {
        return mData;
    }
}
