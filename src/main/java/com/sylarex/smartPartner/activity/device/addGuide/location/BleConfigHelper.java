/*
 * Connecting runs in a fixed order: connect, then the connection callback starts service
 * discovery, then onServicesDiscovered sets the characteristic, posts MSG_READY and starts
 * sending. Writes go through the pending queue one chunk at a time, guarded by the writing flag,
 * and each write or descriptor callback pulls the next chunk. Notifications are appended to
 * received until they form a whole JSON object, which is then handed to the handler's thread for
 * onAnswer. disconnect only drops the link, while close releases the GATT and clears the queue and
 * the ready state.
 */
package com.sylarex.smartPartner.activity.device.addGuide.location;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

/**
 * Talks to a device being set up over Bluetooth LE: connects by address, finds its serial
 * service (a "ffe0" service with a "ffe1" characteristic), writes JSON text to it in 20-byte
 * pieces and collects the device's JSON answers from notifications.
 *
 * The handler gets message 3 when the device is ready for writing and 2 when it disconnects. A
 * complete answer is broadcast locally: a Wi-Fi answer as "BlueToothConfigOk", one that names a
 * state (its msgDate's "data" field, e.g. an OTA answer's "firmwareDownloadStart", or the device's
 * own "getMD5CallBack" and "getFirmwareVersionOk") under that state, with the md5 it carries as
 * the bytes "devmd5".
 */
public class BleConfigHelper {
    private static final String TAG = "BleConfigHelper";
    private static final int MSG_DISCONNECTED = 2;
    private static final int MSG_READY = 3;
    /**
     * Each write carries at most 20 bytes, so a 45-byte text goes out as pieces of 20, 20 and 5
     * bytes.
     */
    private static final int CHUNK = 20;
    /**
     * This descriptor is written with ENABLE_NOTIFICATION_VALUE so that the device's answers
     * arrive through onCharacteristicChanged.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler handler;
    private final int devType;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    /**
     * Chunks waiting to be written, in order. A chunk whose write could not start is put back at
     * the front.
     */
    private final ArrayDeque<byte[]> pending = new ArrayDeque<>();
    /**
     * True while one write is in flight. The GATT takes one outstanding operation at a time, so
     * the next chunk waits for onCharacteristicWrite.
     */
    private boolean writing;
    private final StringBuilder received = new StringBuilder();

    public BleConfigHelper(Context context, Handler handler, int devType) {
        // Keeps the application context, so the helper does not hold on to the caller's activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.devType = devType;
    }

