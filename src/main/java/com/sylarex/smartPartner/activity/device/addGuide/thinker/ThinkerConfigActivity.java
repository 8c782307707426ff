/*
 * Lets the user choose wireless or wired setup for the device type passed in as an ordinal under
 * "devType". It then opens the matching first guide screen with that same ordinal and request code
 * 1101. The chosen flow reports back through onActivityResult. A RESULT_OK with no data, or with
 * "reconfig" false, closes this chooser. A "reconfig" of true keeps it open so the user can choose
 * again, and any other result code also leaves it open.
 */
package com.sylarex.smartPartner.activity.device.addGuide.thinker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.addGuide.thinker.wired.WiredConnectStep1Activity;
import com.sylarex.smartPartner.activity.device.addGuide.thinker.wireless.WirelessConnectReadyActivity;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.smart.v2.R;

public class ThinkerConfigActivity extends BaseActivity {

    private AddDevType addDevType;
    private LinearLayout wirelessConnectLayout;
    private LinearLayout wiredConnectLayout;

    @Override
    public void initView() {
        // The extra holds an enum ordinal. A missing extra falls back to 0, the first AddDevType
        // constant, and a value outside values() throws ArrayIndexOutOfBoundsException.
        addDevType = AddDevType.values()[getIntent().getIntExtra("devType", 0)];
        Log.e("ThinkerConfigActivity", "initView: addDevType = "+addDevType.name());
        CommonToolbar toolbar = findViewById(R.id.title);
        wirelessConnectLayout = findViewById(com.sylarex.smart.v2.R.id.wirelessConnectLayout);
        wiredConnectLayout = findViewById(com.sylarex.smart.v2.R.id.wiredConnectLayout);
        // Both rows go to onClick below, which tells them apart by view id.
        wirelessConnectLayout.setOnClickListener(this);
        wiredConnectLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1101 is the one request code used for both flows, so results from either flow are
        // handled alike.
        if(requestCode == 1101) {
            if(resultCode == RESULT_OK) {
                if(data == null) {
                    finish();
                }else {
                    boolean isReconfig = data.getBooleanExtra("reconfig", false);
                    if(!isReconfig){
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case com.sylarex.smart.v2.R.id.wirelessConnectLayout : {
                Intent config = new Intent(context, WirelessConnectReadyActivity.class);
                config.putExtra("devType", addDevType.ordinal());
                startActivityForResult(config, 1101);
                break;
            }
            case com.sylarex.smart.v2.R.id.wiredConnectLayout: {
                Intent configWired = new Intent(context, WiredConnectStep1Activity.class);
                configWired.putExtra("devType",addDevType.ordinal());
                startActivityForResult(configWired, 1101);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView runs, otherwise its findViewById calls
        // return null and setOnClickListener fails.
        setContentView(com.sylarex.smart.v2.R.layout.activity_thinker_config_layout);
        initView();
    }
}
