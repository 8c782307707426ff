/*
 * Final wired-setup screen: while the phone is on Wi-Fi, it runs a 60-second device discovery for
 * the current home and acts on the first discovery broadcast it receives. A "searching" label
 * animates once per second during the search. onStart checks Wi-Fi and starts the timer and
 * discovery, and onStop cancels both. The searchStopped and responseReceived flags make the
 * receiver drop broadcasts that arrive outside an active search or after the first one. Depending
 * on the result, the screen moves on to host settings or shows a dialog, and after a timeout the
 * OK button sends "reconfig" back up the chain.
 */
package com.sylarex.smartPartner.activity.device.addGuide.thinker.wired;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.addGuide.HostAdvanceSettingActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.network.NetWortUtil;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DiscoverDeviceInfo;

public class WiredConnectStep3Activity extends BaseActivity {

    /**
     * This flag is set on the first accepted discovery broadcast and never cleared in this class,
     * so one activity instance acts on at most one response.
     */
    private boolean responseReceived;

    private AddDevType addDevType;
    private TextView statusText;
    private ImageView imageView;
    private Button okButton;
    private TextView subTitleText;
    private ImageView linkStateView;

    /**
     * Tick counter for the dot animation; only its value modulo 4 is used.
     */
    private int dotCount = 0;

    /**
     * It starts as true, so broadcasts that arrive before a search begins, or while Wi-Fi was off
     * in onStart, are ignored.
     */
    private boolean searchStopped = true;
    /**
     * Chooses what the OK button does: true returns a reconfigure result, and false opens Wi-Fi
     * settings.
     */
    private boolean searchTimedOut;


    /**
     * 60 000 ms in total with 1 000 ms ticks: each tick advances the dots, and the finish switches
     * the screen to its timeout state.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            updateSearchingText();
        }

        @Override
        public void onFinish() {
            onSearchTimeout();
        }
    };
    /**
     * 搜不到家
     */
    private void onNoHomeFound() {
        goToHostSetting();
    }

    /**
     * 主机设置
     */
    private void goToHostSetting() {
        Intent intent = new Intent(context, HostAdvanceSettingActivity.class);
        startActivityForResult(intent, 1101);
        // This returns RESULT_OK with no data, which each earlier wired step passes on, so
        // ThinkerConfigActivity sees null data and closes as well.
        setResult(RESULT_OK);
        finish();
    }

    private void setupView() {
        AddDevType type = AddDevType.values()[addDevType.ordinal()];
    }


