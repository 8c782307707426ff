/*
 * Lists nearby BLE devices whose names start with "jzs-", one row per address, and opens a Wi-Fi
 * setup screen for the row the user taps. onStart runs the GPS and location-permission gates each
 * time the screen becomes visible, and startBleScan then checks BLE support and power before
 * startScanning. onStop cancels the timer and stops the scan, so each return to the screen starts
 * a fresh search with an empty list. Scan callbacks append to the shared devices list and post
 * message 0 to the Handler, which refreshes the adapter. The scan API is chosen by SDK level, and
 * stopScanning must take the same branch and the same callback object.
 */
package com.sylarex.smartPartner.activity.hotel.music;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.HotelMusicPanelInfo;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class AddHotelMusicPanelActivity extends BaseActivity {

    /**
     * Shared by the scan callbacks, the adapter and the item-click handler; a row position indexes
     * straight into this list.
     */
    private final List<HotelMusicPanelInfo> devices = new ArrayList<>();
    private RecyclerView recyclerView;
    private CommonAdapter<HotelMusicPanelInfo> deviceAdapter;
    private Button refreshButton;
    private TextView searchTextView;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Makes stopScanning a no-op when no scan is active. It is set even when getBluetoothLeScanner
     * returns null and no scan actually started.
     */
    private boolean scanning = false;
    private int dotCount = 0;
    // 保存扫描回调，停止扫描时需要传入同一个回调
    private ScanCallback scanCallback;
    /**
     * Used only below Lollipop; the newer branch uses scanCallback instead.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback;

    /**
     * 60 s search window with a text update every second.
     */
    private final CountDownTimer scanTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onFinish() {
            onScanTimeout();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateSearchingText();
        }
    };

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * activity. Scan callbacks post here instead of touching the adapter, so the refresh runs on
     * this Handler's thread.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 0 is the only message the callbacks send; any other value is ignored.
                case 0:
                    Log.e("AddHotelMucisPanelActiv", "handleMessage: 000");
                    deviceAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the label changes; the BLE scan keeps running until stopScanning is called from refresh
     * or onStop.
     */
    private void onScanTimeout() {
        scanTimer.cancel();
        searchTextView.setText(R.string.text_music_panel_search_result);
    }

    private void updateSearchingText() {
        StringBuilder text = new StringBuilder(context.getString(R.string.text_searching_device));
        // Same dot cycle as elsewhere: ticks 1 to 4 show 1, 2, 3 and 0 dots.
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
                    AddHotelMusicPanelActivity.this.finish();
                }
            }, null, false, R.string.text_confirm, R.string.text_cancel);
            return;
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // When Bluetooth is off, the user is sent to the system enable prompt instead of scanning.
        if (!bluetoothAdapter.isEnabled()) {// 跳转到系统蓝牙开关界面
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 1102);
        } else {
            //开始蓝牙扫描
            startScanning();
        }
    }

    /**
     * Requires startBleScan to have set bluetoothAdapter; when it is null, nothing runs, not even
     * the timer.
     */
    private void startScanning() {
        if (bluetoothAdapter != null) {
            // 开始扫描
            scanTimer.start();
            scanning = true;
            // Clearing the list and notifying drops rows from the previous search. Refresh and
            // each onStart depend on this to show only current results.
            devices.clear();
            deviceAdapter.notifyDataSetChanged();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A new callback is built on each start and stored in the field, so stopScanning
                // passes the same instance that startScan received.
                scanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        super.onScanResult(callbackType, result);
                        // Devices with no advertised name are skipped, and the "jzs-" prefix check
                        // is case-sensitive.
                        if (result.getDevice().getName() != null &&
                                result.getDevice().getName().startsWith("jzs-")) {
                            HotelMusicPanelInfo panelInfo = new HotelMusicPanelInfo();
                            panelInfo.mName = result.getDevice().getName();
                            panelInfo.mAddress = result.getDevice().getAddress();
                            boolean addressDev = false;
                            //判断设备是否已经添加
                            for (HotelMusicPanelInfo dev : devices) {
                                if (TextUtils.equals(dev.mAddress, panelInfo.mAddress)) {
                                    //设备已存在
                                    addressDev = true;
                                    break;
                                }
                            }
                            //添加新设备
                            if (false == addressDev) {
                                Log.e("AddHotelMucisPanelActiv", "onLeScan: " + result.getDevice().getName() +
                                        " ".concat(";  address = " + result.getDevice().getAddress()));
                                devices.add(panelInfo);
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                };
                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                // getBluetoothLeScanner can return null, for example when Bluetooth is off; in
                // that case no scan starts even though scanning is already true.
                if (scanner != null) {
                    scanner.startScan(scanCallback);
                }
            } else {
                Log.e("AddHotelMucisPanelActiv", "startScan: 20");
                // Applies the same name filter and address dedupe as the Lollipop branch, through
                // the older adapter-level API.
                leScanCallback = new BluetoothAdapter.LeScanCallback() {
                    @Override
                    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                        if (device.getName() != null && device.getName().startsWith("jzs-")) {
                            HotelMusicPanelInfo panelInfo = new HotelMusicPanelInfo();
                            panelInfo.mName = device.getName();
                            panelInfo.mAddress = device.getAddress();

                            boolean addressDev = false;
                            for (HotelMusicPanelInfo dev : devices) {
                                if (TextUtils.equals(dev.mAddress, panelInfo.mAddress)) {
                                    addressDev = true;
                                    break;
                                }
                            }
                            if (false == addressDev) {
                                Log.e("AddHotelMucisPanelActiv", "onLeScan: " + device.getName() +
                                        " ".concat(";  address = " + device.getAddress()));
                                devices.add(panelInfo);
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                };
                bluetoothAdapter.startLeScan(leScanCallback);
            }
        }
    }

    @Override
    public void initView() {
        Log.e("AddHotelMucisPanelActiv", "initView: ");
        searchTextView = (TextView) findViewById(R.id.searchTv);
        recyclerView = (RecyclerView) findViewById(R.id.musicPanelRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each row binds the panel's name and address to the item layout.
        deviceAdapter = new CommonAdapter<HotelMusicPanelInfo>(context, R.layout.item_hotel_music_panel, devices) {
            @Override
            public void convert(ViewHolder holder, HotelMusicPanelInfo panelInfo, int pos) {
                holder.setText(R.id.nameTv, panelInfo.mName);
                holder.setText(R.id.macTv, panelInfo.mAddress);
            }
        };
        recyclerView.setAdapter(deviceAdapter);

        refreshButton = (Button) findViewById(R.id.refreshBtn);
        refreshButton.setOnClickListener(this);

        // The tapped position indexes devices, and that entry's address is passed to the Wi-Fi
        // setup screen under the key "address".
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(context, HotelMusicPanelWifiInfoSetActivity.class);
                        intent.putExtra("address", devices.get(position).mAddress);
                        startActivity(intent);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.refreshBtn:
                // Stopping before starting matters: startScanning overwrites scanCallback, so the
                // old callback has to be unregistered first. The timer is also restarted from a
                // full 60 s.
                scanTimer.cancel();
                stopScanning();
                startScanning();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("AddHotelMucisPanelActiv", "onCreate: ");
        setContentView(R.layout.activity_add_hotel_music_panel_layout);

        IntentFilter intentFilter = new IntentFilter();
        // onMyReceive closes this screen when a "deviceHomeSetOk" broadcast arrives.
        intentFilter.addAction("deviceHomeSetOk");
        registerReceiver(intentFilter);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        switch (action) {
            case "deviceHomeSetOk":
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] decides the outcome; given the request order, that is the
        // coarse-location entry.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBleScan();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // On denial, the dialog can open this app's details page in system settings,
                // addressed through a "package" URI built from the package name.
                AlertDialogUtils.showTipResDialog(context, R.string.text_need_location_perssiom, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(android.content.DialogInterface dlg, int which) {
                        super.onClick(dlg, which);
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", AddHotelMusicPanelActivity.this.context.getPackageName(), null));
                        AddHotelMusicPanelActivity.this.context.startActivity(intent);
                    }
                }, null, true, R.string.text_go_setting, R.string.text_cancel);
            }
        } else {
            // Other request codes go to the base class unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * onStart runs each time the screen becomes visible again, so all the gates rerun and a new
     * scan with an empty list begins.
     */
    @Override
    protected void onStart() {
        Log.e("AddHotelMucisPanelActiv", "onStart: ");
        super.onStart();

        //6.0以上蓝牙需要打开gps权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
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
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        &&
                        androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startBleScan();
                } else {
                    //请求定位权限
                    this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            }
        } else {
            // Below Android 6 no GPS or runtime permission check is made.
            startBleScan();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart, so no scan or timer keeps running while the screen is hidden.
        scanTimer.cancel();
        stopScanning();
    }

    /**
     * bluetoothAdapter is non-null here whenever scanning is true, because startScanning sets the
     * flag only after checking the adapter.
     */
    public void stopScanning() {
        if (scanning) {
            scanning = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.stopScan(scanCallback);
                }
            } else {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }
    }
}
