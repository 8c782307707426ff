/*
 * Sends Wi-Fi credentials to a hotel music panel over Bluetooth LE and then waits for the panel to
 * appear on the local network. onCreate takes the panel's Bluetooth address from the "address"
 * extra, registers its broadcasts and connects a BleConfigHelper that is given this class's
 * main-thread handler; message 3 on that handler dismisses the loading dialog and reads the
 * phone's current SSID. Confirm writes the SSID and password as JSON and starts a two-minute
 * timeout. "BlueToothConfigOk" then starts discovery, and a discovered panel whose MAC matches is
 * handled by its binding state: already in this home, bound to another home, or unbound, which
 * leads on to HostAdvanceSettingActivity.
 */
package com.sylarex.smartPartner.activity.hotel.music;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.PermissionGuideActivity;
import com.sylarex.smartPartner.activity.device.addGuide.HostAdvanceSettingActivity;
import com.sylarex.smartPartner.activity.device.addGuide.location.BleConfigHelper;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.android.BluetoothUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.network.NetWortUtil;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;

public class HotelMusicPanelWifiInfoSetActivity extends BaseActivity {

    private EditText pwdInput;
    private EditText currentNetInput;
    /**
     * Filled only by updateCurrentWifi with quotes removed; it is the network name sent to the
     * panel, not whatever text sits in the input field.
     */
    private String ssid;
    private TextView changeWifiView;
    private BleConfigHelper locationGuide;

    /**
     * Raised before leaving for a settings or permission screen so onResume knows to reread the
     * SSID on return.
     */
    private boolean returnedFromSettings;
    private String bluetoothAddress;
    /**
     * Bound to the main looper so message handling can touch dialogs and views; message 2 is
     * accepted but does nothing.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    break;
                case 3:
                    LoadingDialogUtils.dismiss();
                    updateCurrentWifi();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Posted by confirm and removed when the device is found already bound, or in onDestroy, so it
     * fires only if discovery gives no final answer in time.
     */
    Runnable timeoutTask = () -> onConfigTimeout();

    /**
     * Turned off at the first unbound match so that repeated discovery broadcasts arriving before
     * this screen closes are ignored.
     */
    private boolean waitingForDevice = true;

    private void onConfigTimeout() {
        LoadingDialogUtils.dismiss();
        // The context check keeps the toast and the discovery stop from running without a context.
        if (context != null) {
            ToastUtils.show(context, R.string.text_net_out_time);
            Global.soLib.discoverHandle.stopDiscoverDevice();
        }
    }

