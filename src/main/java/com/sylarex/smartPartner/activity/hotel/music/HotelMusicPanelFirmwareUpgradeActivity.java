/*
 * Finds the first nearby BLE device whose name starts with "jzs-", connects to it through
 * BleConfigHelper, and on a button press writes a JSON command that starts a firmware upgrade.
 * Progress then comes back as broadcast actions handled in onMyReceive. onResume checks GPS and
 * location permission, initBluetooth checks BLE support and power, and startLeScan scans with the
 * legacy LeScanCallback. otaStarted is shared: the scan callback sets it when it claims a device,
 * and startOta needs it set, along with the helper. A 5-second timeoutRunnable posted on the
 * inherited handler closes the loading dialog unless a broadcast removes it first, and finish
 * releases the helper and removes that runnable.
 */
package com.sylarex.smartPartner.activity.hotel.music;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.addGuide.location.BleConfigHelper;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

public class HotelMusicPanelFirmwareUpgradeActivity extends BaseActivity {

    private Button updateButton;
    private BleConfigHelper bleConfigHelper;
    private boolean scanning = false;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set once a device is claimed, before initialize runs, so later results are ignored even if
     * initialize returns false.
     */
    private boolean otaStarted = false;
    /**
     * onResume runs again after the permission dialog closes. This flag keeps a denial from
     * causing another request on every resume.
     */
    private boolean locationPermissionRequested = false;

