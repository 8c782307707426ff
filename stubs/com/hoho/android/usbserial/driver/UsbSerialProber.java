// Stand-in for the usb-serial-for-android library's UsbSerialProber: finds the attached USB devices that a serial
// driver here can drive (those with a bulk IN/OUT interface, driven as CDC ACM).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {
    private static final UsbSerialProber DEFAULT = new UsbSerialProber();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT;
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        // The library's default prober matches a table of known vendor and product ids instead.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (CdcAcmSerialDriver.fits(device)) {
                drivers.add(new CdcAcmSerialDriver(device));
            }
        }
        return drivers;
    }
}
