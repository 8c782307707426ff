/*
 * Looks for one device, identified by the "Mac" extra, in one of two modes chosen by
 * "isCheckLocalDiscover". In the normal mode, onCreate joins the intent's SSID with its "key" and
 * starts the search two seconds later. A discovery reply with a matching Mac starts a server
 * lookup of the SN. The "fromServerMacCheckSNOk" answer then either shows a duplicate dialog, when
 * the SN is already among the home's devices, or opens MtAirSwitchBindActivity. In check mode no
 * discovery is sent; instead, every tick of the 60-second timer polls checkIsLocalDiscover and
 * finishes with RESULT_OK once it reports true. wifiConnected, set by startSearch, decides whether
 * the button restarts the search or leaves the search.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.wireless;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.addGuide.mtSwitch.MtAirSwitchBindActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.WifiAutoConnectManager;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.network.NetWortUtil;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DeviceInfo;

import java.util.Iterator;
import java.util.List;

public class MtAirSwitchDiscoverActivity extends BaseActivity {

    private Button actionButton;
    private TextView statusTextView;
    private TextView subTextView;
    /**
     * Counts timer ticks only to pick how many dots follow the searching text.
     */
    private int searchTick = 0;

    private String ssid = "";
    private String mac = "";
    private String wifiPassword = "";
    /**
     * Set only when the button opens Wi-Fi settings, so onResume reruns startSearch once after
     * that return and not on every resume.
     */
    private boolean returningFromWifiSettings;
    private boolean wifiConnected;
    private boolean checkLocalDiscover;

    /**
     * Ticks about once a second for 60 seconds; each tick animates and, in check mode, polls, and
     * the end of the countdown shows the timeout text.
     */
    private final CountDownTimer searchTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onFinish() {
            onSearchTimeout();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateSearchingState();
        }
    };

    /**
     * The cipher type is looked up for the same SSID, and the password comes from the "key" extra
     * read in onCreate.
     */
    private void connectWifi(String ssid) {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiAutoConnectManager mWifiCtrl = new WifiAutoConnectManager(mWifiManager);
        mWifiCtrl.connect(ssid, wifiPassword, WifiAutoConnectManager.getCipherType(context, ssid));
    }

    /**
     * Forwards the server's SN and the Mac from the intent. This screen finishes right after
     * starting the bind screen, so it is not left underneath it.
     */
    private void goToBind(String sn, int checkType) {
        Intent intent = new Intent(context, MtAirSwitchBindActivity.class);
        intent.putExtra("SN", sn);
        intent.putExtra("Mac", mac);
        startActivity(intent);
        finish();
    }

    /**
     * Stops the countdown and replaces the dotted text with the timeout message; searching
     * restarts only through the button.
     */
    private void onSearchTimeout() {
        searchTimer.cancel();
        statusTextView.setText(R.string.text_search_timeout);
    }

    /**
     * The dots cycle 1, 2, 3, 0 as searchTick grows, for example four ticks giving no dots. In
     * check mode each tick also asks whether the Mac has been seen locally.
     */
    private void updateSearchingState() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(context.getString(R.string.text_searching_device));
        searchTick++;
        for (int i = 0; i < (searchTick % 4); i++) {
            strBuf.append(".");
        }
        statusTextView.setText(strBuf.toString());
        if (checkLocalDiscover) {
            if (Global.soLib.mtSwitchHandle.checkIsLocalDiscover(mac)) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * The connectivity check decides everything here. With a network, the timer starts and, in
     * normal mode, discovery is sent. Without one, wifiConnected is false, so the next button
     * press opens Wi-Fi settings in normal mode or closes the screen in check mode.
     */
    private void startSearch() {
        if (NetWortUtil.isNetworkConnected(context)) {
            wifiConnected = true;
            searchTimer.start();
            statusTextView.setText(R.string.text_searching_device);
            // Check mode sends no discovery request; detection relies only on the polling in
            // updateSearchingState.
            if (checkLocalDiscover) {
                actionButton.setText(R.string.text_cancel_back);
            } else {
                Global.soLib.mtSwitchHandle.sendDiscover();
                subTextView.setText(R.string.text_mt_config_set_wifi_info_completes_note);
            }
        } else {
            wifiConnected = false;
            actionButton.setText(R.string.text_go_to_wifi_setting);
        }
    }

    @Override
    public void initView() {
        CommonToolbar title = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        ImageView image = (ImageView) findViewById(R.id.img);
        statusTextView = (TextView) findViewById(R.id.configTv);
        subTextView = (TextView) findViewById(R.id.configSubTv);
        actionButton = (Button) findViewById(R.id.okBtn);
        actionButton.setOnClickListener(this);

        // ssid is filled into the normal-mode note, so it must already be read from the intent
        // before initView runs.
        if (checkLocalDiscover) {
            subTextView.setText(R.string.text_node_wifi_setting_note);
        } else {
            subTextView.setText(String.format(context.getString(R.string.text_mt_air_switch_searching_note), ssid));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.okBtn:
                // Pressing the button while connected starts the countdown again with the same
                // per-mode steps as startSearch. The connectivity flag itself is not checked
                // again.
                if (wifiConnected) {
                    searchTimer.start();
                    if (checkLocalDiscover) {
                        actionButton.setText(R.string.text_cancel_back);
                    } else {
                        Global.soLib.mtSwitchHandle.sendDiscover();
                        subTextView.setText(R.string.text_mt_config_set_wifi_info_completes_note);
                    }
                } else {
                    if (checkLocalDiscover) {
                        finish();
                    } else {
                        returningFromWifiSettings = true;
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_air_switch_disconer_layout);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onDiscoverMTSResp");
        intentFilter.addAction("fromServerMacCheckSNOk");
        registerReceiver(intentFilter);

        // The extras are read before initView because initView chooses its note from
        // checkLocalDiscover and formats ssid.
        Intent intent = getIntent();
        ssid = intent.getStringExtra("SSID");
        mac = intent.getStringExtra("Mac");
        wifiPassword = intent.getStringExtra("key");
        checkLocalDiscover = intent.getBooleanExtra("isCheckLocalDiscover", false);
        initView();
        if (checkLocalDiscover) {
            startSearch();
        } else {
            connectWifi(ssid);
            // startSearch runs two seconds after the Wi-Fi connect request, so its connectivity
            // check comes after that delay rather than immediately.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSearch();
                }
            }, 2000);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from touching views or polling after the screen is
        // destroyed.
        searchTimer.cancel();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        switch (action) {
            case "onDiscoverMTSResp":
                Bundle bundle = intent.getExtras();
                String macFromDev = bundle.getString("Mac");
                // Only a reply whose Mac equals the expected one leads to the server check. The
                // Mac is upper-cased before it is sent to the server.
                if (TextUtils.equals(mac, macFromDev)) {
                    Global.soLib.mtSwitchHandle.toServerMacCheckSN(mac.toUpperCase());
                }
                break;
            case "fromServerMacCheckSNOk":
                // Stopping the timer first prevents a timeout message or a check-mode poll from
                // running after the server has answered.
                searchTimer.cancel();
                Bundle exbuda = intent.getExtras();
                String snFromServer = exbuda.getString("SN");
                int checkType = exbuda.getInt("type");
                DeviceInfo needDevInfo;
                boolean isHomeDevRepeat = false;
                // Each home device's mMd5 is compared with the server SN without regard to case;
                // for example, "ab12" and "AB12" match. A match shows the duplicate dialog and
                // closes the screen; otherwise the bind screen opens.
                List<DeviceInfo> list = Global.soLib.homeHandle.getDeviceListAll(Global.homeInfo.mHomeId);
                Iterator<DeviceInfo> it = list.iterator();
                while (it.hasNext()) {
                    needDevInfo = it.next();
                    if (TextUtils.equals(needDevInfo.mMd5.toUpperCase(), snFromServer.toUpperCase())) {
                        isHomeDevRepeat = true;
                        break;
                    }
                }
                if (isHomeDevRepeat) {
                    AlertDialogUtils.showTipResDialog(context, R.string.text_device_repeat, new OnDialogBtnClickListenerImp() {

                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                    finish();
                } else {
                    goToBind(snFromServer, checkType);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before searching, so later resumes from other causes do not start
        // another search.
        if (returningFromWifiSettings) {
            returningFromWifiSettings = false;
            startSearch();
        }
    }

}
