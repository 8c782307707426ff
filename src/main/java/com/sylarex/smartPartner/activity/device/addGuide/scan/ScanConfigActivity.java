/*
 * Shows the setup instructions for one kind of sub-device, then starts a scan for it when the user
 * taps the button. The device kind comes in as an ordinal extra and picks the image, title, hint
 * and button text. A tap shows a loading dialog, sends a scan request through the global native
 * handle and posts a 6-second timeout. The four broadcast actions registered in onCreate end the
 * wait. On success the activity hands the found device's ids to SlaveBindActivity and finishes; on
 * other outcomes it shows a toast and stays open so the user can scan again.
 */
package com.sylarex.smartPartner.activity.device.addGuide.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

public class ScanConfigActivity extends BaseActivity {

    /**
     * Kind of device being added, decoded from the "devType" ordinal extra in initView; setupView,
     * the scan request and the SlaveBindActivity extra all read it.
     */
    private AddDevType devType;

    private ImageView configImageView;
    private TextView configTitleText, configSubText;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_config_layout);
        // These four actions are exactly the cases onMyReceive handles, and each of them ends the
        // pending scan wait.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerSubSetRepeat");
        filter.addAction("thinkerSubSetFail");
        registerReceiver(filter);
        initView();
    }

    /**
     * Runs 6 seconds after a scan starts unless a broadcast arrives first. It only dismisses the
     * loading dialog and sends no stop request to the device.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            LoadingDialogUtils.dismiss();
        }
    };

    /**
     * Installed as the loading dialog's cancel listener in onClick. It drops the pending timeout
     * and then repeats the scan request with the last argument set to 5 instead of the value used
     * to start the scan.
     */
    private void stopScan(DialogInterface dialog) {
        handler.removeCallbacks(timeoutTask);
        Global.soLib.thinkerHandle.thinkerScanSlaveReq(Global.homeInfo.mHomeId, Global.addSlaveHost.mDeviceId,
                Global.currentRoom.mRoomId, false, (byte) 5);
    }


    @Override
    public void initView() {
        // The extra is an enum ordinal, so it must match the order of AddDevType.values(): a
        // missing extra selects the first constant, and an ordinal outside the array throws
        // ArrayIndexOutOfBoundsException.
        devType = AddDevType.values()[getIntent().getIntExtra("devType", 0)];
        configImageView = (ImageView) this.findViewById(R.id.configImagv);
        configTitleText = (TextView) this.findViewById(R.id.configTv);
        configSubText = (TextView) this.findViewById(R.id.configSubTv);
        okButton = (Button) this.findViewById(R.id.okBtn);
        // The activity is the click handler, so onClick covers the single button on this screen.
        okButton.setOnClickListener(this);
        setupView();
    }

    private void setupView() {
        Log.e("ScanConfigActivity", "setupView: " + devType.name());
        // Each case sets the same four views from resources. Most cases use the generic scan title
        // and scan button text and differ only in hint and image. A constant without a case keeps
        // whatever the layout inflated.
        switch (devType) {
            case ConnectModule:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_add_connect_module_warm_prompt);
                configImageView.setImageResource(R.drawable.connect_module_add_step_pic);
                okButton.setText(R.string.text_scan);
                break;
            case CardModule:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_add_card_module);
                configImageView.setImageResource(R.drawable.icon_add_card_module_guide_pic);
                okButton.setText(R.string.text_scan);
                break;
            case RelaySwitch:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_add_connect_module_warm_prompt);
                configImageView.setImageResource(R.drawable.icon_relay_switch);
                okButton.setText(R.string.text_scan);
                break;
            case Manipulator:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_add_manipulator_warm_prompt);
                configImageView.setImageResource(R.drawable.icon_add_manipulator_guide_pic);
                okButton.setText(R.string.text_scan);
                break;
            case FeedbackSwitch:
                // Feedback switch, socket, extension and regulate switch use their own title and
                // button text instead of the generic scan wording.
                configTitleText.setText(R.string.text_fb_switch_config_text);
                configSubText.setText(R.string.text_fb_switch_config_note);
                configImageView.setImageResource(R.drawable.add_img_fb1);
                okButton.setText(R.string.text_fb_switch_ok_btn_text);
                break;
            case FeedbackSceneSwitch:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.add_large_broad_switch_tip);
                configImageView.setImageResource(R.drawable.add_img_fb_scene_switch);
                okButton.setText(R.string.text_scan);
                break;
            case FbSocket:
                configTitleText.setText(R.string.text_fb_socket_config_text);
                configSubText.setText(R.string.text_fb_socket_config_note);
                configImageView.setImageResource(R.drawable.socket_add_guide);
                okButton.setText(R.string.text_fb_socket_ok_btn_text);
                break;
            case Extension:
                configTitleText.setText(R.string.text_extension_config_text);
                configSubText.setText(R.string.text_extension_config_note);
                configImageView.setImageResource(R.drawable.facility_img_extender);
                okButton.setText(R.string.text_extension_ok_btn_text);
                break;
            case MacroPanel_1:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_macro_pannel_config_note);
                configImageView.setImageResource(R.drawable.icon_1_gang_scene_panel);
                okButton.setText(R.string.text_scan);
                break;
            case Wall_MacroPanel:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_wifi_socket_config_note);
                configImageView.setImageResource(R.drawable.icon_wall_scene_panel);
                okButton.setText(R.string.text_scan);
                break;
            case MacroPanel_4:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_macro_pannel_config_note);
                configImageView.setImageResource(R.drawable.icon_4_gang_scene_panel);
                okButton.setText(R.string.text_scan);
                break;
            case IOModel:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_add_io_guide);
                configImageView.setImageResource(R.drawable.addiotips_m);
                okButton.setText(R.string.text_scan);
                break;
            case FbCurtain:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_fb_curtain_config_note);
                configImageView.setImageResource(R.drawable.add_feekback_curtain_guide);
                okButton.setText(R.string.text_scan);
                break;
            case ACPanel:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_add_ac_panel_guide);
                configImageView.setImageResource(R.drawable.add_feekback_acpanel_guide);
                okButton.setText(R.string.text_scan);
                break;
            case SmartControl:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_sremote_guid);
                configImageView.setImageResource(R.drawable.add_remote_preccess_icon_xh);
                okButton.setText(R.string.text_scan);
                break;
            case DoorLock:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_add_door_lock_warm_prompt);
                configImageView.setImageResource(R.drawable.smartlock_addstep_picdis);
                okButton.setText(R.string.text_scan);
                break;
            case DoorLockV2:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_add_door_lock_v2_warm_prompt);
                // DoorLockV2 reuses the DoorLock picture and differs only in its hint text.
                configImageView.setImageResource(R.drawable.smartlock_addstep_picdis);
                okButton.setText(R.string.text_scan);
                break;
            case RegulateSwitch:
                configTitleText.setText(R.string.text_indicator_led_flash_text);
                configSubText.setText(R.string.text_regulate_switch_config_note);
                configImageView.setImageResource(R.drawable.kaiguanfacility_add_pic);
                okButton.setText(R.string.text_indicator_led_flash);
                break;
            case DoorSensor:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_door_sensor_config_note);
                configImageView.setImageResource(R.drawable.facility_add_pic2);
                okButton.setText(R.string.text_scan);
                break;
            case MotionSensor:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_motion_sensor_config_note);
                configImageView.setImageResource(R.drawable.facility_add_pic32x);
                okButton.setText(R.string.text_scan);
                break;
            case SmokeSensor:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_smoke_sensor_config_note);
                configImageView.setImageResource(R.drawable.icon_smoke_sensor_guide);
                okButton.setText(R.string.text_scan);
                break;
            case WaterLeakSensor:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_waterleak_sensor_config_note);
                configImageView.setImageResource(R.drawable.icon_water_leak_sensor_guide);
                okButton.setText(R.string.text_scan);
                break;
            case ShakeSensor:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_shake_sensor_config_note);
                configImageView.setImageResource(R.drawable.shakesensor_add_step_pic);
                okButton.setText(R.string.text_scan);
                break;
            case ThiSensor:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_thi_sensor_config_note);
                configImageView.setImageResource(R.drawable.thi_sensor_add_step_pic);
                okButton.setText(R.string.text_scan);
                break;
            case SoundAlarm:
                configTitleText.setText(R.string.text_scan_operate_text);
                configSubText.setText(R.string.text_sound_alarm_config_note);
                configImageView.setImageResource(R.drawable.sound_alarm_bg);
                okButton.setText(R.string.text_scan);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The dialog is shown before the request goes out so that a fast broadcast reply can
        // dismiss it.
        LoadingDialogUtils.show(context);
        // Setting the listener on each tap replaces any listener left over from an earlier scan.
        LoadingDialogUtils.cancelListener = (dialog -> stopScan(dialog));
        // The last argument is 6 only for DoorLock and 0 for every other kind. Home, host device
        // and room all come from Global, so these must be set before this screen is used.
        Global.soLib.thinkerHandle.thinkerScanSlaveReq(Global.homeInfo.mHomeId, Global.addSlaveHost.mDeviceId
                , Global.currentRoom.mRoomId, false, (byte) (devType == AddDevType.DoorLock ? 6 : 0));
        // Posted after the request. If no broadcast arrives within 6000 ms, timeoutTask closes the
        // dialog and the user can tap again.
        handler.postDelayed(timeoutTask, 6000);
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Any of the four results cancels the timeout and closes the dialog first, so the timeout
        // cannot fire after a reply has been handled.
        handler.removeCallbacks(timeoutTask);
        LoadingDialogUtils.dismiss();
        String action = intent.getAction();
        switch (action) {
            case "thinkerSubSetOk":
                // In the hotel system the activity finishes without opening the bind screen. In
                // all other cases the broadcast's ids are forwarded, and a missing extra becomes
                // 0.
                if (!Global.isHotelSystem) {
                    int subId = intent.getIntExtra("subId", 0);
                    int deviceId = intent.getIntExtra("deviceId", 0);
                    Intent intent1 = new Intent(context, SlaveBindActivity.class);
                    intent1.putExtra("deviceId", deviceId);
                    intent1.putExtra("subId", subId);
                    // Forwarded as an ordinal because SlaveBindActivity reads it back with
                    // getIntExtra.
                    intent1.putExtra("devType", devType.ordinal());
                    startActivity(intent1);
                }
                // Runs on success in both branches, so a successful scan leaves this screen
                // whether or not binding follows.
                this.finish();
                break;
            case "thinkerSubSetRepeat":
                // Repeat, full and fail only show a toast and keep the screen open, so another tap
                // starts a new scan.
                Log.e("ScanConfigActivity", "REPEAT");
                ToastUtils.show(context, R.string.text_device_repeat);
                break;
            case "thinkerSubSetFull":
                ToastUtils.show(context, R.string.text_device_full);
                break;
            case "thinkerSubSetFail":
                ToastUtils.show(context, R.string.text_add_fail);
                break;
        }
    }

}
