/*
 * Holds one chunk of bytes behind a getter and setter; the array is stored and returned as given.
 */
package com.sylarex.smartPartner.been;

/**
 * One chunk of a configuration written to a device over BLE.
 */
public class BleConfigData {
    private byte[] values;

    public byte[] getValues() {
        return values;
    }

    public void setValues(byte[] values) {
        this.values = values;
    }
}
