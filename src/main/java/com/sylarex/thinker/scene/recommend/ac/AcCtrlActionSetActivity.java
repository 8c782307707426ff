/*
 * Edits the air conditioner state of the device held in Global.addActionDev and returns it, with a
 * matching IR code, to the screen that started this one. setupView loads the current RcStateInfo
 * once. Each button tap then changes one field of that object in place, redraws the panel and
 * records in adjustType (and, for temperature, in tempDirection) which control changed last. A
 * touch listener on the temperature image stores which half was pressed before the click handler
 * runs, so the click knows whether to raise or lower the temperature. The toolbar's finish action
 * encodes the state, gets a code through RcCodeSender or LibRcCodeUtil, and finishes with both.
 */
package com.sylarex.thinker.scene.recommend.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.RcLearnCallback;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.sylarex.smartPartner.utils.rc.RcCodeSender;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.view.SelectorImageView;
import com.gl.DbAcCtrlInfo;
import com.gl.RcStateInfo;

public class AcCtrlActionSetActivity extends BaseActivity implements View.OnTouchListener {

    private CommonToolbar toolbar;
    private TextView temTv, offPanelTv;
    private SelectorImageView windSpeedBtn, modeBtn, windDirBtn, switchImg, tempHumBtn;
    private ImageView modeImg, windDirImg, windSpeedImg;
    /**
     * Loaded by setupView and changed in place by every tap; while it is null, no button and not
     * the finish action has any effect.
     */
    private RcStateInfo rcState;
    /**
     * touchZone is 1 after a press in the upper half of the temperature image and 2 after one in
     * the lower half. adjustType records the last change (0 power, 1 mode, 2 temperature, 3 wind
     * speed, 4 wind direction) and is passed to the code lookup.
     */
    private int touchZone, adjustType;
    /**
     * Set to 1 only after a temperature tap in the upper zone; every other change sets it back to
     * 0.
     */
    private int tempDirection;
    private LinearLayout panelLayout;

