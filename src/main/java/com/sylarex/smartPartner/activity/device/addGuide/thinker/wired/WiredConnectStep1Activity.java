/*
 * First wired-setup screen: it shows instructions chosen by the device type ordinal from
 * "devType". On OK it opens WiredConnectStep2Activity with that ordinal and request code 1101.
 * When a later step returns RESULT_OK, this screen passes the same result and data to its own
 * caller and finishes. A success or reconfigure signal from the final step therefore unwinds the
 * whole chain back to the chooser, while other result codes leave this screen showing.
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

public class WiredConnectStep1Activity extends BaseActivity {


    private AddDevType addDevType;
    private ImageView imageView;
    private Button okButton;
    private TextView titleText;
    private TextView subTitleText;

    /**
     * Thinker, ThinkerPro and Thinker485 share the same title, subtitle and button text and differ
     * only in the picture. Any other type keeps whatever the layout defines.
     */
    private void setupView() {
        switch (addDevType) {
            case Thinker: {
                titleText.setText(R.string.text_thinker_wireless_blue_light_stop_flash);
                subTitleText.setText(R.string.text_thinker_power_warm_prompt_2);
                imageView.setImageResource(R.drawable.thinker_guide_reset);
                okButton.setText(R.string.text_thinker_blue_light_stop_flash_ok_btn_text);
                break;
            }
            case ThinkerPro: {
                titleText.setText(R.string.text_thinker_wireless_blue_light_stop_flash);
                subTitleText.setText(R.string.text_thinker_power_warm_prompt_2);
                imageView.setImageResource(R.drawable.thinker_pro_guide_power);
                okButton.setText(R.string.text_thinker_blue_light_stop_flash_ok_btn_text);
                break;
            }
            case Thinker485:{
                titleText.setText(R.string.text_thinker_wireless_blue_light_stop_flash);
                subTitleText.setText(R.string.text_thinker_power_warm_prompt_2);
                imageView.setImageResource(R.drawable.thinker_485_guide_done);
                okButton.setText(R.string.text_thinker_blue_light_stop_flash_ok_btn_text);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void initView() {
        // The ordinal extra defaults to 0, the first AddDevType constant, and an out-of-range
        // value throws.
        addDevType = AddDevType.values()[getIntent().getIntExtra("devType", 0)];
        CommonToolbar toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        imageView = findViewById(R.id.configImagv);
        titleText = findViewById(R.id.configTv);
        subTitleText = findViewById(R.id.configSubTv);

        okButton = findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);

        // This must run after every view is found, since it writes to each of them.
        setupView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1101) {
            if(resultCode == RESULT_OK) {
                // Passing data through unchanged keeps the "reconfig" flag, or its absence, intact
                // for ThinkerConfigActivity.
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.okBtn:{
                Intent configWired = new Intent(context, WiredConnectStep2Activity.class);
                // The ordinal is forwarded so the next step can choose its own picture for each
                // type.
                configWired.putExtra("devType", addDevType.ordinal());
                startActivityForResult(configWired, 1101);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wired_connect_step1_layout);
        initView();
    }
}
