/*
 * Lets the user build a scene or smart-timer action for an infrared air conditioner held in
 * Global.addActionDev. setupView fetches its RcStateInfo, and onClick edits power, mode,
 * temperature, wind speed and direction in place. While doing so it records the last control used
 * in operationType and tempFlag. The toolbar's right button encodes the state as a string and
 * obtains the matching IR code through RcCodeSender or LibRcCodeUtil, chosen by mFileId, before
 * calling saveAction. saveAction keeps an ActionInfo or a SmartPiTimerAction according to
 * isSmartTimingAction, and then replaces an entry at editPos, leaves it in a Global temp field, or
 * passes it on to ActionSetInfoActivity.
 */
package com.sylarex.thinker.scene.action;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.gl.ActionInfo;
import com.gl.DbAcCtrlInfo;
import com.gl.MacroActionType;
import com.gl.RcStateInfo;
import com.gl.SmartPiTimerAction;

import java.util.ArrayList;

public class AirConditionActionSetActivity extends BaseActivity implements View.OnTouchListener {

    private CommonToolbar toolbar;
    private ImageView modeImg;
    private ImageView windDirImg;
    private ImageView windSpeedImg;
    private SelectorImageView switchImg, windSpeedBtn, modeBtn, windDirBtn;
    private SelectorImageView tempHumBtn;
    private TextView temperatureText;
    private LinearLayout dashboard;
    private TextView offPanelText;
    /**
     * Remote state being edited. While it is null, the controls and the save button do nothing.
     */
    private RcStateInfo rcState;
    /**
     * 1 for a press in the top half of the temperature button, 2 for the bottom half, and 0 before
     * any press.
     */
    private int touchHalf;
    /**
     * Code for the last control used, which is handed to the IR code lookup: 0 power, 1 mode, 2
     * temperature, 3 wind speed, 4 direction. It is 0 if nothing has been pressed.
     */
    private int operationType;
    /**
     * 1 when the last temperature press was on the top half, otherwise 0. Every other control
     * resets it to 0.
     */
    private int tempFlag;
    private boolean isEdit;
    private int editPos;
    private boolean isInsertAction = false;
    private boolean isChangeAction = false;
    /**
     * Chooses the SmartPiTimerAction path and the Global.smartPiTimerFull list instead of the
     * macro ActionInfo path.
     */
    private boolean isSmartTimingAction = false;

    /**
     * Direction 1 raises the temperature by one and 2 lowers it by one, with no bound of its own;
     * onClick checks the 16 to 30 range before calling. The text is redrawn even for other
     * directions.
     */
    private void adjustTemperature(int direction, TextView temperatureText) {
        switch (direction) {
            case 1:
                rcState.mAcTemperature++;
                break;
            case 2:
                rcState.mAcTemperature--;
                break;
            default:
                break;

        }
        temperatureText.setText(rcState.mAcTemperature + getString(R.string.text_ir_lib_temperature_letter));
    }

