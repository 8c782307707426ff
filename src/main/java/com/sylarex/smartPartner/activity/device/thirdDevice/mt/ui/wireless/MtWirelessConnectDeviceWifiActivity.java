/*
 * Finds the device on the current network and fetches its Wi-Fi list before handing off to
 * MtWirelessSetWifiActivity. Every resume sends discovery when a network is connected.
 * "onDiscoverMTSResp" stores the Mac and IP and asks that device for its list. The first
 * "onGetWifiListResp" keeps the SSIDList and opens the set-Wi-Fi screen with request 1101
 * automatically. Until a list has arrived, the button opens Wi-Fi settings; after that it reopens
 * the set-Wi-Fi screen with the stored data. Either "onSetNetworkInfoResp" or an OK result for
 * 1101 finishes the screen with RESULT_OK, which the ready screen passes further up.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.wireless;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.utils.network.NetWortUtil;

import java.nio.charset.StandardCharsets;

public class MtWirelessConnectDeviceWifiActivity extends BaseActivity {
    private AddDevType devType;

    private Button okButton;
    /**
     * ip and mac hold the latest discovery reply, and both are forwarded to the list request and
     * the set-Wi-Fi screen.
     */
    private int ip;
    private String mac;
    private String ssidList;
    /**
     * wifiListReceived switches the button to "next"; wifiListRequested limits the automatic
     * launch and the SSIDList capture to the first list reply, so later replies only relabel the
     * button.
     */
    private boolean wifiListReceived = false;
    private boolean wifiListRequested = false;

    /**
     * Its result is only written to the log by refreshLinkState, so it does not change the flow.
     */
    private boolean isWifiConnected() {
        boolean connectFlag = false;
        WifiManager mWifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            WifiInfo info = mWifiManager.getConnectionInfo();
            Log.e("MtWirelessConnectDevice", "isWifiConnectState: mWifiInfo.getSSID().length() =" + info.getSSID().getBytes(StandardCharsets.UTF_8).length);
            // Treated as connected when the current SSID is exactly 14 bytes long.
            if (info.getSSID().getBytes(StandardCharsets.UTF_8).length == 14) {
                connectFlag = true;
            }
        }
        return connectFlag;
    }

    @Override
    public void initView() {
        // A missing "devType" extra maps to ordinal 0, and this value is forwarded to the
        // set-Wi-Fi screen in both launch paths.
        devType = AddDevType.values()[getIntent().getIntExtra("devType", 0)];
        okButton = (Button) findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.okBtn:
                // Before any list has arrived there is no SSIDList to pass on, so the button sends
                // the user to Wi-Fi settings instead.
                if (wifiListReceived) {
                    Intent intent = new Intent(context, MtWirelessSetWifiActivity.class);
                    intent.putExtra("devType", devType.ordinal());
                    intent.putExtra("Mac", mac);
                    intent.putExtra("IP", ip);
                    intent.putExtra("SSIDList", ssidList);
                    startActivityForResult(intent, 1101);
                } else {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_wireless_connect_dev_wifi_layout);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onDiscoverMTSResp");
        intentFilter.addAction("onGetWifiListResp");
        intentFilter.addAction("onSetNetworkInfoResp");
        registerReceiver(intentFilter);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // The extras are read once, before the switch, and each case pulls its own keys from them.
        Bundle bundle = intent.getExtras();
        Log.e("MtWirelessConnectDevice", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "onDiscoverMTSResp":
                mac = bundle.getString("Mac");
                ip = bundle.getInt("IP");
                // The list request uses the Mac and IP just stored, and each further discovery
                // reply overwrites them and requests the list again.
                Global.soLib.mtSwitchHandle.getWifiList(ip, mac);
                break;
            case "onGetWifiListResp":
                okButton.setText(R.string.text_next);
                wifiListReceived = true;
                // The automatic launch happens once, so repeated list replies do not stack more
                // set-Wi-Fi screens.
                if (!wifiListRequested) {
                    wifiListRequested = true;
                    ssidList = bundle.getString("SSIDList");
                    Log.e("MtWirelessConnectDevice", "onMyReceive: SSIDList = " + ssidList);
                    Intent intentActivity = new Intent(context, MtWirelessSetWifiActivity.class);
                    intentActivity.putExtra("devType", devType.ordinal());
                    intentActivity.putExtra("Mac", mac);
                    intentActivity.putExtra("IP", ip);
                    intentActivity.putExtra("SSIDList", ssidList);
                    startActivityForResult(intentActivity, 1101);
                }
                break;
            // Finishing with RESULT_OK lets the ready screen's 1101 handler close it too.
            case "onSetNetworkInfoResp":
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume means that coming back from Wi-Fi settings triggers discovery
        // again.
        refreshLinkState();
    }


    /**
     * Sends discovery only while a network is connected; the Wi-Fi check result is logged and does
     * not gate the request.
     */
    public void refreshLinkState() {
        Log.e("MtWirelessConnectDevice", "refreshLinkStateVeiw: isWifiConnectState = " + isWifiConnected());
        if (NetWortUtil.isNetworkConnected(context)) {
            Global.soLib.mtSwitchHandle.sendDiscover();
        }
    }

}
