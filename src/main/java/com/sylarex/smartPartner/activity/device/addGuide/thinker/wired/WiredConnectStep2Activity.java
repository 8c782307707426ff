/*
 * Second wired-setup screen: it picks a cable-connection picture for the device type ordinal from
 * "devType". On OK it opens WiredConnectStep3Activity with that ordinal and request code 1101. A
 * RESULT_OK coming back is passed with its data to this screen's caller before finishing, which
 * keeps the unwind chain intact. Other results leave the screen open.
 */
package com.sylarex.smartPartner.activity.device.addGuide.thinker.wired;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.view.CommonToolbar;

public class WiredConnectStep2Activity extends BaseActivity {



    private AddDevType addDevType;
    private ImageView imageView;
    private Button okButton;

    /**
     * Only the image varies here: Thinker, ThinkerPro and Thinker485 each set their own LAN
     * picture, and other types keep the layout's default.
     */
    private void setupView() {
        switch (addDevType) {
            case Thinker: {
                imageView.setImageResource(R.drawable.thinker_guide_lan);
                break;
            }
            case ThinkerPro: {
                imageView.setImageResource(R.drawable.thinker_pro_guide_lan);
                break;
            }
            case Thinker485:{
                imageView.setImageResource(R.drawable.thinker_485_guide_lan);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void initView() {
        // The ordinal is decoded as in the earlier steps: it defaults to 0, and an out-of-range
        // value throws.
        addDevType = AddDevType.values()[getIntent().getIntExtra("devType", 0)];
        CommonToolbar toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        imageView = findViewById(R.id.configImagv);
        TextView titleText = findViewById(R.id.configTv);
        TextView subTitleText = findViewById(R.id.configSubTv);

        okButton = findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);

        setupView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1101) {
            if(resultCode == RESULT_OK) {
                // The result is passed on unchanged so ThinkerConfigActivity still sees whether
                // "reconfig" was set.
                setResult(RESULT_OK,data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.okBtn:{
                Intent configWired = new Intent(context, WiredConnectStep3Activity.class);
                configWired.putExtra("devType",addDevType.ordinal());
                startActivityForResult(configWired, 1101);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wired_connect_step2_layout);
        initView();
    }
}
