package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

/**
 * Turns the speaker's Bluetooth input on or off. The speaker SDK stand-in has no Bluetooth command
 * (the speaker is not rebuilt), so saving is reported as not reaching the speaker.
 */
public class JdPlaySetBluetoothActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_simple_set);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.titleTv)).setText("Bluetooth");
        Switch bluetoothSwitch = new Switch(context);
        bluetoothSwitch.setText("Bluetooth input");
        ((LinearLayout) findViewById(R.id.contentLayout)).addView(bluetoothSwitch);
        findViewById(R.id.saveBtn).setOnClickListener(v -> ToastUtils.show(context, "The speaker is not reachable"));
    }
}