    @Override
    public void initView() {
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        temTv = findViewById(R.id.tem_tv);
        modeImg = findViewById(R.id.mode_img);
        windSpeedImg = findViewById(R.id.wind_speed_img);
        windDirImg = findViewById(R.id.wind_dir_img);
        switchImg = findViewById(R.id.switch_img);
        windSpeedBtn = findViewById(R.id.set_wind_speed);
        modeBtn = findViewById(R.id.set_mode);
        windDirBtn = findViewById(R.id.set_wind_dir);
        tempHumBtn = findViewById(R.id.set_tem_hum_img);
        panelLayout = findViewById(R.id.dashboard);
        offPanelTv = findViewById(R.id.off_panel);
        switchImg.setOnClickListener(this);
        modeBtn.setOnClickListener(this);
        windSpeedBtn.setOnClickListener(this);
        windDirBtn.setOnClickListener(this);
        tempHumBtn.setOnClickListener(this);
        // onTouch returns false, so the same press still reaches onClick after touchZone has been
        // set.
        tempHumBtn.setOnTouchListener(this);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                Log.e("AcCtrlActionSetActivity", "rightClick: ");
                // No state was loaded, so there is nothing to encode.
                if (rcState == null) return;
                final DbAcCtrlInfo ctrlInfo = new DbAcCtrlInfo(rcState.mAcPowerState, rcState.mAcMode,
                        rcState.mAcTemperature, rcState.mAcSpeed, rcState.mAcDirection);
                // The value string is built from the state as it stands at this tap and goes back
                // as the "value" extra; the callbacks below only supply the code.
                final String value = Global.soLib.acValueHandle.getDBACValueString(ctrlInfo);
                // File ids of 10000 and above take the RcCodeSender path and lower ones take the
                // LibRcCodeUtil path; both paths end in finishWithResult with the same value.
                if (rcState.mFileId >= 10000) {
                    new RcCodeSender(context, adjustType, Global.addActionDev, rcState, new RcCodeSender.RcDownloadCallback() {
                        @Override
                        public void onSuccess(String code, byte[] data) {
                            finishWithResult(value, code);
                        }

                        @Override
                        public void onFailed(String error) {
                            // On failure the screen stays open with its current state, so finish
                            // can be tapped again.
                            LoadingDialogUtils.dismiss();
                        }
                    }).start();
                } else {
                    LibRcCodeUtil.getAcCode(context, rcState, adjustType, tempDirection, new RcLearnCallback() {
                        @Override
                        public void onCodeReceived(String code) {
                            finishWithResult(value, code);
                        }
                    });
                }
            }

        });
        toolbar.setRightText(context.getString(R.string.text_finish));
        // Must run after every view has been found, since it writes to the panel views.
        setupView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (rcState == null) return;
        switch (v.getId()) {
            case R.id.switch_img:
                // Power state 0 shows the dashboard with the temperature and icons, and 1 shows
                // the off panel with "--". This branch turns 1 into 0 and redraws.
                if (rcState.mAcPowerState == 1) {
                    rcState.mAcPowerState = 0;
                    panelLayout.setVisibility(View.VISIBLE);
                    offPanelTv.setVisibility(View.GONE);
                    temTv.setText(rcState.mAcTemperature + getString(R.string.text_ir_lib_temperature_letter));
                    refreshIcons(rcState, modeImg, windDirImg, windSpeedImg);
                } else {
                    rcState.mAcPowerState = 1;
                    temTv.setText("--" + getString(R.string.text_ir_lib_temperature_letter));
                    panelLayout.setVisibility(View.GONE);
                    offPanelTv.setVisibility(View.VISIBLE);
                }
                // A power toggle reports type 0 with no temperature direction.
                adjustType = 0;
                tempDirection = 0;
                break;
            case R.id.set_mode:
                // Mode cycles 0, 1, 2, 3, 4 and wraps from 4 back to 0, matching the five values
                // refreshIcons draws.
                if (rcState.mAcMode == 4) {
                    rcState.mAcMode = 0;
                } else {
                    ++rcState.mAcMode;
                }
                refreshIcons(rcState, modeImg, windDirImg, windSpeedImg);
                adjustType = 1;
                tempDirection = 0;
                break;
            case R.id.set_wind_speed:
                // Wind speed cycles 0 to 3 and wraps, so 3 becomes 0.
                if (rcState.mAcSpeed == 3) {
                    rcState.mAcSpeed = 0;
                } else {
                    ++rcState.mAcSpeed;
                }
                refreshIcons(rcState, modeImg, windDirImg, windSpeedImg);
                adjustType = 3;
                tempDirection = 0;
                break;
            case R.id.set_wind_dir:
                // Wind direction cycles 0 to 4 and wraps back to 0.
                if (rcState.mAcDirection == 4) {
                    rcState.mAcDirection = 0;
                } else {
                    ++rcState.mAcDirection;
                }
                refreshIcons(rcState, modeImg, windDirImg, windSpeedImg);
                adjustType = 4;
                tempDirection = 0;
                break;
            case R.id.set_tem_hum_img:
                // Temperature taps do nothing while the power state is 1, when the dashboard is
                // hidden.
                if (rcState.mAcPowerState == 1) {
                    return;
                } else {
                    // The zone comes from the ACTION_DOWN handled in onTouch just before this
                    // click: the upper half raises and the lower half lowers. The checks keep the
                    // value within 16..30, so at 30 an upper tap changes nothing but still sets
                    // direction 1. If no zone has been recorded (0), neither branch runs, yet
                    // adjustType still becomes 2.
                    if (touchZone == 1) {
                        if (rcState.mAcTemperature < 30) {
                            adjustTemperature(1, temTv);
                        }
                        tempDirection = 1;
                    } else if (touchZone == 2) {
                        if (rcState.mAcTemperature > 16) {
                            adjustTemperature(2, temTv);
                        }
                        tempDirection = 0;
                    }

                    adjustType = 2;
                }
                break;
        }
    }

    /**
     * Here adjustType is only the step: 1 adds one degree and 2 subtracts one. Any other value
     * leaves the temperature as it is but still redraws the label. The parameter shadows the field
     * of the same name, which this method does not touch.
     */
    private void adjustTemperature(int adjustType, TextView view) {
        switch (adjustType) {
            case 1:
                ++rcState.mAcTemperature;
                break;
            case 2:
                --rcState.mAcTemperature;
                break;
        }
        view.setText(rcState.mAcTemperature
                + getString(R.string.text_ir_lib_temperature_letter));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_air_condition_layout);
        initView();
        // Comes after initView because the toolbar field is only assigned there.
        toolbar.setMainTitle(Global.addActionDev.mName);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records the pressed half on ACTION_DOWN only. With a height of 100, y=40 gives zone 1
        // and y=60 gives zone 2; y=50 also counts as the upper half. A press outside the bounds
        // keeps the previous zone.
        int height = v.getHeight();
        int width = v.getWidth();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (x < 0 || x > width || y < 0 || y > height) {
                return false;
            }
            if (y <= height / 2) {
                touchZone = 1;
            } else {
                touchZone = 2;
            }
        }
        return false;
    }

    public void setupView() {
        // Reads the saved state for the current home and the device being added; a null result
        // takes the off-panel branch.
        rcState = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, Global.addActionDev.mDeviceId);
        if (rcState != null && rcState.mAcPowerState == 0) {
            panelLayout.setVisibility(View.VISIBLE);
            offPanelTv.setVisibility(View.GONE);
            temTv.setText(rcState.mAcTemperature + getString(R.string.text_ir_lib_temperature_letter));
            refreshIcons(rcState, modeImg, windDirImg, windSpeedImg);
        } else {
            temTv.setText("--" + getString(R.string.text_ir_lib_temperature_letter));
            panelLayout.setVisibility(View.GONE);
            offPanelTv.setVisibility(View.VISIBLE);
        }
    }

    // Shows the icons for the current mode, wind direction and wind speed.
    public void refreshIcons(RcStateInfo btnInfo, ImageView modeImg, ImageView windDirImg, ImageView windSpeedImg) {
        // A value outside a listed range leaves that image as it was.
        switch (btnInfo.mAcMode) {
            case 0:
                modeImg.setImageResource(R.drawable.irlib_ac_model_auto);
                break;
            case 1:
                modeImg.setImageResource(R.drawable.irlib_ac_model_cold);
                break;
            case 2:
                modeImg.setImageResource(R.drawable.irlib_ac_model_wet);
                break;
            case 3:
                modeImg.setImageResource(R.drawable.irlib_ac_model_wind);
                break;
            case 4:
                modeImg.setImageResource(R.drawable.irlib_ac_model_heat);
                break;
        }

        switch (btnInfo.mAcDirection) {
            case 0:
                windDirImg.setImageResource(R.drawable.irlib_ac_dir_auto);
                break;
            case 1:
                windDirImg.setImageResource(R.drawable.irlib_ac_dir_1);
                break;
            case 2:
                windDirImg.setImageResource(R.drawable.irlib_ac_dir_2);
                break;
            case 3:
                windDirImg.setImageResource(R.drawable.irlib_ac_dir_3);
                break;
            case 4:
                windDirImg.setImageResource(R.drawable.irlib_ac_dir_4);
                break;
        }

        switch (btnInfo.mAcSpeed) {
            case 0:
                windSpeedImg.setImageResource(R.drawable.irlib_ac_wind_speed_auto);
                break;
            case 1:
                windSpeedImg.setImageResource(R.drawable.irlib_ac_wind_speed1);
                break;
            case 2:
                windSpeedImg.setImageResource(R.drawable.irlib_ac_wind_speed2);
                break;
            case 3:
                windSpeedImg.setImageResource(R.drawable.irlib_ac_wind_speed3);
                break;
        }
    }

    /**
     * resultValue goes out as "value" and the IR code as "irData", together with RESULT_OK.
     */
    private void finishWithResult(String resultValue, String backupValue) {
        Intent intent = new Intent();
        intent.putExtra("value", resultValue);
        intent.putExtra("irData", backupValue);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