    /** True when the phone has Bluetooth and it is on. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getSystemService can return null when the phone has no Bluetooth service, and that case
        // is treated the same as having no adapter.
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void connect(String address) {
        // connect runs initialize itself if it has not run yet. When Bluetooth is missing or off
        // it returns without connecting, and no handler message follows.
        if (adapter == null && !initialize()) {
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect is false, so the phone tries one direct connection. All results arrive
        // through callback.
        gatt = device.connectGatt(context, false, callback);
    }

    public void disconnect() {
        if (gatt != null) {
            // This only asks the link to drop. The state callback then sends MSG_DISCONNECTED, and
            // close is still needed to release the GATT.
            gatt.disconnect();
        }
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        characteristic = null;
        // Dropping the queued chunks here means text written before close is never sent on a later
        // connection.
        pending.clear();
        writing = false;
    }

    /** Queues the text for the device; it is sent once the device is ready. */
    public synchronized void write(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i += CHUNK) {
            // Chunks are cut from the UTF-8 bytes, so a multi-byte character can be split across
            // two writes. The device receives the bytes in order.
            pending.add(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + CHUNK)));
        }
        // This sends at once only if nothing is in flight and the characteristic is known.
        // Otherwise the chunks wait for onServicesDiscovered or onCharacteristicWrite to pull
        // them.
        writeNext();
    }

    private synchronized void writeNext() {
        if (writing || characteristic == null || gatt == null || pending.isEmpty()) {
            return;
        }
        writing = true;
        byte[] chunk = pending.poll();
        characteristic.setValue(chunk);
        // A false return means the write never started, so the chunk goes back to the front and
        // writing is cleared. Sending then resumes on the next write call, descriptor write or
        // write callback.
        if (!gatt.writeCharacteristic(characteristic)) {
            pending.addFirst(chunk);
            writing = false;
        }
    }

    /**
     * Counts braces outside string literals and skips the character after a backslash inside a
     * string. For {"a":"}"} the brace inside quotes is ignored and depth ends at 0.
     */
    private static boolean isBalanced(String text) {
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (quoted) {
                if (ch == '\\') {
                    i++;
                } else if (ch == '"') {
                    quoted = false;
                }
            } else if (ch == '"') {
                quoted = true;
            } else if (ch == '{') {
                depth++;
            } else if (ch == '}') {
                depth--;
            }
        }
        // The text counts as whole when depth is back to zero or below and no string is still
        // open.
        return depth <= 0 && !quoted;
    }

    private void onAnswer(String json) {
        Log.i(TAG, "device " + devType + " answered " + json);
        String action;
        JSONObject data;
        try {
            JSONObject answer = new JSONObject(json);
            data = answer.optJSONObject("msgDate");
            // An answer without msgDate, or whose msgDate has no data field, is treated as the
            // Wi-Fi answer.
            action = data != null && data.has("data") ? data.optString("data") : "BlueToothConfigOk";
        } catch (JSONException e) {
            // Text that does not parse as a JSON object is dropped without any broadcast.
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra("json", json);
        String md5 = data == null ? "" : data.optString("md5");
        // md5 is passed on only when it has exactly 32 characters. Each pair of hex digits becomes
        // one byte, so "0a" gives 10 and "ff" gives (byte) 255, which is -1.
        if (md5.length() == 32) {
            byte[] bytes = new byte[16];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(md5.substring(2 * i, 2 * i + 2), 16);
            }
            intent.putExtra("devmd5", bytes);
        }
        // The broadcast is local, so only receivers registered with LocalBroadcastManager in this
        // process hear it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services are looked up only after the link is up, and the characteristic is set
                // only in onServicesDiscovered.
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Clearing the characteristic stops writeNext from sending on the lost link.
                // Queued chunks stay until close.
                characteristic = null;
                handler.sendEmptyMessage(MSG_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            for (BluetoothGattService service : g.getServices()) {
                // UUIDs are matched by substring of their text, so any UUID containing ffe0
                // qualifies. The first matching service and characteristic are used.
                if (!service.getUuid().toString().toLowerCase().contains("ffe0")) {
                    continue;
                }
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if (c.getUuid().toString().toLowerCase().contains("ffe1")) {
                        characteristic = c;
                        // Notifications are enabled locally, and also on the device when the
                        // device has the config descriptor.
                        g.setCharacteristicNotification(c, true);
                        BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            g.writeDescriptor(descriptor);
                        }
                        // MSG_READY is sent as soon as the characteristic is found, and the queued
                        // chunks start going out right after.
                        handler.sendEmptyMessage(MSG_READY);
                        writeNext();
                        return;
                    }
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            // A finished descriptor write frees the GATT for the chunks that were waiting.
            writeNext();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // Cleared under the helper's lock because write and writeNext synchronize on the same
            // object.
            synchronized (BleConfigHelper.this) {
                writing = false;
            }
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // Each notification's text is trimmed before it is appended, so whitespace at the
            // edges of a chunk is lost.
            received.append(new String(c.getValue(), StandardCharsets.UTF_8).trim());
            // A whole answer needs both a closing brace at the end and balanced braces, so a "}"
            // that only closes an inner object keeps the helper waiting.
            if (received.toString().endsWith("}") && isBalanced(received.toString())) {
                final String json = received.toString();
                // The buffer is emptied before posting, so the next answer starts from nothing.
                received.setLength(0);
                handler.post(() -> onAnswer(json));
            }
        }
    };
}
