/*
 * First step of BLE provisioning: gets location permission and GPS ready on Android M and later,
 * makes sure Bluetooth is on, then scans for up to 60 seconds for an advertisement that matches
 * the host activity's devType. The first match stops the scan and stores the device on
 * BleConfigAty. The scan callback then posts message 0, and the handler builds a BleConfigHelper
 * with this handler and connects to the device address. When message 3 arrives and devType is
 * LocationBase, the handler refreshes the Wi-Fi fragment and moves the activity's pager to page 1.
 * State such as bluetoothAdapter, bluetoothDevice, bleHelper and devType lives on BleConfigAty and
 * is shared with the other steps.
 */
package com.sylarex.smartPartner.activity.device.addGuide.location.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.activity.device.addGuide.location.BleConfigAty;
import com.sylarex.smartPartner.activity.device.addGuide.location.BleConfigHelper;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.android.BluetoothUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 扫描界面
 */

@SuppressLint("ValidFragment")
public class DevBleScanFrg extends BaseFragment {

    private BluetoothLeScanner leScanner;
    private boolean scanning;
    private BleConfigAty bleConfigActivity;
    private DevBleConfigFrg configFragment;

    /**
     * The given Wi-Fi fragment is refreshed on message 3; with the no-argument constructor it
     * stays null and that refresh is skipped.
     */
    public DevBleScanFrg(DevBleConfigFrg configFragment) {
        this.configFragment = configFragment;
    }

    public DevBleScanFrg() {
    }

