/*
 * Lets the user pick one of three ways to add an air switch. Each way is started for a result
 * under request code 1101 and carries the device type, and an OK result is passed on to this
 * page's own caller.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui;

import android.content.Intent;
import android.os.Bundle;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.wired.MtWiredConfigActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.wireless.MtWirelessConfigReadyActivity;
import com.sylarex.smartPartner.enumdata.AddDevType;

/**
 * First page of adding an air switch: wired LAN, wireless, or by its serial number. A finished add
 * (RESULT_OK under 1101) closes this page with RESULT_OK too.
 */
public class MtAirSwitchConfigActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_air_switch_config);
        initView();
    }

    @Override
    public void initView() {
        findViewById(R.id.wiredBtn).setOnClickListener(v -> open(MtWiredConfigActivity.class));
        findViewById(R.id.wirelessBtn).setOnClickListener(v -> open(MtWirelessConfigReadyActivity.class));
        findViewById(R.id.codeBtn).setOnClickListener(v -> open(MtAirSwitchManualConfig.class));
    }

    private void open(Class<?> page) {
        Intent intent = new Intent(context, page);
        // The type is sent as the ordinal of AddDevType.MtAirSwitch, so the receiving page must
        // index the same enum.
        intent.putExtra("devType", AddDevType.MtAirSwitch.ordinal());
        // All three pages share code 1101, so onActivityResult cannot tell which way finished and
        // treats them alike.
        startActivityForResult(intent, 1101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child leaves this page open so another way can be tried.
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