    /**
     * Closes the loading dialog and shows a toast. It does not retry the request.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LoadingDialogUtils.dismiss();
            if (context != null) {
                ToastUtils.show(context, R.string.text_net_out_time);
            }
        }
    };
    /**
     * Claiming a device does not stop the scan; it keeps running until onStop calls stopLeScan.
     */
    final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device.getName() != null &&
                    device.getName().startsWith("jzs-")) {
                if (!otaStarted) {
                    otaStarted = true;
                    // The handler is passed in so the helper can report back on this screen's
                    // handler, and the ordinal selects the music-panel device type.
                    bleConfigHelper = new BleConfigHelper(context, handler, AddDevType.HotelMusicPanel.ordinal());
                    if (bleConfigHelper.initialize()) {
                        // The loading dialog is shown only when initialize succeeds, just before
                        // connecting to the device's address.
                        LoadingDialogUtils.show(context);
                        bleConfigHelper.connect(device.getAddress());
                    }
                }
            }
        }
    };

    /**
     * 升级固件
     */
    private void startOta() {
        // A press before any device has been claimed does nothing.
        if (otaStarted && bleConfigHelper != null) {
            // Fixed payload: {"msgType": "OTA", "msgDate": {"data": "start"}}.
            final String json = "{" +
                    "\"msgType\": \"OTA\"," +
					"\"msgDate\": {" +
                    "\"data\": \"start\"" +
                    "}" +
                    "}";
            Log.e("HotelMucisPanelFirmware", "onClick: json = " + json);
            bleConfigHelper.write(json);
            LoadingDialogUtils.show(context);
            // Removed by the "firmwareNoUpgrade" and "firmwareDownloadStart" actions and by
            // finish; otherwise it fires 5,000 ms later.
            handler.postDelayed(timeoutRunnable, 5000);
        }
    }

    /**
     * 初始化蓝牙
     */
    private void initBluetooth() {
        Log.e("HotelMucisPanelFirmware", "initBlueTooth: ");
        //判断当前手机是否支持蓝牙
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            AlertDialogUtils.showTipResDialog(context, R.string.ble_not_supported, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    super.onClick(dlg, which);
                    HotelMusicPanelFirmwareUpgradeActivity.this.finish();
                }
            }, null, false, R.string.text_confirm, R.string.text_cancel);
            return;
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // A disabled adapter sends the user to the system enable prompt instead of scanning.
        if (!bluetoothAdapter.isEnabled()) {
            Log.e("HotelMucisPanelFirmware", "initBlueTooth: ! isEnabled");
            //跳转到系统蓝牙开关界面
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 1102);
        } else {
            Log.e("HotelMucisPanelFirmware", "initBlueTooth: isEnabled");
            //开始蓝牙扫描
            startLeScan();
        }
    }

    /**
     * Uses the legacy adapter-level scan on every SDK level. The scanning flag lets stopLeScan
     * pass the same callback.
     */
    private void startLeScan() {
        Log.e("HotelMucisPanelFirmware", "startScan: ");
        if (null != bluetoothAdapter) {
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    /**
     * Every exit path, including the unsupported-BLE and install-failure dialogs, releases the
     * helper (disconnect, then close) and drops any pending timeout.
     */
    @Override
    public void finish() {
        super.finish();
        if (null != bleConfigHelper) {
            bleConfigHelper.disconnect();
            bleConfigHelper.close();
        }
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void initView() {
        Log.e("HotelMucisPanelFirmware", "initView: ");
        updateButton = (Button) findViewById(R.id.updateBtn);
        updateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.updateBtn:
                startOta();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("HotelMucisPanelFirmware", "onCreate: ");
        setContentView(R.layout.activity_hotel_music_panel_ota_layout);

        // These five actions are the upgrade progress states that onMyReceive dispatches on.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("firmwareNoUpgrade");
        intentFilter.addAction("firmwareDownloadStart");
        intentFilter.addAction("firmwareDownloadFail");
        intentFilter.addAction("firmwareInstallStart");
        intentFilter.addAction("firmwareInstallFail");
        registerReceiver(intentFilter);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        switch (action) {
            // No update is available: the spinner and the pending timeout are cleared, and the
            // user is told.
            case "firmwareNoUpgrade":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                AlertDialogUtils.showTipResDialog(context, R.string.text_no_update, new OnDialogBtnClickListenerImp() {}, null, false, R.string.text_confirm, R.string.text_cancel);
                break;
            // The download has started, so the short timeout is dropped and the loading dialog
            // stays up for the longer stage.
            case "firmwareDownloadStart":
                handler.removeCallbacks(timeoutRunnable);
                LoadingDialogUtils.show(context);
                break;
            case "firmwareDownloadFail":
                LoadingDialogUtils.dismiss();
                AlertDialogUtils.showTipResDialog(context, R.string.text_firmware_download_fail, new OnDialogBtnClickListenerImp() {}, null, false, R.string.text_confirm, R.string.text_cancel);
                break;
            case "firmwareInstallStart":
                LoadingDialogUtils.show(context);
                break;
            // Confirming an install failure closes the screen, which runs the cleanup in finish.
            case "firmwareInstallFail":
                AlertDialogUtils.showTipResDialog(context, R.string.text_firmware_install_fail,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                super.onClick(dlg, which);
                                HotelMusicPanelFirmwareUpgradeActivity.this.finish();
                            }
                        }, null, false, R.string.text_confirm, R.string.text_cancel);
                break;
            default:
                break;
        }
    }

    /**
     * Runs again after returning from the settings screens or the permission dialog, so the gates
     * recheck here. Each resume with permission granted calls initBluetooth again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //6.0以上蓝牙需要打开gps权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AlertDialogUtils.showTipResDialog(context, R.string.text_need_gps_server,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                super.onClick(dlg, which);
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 1101);
                            }
                        }, null, true, R.string.text_go_setting, R.string.text_cancel);
            } else {
                //判断是否有定位权限
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    initBluetooth();
                } else if (!locationPermissionRequested) {
                    locationPermissionRequested = true;
                    //请求定位权限
                    this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            }
        } else {
            initBluetooth();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops scanning while the screen is hidden; the next onResume can start it again.
        stopLeScan();
    }

    public void stopLeScan() {
        // The flag prevents calling stopLeScan when no scan was started, and bluetoothAdapter is
        // set whenever the flag is true.
        if (scanning) {
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }
}
