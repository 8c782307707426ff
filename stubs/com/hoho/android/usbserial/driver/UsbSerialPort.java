// Stand-in for the usb-serial-for-android library's UsbSerialPort: one serial port of a USB device, driven through
// Android's USB host classes.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/**
 * The library's interface also has PARITY_MARK, PARITY_SPACE and control-line methods such as
 * setDTR.
 */
public interface UsbSerialPort {
    int DATABITS_8 = 8;
    int STOPBITS_1 = 1;
    int STOPBITS_1_5 = 3;
    int STOPBITS_2 = 2;
    int PARITY_NONE = 0;
    int PARITY_ODD = 1;
    int PARITY_EVEN = 2;

    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /** Reads what the device sent into dest; returns the byte count, 0 when nothing came in time. */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    void write(byte[] src, int timeoutMillis) throws IOException;
}