    private void onSearchTimeout() {
        countDownTimer.cancel();
        // From here on, the OK button returns "reconfig" instead of opening Wi-Fi settings.
        searchTimedOut = true;

        statusText.setText(R.string.text_thinker_search_timeout);
        subTitleText.setText(R.string.text_thinker_search_timeout_tip);
        okButton.setText(R.string.text_back_to_reconfig);
        linkStateView.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.icon_search_failed);
        // Stops the discovery that checkWifiAndStartSearch started.
        Global.soLib.guideHandle.stopDiscoverDevice();
    }

    private void updateSearchingText() {
        StringBuffer result = new StringBuffer();
        result.append(context.getString(R.string.text_thinker_searching));
        dotCount++;
        // Appends dotCount % 4 dots, so ticks 1, 2, 3, 4 and 5 show one, two, three, zero and then
        // one dot again.
        for (int i = 0; i < (dotCount % 4); i++) {
            result.append(".");
        }
        statusText.setText(result.toString());
    }


    @Override
    public void initView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("GuideHandleImp_deviceDiscoverNewResp");
        // Registers for the discovery broadcast that onMyReceive handles.
        registerReceiver(filter);

        addDevType = AddDevType.values()[getIntent().getIntExtra("devType", 0)];

        CommonToolbar toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        imageView = findViewById(R.id.img);
        linkStateView = findViewById(R.id.link_state);
        statusText = findViewById(R.id.configTv);
        subTitleText = findViewById(R.id.configSubTv);

        okButton = findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);

        setupView();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.okBtn:{
                // After a timeout it sends "reconfig" true: each wired step passes the result on
                // and finishes, and ThinkerConfigActivity stays open so the user can choose a
                // method again.
                if(searchTimedOut){
                    // 重新配置
                    Intent ret = new Intent();
                    ret.putExtra("reconfig",true);
                    setResult(RESULT_OK, ret);
                    finish();
                }else {
                    // 跳转wifi界面
                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wired_connect_step3_layout);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void checkWifiAndStartSearch() {
        if(NetWortUtil.isWifiConnected(context)){
            linkStateView.setSelected(true);

            statusText.setText(R.string.text_thinker_searching);
            subTitleText.setText(R.string.text_thinker_wired_config_connect_wifi_tip);
            okButton.setText(R.string.text_thinker_config_to_connect_host_wifi);
            // Reset so that a restarted search gives the OK button its Wi-Fi-settings behaviour
            // again.
            searchTimedOut = false;
            linkStateView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(null);
            // Each call restarts the full 60-second window, since onStop cancels the timer.
            countDownTimer.start();
            // Discovery is limited to the home id held in Global.homeInfo.
            Global.soLib.guideHandle.startDiscoverDevice(Global.homeInfo.mHomeId);

            searchStopped = false;
        }else {
            linkStateView.setSelected(false);

            statusText.setText(R.string.text_thinker_wired_config_connect_wifi);
            subTitleText.setText(R.string.text_thinker_wired_config_disconnect_wifi_tip);
            okButton.setText(R.string.text_thinker_config_to_connect_host_wifi);
        }
    }

    @Override
    protected void onStart() {
        // This runs each time the screen starts again, including on return from Wi-Fi settings.
        checkWifiAndStartSearch();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Whenever the screen is hidden, the timer and discovery stop and the receiver gate
        // closes, so late broadcasts are dropped.
        countDownTimer.cancel();
        searchStopped = true;
        Global.soLib.guideHandle.stopDiscoverDevice();
        super.onStop();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        Log.e("WiredConnectStep3Activi", "onMyReceive: "+intent.getAction() );
        switch (intent.getAction()) {
            case "GuideHandleImp_deviceDiscoverNewResp": {
                if(searchStopped) {
                    return;
                }

                if(responseReceived) {
                    return;
                }
                responseReceived = true;
                DiscoverDeviceInfo des = (DiscoverDeviceInfo) intent.getExtras().getSerializable("discoverDeviceInfo");
                // Discovery stops after the first hit and the gate closes; the result is then
                // published in Global.discoverDeviceInfo.
                Global.soLib.guideHandle.stopDiscoverDevice();
                searchStopped = true;
                Global.discoverDeviceInfo = des;
                switch (des.mDiscoverEnum) {
                    case NO_HOME: {
                        // Waits 5 000 ms, then opens host settings and ends this step with
                        // RESULT_OK.
                        handler.postDelayed(() ->
                                onNoHomeFound(), 5000);
                        break;
                    }
                    case MY_HOME: {
                        // When the global reconfiguration flag is set, the dialog listener returns
                        // RESULT_OK with no data, which closes the chain up to and including
                        // ThinkerConfigActivity.
                        if (Global.isReConfig) {
                            AlertDialogUtils.showTipResDialog(context, R.string.text_config_success, new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    WiredConnectStep3Activity.this.setResult(RESULT_OK);
                                    WiredConnectStep3Activity.this.finish();
                                }
                            }, null, false, R.string.text_confirm, R.string.text_cancel);
                        } else {
                            // Without that flag, the listener does nothing beyond the base
                            // onClick, so this screen stays open.
                            AlertDialogUtils.showTipResDialog(context, R.string.text_binded_by_my_home, new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                }
                            }, null, false, R.string.text_confirm, R.string.text_cancel);
                        }
                        break;
                    }
                    case OTHER_HOME:
                        // The device belongs to another home: a tip is shown whose listener only
                        // calls the base onClick.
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
                break;
            }
            default:
                break;
        }
    }
}
