/*
 * Runs a search for one BLE device through the BleManager singleton. Setup passes through gates in
 * order: on Android 6+ GPS must be on, then both location permissions must be granted, then the
 * device must support BLE and Bluetooth must be on. Each gate either prompts the user or falls
 * through to startBleScan, and onActivityResult and onRequestPermissionsResult re-enter the chain
 * at the right step. The scan listener and the countdown timer run side by side. A matching result
 * stops the scan, detaches the listener, cancels the timer and opens the config screen. onDestroy
 * tears down BleManager.
 */
package com.sylarex.smartPartner.activity.hotel.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import cn.wandersnail.ble.Device;
import cn.wandersnail.ble.callback.ScanListener;
import cn.wandersnail.ble.BleManager;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;

/**
 * Waits for one BLE result whose getAddress() value equals the "QR_STR" extra, then opens
 * BleConfigurableActivity2 with that Device. The searching text animates for at most five minutes.
 */
public class BleHostScanActivity extends BaseActivity {

    private TextView searchTextView;
    /**
     * Replaced in onCreate by the "QR_STR" extra, which is null when the extra is absent;
     * String.equals(null) is false, so a null target matches no device.
     */
    private String targetAddress = "";
    private int dotCount = 0;
    /**
     * Guards against handling a match twice, because more results can arrive before stopScan takes
     * effect.
     */
    private boolean deviceFound = false;

    /**
     * 5 * 60 * 1000 = 300,000 ms with 1,000 ms ticks, so about 300 text updates before onFinish
     * shows the timeout text.
     */
    private CountDownTimer scanTimer = new CountDownTimer(5 * 60 * 1000, 1000) {
        @Override
        public void onFinish() {
            onScanTimeout();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateSearchingText();
        }
    };

    private ScanListener scanCallback = new ScanListener() {
        @Override
        public void onScanResult(Device device, boolean isConnected) {
            Log.e("BleHostScanActivity", "onScanResult: device.getName() = " + device.getName() + " ；" +
                    " device.getAddress() = " + device.getAddress());
            // The match is exact and case-sensitive on the address string; non-matching results
            // are only logged.
            if (device.getAddress().equals(targetAddress) && !deviceFound) {
                deviceFound = true;
                // Stopping, detaching and cancelling before opening the next screen keeps further
                // results and ticks from touching this screen.
                BleManager.getInstance().stopScan();
                BleManager.getInstance().removeScanListener(scanCallback);
                scanTimer.cancel();
                openConfigActivity(device);
            }
        }

        @Override
        public void onScanStop() {

        }

        @Override
        public void onScanError(int i, String s) {

        }

        @Override
        public void onScanStart() {

        }
    };

    private void updateSearchingText() {
        StringBuilder text = new StringBuilder(context.getString(R.string.text_searching_device));
        // dotCount is incremented before the modulo, so the dots cycle 1, 2, 3, 0: the first tick
        // shows one dot and the fourth tick shows none.
        dotCount++;
        for (int j = 0; j < dotCount % 4; j++) {
            text.append(".");
        }
        searchTextView.setText(text.toString());
    }

    private void startBleScan() {
        final PackageManager packageManager = context.getPackageManager();
        // 判断当前手机是否支持蓝牙
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            AlertDialogUtils.showTipResDialog(context, R.string.ble_not_supported, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    super.onClick(dlg, which);
                    BleHostScanActivity.this.finish();
                }
            }, null, false, R.string.text_confirm, R.string.text_cancel);
            return;
        }
        // Runs on every call, including the reruns after Bluetooth is enabled or permissions are
        // granted.
        BleManager.getInstance().initialize(getApplication());
        BleManager.getInstance().setLogEnabled(true);

        if (BleManager.getInstance().isBluetoothOn()) {
            // Shows the bare text first; dots appear from the timer's first tick.
            searchTextView.setText(R.string.text_searching_device);
            // 开始扫描
            scanTimer.start();
            BleManager.getInstance().addScanListener(scanCallback);
            BleManager.getInstance().startScan();
        } else {// 跳转到系统蓝牙开关界面
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // onActivityResult reruns startBleScan for 1102 only when the user enabled Bluetooth,
            // so declining this prompt does not show it again.
            startActivityForResult(enableIntent, 1102);
        }
    }

    /**
     * This activity is not finished here, so it stays below the config screen in the back stack.
     */
    private void openConfigActivity(Device device) {
        Intent intent = new Intent(context, BleConfigurableActivity2.class);
        intent.putExtra("Device", device);
        startActivity(intent);
    }

    /**
     * 扫描超时，停止计时并显示搜索结果提示
     */
    private void onScanTimeout() {
        scanTimer.cancel();
        searchTextView.setText(R.string.text_music_panel_search_result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1102 && resultCode == RESULT_OK) {
            startBleScan();
        } else if (requestCode == 1101) {
            scanOnceLocationGranted();
        }
    }

    /** Scans when both location permissions are granted; otherwise asks for them first. */
    private void scanOnceLocationGranted() {
        // Both coarse and fine location must be granted; if either is missing, both are requested
        // together under code 1.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startBleScan();
        } else {
            //请求定位权限
            this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, which happens when the request is interrupted, does nothing. Any
        // single denial returns without scanning and without asking again.
        if (requestCode == 1 && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            startBleScan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_host_scan);

        targetAddress = getIntent().getStringExtra("QR_STR");

        searchTextView = (TextView) findViewById(R.id.searchTv);
        //6.0以上蓝牙需要打开gps权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // If the user cancels this dialog, nothing starts a scan, because the second listener
            // is null.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AlertDialogUtils.showTipResDialog(context, R.string.text_need_gps_server, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        super.onClick(dlg, which);
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1101);
                    }
                }, null, true, R.string.text_go_setting, R.string.text_cancel);
            } else {
                //判断是否有定位权限
                scanOnceLocationGranted();
            }
        } else {
            // Below Android 6 there is no runtime permission or GPS check, so the chain starts
            // directly at the BLE support check.
            startBleScan();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called whether or not a scan ever started.
        BleManager.getInstance().destroy();
    }
}
