/*
 * Bottom-sheet control for an air-conditioner panel slave device. It reads the panel's state from
 * Global.soLib.slaveHandle and shows power, set and room temperature, mode and fan speed. Taps
 * become edits to that state, which are sent with LibRcCodeUtil.sendAcPanelKey. onStart binds the
 * views, registers for the "thinkerSubStateOk" broadcast and draws once; each such broadcast calls
 * refreshPanel, which replaces the cached panelState. onClick edits that same cached object in
 * place and redraws before sending, so the screen changes at once and is overwritten by the next
 * refresh. onTouch runs before the click on the temperature control and records in touchArea which
 * half was pressed.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AirKeyType;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.sylarex.thinker.view.SelectorImageView;
import com.gl.AcPanelStateInfo;
import com.gl.DevConnectState;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;

import java.util.Objects;

public class AcPanelBottomSheetDialogFragment extends BaseBottomSheetDialogFragment implements View.OnTouchListener {
    private TextView setTemperatureText;
    private TextView indoorTemperatureText;
    private ImageView modeImage;
    private ImageView windSpeedImage;
    /**
     * Last state read by refreshPanel. It is null until the first read, or when the library
     * returns none; while it is null every control ignores clicks, and while it is powered off all
     * controls but power ignore them.
     */
    private AcPanelStateInfo panelState;
    /**
     * Set by onTouch to 1 for the upper half of the temperature control and 2 for the lower half.
     * It starts at 0, which onClick treats like 2.
     */
    private int touchArea;
    private LinearLayout dashboard;
    private TextView offPanelText;

    /**
     * On AIR_CON_PANEL_2 the mode icon is always the cooling one, and the mode_state text tells
     * mode 0 (suffix " I") from mode 1 (suffix " II"). On other panels 0 shows cooling and 1
     * heating, and any other mode value leaves the icon as it was.
     */
    private void updateStateIcons(AcPanelStateInfo state, ImageView modeIcon, ImageView windIcon) {
        // Mode
        if (Global.deviceInfo.getSlaveType() == SlaveType.AIR_CON_PANEL_2) {
            modeIcon.setImageResource(R.drawable.irlib_ac_model_cold);
            TextView modeText = (TextView) contentView.findViewById(R.id.mode_state);
            switch (state.mMode) {
                case 0:
                    modeText.setText(getString(R.string.text_ac_mode_cold) + " I");
                    break;
                case 1:
                    modeText.setText(getString(R.string.text_ac_mode_cold) + " II");
                    break;
            }
        } else {
            switch (state.mMode) {
                case 0:
                    modeIcon.setImageResource(R.drawable.irlib_ac_model_cold);
                    break;
                case 1:
                    modeIcon.setImageResource(R.drawable.irlib_ac_model_heat);
                    break;
            }
        }

        // Fan Speed
        switch (state.mSpeed) {
            // Speed 0 and any value outside 1..3 both show the auto icon.
            case 0:
            default:
                windIcon.setImageResource(R.drawable.irlib_ac_model_auto);
                break;
            case 1:
                windIcon.setImageResource(R.drawable.irlib_ac_wind_speed1);
                break;
            case 2:
                windIcon.setImageResource(R.drawable.irlib_ac_wind_speed2);
                break;
            case 3:
                windIcon.setImageResource(R.drawable.irlib_ac_wind_speed3);
                break;
        }
    }

    /**
     * Runs on every start, so the views are rebound and registerDeviceReceiver is called each
     * time; the refresh at the end fills the panel before any broadcast arrives.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onStart() {
        super.onStart();
        setTemperatureText = (TextView) contentView.findViewById(R.id.set_tem_tv);
        indoorTemperatureText = (TextView) contentView.findViewById(R.id.set_indoor_tem_tv);
        modeImage = (ImageView) contentView.findViewById(R.id.mode_img);
        windSpeedImage = (ImageView) contentView.findViewById(R.id.wind_speed_img);
        ImageView switchImage = (SelectorImageView) contentView.findViewById(R.id.switch_img);
        ImageView windSpeedImg = (SelectorImageView) contentView.findViewById(R.id.set_wind_speed);
        ImageView modeImg = (SelectorImageView) contentView.findViewById(R.id.set_mode);
        ImageView temHumImg = (SelectorImageView) contentView.findViewById(R.id.set_tem_hum_img);
        dashboard = (LinearLayout) contentView.findViewById(R.id.dashboard);
        offPanelText = (TextView) contentView.findViewById(R.id.off_panel);
        switchImage.setOnClickListener(this);
        modeImg.setOnClickListener(this);
        windSpeedImg.setOnClickListener(this);
        temHumImg.setOnClickListener(this);
        // The touch listener only records where the press landed; onTouch returns false, so the
        // same press still reaches onClick, which then reads touchArea.
        temHumImg.setOnTouchListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        registerDeviceReceiver(filter);
        refreshPanel();
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        // A string switch on a null action would throw anyway; requireNonNull makes that failure
        // explicit.
        switch (Objects.requireNonNull(intent.getAction())) {
            case "thinkerSubStateOk":
                refreshPanel();
                break;
        }
    }

    /**
     * Re-reads the state for the current home and device. A missing state and a powered-off one
     * are shown the same way: "--" readings, with the off text in place of the dashboard.
     */
    public void refreshPanel() {
        panelState = Global.soLib.slaveHandle.getAcPanelState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        if (panelState != null && panelState.mPower) {
            dashboard.setVisibility(View.VISIBLE);
            offPanelText.setVisibility(View.INVISIBLE);
            setTemperatureText.setText(String.valueOf(panelState.mTemperature));
            indoorTemperatureText.setText(String.valueOf(panelState.mRoomTemperature));
            updateStateIcons(panelState, modeImage, windSpeedImage);
        } else {
            setTemperatureText.setText("--");
            indoorTemperatureText.setText("--");
            dashboard.setVisibility(View.INVISIBLE);
            offPanelText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Fetched on every click and passed to sendAcPanelKey together with the panel state. An
        // offline device only gets a toast, and the local panelState is left unchanged.
        SlaveStateInfo stateInfo = Global.soLib.slaveHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        if (stateInfo.mOnline == DevConnectState.OFFLINE) {
            ToastUtils.show(getContext(), R.string.text_dev_offline);
        } else {
            switch (id) {
                case R.id.set_wind_speed:
                    if (panelState == null || !panelState.mPower) {
                        // 如果当前设备的开关是关闭状态，则不允许执行这句代码
                        return;
                    }
                    // Fan speed steps up by one per tap. At 3 it wraps to 0 on AIR_CON_PANEL_2,
                    // giving 0→1→2→3→0 with auto in the cycle. On other panels it wraps to 1, so
                    // once past 0 it cycles 1→2→3→1.
                    if (panelState.mSpeed == 3) {
                        if (Global.deviceInfo.getSlaveType() == SlaveType.AIR_CON_PANEL_2) {
                            panelState.mSpeed = 0;
                        } else {
                            panelState.mSpeed = 1;
                        }
                    } else {
                        panelState.mSpeed++;
                    }
                    updateStateIcons(panelState, modeImage, windSpeedImage);
                    LibRcCodeUtil.sendAcPanelKey(getContext(), panelState, stateInfo, AirKeyType.AIR_SWITCH.ordinal(), 0);
                    break;
                case R.id.switch_img:
                    if (panelState == null) {
                        return;
                    }
                    // Power toggles locally with the same view changes refreshPanel makes for each
                    // case, and the new state is sent afterwards.
                    if (panelState.mPower) {
                        panelState.mPower = false;
                        setTemperatureText.setText("--");
                        indoorTemperatureText.setText("--");
                        dashboard.setVisibility(View.INVISIBLE);
                        offPanelText.setVisibility(View.VISIBLE);
                    } else {
                        panelState.mPower = true;
                        dashboard.setVisibility(View.VISIBLE);
                        offPanelText.setVisibility(View.INVISIBLE);
                        setTemperatureText.setText(String.valueOf(panelState.mTemperature));
                        indoorTemperatureText.setText(String.valueOf(panelState.mRoomTemperature));
                        updateStateIcons(panelState, modeImage, windSpeedImage);
                    }
                    LibRcCodeUtil.sendAcPanelKey(getContext(), panelState, stateInfo, AirKeyType.AIR_SWITCH.ordinal(), 0);
                    break;
                case R.id.set_mode:
                    if (panelState == null || !panelState.mPower) {
                        return;
                    }
                    // Mode alternates between 0 and 1; any other value becomes 1.
                    if (panelState.mMode == 1) {
                        panelState.mMode = 0;
                    } else {
                        panelState.mMode = 1;
                    }
                    updateStateIcons(panelState, modeImage, windSpeedImage);
                    LibRcCodeUtil.sendAcPanelKey(getContext(), panelState, stateInfo, AirKeyType.AIR_SWITCH.ordinal(), 0);
                    break;
                case R.id.set_tem_hum_img:
                    if (panelState == null || !panelState.mPower) {
                        return;
                    }
                    // touchArea 1 raises the set point by one, up to 30; anything else lowers it
                    // by one, down to 16. At a limit nothing changes and nothing is sent, e.g. a
                    // set point of 30 stays 30 after an upper tap.
                    if (touchArea == 1) {
                        if (panelState.mTemperature < 30) {
                            panelState.mTemperature++;
                            setTemperatureText.setText(String.valueOf(panelState.mTemperature));
                            LibRcCodeUtil.sendAcPanelKey(getContext(), panelState, stateInfo, AirKeyType.AIR_TEMP_PLUS.ordinal(), 0);
                        }
                    } else {
                        if (panelState.mTemperature > 16) {
                            panelState.mTemperature--;
                            setTemperatureText.setText(String.valueOf(panelState.mTemperature));
                            LibRcCodeUtil.sendAcPanelKey(getContext(), panelState, stateInfo, AirKeyType.AIR_TEMP_PLUS.ordinal(), 0);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Only an ACTION_DOWN inside the view's bounds updates touchArea, and presses outside keep the
     * previous value. height / 2 is integer division and the middle row counts as upper: with
     * height 121, y 0..60 is upper and 61..121 lower.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height;
        int width;
        int x;
        int y;
        height = v.getHeight();
        width = v.getWidth();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = (int) event.getX();
            y = (int) event.getY();
            // Upper half raises the temperature, lower half lowers it
            if ((x >= 0 && x <= width) && (y >= 0 && y <= height)) {
                if (y <= height / 2) {
                    touchArea = 1;
                } else {
                    touchArea = 2;
                }
            }
        }
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_ac_panel;
    }
}
