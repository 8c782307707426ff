// Stand-in for the EasyBLE library (cn.wandersnail.ble / cn.wandersnail.commons; BLE over Android Bluetooth):
// one GATT connection to a device. It connects, discovers the services, and runs the queued requests one at a
// time (MTU change, notification switch, characteristic write split into packets), telling the manager's
// observers of each state change and result on the main thread. Every GATT callback is also handed to the
// caller's own BluetoothGattCallback, if one is set.
package cn.wandersnail.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import cn.wandersnail.ble.callback.MtuChangeCallback;

public class Connection {
    /** The Client Characteristic Configuration descriptor that switches notifications. */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int DEFAULT_MTU = 23;

    private final BleManager manager;
    private final Device device;
    private final ConnectionConfiguration configuration;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Deque<Request> queue = new ArrayDeque<>();
    private BluetoothGatt gatt;
    private volatile BluetoothGattCallback extraCallback;
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;
    private volatile int mtu = DEFAULT_MTU;
    private Request current;
    private List<byte[]> packets;
    private int packetIndex;
    private WriteOptions currentOptions;

    Connection(BleManager manager, Context context, Device device, ConnectionConfiguration configuration) {
        this.manager = manager;
        this.device = device;
        this.configuration = configuration;
        setState(ConnectionState.CONNECTING);
        gatt = device.getBluetoothDevice().connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public Device getDevice() {
        return device;
    }

    public ConnectionState getConnectionState() {
        return state;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    /** The MTU agreed with the device (23 until a change succeeds). */
    public int getMtu() {
        return mtu;
    }

    /** Whether the characteristic has this BluetoothGattCharacteristic.PROPERTY_* bit. */
    public boolean hasProperty(UUID service, UUID characteristic, int property) {
        BluetoothGattCharacteristic c = characteristic(service, characteristic);
        return c != null && (c.getProperties() & property) != 0;
    }

    public void setBluetoothGattCallback(BluetoothGattCallback callback) {
        extraCallback = callback;
    }

    /** Queues a request; requests run one after another once the services are discovered. */
    public void execute(final Request request) {
        main.post(new Runnable() {
            @Override
            public void run() {
                queue.add(request);
                if (current == null) {
                    next();
                }
            }
        });
    }

    void release() {
        main.post(new Runnable() {
            @Override
            public void run() {
                queue.clear();
                current = null;
                if (gatt != null) {
                    gatt.disconnect();
                    gatt.close();
                    gatt = null;
                }
                setState(ConnectionState.RELEASED);
            }
        });
    }

    private void setState(ConnectionState newState) {
        state = newState;
        device.connectionState = newState;
        manager.notifyConnectionStateChanged(device);
    }

    private BluetoothGattCharacteristic characteristic(UUID service, UUID characteristic) {
        if (gatt == null || service == null || characteristic == null) {
            return null;
        }
        BluetoothGattService gattService = gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(characteristic);
    }

    private void next() {
        current = queue.poll();
        if (current == null) {
            return;
        }
        if (gatt == null || state != ConnectionState.SERVICE_DISCOVERED) {
            fail(current);
            return;
        }
        switch (current.type) {
            case CHANGE_MTU:
                if (!gatt.requestMtu((Integer) current.value)) {
                    fail(current);
                }
                break;
            case SET_NOTIFICATION:
                switchNotification(current);
                break;
            case WRITE_CHARACTERISTIC:
                startWrite(current);
                break;
            default:
                // Any other request type only fails in this stub, while EasyBLE also carries out
                // other requests such as characteristic and RSSI reads.
                fail(current);
                break;
        }
    }

    private void fail(Request request) {
        if (request.callback instanceof MtuChangeCallback) {
            ((MtuChangeCallback) request.callback).onRequestFailed(request, 0, request.value);
        }
        next();
    }

    @SuppressWarnings("deprecation")
    private void switchNotification(Request request) {
        BluetoothGattCharacteristic c = characteristic(request.serviceUuid, request.characteristicUuid);
        boolean enable = Integer.valueOf(1).equals(request.value);
        if (c == null || !gatt.setCharacteristicNotification(c, enable)) {
            fail(request);
            return;
        }
        BluetoothGattDescriptor descriptor = c.getDescriptor(CCCD);
        if (descriptor == null) {
            manager.notifyNotificationChanged(request, enable);
            next();
            return;
        }
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) {
            fail(request);
        }
    }

    private void startWrite(Request request) {
        WriteOptions options = request.writeOptions;
        if (options == null) {
            options = configuration.getWriteOptions(request.serviceUuid, request.characteristicUuid);
        }
        if (options == null) {
            options = new WriteOptions.Builder().build();
        }
        currentOptions = options;
        byte[] value = (byte[]) request.value;
        packets = new ArrayList<>();
        int size = Math.max(1, options.packetSize);
        for (int from = 0; from < value.length; from += size) {
            packets.add(Arrays.copyOfRange(value, from, Math.min(value.length, from + size)));
        }
        if (packets.isEmpty()) {
            packets.add(new byte[0]);
        }
        packetIndex = 0;
        writePacket();
    }

    @SuppressWarnings("deprecation")
    private void writePacket() {
        BluetoothGattCharacteristic c = characteristic(current.serviceUuid, current.characteristicUuid);
        if (c == null) {
            fail(current);
            return;
        }
        if (currentOptions.writeType != -1) {
            c.setWriteType(currentOptions.writeType);
        }
        c.setValue(packets.get(packetIndex));
        if (!gatt.writeCharacteristic(c)) {
            fail(current);
        }
    }

    private void onPacketWritten(boolean success) {
        if (current == null || current.type != RequestType.WRITE_CHARACTERISTIC) {
            return;
        }
        if (!success) {
            fail(current);
            return;
        }
        manager.notifyCharacteristicWrite(current, packets.get(packetIndex));
        packetIndex++;
        if (packetIndex >= packets.size()) {
            next();
            return;
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (current != null && gatt != null) {
                    writePacket();
                }
            }
        }, Math.max(0, currentOptions.delay));
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
            BluetoothGattCallback extra = extraCallback;
            if (extra != null) {
                extra.onConnectionStateChange(g, status, newState);
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (state == ConnectionState.RELEASED) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        setState(ConnectionState.CONNECTED);
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        Request pending = current;
                        queue.clear();
                        current = null;
                        setState(ConnectionState.DISCONNECTED);
                        if (pending != null && pending.callback instanceof MtuChangeCallback) {
                            ((MtuChangeCallback) pending.callback).onRequestFailed(pending, 0, pending.value);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, final int status) {
            BluetoothGattCallback extra = extraCallback;
            if (extra != null) {
                extra.onServicesDiscovered(g, status);
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS && state == ConnectionState.CONNECTED) {
                        setState(ConnectionState.SERVICE_DISCOVERED);
                        if (current == null) {
                            next();
                        }
                    }
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, final int newMtu, final int status) {
            BluetoothGattCallback extra = extraCallback;
            if (extra != null) {
                extra.onMtuChanged(g, newMtu, status);
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    Request request = current;
                    if (request == null || request.type != RequestType.CHANGE_MTU) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        fail(request);
                        return;
                    }
                    mtu = newMtu;
                    if (request.callback instanceof MtuChangeCallback) {
                        ((MtuChangeCallback) request.callback).onMtuChanged(request, newMtu);
                    }
                    next();
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            BluetoothGattCallback extra = extraCallback;
            if (extra != null) {
                extra.onDescriptorWrite(g, descriptor, status);
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    Request request = current;
                    if (request == null || request.type != RequestType.SET_NOTIFICATION) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        fail(request);
                        return;
                    }
                    manager.notifyNotificationChanged(request, Integer.valueOf(1).equals(request.value));
                    next();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            // The caller's callback runs here, on the Bluetooth thread, before the next packet is sent.
            BluetoothGattCallback extra = extraCallback;
            if (extra != null) {
                extra.onCharacteristicWrite(g, characteristic, status);
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    onPacketWritten(status == BluetoothGatt.GATT_SUCCESS);
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic characteristic) {
            BluetoothGattCallback extra = extraCallback;
            if (extra != null) {
                extra.onCharacteristicChanged(g, characteristic);
            }
            final byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            final UUID service = characteristic.getService() == null ? null : characteristic.getService().getUuid();
            main.post(new Runnable() {
                @Override
                public void run() {
                    manager.notifyCharacteristicChanged(device, service, characteristic.getUuid(), value);
                }
            });
        }
    };
}
