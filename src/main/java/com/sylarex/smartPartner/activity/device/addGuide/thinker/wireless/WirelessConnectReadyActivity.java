/*
 * Shows the first wireless-setup screen, with its title, note, picture and button text chosen by
 * the device type passed in as an enum ordinal. The OK button forwards that type to
 * WirelessConnectLinkHostWiFiActivity under request code 1101. A RESULT_OK coming back is passed
 * on with its data to this screen's caller before closing, so a finished setup unwinds the whole
 * chain of screens.
 */
package com.sylarex.smartPartner.activity.device.addGuide.thinker.wireless;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.view.CommonToolbar;

public class WirelessConnectReadyActivity extends BaseActivity {

    private ImageView bannerImage;
    private TextView titleText;
    private TextView subtitleText;
    private Button okButton;
    private AddDevType devType;

    @Override
    public void initView() {
        // A missing extra selects the first constant; an ordinal outside the enum throws.
        devType = AddDevType.values()[getIntent().getIntExtra("devType", 0)];
        Log.e("WirelessConnectStep1Act", "initView: addDevType = " + devType.name());
        CommonToolbar toolbar = findViewById(R.id.title);
        bannerImage = findViewById(R.id.configImagv);
        titleText = findViewById(R.id.configTv);
        subtitleText = findViewById(R.id.configSubTv);
        okButton = findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);

        setupView();
    }

    /**
     * Thinker, ThinkerPro and Thinker485 share their texts and differ only in banner, VoicePanel
     * has its own wording, and any other type keeps the layout's defaults.
     */
    private void setupView() {
        switch (devType) {
            case Thinker:
                titleText.setText(R.string.text_thinker_wireless_blue_light_stop_flash);
                subtitleText.setText(R.string.text_thinker_power_warm_prompt_2);
                bannerImage.setImageResource(R.drawable.thinker_guide_power);
                okButton.setText(R.string.text_thinker_blue_light_stop_flash_ok_btn_text);
                break;
            case ThinkerPro:
                titleText.setText(R.string.text_thinker_wireless_blue_light_stop_flash);
                subtitleText.setText(R.string.text_thinker_power_warm_prompt_2);
                bannerImage.setImageResource(R.drawable.thinker_pro_guide_power);
                okButton.setText(R.string.text_thinker_blue_light_stop_flash_ok_btn_text);
                break;
            case Thinker485:
                titleText.setText(R.string.text_thinker_wireless_blue_light_stop_flash);
                subtitleText.setText(R.string.text_thinker_power_warm_prompt_2);
                bannerImage.setImageResource(R.drawable.thinker_485_guide_done);
                okButton.setText(R.string.text_thinker_blue_light_stop_flash_ok_btn_text);
                break;
            case VoicePanel:
                titleText.setText(R.string.text_voice_panel_in_config_mode_label);
                subtitleText.setText(R.string.text_voice_panel_in_config_mode_warm_prompt);
                bannerImage.setImageResource(R.drawable.thinker_485_guide_done);
                okButton.setText(R.string.text_voice_panel_in_config_mode_ok_btn_text);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancel or any other result leaves this screen open, so the user can start the next
        // step again.
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.okBtn) {
            Intent intent = new Intent(context, WirelessConnectLinkHostWiFiActivity.class);
            intent.putExtra("devType", devType.ordinal());
            startActivityForResult(intent, 1101);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wireless_connect_step1_layout);
        initView();
    }
}
