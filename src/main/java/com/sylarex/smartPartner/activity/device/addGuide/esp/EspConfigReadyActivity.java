/*
 * Shows the preparation step of adding a Wi-Fi device: an image, title, note and button label
 * chosen by device type, followed by a move to the Wi-Fi settings screen. initView reads the type
 * and the reset flag from the intent, binds the views and calls setupView to fill them. The button
 * starts EspWiFiInfoSetActivity for a result, passing the same type and flag. This screen finishes
 * itself only when that screen returns RESULT_OK, so backing out of the next step returns here.
 */
package com.sylarex.smartPartner.activity.device.addGuide.esp;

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

public class EspConfigReadyActivity extends BaseActivity {

    private Button okButton;
    private ImageView guideImage;
    private TextView titleText;
    private TextView noteText;
    /**
     * Device type decoded from the "devType" ordinal. It drives both the page content and the
     * extra passed to the next screen.
     */
    private AddDevType devType;
    /**
     * Value of "isFromReset". This screen does not read it; it is passed on unchanged to the next
     * screen.
     */
    private boolean fromReset;

    /**
     * 根据不同类型区分显示不同的页面信息
     */
    private void setupView(){
        // Each branch sets the same four views. A type without its own case falls into the default
        // Wi-Fi switch content.
        switch (devType){
            case WiFiSocket:
            case USWiFiSocket:
            case EUWiFiSocket:
            case RelayWiFiSocket:
            case WallWiFiSocket://入墙式wifi插座
                // The five socket types share their texts and differ only in the image, which this
                // inner switch chooses. Its default branch is not reached, because the outer cases
                // admit only these five types.
                switch (devType){
                    case WiFiSocket:
                        guideImage.setImageResource(R.drawable.double_click_tip_icon);
                        break;
                    case USWiFiSocket://美规
                        guideImage.setImageResource(R.drawable.add_us_socket_guide);
                        break;
                    case EUWiFiSocket://欧规
                        guideImage.setImageResource(R.drawable.add_eu_socket_guide);
                        break;
                    case RelayWiFiSocket://继电器式wifi插座
                        guideImage.setImageResource(R.drawable.add_relay_socket_guide);
                        break;
                    case WallWiFiSocket://入墙式wifi插座
                        guideImage.setImageResource(R.drawable.double_click_tip_icon_wall);
                        break;
                    default:
                        break;
                }
                titleText.setText(R.string.text_wifi_socket_config_text);
                noteText.setText(R.string.text_wifi_socket_config_note);
                okButton.setText(R.string.text_wifi_socket_ok_btn_text);
                break;
            // ThinkerMini reuses the smart pi title and button text but has its own note and
            // image.
            case ThinkerMini:
                titleText.setText(R.string.text_smart_pi_config_text);
                noteText.setText(R.string.text_thinker_mini_config_note);
                guideImage.setImageResource(R.drawable.lianjiemini);
                okButton.setText(R.string.text_smart_pi_ok_btn_text);
                break;
            case ThinkerMini86:
                titleText.setText(R.string.text_thinker_mini_86_config_text);
                noteText.setText(R.string.text_reset_thinker_mini_86_tip);
                guideImage.setImageResource(R.drawable.icon_thinker_mini_86_config_guide);
                okButton.setText(R.string.text_thinker_mini_86_ok_btn_text);
                break;
            case SmartPI:
                titleText.setText(R.string.text_smart_pi_config_text);
                noteText.setText(R.string.text_smart_pi_config_note);
                guideImage.setImageResource(R.drawable.icon_ykbmini);
                okButton.setText(R.string.text_smart_pi_ok_btn_text);
                break;
            case GasGuard:
                titleText.setText(R.string.text_gas_guard_config_text);
                noteText.setText(R.string.text_gas_guard_config_note);
                guideImage.setImageResource(R.drawable.icon_gas_guide);
                okButton.setText(R.string.text_gas_guard_ok_btn_text);
                break;
            case AcManage:
                titleText.setText(R.string.text_ac_manage_config_text);
                noteText.setText(R.string.text_ac_manage_config_note);
                guideImage.setImageResource(R.drawable.icon_ac_manager);
                okButton.setText(R.string.text_ac_manage_ok_btn_text);
                break;
            case ColorBulb:
                titleText.setText(R.string.text_color_bulb_config_text);
                noteText.setText(R.string.text_color_bulb_config_note);
                guideImage.setImageResource(R.drawable.icon_color_bulb_guide);
                okButton.setText(R.string.text_color_bulb_ok_btn_text);
                break;
            // The curtain reuses the socket texts and shows a curtain image.
            case WiFiCurtain:
                titleText.setText(R.string.text_wifi_socket_config_text);
                noteText.setText(R.string.text_wifi_socket_config_note);
                guideImage.setImageResource(R.drawable.add_feekback_curtain_guide);
                okButton.setText(R.string.text_wifi_socket_ok_btn_text);
                break;
            case LightStrip://灯光带
                titleText.setText(R.string.text_light_strip_config_text);
                noteText.setText(R.string.text_light_strip_config_note);
                guideImage.setImageResource(R.drawable.light_trip_add_tip);
                okButton.setText(R.string.text_light_strip_ok_btn_text);
                break;
            case DimmerSystem://调光系统
                titleText.setText(R.string.text_dimmer_system_config_text);
                noteText.setText(R.string.text_dimmer_system_config_note);
                guideImage.setImageResource(R.drawable.scene_dimmer_system);
                okButton.setText(R.string.text_dimmer_system_ok_btn_text);
                break;
            case PM25:
                titleText.setText(R.string.text_pm25_config_text);
                noteText.setText(R.string.text_pm25_config_note);
                guideImage.setImageResource(R.drawable.pm25_wifi_connect);
                okButton.setText(R.string.text_pm25_ok_btn_text);
                break;
            case WiFiDoorLock:
                titleText.setText(R.string.wifi_lock_guide_text);
                noteText.setText(R.string.wifi_lock_guide_note);
                guideImage.setImageResource(R.drawable.wifi_lock_image);
                okButton.setText(R.string.wifi_lock_guide_next);
                break;
            // Every type not listed above gets the Wi-Fi switch texts and image.
            default:
                titleText.setText(R.string.text_wifi_switch_config_text);
                noteText.setText(R.string.text_wifi_switch_config_note);
                guideImage.setImageResource(R.drawable.add_img_fb1);
                okButton.setText(R.string.text_wifi_switch_ok_btn_text);
                break;
        }
    }