    /**
     * Handler bound to the creating thread's Looper; it is handed to BleConfigHelper, so the
     * helper's messages arrive here too.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A new helper is created on each message 0 and replaces any earlier one on
                    // the activity; it connects only if initialize returns true.
                    bleConfigActivity.bleHelper = new BleConfigHelper(bleConfigActivity, handler, bleConfigActivity.devType);
                    if (bleConfigActivity.bleHelper.initialize()) {
                        bleConfigActivity.bleHelper.connect(bleConfigActivity.bluetoothDevice.getAddress());
                    }
                    break;
                case 3:
                    // Only LocationBase moves on to the Wi-Fi page here; for other types message 3
                    // has no effect in this handler.
                    if (bleConfigActivity.devType == AddDevType.LocationBase.ordinal()) {
                        if (configFragment != null) {
                            configFragment.refreshWifiInfo();
                        }
                        bleConfigActivity.viewPager.setCurrentItem(1);
                    }
                    break;
            }
        }
    };

    @Override
    public void loadData() {
    }

    /**
     * Disconnect and close the helper, then drop all queued messages and the 60-second stop task.
     * Nulling the handler makes onScanResult ignore results that arrive later.
     */
    private void releaseResources() {
        if (bleConfigActivity.bleHelper != null) {
            bleConfigActivity.bleHelper.disconnect();
            bleConfigActivity.bleHelper.close();
        }
        // 释放资源
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the location permission requests made in initViews and
        // onActivityResult; a denial finishes the whole activity.
        if (requestCode == 1) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(bleConfigActivity, R.string.text_need_location_perssiom);
                bleConfigActivity.finish();
            } else {
                checkBluetoothAndScan();
            }
        }
    }

    @Override
    protected void initViews(View view) {
        // Shows the base-host guide for LocationBase and the part-host guide for every other
        // devType.
        if (bleConfigActivity.devType == AddDevType.LocationBase.ordinal()) {
            view.findViewById(R.id.ll_add_base_host_guide).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ll_add_part_host_guide).setVisibility(View.VISIBLE);
        }
        // We need ACCESS_FINE_LOCATION permission to be able to scan for
        // Bluetooth LE devices.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) bleConfigActivity
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gpsEnabled) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(bleConfigActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        androidx.core.content.ContextCompat.checkSelfPermission(bleConfigActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else {
                    checkBluetoothAndScan();
                }

            } else {
                AlertDialogUtils.showTipResDialog(bleConfigActivity,
                        R.string.text_need_gps_server,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(i, 0);
                            }
                        }, null, true, R.string.text_go_setting, R.string.text_cancel);
            }
        } else {
            checkBluetoothAndScan();

        }
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        bleConfigActivity = (BleConfigAty) mActivity;
        View view = inflater.inflate(R.layout.add_ble_dev_tip_layout, null);
        return view;
    }

    /**
     * Checks run in order: BLE feature (finish if missing), adapter (toast and stop if null),
     * enabled state. A disabled adapter triggers a system enable request with code 1, handled in
     * onActivityResult.
     */
    public void checkBluetoothAndScan() {
        // Use this check to determine whether BLE is supported on the device.
        if (!bleConfigActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.show(bleConfigActivity, R.string.ble_not_supported);
            mActivity.finish();
            return;
        }

        // Initializes a Bluetooth adapter. For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) bleConfigActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        // Stored on the activity because setScanning gets its scanner from it.
        bleConfigActivity.bluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (bleConfigActivity.bluetoothAdapter == null) {
            ToastUtils.show(bleConfigActivity, R.string.error_bluetooth_not_supported);
            return;
        }

        // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
        // fire an intent to display a dialog asking the user to grant permission to enable it.
        if (!bleConfigActivity.bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        } else {
            setScanning(true);
        }

    }
    /**
     * The scanner is fetched once and reused. Starting also posts a stop after 60000 ms (60
     * seconds); that task is only removed by releaseResources.
     */
    public void setScanning(boolean enable) {
        if (leScanner == null) {
            leScanner = bleConfigActivity.bluetoothAdapter.getBluetoothLeScanner();
        }
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    leScanner.stopScan(scanCallback);
                }
            }, 60000);
            scanning = true;
            leScanner.startScan(scanCallback);
        } else {
            scanning = false;
            leScanner.stopScan(scanCallback);
        }
    }

    /**
     * Stops only a scan this fragment marked as running, so it can be called from onDestroy at any
     * time.
     */
    public void stopScanIfRunning() {
        Log.e("DevBleScanFrg", " mScanning:::::::" + scanning);
        if(scanning){
            scanning = false;
            leScanner.stopScan(scanCallback);
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results that arrive after releaseResources nulled the handler are dropped.
            if (null == handler) {
                return;
            }
            // The raw advertisement is turned into lowercase hex, two characters per byte, and
            // searched for a fixed four-character marker; an index of 0 is not accepted.
            byte[] data = result.getScanRecord().getBytes();
            String struuid = BluetoothUtils.toLowerHex(data);
            int index = struuid.indexOf("9d14");

            if (index > 0) {
                //根据广播中的设备类型判断是否为目标设备
                switch (AddDevType.values()[bleConfigActivity.devType]) {
                    case LocationBase: {
                        // Reads one character, the second after the marker: for a marker at index
                        // 10 this is the character at 15. A non-digit such as 'a' makes the regex
                        // fail and the result is skipped.
                        String type = struuid.substring(index + 5, index + 6);
                        if (!Pattern.compile("^[-\\+]?[\\d]*$").matcher(type).matches()) {
                            return;
                        }

                        // LocationBase accepts only a type digit of 8.
                        if (Integer.valueOf(type) != 8) {
                            return;
                        }
                    }
                    break;
                    case LocationPart: {
                        String type = struuid.substring(index + 5, index + 6);
                        if (!Pattern.compile("^[-\\+]?[\\d]*$").matcher(type).matches()) {
                            return;
                        }

                        // LocationPart needs a type digit of 9 and a slice, from hex position 34
                        // to data.length, that differs from the all-zero string. Only then does
                        // break reach the match code; every other case returns.
                        if (Integer.valueOf(type) == 9) {
                            String md5 = struuid.substring(34, data.length);
                            if (!md5.equals("0000000000000000000000000000")) {
                                break;
                            }
                        }

                        return;
                    }
                }
                Log.e("DevBleScanFrg", " struuid:" + struuid);
                // Stop at the first match so only one device is picked; scanning is cleared before
                // stopScan, the same as in the other stop paths.
                scanning = false;
                leScanner.stopScan(scanCallback);
                bleConfigActivity.bluetoothDevice = result.getDevice();

                Log.e("DevBleScanFrg", " struuid:" + struuid
                        + ",name:" + bleConfigActivity.bluetoothDevice.getName() + " ,addr:" + bleConfigActivity.bluetoothDevice.getAddress());

                // Message 0 makes the handler create the helper and connect on the handler's
                // thread, not inside the scan callback.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from location settings, GPS is checked again; if it is still off nothing happens
        // and no scan starts.
        if (requestCode == 0) {
            LocationManager locationManager = (LocationManager) bleConfigActivity
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gpsEnabled){
                if (androidx.core.content.ContextCompat.checkSelfPermission(bleConfigActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        androidx.core.content.ContextCompat.checkSelfPermission(bleConfigActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else {
                    checkBluetoothAndScan();
                }
            }
        }
        // Back from the Bluetooth enable request: if still disabled, a non-cancelable dialog's
        // confirm finishes the activity; otherwise scanning starts.
        if (requestCode == 1) {
            // Bluetooth is not enabled. Lets exit.
            if (!bleConfigActivity.bluetoothAdapter.isEnabled()) {
                AlertDialogUtils.showTipResDialog(bleConfigActivity,
                        R.string.text_need_bluetooth,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                mActivity.finish();
                            }
                        }, null, false, R.string.text_confirm, R.string.text_cancel);
            } else {
                setScanning(true);
            }
        }
    }


    @Override
    public void onClick(View view) {
    }

    /**
     * Stop the scan before releasing the helper and handler.
     */
    @Override
    public void onDestroy() {
        stopScanIfRunning();
        releaseResources();
        super.onDestroy();
    }
}