    private void saveAction(String stateStr, final String irData) {
        // Both objects are built from the same state string and IR data, and isSmartTimingAction
        // decides which one is kept.
        ActionInfo tempAction =
            new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId,
                    stateStr, 0, MacroActionType.DEVICE, "", "", "", irData, new ArrayList<>(), 0);
        SmartPiTimerAction timerAction = new SmartPiTimerAction(Global.addActionDev.mSubId, stateStr, 0, irData);
        // When editing, the entry at editPos in the chosen list is overwritten and the screen
        // closes with OK, without touching the temp globals.
        if (isEdit && isChangeAction) {
            if (isSmartTimingAction) {
                Global.smartPiTimerFull.mActionList.set(editPos, timerAction);
            } else {
                Global.macroFullInfo.mActions.set(editPos, tempAction);
            }
            setResult(RESULT_OK);
            finish();
        } else {
            if (isSmartTimingAction) {
                Global.tempSmartPiTimerAction = timerAction;
            } else {
                Global.tempAction = tempAction;
            }

            // A change without edit leaves the new action in the temp global for the caller. A new
            // action continues to ActionSetInfoActivity, whose OK result on request 10 closes this
            // screen too.
            if (isChangeAction) {
                setResult(RESULT_OK);
                finish();
            } else {
                Intent intent = new Intent(context, ActionSetInfoActivity.class);
                intent.putExtra("isInsertAction", isInsertAction);
                intent.putExtra("isSmartTimingAction", isSmartTimingAction);
                startActivityForResult(intent, 10);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        temperatureText = findViewById(R.id.tem_tv);
        modeImg = findViewById(R.id.mode_img);
        windSpeedImg = findViewById(R.id.wind_speed_img);
        windDirImg = findViewById(R.id.wind_dir_img);
        switchImg = findViewById(R.id.switch_img);
        windSpeedBtn = findViewById(R.id.set_wind_speed);
        modeBtn = findViewById(R.id.set_mode);
        windDirBtn = findViewById(R.id.set_wind_dir);
        tempHumBtn = findViewById(R.id.set_tem_hum_img);
        dashboard = findViewById(R.id.dashboard);
        offPanelText = findViewById(R.id.off_panel);
        switchImg.setOnClickListener(this);
        modeBtn.setOnClickListener(this);
        windSpeedBtn.setOnClickListener(this);
        windDirBtn.setOnClickListener(this);
        tempHumBtn.setOnClickListener(this);
        tempHumBtn.setOnTouchListener(this);
        toolbar.setRightClick(new CommonToolbar.RightListener() {

            @Override
            public void rightClick() {
                if (rcState == null) {
                    return;
                }
                // stateStr is fixed at the moment of the tap, and each callback saves it together
                // with the IR data it receives.
                DbAcCtrlInfo ac = new DbAcCtrlInfo(rcState.mAcPowerState, rcState.mAcMode, rcState.mAcTemperature, rcState.mAcSpeed, rcState.mAcDirection);
                final String stateStr = Global.soLib.actionValueHelper.getDBACValueString(ac);
                // File ids of 10000 and above use RcCodeSender, which reports either success with
                // the IR data or failure. Lower ids use LibRcCodeUtil.getAcCode. Both get
                // operationType and the current state, but only getAcCode also gets tempFlag.
                if (rcState.mFileId >= 10000) {
                    Log.e("LibRcRemoteCtrlHelper", "rightClick: acState.mFileId >= 10000");
                    new RcCodeSender(context, operationType, Global.addActionDev, rcState, new RcCodeSender.RcDownloadCallback() {
                        @Override
                        public void onSuccess(String irData, byte[] rcCodes) {
                            saveAction(stateStr, irData);
                            Log.e("LibRcRemoteCtrlHelper", "rightClick: irData = " + irData);
                        }

                        @Override
                        public void onFailed(String errorMsg) {
                            // On failure the loading dialog is closed and nothing is saved, so the
                            // user stays on this screen.
                            LoadingDialogUtils.dismiss();
                        }
                    }).start();
                } else {
                    Log.e("LibRcRemoteCtrlHelper", "rightClick: acState.mFileId < 10000");
                    LibRcCodeUtil.getAcCode(context, rcState, operationType, tempFlag, new RcLearnCallback() {
                        @Override
                        public void onCodeReceived(String irData) {
                            saveAction(stateStr, irData);
                        }
                    });
                }
            }
        });
        // The label depends on the Intent flags, so onCreate must read them before it calls
        // initView.
        if (!isEdit && !isChangeAction) {
            toolbar.setRightText(context.getString(R.string.text_next));
        } else {
            toolbar.setRightText(context.getString(R.string.text_finish));
        }
        setupView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This check runs before the switch, so no control responds until setupView has found a
        // state.
        if (rcState == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.switch_img:

                //开关
                // mAcPowerState: 0 = on, 1 = off
                if (rcState.mAcPowerState == 1) {
                    rcState.mAcPowerState = 0;
                    dashboard.setVisibility(View.VISIBLE);
                    offPanelText.setVisibility(View.GONE);
                    temperatureText.setText(rcState.mAcTemperature + getString(R.string.text_ir_lib_temperature_letter));
                    refreshIcons(rcState, modeImg, windDirImg, windSpeedImg);
                } else {
                    rcState.mAcPowerState = 1;
                    temperatureText.setText("--" + getString(R.string.text_ir_lib_temperature_letter));
                    dashboard.setVisibility(View.GONE);
                    offPanelText.setVisibility(View.VISIBLE);
                }
                // A power press reports operation 0 with tempFlag cleared.
                tempFlag = 0;
                operationType = 0;
                break;
            case R.id.set_tem_hum_img:
                // The temperature only changes while the unit is on.
                if (rcState.mAcPowerState == 1) {
                    break;
                }
                // touchHalf is set by onTouch on ACTION_DOWN, before this click. A top-half press
                // at 30 keeps 30 but still sets tempFlag to 1 and the operation to 2. If touchHalf
                // is still 0, neither branch runs and tempFlag keeps its earlier value.
                if (touchHalf == 1) {
                    if (rcState.mAcTemperature < 30) {
                        adjustTemperature(1, temperatureText);
                    }
                    tempFlag = 1;
                } else if (touchHalf == 2) {
                    if (rcState.mAcTemperature > 16) {
                        adjustTemperature(2, temperatureText);
                    }
                    tempFlag = 0;
                }
                operationType = 2;

                break;
            case R.id.set_wind_speed:
                // Speed cycles 0,1,2,3,0. Unlike temperature, speed, direction and mode change
                // without any power check.
                if (rcState.mAcSpeed == 3) {
                    rcState.mAcSpeed = 0;
                } else {
                    rcState.mAcSpeed++;
                }
                refreshIcons(rcState, modeImg, windDirImg, windSpeedImg);
                tempFlag = 0;
                operationType = 3;
                break;
            case R.id.set_wind_dir:
                // Direction cycles 0 to 4, then wraps to 0.
                if (rcState.mAcDirection == 4) {
                    rcState.mAcDirection = 0;
                } else {
                    rcState.mAcDirection++;
                }
                refreshIcons(rcState, modeImg, windDirImg, windSpeedImg);
                tempFlag = 0;
                operationType = 4;
                break;
            case R.id.set_mode:
                // Mode cycles 0 to 4. refreshIcons shows these in turn as the auto, cold, wet,
                // wind and heat images.
                if (rcState.mAcMode == 4) {
                    rcState.mAcMode = 0;
                } else {
                    rcState.mAcMode++;
                }
                refreshIcons(rcState, modeImg, windDirImg, windSpeedImg);
                tempFlag = 0;
                operationType = 1;
                break;

            default:
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The restart Intent copies the original extras, so the edit, insert, change and timer
        // flags and editPos are kept.
        startActivity(new Intent(getIntent()));
        this.finish();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_air_condition_layout);
        Intent passIntent = getIntent();
        getIntent().getBooleanExtra("isAuto", false);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isInsertAction = getIntent().getBooleanExtra("isInsertAction", false);
        isChangeAction = getIntent().getBooleanExtra("isChangeAction", false);
        isSmartTimingAction = getIntent().getBooleanExtra("isSmartTimingAction", false);
        if (isEdit || isChangeAction) {
            // editPos stays 0 when the extra is absent.
            editPos = passIntent.getIntExtra("editPos", 0);
        }
        initView();
        // The title is set after initView because toolbar is assigned there.
        toolbar.setMainTitle(Global.addActionDev.mName);

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int height = view.getHeight();
        int width = view.getWidth();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int X = (int) event.getX();
            int Y = (int) event.getY();
            // Coordinates are relative to the view. A down event outside its bounds keeps the
            // previous touchHalf.
            if (X >= 0 && X <= width && Y >= 0 && Y <= height) {
                if (Y <= height / 2) {
                    touchHalf = 1;
                } else {
                    touchHalf = 2;
                }
            }

        }
        // Returning false lets the view go on to deliver the click handled in onClick.
        return false;
    }

