/*
 * Lets the user build a scene action for an air-conditioner panel device held in
 * Global.addActionDev. setupView loads the panel's AcPanelStateInfo, and the power, mode,
 * wind-speed and temperature controls change that object in place. The toolbar's right button runs
 * saveAction, which turns the state into an ActionInfo. Depending on the isEdit and isChangeAction
 * extras, that action replaces an entry in Global.macroFullInfo, waits in Global.tempAction for
 * the caller, or goes on to ActionSetInfoActivity, whose OK result closes this screen as well.
 * onTouch records which half of the temperature button was pressed, so the click that follows
 * knows whether to raise or lower the setpoint.
 */
package com.sylarex.thinker.scene.action;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.view.SelectorImageView;
import com.gl.AcPanelStateInfo;
import com.gl.ActionInfo;
import com.gl.MacroActionType;
import com.gl.SlaveType;

import java.util.ArrayList;

public class AcPanelActionSetActivity extends BaseActivity implements View.OnTouchListener {

    private CommonToolbar toolbar;
    private ImageView modeImg;
    private ImageView windSpeedImg;
    private TextView temperatureText;
    private TextView indoorTemperatureText;
    private LinearLayout dashboard;
    private TextView offPanelText;
    /**
     * Current panel state, fetched in setupView and changed in place by onClick. While it is null,
     * every control and the save button do nothing.
     */
    private AcPanelStateInfo panelState;
    /**
     * 1 when the last press on the temperature button landed in its top half, 2 for the bottom
     * half, and 0 before any press. onTouch sets it and onClick reads it.
     */
    private int touchHalf;
    private boolean isEdit;
    private boolean isChangeAction;
    /**
     * Index in Global.macroFullInfo.mActions that is replaced when both isEdit and isChangeAction
     * are set. It is read from the Intent only when one of them is true and otherwise stays 0.
     */
    private int editPos;
    private boolean isInsertAction = false;

