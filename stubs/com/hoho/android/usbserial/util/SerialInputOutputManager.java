// Stand-in for the usb-serial-for-android library's SerialInputOutputManager: run on its own thread, it reads the
// port until stopped and hands each chunk of data to the listener.
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.Arrays;

public class SerialInputOutputManager implements Runnable {

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private final Listener listener;
    private volatile boolean running;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        running = true;
        byte[] buffer = new byte[4096];
        try {
            while (running) {
                // The 200 ms timeout is fixed here. The library's manager has setReadTimeout and
                // also queues output through writeAsync.
                int count = port.read(buffer, 200);
                if (count > 0 && listener != null) {
                    listener.onNewData(Arrays.copyOf(buffer, count));
                }
            }
        } catch (Exception e) {
            running = false;
            if (listener != null) {
                listener.onRunError(e);
            }
        }
    }
}