    public void setupView() {
        rcState = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId,
                Global.addActionDev.mDeviceId);
        // A null state and mAcPowerState 1 both show the off display. With a null state, onClick
        // and the save button also return early.
        if (rcState != null && rcState.mAcPowerState == 0) {
            dashboard.setVisibility(View.VISIBLE);
            offPanelText.setVisibility(View.GONE);
            temperatureText.setText(rcState.mAcTemperature + getString(R.string.text_ir_lib_temperature_letter));
            refreshIcons(rcState, modeImg, windDirImg, windSpeedImg);
        } else {
            temperatureText.setText("--" + getString(R.string.text_ir_lib_temperature_letter));
            dashboard.setVisibility(View.GONE);
            offPanelText.setVisibility(View.VISIBLE);
        }
    }

    public void refreshIcons(RcStateInfo state, ImageView modeImg,
                                  ImageView windDirImg, ImageView windSpeedImg) {
        // Each of the three switches falls back to an auto image for 0 or any unexpected value.
        switch (state.mAcMode) {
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
            default:
                modeImg.setImageResource(R.drawable.irlib_ac_model_auto);
                break;
        }
        switch (state.mAcDirection) {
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
            default:
                windDirImg.setImageResource(R.drawable.irlib_ac_dir_auto);
                break;
        }
        switch (state.mAcSpeed) {
            case 1:
                windSpeedImg.setImageResource(R.drawable.irlib_ac_wind_speed1);

                break;
            case 2:
                windSpeedImg.setImageResource(R.drawable.irlib_ac_wind_speed2);

                break;
            case 3:
                windSpeedImg.setImageResource(R.drawable.irlib_ac_wind_speed3);

                break;
            default:
                windSpeedImg.setImageResource(R.drawable.irlib_ac_wind_speed_auto);

                break;

        }
    }

}
