/*
 * Shows watts and voltage read from getPlugState, once when the view is built and again on each
 * registered broadcast. checkPlugState is sent only after the view is ready, so the first text
 * shows whatever getPlugState returns before that request is answered.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gl.PlugCtrlBackInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;

/** The power the socket (Global.deviceInfo) draws now: watts and voltage, updated with its state. */
public class PowerStatisticsAty extends BaseActivity {
    private TextView valueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_simple_set);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceStateCtrlOk");
        registerReceiver(filter);
        initView();
        // Requested last, so valueText already exists when an answer's broadcast calls refresh.
        Global.soLib.plugHandle.checkPlugState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText("Power");
        valueText = new TextView(context);
        valueText.setTextSize(18);
        ((LinearLayout) findViewById(R.id.contentLayout)).addView(valueText);
        // The shared layout's save button is hidden because this page only shows values.
        findViewById(R.id.saveBtn).setVisibility(View.GONE);
        refresh();
    }

    private void refresh() {
        PlugCtrlBackInfo state = Global.soLib.plugHandle.getPlugState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        valueText.setText(state.mWatts + " W\n" + state.mVoltage + " V");
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // Both actions refresh the same way, and the intent itself is not read.
        refresh();
    }
}
