/*
 * phoneReady prepares the phone, the constructor registers the device with a GATT interceptor, and
 * advertise puts a scan result before the phone's scanner. Once the phone has connected, its
 * writes pass through the overridden setValue into received. received strips any frame header,
 * gathers text until a closing brace, and posts the answer back through notifyPhone. The notifying
 * flag is state shared by setValue and notifyPhone, telling the device's own notifications apart
 * from the phone's writes. Nothing runs on a thread of its own: the connection and every answer
 * arrive only when the test idles the main looper.
 */
package com.sylarex.smartPartner.activity.device.addGuide;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

/**
 * A BLE device near the phone, played through Robolectric's Bluetooth shadows: it advertises, takes a
 * GATT connection with a serial service (ffe0) whose characteristic (ffe1) takes the phone's writes and
 * sends notifications, and answers each whole JSON message it receives with what its answers make of it.
 * With framed, each packet both ways starts with a 5-byte header.
 */
public final class BleDevicePlayer {
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID SERIAL = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, which a phone writes
     * to turn notifications on.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** The whole messages the phone wrote, in order. */
    public final List<String> received = new ArrayList<>();
    private final BluetoothAdapter adapter;
    private final boolean framed;
    private final Function<String, String> answers;
    /**
     * Text of a message not yet ended by a closing brace, carried over from packet to packet.
     */
    private final StringBuilder message = new StringBuilder();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set only when the phone connects, and notifyPhone needs it, so notifyPhone can only be
     * called after a connection.
     */
    private BluetoothGatt gatt;
    /**
     * True only while notifyPhone sets the characteristic's value, so that value is not taken as a
     * write from the phone.
     */
    private boolean notifying;

    /** The serial characteristic: what the phone sets on it before a write is what the device receives. */
    private final BluetoothGattCharacteristic serial = new BluetoothGattCharacteristic(SERIAL,
            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_WRITE) {
        @Override
        public boolean setValue(byte[] value) {
            // Skips values set by notifyPhone, which raises notifying around its own setValue.
            if (!notifying) received(value);
            return super.setValue(value);
        }
    };

    /** Bluetooth on, location on and the app's Bluetooth and location permissions granted, as on a phone set up for it. */
    public static void phoneReady() {
        // Affects only checks made after it runs, so call it before opening the screens that scan.
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
    }

    public BleDevicePlayer(String address, String name, boolean framed, Function<String, String> answers) {
        Application app = ApplicationProvider.getApplicationContext();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.framed = framed;
        this.answers = answers;
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The descriptor only allows writes, which lets the phone enable notifications; it is
        // attached before the characteristic joins the service.
        serial.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(serial);
        // Runs when the phone connects to this device. It keeps the connection for notifyPhone,
        // makes the service discoverable on it, and posts the connected state change. The phone's
        // callback therefore fires on the next main-looper idle, after its connect call has
        // returned.
        shadowOf(device).setGattConnectionInterceptor(connection -> {
            gatt = connection;
            shadowOf(connection).addDiscoverableService(service);
            main.post(() -> shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
                    BluetoothProfile.STATE_CONNECTED));
        });
    }

    /** Advertises with the given advertisement bytes; the scans the phone starts from now on see it. */
    public void advertise(byte[] record) {
        // -50 is the RSSI and 0 the timestamp passed into the scan result.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
    }

    private void received(byte[] packet) {
        // In framed mode the first five bytes are dropped, capped at the packet length: a 12-byte
        // packet leaves 7 payload bytes, and a 3-byte packet leaves none.
        byte[] payload = framed ? Arrays.copyOfRange(packet, Math.min(5, packet.length), packet.length) : packet;
        message.append(new String(payload, StandardCharsets.UTF_8));
        String text = message.toString().trim();
        // A message is whole once the gathered text, trimmed, ends with a closing brace; until
        // then packets keep adding up. Packets {"a": and 1} together make the one message {"a":1}.
        if (!text.endsWith("}")) {
            return;
        }
        // Cleared before answering, so the next packet starts a new message.
        message.setLength(0);
        received.add(text);
        String answer = answers.apply(text);
        if (answer != null) {
            // Posted rather than sent at once, so the answer reaches the phone after its write
            // call returns, on the next main-looper idle.
            main.post(() -> notifyPhone(answer));
        }
    }

    /** Sends a notification on the serial characteristic. */
    @SuppressWarnings("deprecation")
    public void notifyPhone(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        byte[] value = body;
        if (framed) {
            // Five header bytes, then the body: a 12-byte body gives a 17-byte packet with byte 4
            // set to 12, while bytes 1 and 3 stay 0.
            value = new byte[body.length + 5];
            value[0] = 0x55;
            value[2] = 1;
            value[4] = (byte) body.length;
            System.arraycopy(body, 0, value, 5, body.length);
        }
        // The flag covers only this setValue call, so the override does not record the value as a
        // phone write.
        notifying = true;
        serial.setValue(value);
        notifying = false;
        // The two-argument callback reads the value from serial, which is why the value is set
        // first. It needs gatt, so the phone must have connected.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, serial);
    }
}
