// Stand-in for the EasyBLE library (cn.wandersnail.ble / cn.wandersnail.commons; BLE over Android Bluetooth):
// the manager. It scans with Android's BluetoothLeScanner for the scan configuration's duration and hands each
// result to the scan listeners, keeps one Connection per device address, and passes connection events on to
// the registered observers, on the main thread.
package cn.wandersnail.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.wandersnail.ble.callback.ScanListener;

public final class BleManager {
    private static final String TAG = "EasyBLE";
    private static volatile BleManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<ScanListener> scanListeners = new CopyOnWriteArrayList<>();
    private final List<EventObserver> observers = new CopyOnWriteArrayList<>();
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private final ScanConfiguration scanConfiguration = new ScanConfiguration();
    private final Set<String> seenAddresses = new HashSet<>();
    private Application application;
    private BluetoothAdapter adapter;
    private boolean logEnabled;
    private boolean scanning;

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                handleScanResult(result);
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    main.removeCallbacks(scanTimeout);
                    notifyScanError(ScanListener.ERROR_SCAN_FAILED, "scan failed: " + errorCode);
                }
            });
        }
    };

    private BleManager() {
    }

    public static BleManager getInstance() {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }

    public synchronized void initialize(Application application) {
        this.application = application;
        BluetoothManager bluetoothManager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }

    public boolean isInitialized() {
        return application != null;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public boolean isBluetoothOn() {
        return adapter != null && adapter.isEnabled();
    }

    public void addScanListener(ScanListener listener) {
        if (listener != null && !scanListeners.contains(listener)) {
            scanListeners.add(listener);
        }
    }

    public void removeScanListener(ScanListener listener) {
        scanListeners.remove(listener);
    }

    public void registerObserver(EventObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(EventObserver observer) {
        observers.remove(observer);
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScan() {
        if (scanning) {
            return;
        }
        if (!isBluetoothOn()) {
            notifyScanError(ScanListener.ERROR_SCAN_FAILED, "Bluetooth is off");
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            notifyScanError(ScanListener.ERROR_SCAN_FAILED, "no LE scanner");
            return;
        }
        ScanSettings settings = scanConfiguration.scanSettings != null ? scanConfiguration.scanSettings
                : new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        try {
            scanner.startScan(scanConfiguration.scanFilters, settings, scanCallback);
        } catch (SecurityException e) {
            notifyScanError(ScanListener.ERROR_LACK_LOCATION_PERMISSION, e.getMessage());
            return;
        }
        scanning = true;
        synchronized (seenAddresses) {
            seenAddresses.clear();
        }
        log("scan started");
        for (ScanListener listener : scanListeners) {
            listener.onScanStart();
        }
        main.postDelayed(scanTimeout, scanConfiguration.scanDuration);
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        main.removeCallbacks(scanTimeout);
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException | IllegalStateException e) {
                log("stop scan: " + e);
            }
        }
        log("scan stopped");
        for (ScanListener listener : scanListeners) {
            listener.onScanStop();
        }
    }

    private void handleScanResult(ScanResult result) {
        if (result.getDevice() == null || result.getRssi() < scanConfiguration.minRssi) {
            return;
        }
        final Device device = new Device(result.getDevice());
        device.rssi = result.getRssi();
        device.scanResult = result;
        device.scanRecord = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
        synchronized (seenAddresses) {
            boolean isNew = seenAddresses.add(device.getAddress());
            if (scanConfiguration.onlyNewDevices && !isNew) {
                return;
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!scanning) {
                    return;
                }
                for (ScanListener listener : scanListeners) {
                    // The second argument is always false in this stub; in EasyBLE it tells
                    // whether the system already holds a connection to the device.
                    listener.onScanResult(device, false);
                }
            }
        });
    }

    private void notifyScanError(int code, String message) {
        log("scan error " + code + ": " + message);
        for (ScanListener listener : scanListeners) {
            listener.onScanError(code, message);
        }
    }

    /** Connects to the device, or returns its existing connection; null before initialize. */
    public synchronized Connection connect(Device device) {
        if (application == null || device == null) {
            return null;
        }
        Connection connection = connections.get(device.getAddress());
        if (connection == null) {
            connection = new Connection(this, application, device, new ConnectionConfiguration());
            connections.put(device.getAddress(), connection);
        }
        return connection;
    }

    public Connection getConnection(Device device) {
        return device == null ? null : connections.get(device.getAddress());
    }

    public void releaseConnection(Device device) {
        if (device == null) {
            return;
        }
        Connection connection = connections.remove(device.getAddress());
        if (connection != null) {
            connection.release();
        }
    }

    public void releaseAllConnections() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            connection.release();
        }
        connections.clear();
    }

    /** Stops scanning, releases every connection and forgets the listeners and observers. */
    public void destroy() {
        stopScan();
        releaseAllConnections();
        scanListeners.clear();
        observers.clear();
    }

    void notifyConnectionStateChanged(Device device) {
        log(device.getAddress() + " " + device.connectionState);
        for (EventObserver observer : observers) {
            observer.onConnectionStateChanged(device);
        }
    }

    void notifyCharacteristicChanged(Device device, UUID service, UUID characteristic, byte[] value) {
        for (EventObserver observer : observers) {
            observer.onCharacteristicChanged(device, service, characteristic, value);
        }
    }

    void notifyCharacteristicWrite(Request request, byte[] value) {
        for (EventObserver observer : observers) {
            observer.onCharacteristicWrite(request, value);
        }
    }

    void notifyNotificationChanged(Request request, boolean enabled) {
        for (EventObserver observer : observers) {
            observer.onNotificationChanged(request, enabled);
        }
    }

    private void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }
}
