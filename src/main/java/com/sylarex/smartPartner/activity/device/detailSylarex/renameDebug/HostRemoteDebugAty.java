/*
 * Lets the user turn a device's remote-assist mode on or off and shows its port while it is on.
 * initView sends a CHECK query. Each switch tap sends SET_ON or SET_OFF, shows a loading dialog
 * and arms a timeout. Reply broadcasts reach onMyReceive, which cancels the timeout, syncs the
 * switch and shows or hides the port card.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.renameDebug;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.CheckSetOnOff;

public class HostRemoteDebugAty extends BaseActivity{
    private CardView portView;
    private TextView portText;
    private Switch debugSwitch;
    /**
     * Last state confirmed by a successful reply; it stays false until one arrives, so a failure
     * before any success resets the switch to off.
     */
    private boolean assistOn;
    /**
     * Runs only if no reply arrives within the delay posted in onClick; inverting the switch
     * undoes the flip the user's tap already made.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            LoadingDialogUtils.dismiss();
            ToastUtils.show(context, R.string.text_request_time_out);
            debugSwitch.setChecked(!debugSwitch.isChecked());
        }
    };

    @Override
    public void initView() {
        debugSwitch = (Switch) findViewById(R.id.debug_switch);
        portView = (CardView) findViewById(R.id.port_view);
        portText = (TextView) findViewById(R.id.text_port);
        // The CHECK query shows no dialog and posts no timeout; its answer arrives as
        // fromDeviceRemoteAssistOk and sets both the switch and the port card.
        Global.soLib.glDevHandle.toDeviceRemoteAssist(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, CheckSetOnOff.CHECK);
        debugSwitch.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The switch has already flipped when the click arrives, so isChecked() is the state being
        // requested.
        if(debugSwitch.isChecked()) {
            Log.e("HostRemoteDebugAty", " SET_ON++++++++++++++++++++++++++++++++++++++ name:" + Global.deviceInfo.mName+" id:"+Global.deviceInfo.mDeviceId);
            Global.soLib.glDevHandle.toDeviceRemoteAssist(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, CheckSetOnOff.SET_ON);
        } else {
            Global.soLib.glDevHandle.toDeviceRemoteAssist(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, CheckSetOnOff.SET_OFF);
        }
        LoadingDialogUtils.show(context);
        // 60*1000 ms is one minute; any reply broadcast removes this callback before it fires.
        handler.postDelayed(timeoutTask, 60*1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_remote_debug_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceRemoteAssistOk");
        filter.addAction("fromDeviceRemoteAssistFail");
        // Registered before initView so the reply to its CHECK query has a receiver in place.
        registerReceiver(filter);

        initView();
    }
    @Override
    public void onMyReceive(Intent intent) {
        String action = intent.getAction();
        LoadingDialogUtils.dismiss();
        handler.removeCallbacks(timeoutTask);
        switch (action) {
            case "fromDeviceRemoteAssistOk":
                assistOn = intent.getBooleanExtra("onOff", false);
                debugSwitch.setChecked(assistOn);
                if (assistOn) {
                    if(portView.getVisibility() == View.INVISIBLE) {
                        portView.setVisibility(View.VISIBLE);
                    }
                    portText.setText(intent.getIntExtra("port", 0) + "");
                } else {
                    if(portView.getVisibility() == View.VISIBLE) {
                        portView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case "fromDeviceRemoteAssistFail":
                // Rolls the switch back to the last confirmed state; the toast appears only when
                // the reply's action extra is nonzero.
                debugSwitch.setChecked(assistOn);
                if(intent.getIntExtra("action",0) != 0) {
                    ToastUtils.show(context, R.string.text_operate_fail);
                }
                break;
        }
    }
}
