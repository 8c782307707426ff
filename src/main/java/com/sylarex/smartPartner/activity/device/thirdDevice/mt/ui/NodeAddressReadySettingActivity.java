/*
 * Starts a node scan for the current device when the view is set up and ends it inside finish(),
 * so the scan lasts as long as this screen. The OK button opens NodeAddressAutoSettingActivity
 * with request code 10. An OK result from that screen closes this one as well, which also ends the
 * scan.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;

public class NodeAddressReadySettingActivity extends BaseActivity {
    private Button okButton;

    /**
     * endScanNode is placed here rather than in a click handler so that every call to finish stops
     * the scan, including the one made after the child screen's OK result.
     */
    @Override
    public void finish() {
        super.finish();
        Global.soLib.mtSwitchHandle.endScanNode(Global.deviceInfo.mCamUID);
    }

    @Override
    public void initView() {
        CommonToolbar title = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        okButton = (Button) findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
        // onCreate calls initView once, so the scan is started once per screen instance.
        Global.soLib.mtSwitchHandle.beginScanNode(Global.deviceInfo.mCamUID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 is the one used when the auto-setting screen is started in onClick.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.okBtn:
                Intent selectSetIntent = new Intent(context, NodeAddressAutoSettingActivity.class);
                startActivityForResult(selectSetIntent, 10);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_switch_node_address_set);
        initView();
    }

}
