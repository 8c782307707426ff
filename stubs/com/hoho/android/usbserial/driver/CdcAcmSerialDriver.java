// Stand-in for the usb-serial-for-android library's CDC ACM driver: a serial port on a USB interface with one bulk
// IN and one bulk OUT endpoint; line settings go out as the CDC SET_LINE_CODING request.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class CdcAcmSerialDriver implements UsbSerialDriver {
    private final UsbDevice device;
    private final UsbSerialPort port;

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
        this.port = new Port();
    }

    /** True when the device has an interface with a bulk IN and a bulk OUT endpoint. */
    static boolean fits(UsbDevice device) {
        return dataInterface(device) != null;
    }

    private static UsbInterface dataInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (bulk(usbInterface, UsbConstants.USB_DIR_IN) != null && bulk(usbInterface, UsbConstants.USB_DIR_OUT) != null) {
                return usbInterface;
            }
        }
        return null;
    }

    private static UsbEndpoint bulk(UsbInterface usbInterface, int direction) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == direction) {
                return endpoint;
            }
        }
        return null;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    private final class Port implements UsbSerialPort {
        private static final int USB_RT_ACM = 0x21;
        private static final int SET_LINE_CODING = 0x20;
        private UsbDeviceConnection connection;
        private UsbInterface usbInterface;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (connection == null) {
                throw new IOException("No USB connection");
            }
            // Only the data interface is claimed here, whereas the library's CDC ACM port also
            // claims the device's control interface.
            usbInterface = dataInterface(device);
            if (usbInterface == null || !connection.claimInterface(usbInterface, true)) {
                throw new IOException("Could not claim the data interface");
            }
            this.connection = connection;
            readEndpoint = bulk(usbInterface, UsbConstants.USB_DIR_IN);
            writeEndpoint = bulk(usbInterface, UsbConstants.USB_DIR_OUT);
        }

        @Override
        public void close() throws IOException {
            if (connection == null) {
                throw new IOException("Already closed");
            }
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }

        private UsbDeviceConnection opened() throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            return connection;
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            byte stopBitsCode;
            switch (stopBits) {
                case STOPBITS_1_5:
                    stopBitsCode = 1;
                    break;
                case STOPBITS_2:
                    stopBitsCode = 2;
                    break;
                default:
                    stopBitsCode = 0;
                    break;
            }
            // The values go out unchecked here. The library throws IllegalArgumentException for a
            // baud rate of zero or below, and for data bits, stop bits or parity it does not
            // support.
            byte[] coding = {
                    (byte) (baudRate & 0xff), (byte) ((baudRate >> 8) & 0xff),
                    (byte) ((baudRate >> 16) & 0xff), (byte) ((baudRate >> 24) & 0xff),
                    stopBitsCode, (byte) parity, (byte) dataBits};
            int sent = opened().controlTransfer(USB_RT_ACM, SET_LINE_CODING, 0, usbInterface.getId(), coding,
                    coding.length, 5000);
            if (sent < 0) {
                throw new IOException("Setting the line coding failed");
            }
        }

        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException {
            int count = opened().bulkTransfer(readEndpoint, dest, dest.length, timeoutMillis);
            return Math.max(count, 0);
        }

        @Override
        public void write(byte[] src, int timeoutMillis) throws IOException {
            int offset = 0;
            while (offset < src.length) {
                int count = opened().bulkTransfer(writeEndpoint, src, offset, src.length - offset, timeoutMillis);
                if (count <= 0) {
                    // A write that times out fails here with a plain IOException. The library
                    // throws SerialTimeoutException, which reports how many bytes went out.
                    throw new IOException("Write failed after " + offset + " of " + src.length + " bytes");
                }
                offset += count;
            }
        }
    }
}