    /**
     * Reads the intent before binding views. "devType" is an ordinal of AddDevType that defaults
     * to 0, the first constant, and it must lie within the enum's range because it indexes
     * values() directly. "isFromReset" defaults to false. setupView runs last because it writes
     * into the views looked up here.
     */
    @Override
    public void initView() {
        //devType表示选择的设备类型index
        devType = AddDevType.values()[getIntent().getIntExtra("devType", 0)];
        //是否是从恢复出厂设置页面跳转而来
        fromReset = getIntent().getBooleanExtra("isFromReset", false);
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.title);
        guideImage = (ImageView) findViewById(R.id.configImagv);
        titleText = (TextView) findViewById(R.id.configTv);
        noteText = (TextView) findViewById(R.id.configSubTv);
        okButton = (Button) findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
        setupView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1101 matches the one used in onClick, and -1 is the value of
        // Activity.RESULT_OK. This page closes only after the Wi-Fi settings step reports success;
        // a cancelled result of 0 leaves it open for another try.
        if(requestCode==1101&&resultCode==-1){
            finish();
        }
    }

    /**
     * Every click reaching this method starts the next step; in the code here, only the OK button
     * registers this listener. The type is sent as its ordinal, matching how initView decodes it,
     * and 1101 is the request code onActivityResult checks.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent(context, EspWiFiInfoSetActivity.class);
        intent.putExtra("devType", devType.ordinal());
        intent.putExtra("isFromReset", fromReset);
        startActivityForResult(intent,1101);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its view lookups depend on it.
        setContentView(R.layout.activity_esp_config_ready_layout);
        initView();
    }
}