    @Override
    public void initView() {

        pwdInput = findViewById(R.id.pwd);
        currentNetInput = findViewById(R.id.current_net);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.can_not_get_wifi).setOnClickListener(this);
        changeWifiView = findViewById(R.id.change_wifi);
        changeWifiView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // The password is trimmed, so leading or trailing spaces typed by the user are
                // never sent.
                String json = BluetoothUtils.buildWifiJson(ssid, pwdInput.getText().toString().trim());
                // the payload holds the Wi-Fi password, so it is not logged
                Log.e("HotelMusicPanelWifiInfo", "onClick: sending wifi config");
                locationGuide.write(json);
                LoadingDialogUtils.show(context, false);
                // 2 * 60 * 1000 = 120000 ms, so the loading dialog is cleared and discovery
                // stopped two minutes after sending unless an outcome cancels it first.
                handler.postDelayed(timeoutTask, 2 * 60 * 1000);
                break;
            case R.id.can_not_get_wifi:
                startActivity(new Intent(context, PermissionGuideActivity.class));
                returnedFromSettings = true;
                break;
            case R.id.change_wifi:
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                returnedFromSettings = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_music_panel_wifi_info_set);
        bluetoothAddress = getIntent().getStringExtra("address");
        Log.e("HotelMusicPanelWifiInfo", "onCreate: " + bluetoothAddress );
        IntentFilter dynamicFilter = new IntentFilter();
        dynamicFilter.addAction("BlueToothConfigOk");
        dynamicFilter.addAction("GuideHandleImp_deviceDiscoverNewResp");
        dynamicFilter.addAction("deviceHomeSetOk");
        dynamicFilter.addAction("deviceHomeSetFail");
        registerReceiver(dynamicFilter);

        initView();

        // The device kind is passed as the ordinal of AddDevType.HotelMusicPanel. If initialize
        // fails, no connection is attempted and no loading dialog is shown.
        locationGuide = new BleConfigHelper(context, handler, AddDevType.HotelMusicPanel.ordinal());
        if (locationGuide.initialize()) {
            LoadingDialogUtils.show(context);
            locationGuide.connect(bluetoothAddress);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("HotelMusicPanelWifiInfo", "onDestroy: " );

        // Releases the BLE link first and then drops any pending timeout, so onConfigTimeout
        // cannot run after the screen is gone.
        locationGuide.disconnect();

        locationGuide.close();

        handler.removeCallbacks(timeoutTask);
    }


    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "BlueToothConfigOk":
                Log.e("HotelMusicPanelWifiInfo", "onMyReceive: BlueToothConfigOk");
                LoadingDialogUtils.setMessage(context.getString(R.string.text_dev_searching_after_configuration_completed));
                // The panel accepted the credentials over Bluetooth, so the loading text changes
                // and a network search in the current home begins; the timeout stays armed.
                Global.soLib.discoverHandle.startDiscoverDevice(Global.homeInfo.mHomeId);
                break;
            case "GuideHandleImp_deviceDiscoverNewResp":
                Log.e("HotelMusicPanelWifiInfo", "onMyReceive: deviceDiscoverNewResp");
                Bundle mbundle = intent.getExtras();
                DiscoverDeviceInfo discoverDeviceInfoTemp = (DiscoverDeviceInfo) mbundle
                        .getSerializable("discoverDeviceInfo");
                if (waitingForDevice && discoverDeviceInfoTemp.getMainType() == DeviceMainType.GUOGEE) {
                    // Colons are stripped and both sides lower-cased before comparing, so an
                    // address like "AA:BB:CC:11:22:33" matches a reported MAC of "aabbcc112233".
                    if (bluetoothAddress.replace(":", "").toLowerCase()
                            .equals(discoverDeviceInfoTemp.getBtMac().toLowerCase())) {
                        switch (discoverDeviceInfoTemp.getDiscoverEnum()) {
                            // A panel already in this home or bound to another home ends the flow:
                            // the timeout is cancelled, the loading dialog closes, a notice is
                            // shown and discovery stops.
                            case MY_HOME:
                                handler.removeCallbacks(timeoutTask);
                                LoadingDialogUtils.dismiss();
                                AlertDialogUtils.showTipResDialog(context, R.string.text_device_repeat,
                                        new OnDialogBtnClickListenerImp() {

                                        }, null, false, R.string.text_confirm, R.string.text_cancel);
                                Global.soLib.discoverHandle.stopDiscoverDevice();
                                break;
                            case OTHER_HOME:
                                handler.removeCallbacks(timeoutTask);
                                LoadingDialogUtils.dismiss();
                                AlertDialogUtils.showTipResDialog(context, R.string.text_device_binded_by_others,
                                        new OnDialogBtnClickListenerImp() {

                                        }, null, false, R.string.text_confirm, R.string.text_cancel);
                                Global.soLib.discoverHandle.stopDiscoverDevice();
                                break;
                            case NO_HOME:
                                waitingForDevice = false;
                                Global.soLib.discoverHandle.stopDiscoverDevice();

                                // The match is stored in Global.discoverDeviceInfo for the next
                                // screen, which is started before this one finishes with RESULT_OK
                                // for its caller.
                                Global.discoverDeviceInfo = discoverDeviceInfoTemp;
                                startActivityForResult(new Intent(context, HostAdvanceSettingActivity.class), 1101);
                                setResult(Activity.RESULT_OK);
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returnedFromSettings) {
            returnedFromSettings = false;
            updateCurrentWifi();
        }
    }

    /**
     * Strips the quotes that Android places around SSIDs, so "\"Lobby\"" becomes Lobby, and moves
     * the cursor to the end of the shown name.
     */
    public void updateCurrentWifi() {
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        String wifiSSID = wifi.getConnectionInfo().getSSID();
        if (wifiSSID.startsWith("\"") && wifiSSID.startsWith("\"", wifiSSID.length() - 1)) {
            ssid = wifiSSID.substring(1, wifiSSID.length() - 1);
        } else {
            ssid = wifiSSID;
        }
        currentNetInput.setText(ssid);
        currentNetInput.setSelection(ssid.length());
        // On a 5 GHz network a dialog offers the Wi-Fi settings, and choosing it raises
        // returnedFromSettings so the SSID is reread on return.
        if (NetWortUtil.is5GWifi(wifi)) {
            AlertDialogUtils.showMessageDialog(context, context.getString(R.string.text_5g_net_title),
                    context.getString(R.string.text_5g_net_tip),
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            returnedFromSettings = true;
                        }
                    }, null, true, R.string.text_go_setting, R.string.cancel);
        }
    }
}