    private void saveAction() {
        if (panelState == null) {
            return;
        }
        // A fresh AcPanelStateInfo is built from the five fields instead of passing panelState
        // itself, and is then encoded into the string stored as the action value.
        AcPanelStateInfo stateInfo = new AcPanelStateInfo(panelState.mPower, panelState.mMode, panelState.mSpeed, panelState.mTemperature, panelState.mRoomTemperature);
        String acValueStr = Global.soLib.actionValueHelper.acPanelValue(stateInfo);
        // Only the device md5, sub id, value string and DEVICE type carry data; the other fields
        // are empty strings, an empty list and zeros.
        ActionInfo tempAction =
            new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId,
                    acValueStr, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        // When editing, the entry at editPos is overwritten and the method returns at once, so
        // Global.tempAction is left untouched on this path.
        if (isEdit && isChangeAction) {
            Global.macroFullInfo.mActions.set(editPos, tempAction);
            setResult(RESULT_OK);
            finish();
            return;
        }
        Global.tempAction = tempAction;
        // A change without edit lets the caller pick up Global.tempAction. A new action goes on to
        // ActionSetInfoActivity, and request code 10 is matched in onActivityResult.
        if (isChangeAction) {
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = new Intent(context, ActionSetInfoActivity.class);
            intent.putExtra("isInsertAction", isInsertAction);
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public void initView() {
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        temperatureText = findViewById(R.id.set_tem_tv);
        indoorTemperatureText = findViewById(R.id.set_indoor_tem_tv);
        modeImg = findViewById(R.id.mode_img);
        windSpeedImg = findViewById(R.id.wind_speed_img);
        SelectorImageView switchImg = findViewById(R.id.switch_img);
        SelectorImageView windSpeedBtn = findViewById(R.id.set_wind_speed);
        SelectorImageView modeBtn = findViewById(R.id.set_mode);
        SelectorImageView tempHumBtn = findViewById(R.id.set_tem_hum_img);
        dashboard = findViewById(R.id.dashboard);
        offPanelText = findViewById(R.id.off_panel);
        switchImg.setOnClickListener(this);
        modeBtn.setOnClickListener(this);
        windSpeedBtn.setOnClickListener(this);
        tempHumBtn.setOnClickListener(this);
        tempHumBtn.setOnTouchListener(this);
        // Save is wired up before setupView runs, but saveAction returns early while panelState is
        // null.
        toolbar.setRightClick(this::saveAction);
        // The label depends on the Intent flags, so onCreate must read them before it calls
        // initView.
        if (isEdit || isChangeAction) {
            toolbar.setRightText(context.getString(R.string.text_finish));
        } else {
            toolbar.setRightText(context.getString(R.string.text_next));
        }

        setupView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from ActionSetInfoActivity closes this screen and passes OK further
        // back. Backing out of that screen leaves the user here to adjust the state.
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
        switch (v.getId()) {
            case R.id.switch_img:
                //开关
                if (panelState == null) {
                    break;
                }
                // Turning off only clears the display. Mode, speed and temperatures stay in
                // panelState, so turning on again restores them, and the saved action still
                // carries them with mPower false.
                if (panelState.mPower) {
                    panelState.mPower = false;
                    temperatureText.setText("--");
                    indoorTemperatureText.setText("--");
                    dashboard.setVisibility(View.GONE);
                    offPanelText.setVisibility(View.VISIBLE);
                } else {
                    panelState.mPower = true;
                    dashboard.setVisibility(View.VISIBLE);
                    offPanelText.setVisibility(View.GONE);
                    temperatureText.setText(String.valueOf(panelState.mTemperature));
                    indoorTemperatureText.setText(String.valueOf(panelState.mRoomTemperature));
                    refreshIcons(panelState, modeImg, windSpeedImg);
                }
                break;
            case R.id.set_tem_hum_img:
                if (panelState == null || !panelState.mPower) {
                    break;
                }
                // onTouch runs on ACTION_DOWN before the click fires, so touchHalf reflects this
                // press. The setpoint stays between 16 and 30 and moves by one. For a 200 px tall
                // button, a press at Y=80 is at or above the midline 100, so 24 becomes 25; at 30
                // it stays 30. Any value other than 1, including 0 before any touch, lowers it.
                if (touchHalf == 1) {
                    if (panelState.mTemperature < 30) {
                        panelState.mTemperature++;
                        temperatureText.setText(panelState.mTemperature + "");
                    }
                } else {
                    if (panelState.mTemperature > 16) {
                        panelState.mTemperature--;
                        temperatureText.setText(panelState.mTemperature + "");
                    }

                }
                break;
            case R.id.set_wind_speed:
                if (panelState == null || !panelState.mPower) {
                    break;
                }
                // Speed cycles 0,1,2,3,0 on AIR_CON_PANEL_2 and 1,2,3,1 on other panels. A
                // starting value above 3 keeps counting up and shows the auto image.
                if (panelState.mSpeed == 3) {
                    if (Global.addActionDev.getSlaveType() == SlaveType.AIR_CON_PANEL_2) {
                        panelState.mSpeed = 0;
                    } else {
                        panelState.mSpeed = 1;
                    }
                } else {
                    panelState.mSpeed++;
                }
                refreshIcons(panelState, modeImg, windSpeedImg);
                break;

            case R.id.set_mode:
                if (panelState == null || !panelState.mPower) {
                    break;
                }
                // Mode flips between 0 and 1; any value other than 1 becomes 1.
                if (panelState.mMode == 1) {
                    panelState.mMode = 0;
                } else {
                    panelState.mMode = 1;
                }
                refreshIcons(panelState, modeImg, windSpeedImg);
                break;

            default:
                break;

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The activity is restarted with an Intent that carries the original extras, so isEdit,
        // isChangeAction, isInsertAction and editPos are kept.
        startActivity(new Intent(context, getClass()).putExtras(getIntent()));
        this.finish();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_set_ac_panel_layout);
        Intent passIntent = getIntent();
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isChangeAction = getIntent().getBooleanExtra("isChangeAction", false);
        isInsertAction = getIntent().getBooleanExtra("isInsertAction", false);
        if (isEdit || isChangeAction) {
            editPos = passIntent.getIntExtra("editPos", 0);
        }
        // The title is set after initView because toolbar is assigned there.
        initView();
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

    public void refreshIcons(AcPanelStateInfo state, ImageView modeImg, ImageView windSpeedImg) {
        if (Global.addActionDev.getSlaveType() == SlaveType.AIR_CON_PANEL_2) {
            TextView acModeState = findViewById(R.id.mode_state);
            modeImg.setImageResource(R.drawable.irlib_ac_model_cold);
            switch (state.mMode) {
                case 0:
                    acModeState.setText(getString(R.string.text_ac_mode_cold) + " I");
                    break;
                case 1:
                    acModeState.setText(getString(R.string.text_ac_mode_cold) + " II");
                    break;
                default:
                    break;

            }
        } else {
            switch (state.mMode) {
                case 0:
                    modeImg.setImageResource(R.drawable.irlib_ac_model_cold);
                    break;
                case 1:
                    modeImg.setImageResource(R.drawable.irlib_ac_model_heat);
                    break;
                default:
                    break;

            }
        }
        // Speeds 1 to 3 get their own icon; 0 and any other value fall to the auto image.
        switch (state.mSpeed) {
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
                windSpeedImg.setImageResource(R.drawable.irlib_ac_model_auto);

                break;
        }
    }

    public void setupView() {
        // The state is loaded by home id and device id. A null state and a powered-off state both
        // show the placeholders and the off text, but only a non-null state can later be switched
        // on.
        panelState = Global.soLib.deviceHandle.getAcPanelState(Global.homeInfo.mHomeId,
                Global.addActionDev.mDeviceId);
        if (panelState != null && panelState.mPower) {
            dashboard.setVisibility(View.VISIBLE);
            offPanelText.setVisibility(View.GONE);
            temperatureText.setText(String.valueOf(panelState.mTemperature));
            indoorTemperatureText.setText(String.valueOf(panelState.mRoomTemperature));
            refreshIcons(panelState, modeImg, windSpeedImg);
        } else {
            temperatureText.setText("--");
            indoorTemperatureText.setText("--");
            dashboard.setVisibility(View.GONE);
            offPanelText.setVisibility(View.VISIBLE);
        }
    }
}
