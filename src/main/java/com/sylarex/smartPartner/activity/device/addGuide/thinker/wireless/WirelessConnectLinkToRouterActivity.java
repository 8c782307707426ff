/*
 * Runs the second half of wireless setup: the device is given the router credentials, the phone is
 * moved onto that router, and the device is found again on the LAN and handed to the next screen.
 * onCreate registers for four broadcast actions and reads the router SSID, password and device
 * type. initView then starts the first phase: a voice panel is sent the credentials directly,
 * while other types are first searched for on the phone's current network. Broadcasts arriving in
 * onMyReceive advance the steps, with deviceFound, discoverStarted and deviceMd5 shared to tell
 * the first search from the second and to ignore repeats. Two CountDownTimers bound the phases, 60
 * s for joining and 100 s for the second search. Either expiry turns the screen into a timeout
 * page whose button asks the caller to restart setup.
 */
package com.sylarex.smartPartner.activity.device.addGuide.thinker.wireless;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.addGuide.HostAdvanceSettingActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.WifiAutoConnectManager;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.SylarexType;

public class WirelessConnectLinkToRouterActivity extends BaseActivity {

    private ImageView bannerImage;
    private ImageView linkStateImage;
    private ProgressBar progressBar;
    private TextView titleText;
    private TextView subtitleText;
    private Button okButton;
    private String ssid = "";
    private String password = "";
    /**
     * Taken from the host found in the first search; the second search accepts only a host with
     * this same MD5, so other hosts on the LAN are skipped.
     */
    private String deviceMd5 = "";
    private boolean deviceFound = false; // 在一步骤完成后 需要添加判断防止重复回调
    /**
     * Set just before the system Wi-Fi settings open, so onResume re-checks the connection only
     * after returning from them.
     */
    private boolean wifiSettingsOpened = false;
    /**
     * False during the first search, run on the phone's current network; startDeviceDiscovery sets
     * it for the second search, which switches host-LAN results to MD5 matching.
     */
    private boolean discoverStarted = false;
    private AddDevType devType;
    private Runnable discoverTimeoutTask;
    /**
     * Grows once per second of the device search; its value modulo 4 gives the number of dots
     * shown.
     */
    private int searchDotCount = 0;
    /**
     * Button text in the timeout state; onClick compares the button's text with it, so the label
     * doubles as the mode switch.
     */
    private String reconfigLabel;

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        bannerImage = findViewById(R.id.configImagv);
        linkStateImage = findViewById(R.id.linkStateImgv);
        progressBar = findViewById(R.id.linkingProgressBar);
        titleText = findViewById(R.id.configTv);
        subtitleText = findViewById(R.id.configSubTv);
        okButton = findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);

        switch (devType) {
            case Thinker:
                bannerImage.setImageResource(R.drawable.icon_thinker_link_to_router);
                break;
            case ThinkerPro:
                bannerImage.setImageResource(R.drawable.icon_thinker_pro_link_to_router);
                break;
            case Thinker485:
                bannerImage.setImageResource(R.drawable.icon_thinker_485_link_to_router);
                break;
            case VoicePanel:
                bannerImage.setImageResource(R.drawable.icon_thinker_485_link_to_router);
                break;
            default:
                break;
        }

        // A voice panel skips the first search. deviceFound is set so discovery broadcasts are
        // ignored until startDeviceDiscovery clears it, and the credentials go straight to the
        // device under the 60 s timer.
        if (devType == AddDevType.VoicePanel) {
            deviceFound = true;
            Global.soLib.guideHandle.toDeviceConnectWifi(ssid, password);
            wifiConnectTimer.start();
        } else {
            startDiscoveryWithTimer();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result under 1010, whatever its result code, starts the second search.
        if (requestCode == 1010) {
            startDeviceDiscovery();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.okBtn) {
            // In the timeout state the caller gets RESULT_OK with reconfig true and restarts
            // setup; otherwise the button sends the user to pick the router in Wi-Fi settings.
            if (okButton.getText().toString().equals(reconfigLabel)) {
                Intent result = new Intent();
                result.putExtra("reconfig", true);
                setResult(Activity.RESULT_OK, result);
                finish();
            } else {
                openWifiSettings();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wireless_connect_step5_layout);

        // Registered before initView, so replies to the commands sent there are already covered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("GuideHandleImp_deviceDiscoverNewResp");
        filter.addAction("onThinkerSetRouterInfoResponse");
        filter.addAction("onDeviceConnectWifiOk");
        filter.addAction("onDeviceConnectWifiFail");
        registerReceiver(filter);

        Intent intent = getIntent();
        devType = AddDevType.values()[intent.getIntExtra("devType", 0)];
        ssid = intent.getStringExtra("SSID");
        password = intent.getStringExtra("PSW");
        reconfigLabel = context.getString(R.string.text_reset_to_reconfig);
        initView();
        discoverTimeoutTask = new TimeoutRunnable(context);
    }

    /**
     * Starts the second search with three changes: the 100 s timer runs, discoverStarted switches
     * onMyReceive to MD5 matching, and deviceFound is cleared so the next match is taken.
     */
    private void startDeviceDiscovery() {
        deviceSearchTimer.start(); // 搜索设备的倒计时
        discoverStarted = true;
        Global.soLib.guideHandle.startDiscoverDevice(Global.homeInfo.mHomeId);
        deviceFound = false;
    }

    /**
     * Joins the phone to the router using the cipher type looked up for the SSID. After 10 s,
     * showLinkToRouterPrompt checks whether that worked, which gives the connection time to come
     * up.
     */
    private void autoConnectRouter() {
        WifiManager wifiManager =
                (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiAutoConnectManager wifiAutoConnectManager = new WifiAutoConnectManager(wifiManager);
        String wifiSsid = ssid;
        wifiAutoConnectManager.connect(wifiSsid, password, WifiAutoConnectManager.getCipherType(context, wifiSsid));

        handler.postDelayed(() -> showLinkToRouterPrompt()
                , 10 * 1000L);
    }

    /**
     * getSSID normally returns the name in double quotes, so they are stripped before comparing:
     * "\"Home\"" becomes Home and equals a stored ssid of Home. TextUtils.equals treats null
     * against a value as unequal.
     */
    private boolean isConnectedToSsid(String ssid) {
        WifiManager wifiManager =
                (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String currentSSID = info.getSSID();
        Log.e("WirelessConnectStep5Act", " hidenSsid:" + info.getHiddenSSID());
        // startsWith with offset length - 1 tests the last character, so together with the first
        // test this asks whether the name is quoted at both ends.
        if (currentSSID.startsWith("\"") && currentSSID.startsWith("\"",
                currentSSID.length() - 1)) {
            currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
        }
        return TextUtils.equals(currentSSID, ssid);
    }

    /**
     * Shows the phone-to-router step and always cancels the 60 s timer. If the phone is on the
     * router, the link image is marked and the second search starts; otherwise the OK button
     * appears for a manual join, and onResume takes over.
     */
    private void showLinkToRouterPrompt() {
        bannerImage.setImageResource(R.drawable.icon_phone_link_to_router);
        titleText.setText(R.string.text_phone_link_to_router);
        subtitleText.setText(String.format(context.getString(R.string.text_phone_link_to_router_note), ssid));
        progressBar.setVisibility(View.GONE);
        linkStateImage.setVisibility(View.VISIBLE);
        linkStateImage.setSelected(false);

        if (isConnectedToSsid(ssid)) {
            wifiConnectTimer.cancel();
            startDeviceDiscovery();
            linkStateImage.setSelected(true);
        } else {
            wifiConnectTimer.cancel();
            okButton.setVisibility(View.VISIBLE);
        }
    }

    private void openWifiSettings() {
        // Flag set before leaving so onResume knows the return came from settings.
        wifiSettingsOpened = true;
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        Log.e("WirelessConnectStep5Act", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "onDeviceConnectWifiOk":
                // 设备连上wifi成功
                autoConnectRouter();
                break;
            case "onDeviceConnectWifiFail":
                // The timer is cancelled so the timeout page does not later replace the failure
                // toast; the screen otherwise stays as it is.
                wifiConnectTimer.cancel();
                ToastUtils.show(context, R.string.text_config_fail);
                break;
            case "GuideHandleImp_deviceDiscoverNewResp":
                // Also drops results while a voice panel waits for its second search.
                if (deviceFound) {
                    return;
                }
                Log.e("WirelessConnectStep5Act", "onMyReceive: deviceDiscoverNewResp");
                DiscoverDeviceInfo _deviceInfo = (DiscoverDeviceInfo) intent.getSerializableExtra("discoverDeviceInfo");
                if (_deviceInfo.getMainType() == DeviceMainType.SYLAREX) {
                    // mType is an ordinal into SylarexType; values beyond the enum are dropped
                    // instead of indexing out of range.
                    if (_deviceInfo.mType >= SylarexType.values().length) {
                        return;
                    }
                    SylarexType nType = SylarexType.values()[_deviceInfo.mType];
                    // A voice panel is accepted in whichever search is running, without an MD5
                    // check.
                    if (nType == SylarexType.VOICE_PANEL) {
                        Log.e("WirelessConnectStep5Act", "onMyReceive: 发现新语控面板 = " + _deviceInfo.getName() + " md5 = "
                                + _deviceInfo.mMD5);
                        Global.discoverDeviceInfo = _deviceInfo;
                        deviceFound = true;
                        Global.soLib.guideHandle.stopDiscoverDevice();
                        handler.removeCallbacks(discoverTimeoutTask); // 发现设备 停止超时检查

                        // Only a device with no home continues to the next screen, after 5 s. One
                        // already bound to this or another home gets a dialog whose buttons only
                        // close it, and deviceFound stays set so later results are ignored.
                        switch (_deviceInfo.mDiscoverEnum) {
                            case NO_HOME:
                                handler.postDelayed(() -> {
                                    onNewHomeDeviceFound(_deviceInfo);
                                }, 5000L);
                                break;
                            case MY_HOME:
                                AlertDialogUtils.showTipResDialog(context, R.string.text_binded_by_my_home, new OnDialogBtnClickListenerImp() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        super.onClick(dialog, which);
                                    }
                                }, null, false, R.string.text_confirm, R.string.text_cancel);
                                break;
                            case OTHER_HOME:
                                AlertDialogUtils.showTipResDialog(context, R.string.text_binded_by_others_tips, new OnDialogBtnClickListenerImp() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        super.onClick(dialog, which);
                                    }
                                }, null, false, R.string.text_confirm, R.string.text_cancel);
                                break;
                            default:
                                break;
                        }
                    } else if (_deviceInfo.getSylarexTypeInfo().getIsHostLan()) {
                        if (discoverStarted) {
                            if (!TextUtils.equals(_deviceInfo.mMD5, deviceMd5)) {
                                return;
                            }
                            Log.e("WirelessConnectStep5Act", "onMyReceive: 发现准备绑定");
                            Global.discoverDeviceInfo = _deviceInfo;
                            deviceFound = true;
                            // Ends the 100 s search so its timeout cannot fire after success.
                            deviceSearchTimer.cancel();
                            Global.soLib.guideHandle.stopDiscoverDevice();
                            handler.removeCallbacks(discoverTimeoutTask); // 发现设备 停止超时检查

                            switch (_deviceInfo.mDiscoverEnum) {
                                case NO_HOME:
                                    handler.postDelayed(() -> {
                                        onConfigSuccessDevice(_deviceInfo);
                                    }, 5000L);
                                    break;
                                case MY_HOME:
                                    // During a reconfiguration, a host already in this home is the
                                    // expected outcome, so confirming the success dialog returns
                                    // RESULT_OK without extras and closes.
                                    if (Global.isReConfig) {
                                        AlertDialogUtils.showTipResDialog(context, R.string.text_config_success
                                                , new OnDialogBtnClickListenerImp() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        super.onClick(dialog, which);
                                                        setResult(Activity.RESULT_OK);
                                                        finish();
                                                    }
                                                }, null, false, R.string.text_confirm, R.string.text_cancel);
                                    } else {
                                        AlertDialogUtils.showTipResDialog(context, R.string.text_binded_by_my_home, new OnDialogBtnClickListenerImp() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                super.onClick(dialog, which);
                                            }
                                        }, null, false, R.string.text_confirm, R.string.text_cancel);
                                    }
                                    break;
                                case OTHER_HOME:
                                    AlertDialogUtils.showTipResDialog(context, R.string.text_binded_by_others_tips, new OnDialogBtnClickListenerImp() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            super.onClick(dialog, which);
                                        }
                                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            Log.e("WirelessConnectStep5Act", "onMyReceive: 发现要配置的思想者 = " + _deviceInfo.getName()
                                    + " md5 = " + _deviceInfo.mMD5);
                            // First search: remember the device's MD5 for the second search, then
                            // send it the router credentials.
                            deviceFound = true;
                            Global.soLib.guideHandle.stopDiscoverDevice();
                            deviceMd5 = _deviceInfo.mMD5;

                            if (_deviceInfo.mType == SylarexType.VOICE_PANEL.ordinal()) {
                                Global.soLib.guideHandle.toDeviceConnectWifi(ssid, password);
                            } else {
                                // Builds a JSON command wrapped in one more pair of quotes with
                                // its inner quotes backslash-escaped, after escaping ssid and
                                // password for that form. For ssid Home and key pw the value is
                                // "{\"action\":\"SettingWan\",\"proto\":\"sta\",\"ssid\":\"Home\",\"key\":\"pw\"}".
                                String routerInfo = "\"{\\\"action\\\":\\\"SettingWan\\\",\\\"proto\\\":\\\"sta\\\",\\\"ssid\\\":\\\""
                                        + GatherUtil.escapeForQuotedJson(ssid) + "\\\",\\\"key\\\":\\\"" + GatherUtil.escapeForQuotedJson(password) + "\\\"}\"";
                                Log.e("WirelessConnectStep5Act", "onMyReceive: routerInfo ssid = " + ssid);
                                Global.soLib.guideHandle.setThinkerRouterInfo(_deviceInfo, routerInfo);
                            }

                            // The phone follows at once; the onThinkerSetRouterInfoResponse
                            // broadcast is only logged and does not gate this step.
                            autoConnectRouter();
                        }
                    }
                }
                break;
            case "onThinkerSetRouterInfoResponse":
                Log.e("WirelessConnectStep5Act", "onMyReceive: onThinkerSetRouterInfoResponse");
                break;
            default:
                break;
        }
    }

    private void onNewHomeDeviceFound(DiscoverDeviceInfo info) {
        finishWithDevice(info);
    }

    private void onConfigSuccessDevice(DiscoverDeviceInfo info) {
        finishWithDevice(info);
    }

    /**
     * Stores the device for the next screen and opens HostAdvanceSettingActivity. It then closes
     * this screen with RESULT_OK and reconfig false, so the caller knows setup went through rather
     * than asked to restart.
     */
    private void finishWithDevice(DiscoverDeviceInfo info) {
        Global.discoverDeviceInfo = info;
        Intent intent1 = new Intent(context, HostAdvanceSettingActivity.class);
        startActivityForResult(intent1, 1101);
        Intent intent = new Intent();
        intent.putExtra("reconfig", false);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * First-phase search on the phone's current network, bounded by the 60 s timer rather than the
     * 100 s one.
     */
    private void startDiscoveryWithTimer() {
        deviceFound = false;
        Global.soLib.guideHandle.startDiscoverDevice(Global.homeInfo.mHomeId);
        wifiConnectTimer.start();
    }

    /**
     * 从链接wifi到搜索设备
     */
    private final CountDownTimer wifiConnectTimer = new CountDownTimer(60000L, 1000) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            // Sixty seconds passed without the device joining and the phone following, so the
            // timeout page is shown.
            showSearchTimeout(false);
        }
    };

    /**
     * 搜索设备
     */
    private final CountDownTimer deviceSearchTimer = new CountDownTimer(100 * 1000L, 1000) {
        @Override
        public void onTick(long l) {
            // Ticks once a second, so the dots cycle through 1, 2, 3, 0.
            updateSearchingDots();
        }

        @Override
        public void onFinish() {
            showSearchTimeout(true);
        }
    };

    /**
     * Each expiry cancels the other timer, so only one timeout page is drawn; for example
     * isSearchDev true cancels wifiConnectTimer. Timer callbacks can still arrive after finish(),
     * so a closing screen is left untouched.
     */
    private void showSearchTimeout(boolean isSearchDev) {
        if (!isSearchDev) {
            deviceSearchTimer.cancel();
        } else {
            wifiConnectTimer.cancel();
        }
        if (isFinishing()) {
            return;
        }
        bannerImage.setImageResource(R.drawable.icon_thinker_config_timeout);
        linkStateImage.setVisibility(View.GONE);
        titleText.setText(R.string.text_search_dev_timeout);
        // The note is filled with the SSID and password that were sent to the device.
        subtitleText.setText(String.format(context.getString(R.string.text_search_dev_timeout_note), ssid, password));
        // Putting reconfigLabel on the button switches onClick to the reconfigure branch.
        okButton.setText(reconfigLabel);
    }

    private void updateSearchingDots() {
        StringBuilder dots = new StringBuilder();
        dots.append(context.getString(R.string.text_searching_device));
        searchDotCount++;
        // With searchDotCount at 6, 6 % 4 = 2 dots follow the searching text.
        for (int i = 0; i < searchDotCount % 4; i++) {
            dots.append(".");
        }
        titleText.setText(dots.toString());
        subtitleText.setText(R.string.text_thinker_wired_config_connect_wifi_tip);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only a return from the settings opened here is checked. A match starts the second
        // search; otherwise the user can try again from the button.
        if (wifiSettingsOpened) {
            wifiSettingsOpened = false;
            if (isConnectedToSsid(ssid)) {
                linkStateImage.setSelected(true);
                startDeviceDiscovery();
            }
        }
    }
}
