/*
 * Finds a device to configure. It checks the location service, location permissions and Bluetooth,
 * then scans and opens a connect dialog for the first result whose name starts with glbt0. A
 * 5-minute timer animates the searching text each second and replaces it with a result message
 * when it ends. The deviceFound flag keeps a second dialog from opening while one is shown; a
 * dismissal with configFailed true clears it. The screen finishes when a deviceHomeSetOk broadcast
 * arrives.
 */
package com.sylarex.smartPartner.activity.device.addGuide.mesh;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.wandersnail.ble.Device;
import cn.wandersnail.ble.BleManager;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.deviceDialog.sylarex.BleDeviceConnectDialog;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;

public class BleMeshDeviceScanActivity extends BaseActivity {

    /**
     * Tick count; only its value modulo 4 is used, giving 0 to 3 dots.
     */
    private int dotCount = 0;
    private TextView searchText;
    /**
     * Set when a dialog opens, and cleared only when a dialog closes with configFailed true.
     */
    private boolean deviceFound;

    private CountDownTimer scanTimer = new CountDownTimer(5 * 60 * 1000, 1000) {
        @Override
        public void onFinish() {
            onScanTimeout();
        }

        @Override
        public void onTick(long l) {
            updateSearchingText();
        }
    };

    private void showDeviceDialog(Device device) {
        new BleDeviceConnectDialog(device, new BleDeviceConnectDialog.DismissListener() {
            @Override
            public void onDismiss(boolean configFailed) {
                // After a failed configuration, the next matching scan result can open a new
                // dialog. Otherwise the scan, its listener and the timer are stopped.
                if (configFailed){
                    Log.e("BleMeshDeviceScanActivi", "onDismiss: 11111");
                    deviceFound = false;
                }else {
                    Log.e("BleMeshDeviceScanActivi", "onDismiss: 2222");
                    BleManager.getInstance().stopScan();
                    BleManager.getInstance().removeScanListener(scanCallback);
                    scanTimer.cancel();
                }
            }
        }).show(BleMeshDeviceScanActivity.this);
    }

    private void onScanTimeout() {
        scanTimer.cancel();
        searchText.setText(R.string.text_music_panel_search_result);
    }

    private void updateSearchingText() {
        StringBuilder suffix = new StringBuilder();
        suffix.append(context.getString(R.string.text_searching_device));
        dotCount++;
        // Ticks 1, 2, 3, 4 and 5 give 1, 2, 3, 0 and 1 dots.
        for (int i = 0; i < dotCount % 4; i++) {
            suffix.append(".");
        }
        searchText.setText(suffix.toString());
    }

    /**
     * When the system lacks BLE, a dialog closes the screen. The manager is initialized on every
     * call. When Bluetooth is off, the system enable request is shown with code 1102.
     */
    private void startScan() {
        boolean systemSupportBle = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        if (!systemSupportBle) {
            AlertDialogUtils.showTipResDialog(context, R.string.ble_not_supported, new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            finish();
                        }
                    }, null, false, R.string.text_confirm,
                    R.string.text_cancel);
            return;
        }

        BleManager.getInstance().initialize(getApplication());

        BleManager.getInstance().setLogEnabled(true);

        if (BleManager.getInstance().isBluetoothOn()) {
            searchText.setText(R.string.text_searching_device);
            scanTimer.start();
            BleManager.getInstance().addScanListener(scanCallback);
            BleManager.getInstance().startScan();
        } else {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1102);
        }

    }

    private cn.wandersnail.ble.callback.ScanListener scanCallback = new cn.wandersnail.ble.callback.ScanListener() {
        @Override
        public void onScanStart() {
        }

        @Override
        public void onScanError(int errorCode, String message) {
        }

        @Override
        public void onScanStop() {
        }

        @Override
        public void onScanResult(Device device, boolean isConnectedBySys) {
            Log.e("BleMeshDeviceScanActivi", "onScanResult: device.getName() = " + device.getName() + " ； device.getAddress() = " + device.getAddress());

            // While deviceFound is true, matching results are ignored.
            if(device.getName().startsWith("glbt0") && !deviceFound){
                deviceFound = true;
                showDeviceDialog(device);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1102 returns from the Bluetooth enable request. startScan runs whatever the result, so
        // the request appears again if Bluetooth is still off. 1101 returns from location settings
        // and continues only if GPS is now on.
        if (requestCode == 1102) {
            startScan();
        } else if (requestCode == 1101) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                scanOnceLocationGranted();
            }
        }
    }

    /** Scans when both location permissions are granted; otherwise asks for them first. */
    private void scanOnceLocationGranted() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is matched in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            startScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Scans only when every requested permission was granted; any denial leaves the screen
        // idle with no message.
        if (requestCode == 1 && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            startScan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_mesh_device_scan);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("deviceHomeSetOk");
        // Matched in onMyReceive, which finishes this screen when the config screen broadcasts
        // deviceHomeSetOk.
        registerReceiver(intentFilter);

        searchText = (TextView) findViewById(R.id.searchTv);

        // From API 23, scanning needs the GPS provider on and location permissions granted; older
        // versions scan at once.
        if (Build.VERSION.SDK_INT >= 23) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps) {
                AlertDialogUtils.showTipResDialog(context, R.string.text_need_gps_server,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 1101);
                            }
                        }, null, true, R.string.text_go_setting, R.string.text_cancel);
            } else {
                scanOnceLocationGranted();
            }
        } else {
            startScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the shared BleManager instance when this screen is destroyed.
        BleManager.getInstance().destroy();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);

        String action = intent.getAction();
        switch (action) {
            case "deviceHomeSetOk":
                finish();
                break;
        }
    }
}
