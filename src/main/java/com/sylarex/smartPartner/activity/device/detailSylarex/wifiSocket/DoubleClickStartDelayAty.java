/*
 * Builds its form in code on a shared simple layout: a number field and a check box are added to
 * contentLayout, and the save button sends a PLUG_DELAY_SET request. The page registers for
 * "onPlugDelayResponse" before the form exists. It finishes on the answer, not when it sends.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gl.PlugDelayAction;
import com.gl.PlugDelayInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;

/**
 * Starts a countdown on the socket (Global.deviceInfo): after the given minutes it switches on or
 * off. The page closes when the socket answers.
 */
public class DoubleClickStartDelayAty extends BaseActivity {
    private EditText minutesEdit;
    private CheckBox turnOnCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_simple_set);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugDelayResponse");
        // This single-argument registerReceiver comes from BaseActivity, and matching broadcasts
        // arrive in onMyReceive.
        registerReceiver(filter);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText("Delay");
        LinearLayout content = findViewById(R.id.contentLayout);
        minutesEdit = new EditText(context);
        minutesEdit.setHint("Minutes");
        minutesEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        content.addView(minutesEdit);
        turnOnCheck = new CheckBox(context);
        turnOnCheck.setText("Turn on when the time is up");
        content.addView(turnOnCheck);
        findViewById(R.id.saveBtn).setOnClickListener(v -> {
            String minutes = minutesEdit.getText().toString();
            // Empty input or 0 minutes sends nothing and shows no message.
            if (minutes.isEmpty() || Integer.parseInt(minutes) == 0) {
                return;
            }
            // Minutes are turned into seconds, so 15 becomes 900. The check box sets the state the
            // socket switches to when the time is up.
            PlugDelayInfo info = new PlugDelayInfo((byte) 1, true, Integer.parseInt(minutes) * 60, turnOnCheck.isChecked());
            Global.soLib.plugHandle.plugDelayAct(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, PlugDelayAction.PLUG_DELAY_SET, info);
        });
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        if ("onPlugDelayResponse".equals(intent.getAction())) {
            // Any answer closes the page with RESULT_OK, and the content of the answer is not
            // read.
            setResult(RESULT_OK);
            finish();
        }
    }
}
