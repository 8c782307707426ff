/*
 * Bottom sheet that acts as an air-conditioner remote: it reads the device's RcStateInfo from the
 * library and draws it as a dashboard or an off panel. On each button click it changes that state
 * object in place and sends it with LibRcCodeUtil.sendAcCommand. The temperature button is split
 * by onTouch, which records on ACTION_DOWN whether the press landed in the upper or lower half
 * before onClick runs. A thinkerSubStateOk broadcast rereads the state, replacing any local edits.
 * On TAIITSU builds the dashboard icons and texts are tinted with the app theme colour.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.rc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.sylarex.thinker.view.SelectorImageView;
import com.gl.CompanyType;
import com.gl.RcStateInfo;
import com.google.gson.Gson;

import java.util.Objects;

public class AirConBottomSheetDialogFragment extends BaseBottomSheetDialogFragment implements View.OnTouchListener {
    /**
     * State read in refreshState; onClick does nothing while it is null. Clicks edit this same
     * object and do not redraw, so the views keep their old look until the next refresh.
     */
    private RcStateInfo rcState;
    private TextView temperatureTv;
    private ImageView modeImg;
    private ImageView windSpeedImg;
    private ImageView windDirImg;
    private TextView modeTv;
    private TextView windSpeedTv;
    private TextView windDirTv;
    private LinearLayout dashboardLayout;
    private TextView offPanelTv;
    private RelativeLayout dashboardContainer;

    /**
     * Half of the temperature button last pressed: 0 none yet, 1 upper half (warmer), 2 lower half
     * (cooler). It is set in onTouch and read in onClick.
     */
    private int touchZone = 0;
    private int commandType = 0;  // 0 开关 1 模式切换  2 设置温度 3 设置风速  4 设置风向
    private int commandValue = 0;  // 温度加减 0减 1加，其余默认0

    public AirConBottomSheetDialogFragment() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onStart() {
        super.onStart();
        dashboardContainer = (RelativeLayout) contentView.findViewById(R.id.dashboardContainer);
        temperatureTv = (TextView) contentView.findViewById(R.id.tem_tv);
        modeImg = (ImageView) contentView.findViewById(R.id.mode_img);
        windSpeedImg = (ImageView) contentView.findViewById(R.id.wind_speed_img);
        windDirImg = (ImageView) contentView.findViewById(R.id.wind_dir_img);
        modeTv = (TextView) contentView.findViewById(R.id.mode_tv);
        windSpeedTv = (TextView) contentView.findViewById(R.id.wind_speed_tv);
        windDirTv = (TextView) contentView.findViewById(R.id.wind_dir_tv);
        ImageView switchImg = (SelectorImageView) contentView.findViewById(R.id.switch_img);
        ImageView windSpeedBtn = (SelectorImageView) contentView.findViewById(R.id.set_wind_speed);
        ImageView modeBtn = (SelectorImageView) contentView.findViewById(R.id.set_mode);
        ImageView windDirBtn = (SelectorImageView) contentView.findViewById(R.id.set_wind_dir);
        ImageView temHumImg = (SelectorImageView) contentView.findViewById(R.id.set_tem_hum_img);
        dashboardLayout = (LinearLayout) contentView.findViewById(R.id.dashboard);
        offPanelTv = (TextView) contentView.findViewById(R.id.off_panel);
        switchImg.setOnClickListener(this);
        modeBtn.setOnClickListener(this);
        windSpeedBtn.setOnClickListener(this);
        windDirBtn.setOnClickListener(this);
        temHumImg.setOnClickListener(this);
        // The touch listener only records touchZone and returns false, so the same press still
        // reaches onClick.
        temHumImg.setOnTouchListener(this);
        if(OemUtils.getCompanyType() == CompanyType.TAIITSU) {
            modeImg.setColorFilter(getResources().getColor(R.color.app_theme));
            windSpeedImg.setColorFilter(getResources().getColor(R.color.app_theme));
            windDirImg.setColorFilter(getResources().getColor(R.color.app_theme));
            temperatureTv.setTextColor(getResources().getColor(R.color.app_theme));
            modeTv.setTextColor(getResources().getColor(R.color.app_theme));
            windSpeedTv.setTextColor(getResources().getColor(R.color.app_theme));
            windDirTv.setTextColor(getResources().getColor(R.color.app_theme));
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        registerDeviceReceiver(filter);

        // Draws whatever state the library already holds; later changes arrive through
        // thinkerSubStateOk.
        refreshState();
    }

    @Override
    protected void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        switch (Objects.requireNonNull(intent.getAction())) {
            case "thinkerSubStateOk":
                refreshState();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_air_con;
    }

    /**
     * Reads the state for Global's current home and device and shows the dashboard only when the
     * state is non-null with mAcPowerState 0. A null state or any other power value shows the off
     * panel and '--' as the temperature. On TAIITSU builds the container background and the switch
     * tint follow the same on/off split.
     */
    public void refreshState() {
        rcState = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId);
        Log.e("AirConBottomSheetDialog", "setupView: acState = " + new Gson().toJson(rcState));
        if (rcState != null && rcState.mAcPowerState == 0) {
            dashboardLayout.setVisibility(View.VISIBLE);
            offPanelTv.setVisibility(View.GONE);
            temperatureTv.setText(rcState.mAcTemperature + getContext().getString(R.string.text_ir_lib_temperature_letter));
            temperatureTv.setText(rcState.mAcTemperature + getContext().getString(R.string.text_ir_lib_temperature_letter));
            if(OemUtils.getCompanyType() == CompanyType.TAIITSU) {
                dashboardContainer.setBackground(getResources().getDrawable(R.drawable.dash_broad_bg_sel));
                ImageView switchImg = (ImageView) contentView.findViewById(R.id.switch_img);
                switchImg.setColorFilter(getResources().getColor(R.color.app_theme));
            }
            applyAcIcons(rcState, modeImg, windDirImg, windSpeedImg);
        } else {
            temperatureTv.setText("--" + getContext().getString(R.string.text_ir_lib_temperature_letter));
            dashboardLayout.setVisibility(View.GONE);
            offPanelTv.setVisibility(View.VISIBLE);
            if(OemUtils.getCompanyType() == CompanyType.TAIITSU) {
                dashboardContainer.setBackground(getResources().getDrawable(R.drawable.dash_broad_bg));
                ImageView switchImg = (ImageView) contentView.findViewById(R.id.switch_img);
                switchImg.clearColorFilter();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Nothing to change or send until refreshState has obtained a state.
        if (rcState == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.switch_img:
                // Toggles between 1 and 0; any value other than 1 becomes 1.
                if (rcState.mAcPowerState == 1) {
                    rcState.mAcPowerState = 0;
                } else {
                    rcState.mAcPowerState = 1;
                }
                commandValue = 0;
                commandType = 0;
                break;
            case R.id.set_wind_dir:
                // Direction cycles 0 to 4 and wraps, e.g. 4 becomes 0 and 2 becomes 3. Speed below
                // cycles 0 to 3 and mode 0 to 4 in the same way.
                if (rcState.mAcDirection == 4) {
                    rcState.mAcDirection = 0;
                } else {
                    rcState.mAcDirection += 1;
                }
                commandValue = 0;
                commandType = 4;
                break;
            case R.id.set_wind_speed:
                if (rcState.mAcSpeed == 3) {
                    rcState.mAcSpeed = 0;
                } else {
                    rcState.mAcSpeed += 1;
                }
                commandValue = 0;
                commandType = 3;
                break;
            case R.id.set_mode:
                if (rcState.mAcMode == 4) {
                    rcState.mAcMode = 0;
                } else {
                    rcState.mAcMode += 1;
                }
                commandValue = 0;
                commandType = 1;
                break;
            case R.id.set_tem_hum_img:
                // Temperature clicks are ignored while mAcPowerState is 1, a value refreshState
                // shows as the off panel.
                if (rcState.mAcPowerState == 1) {
                    return;
                }
                // The upper half raises the temperature by 1 up to 30, and the lower half lowers
                // it by 1 down to 16. At a limit the value stays but the command is still sent,
                // e.g. 30 pressed high stays 30 with commandValue 1. With touchZone still 0 the
                // temperature is unchanged and commandValue keeps its last value.
                if (touchZone == 1) {
                    if (rcState.mAcTemperature < 30) {
                        rcState.mAcTemperature += 1;
                    }
                    commandValue = 1;
                } else if (touchZone == 2) {
                    if (rcState.mAcTemperature > 16) {
                        rcState.mAcTemperature -= 1;
                    }
                    commandValue = 0;
                }
                commandType = 2;
                break;
            // Other ids leave commandType and commandValue as they were, so the previous command
            // type is sent again with the current state.
            default:
                break;
        }
        // With mFileId 0 a toast is shown and nothing is sent. The change made above stays in
        // rcState until the next refresh.
        if (rcState.mFileId == 0) {
            ToastUtils.show(getContext(), R.string.text_ctr_fial_need_updata);
            return;
        }
        // Sends the already edited state together with which setting changed (commandType) and,
        // for temperature, the direction (commandValue).
        LibRcCodeUtil.sendAcCommand(getContext(), rcState, commandType, Global.homeInfo.mHomeId, Global.deviceInfo, commandValue);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 按触点落在控件上半部或下半部区分升温与降温
        int height = v.getHeight();
        int width = v.getWidth();
        // Only the press-down position counts; move and up events leave touchZone alone.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Presses outside the view bounds keep the previous zone. Example with height 100: y
            // 50 gives zone 1 (y <= 50), and y 51 gives zone 2.
            if (x >= 0 && x <= width && y >= 0 && y <= height) {
                if (y <= (height / 2)) {
                    touchZone = 1;
                } else {
                    touchZone = 2;
                }
            }

        }
        return false;
    }

    /**
     * Sets the mode, direction and speed icons from the state's codes; a code outside a switch's
     * cases leaves that icon unchanged. Speed 0 reuses the auto mode icon.
     */
    private void applyAcIcons(RcStateInfo acState, ImageView modeImg, ImageView windDirImg, ImageView windSpeedImg) {
        switch (acState.mAcMode) {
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

            default:
                break;
        }
        switch (acState.mAcDirection) {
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

            default:
                break;
        }
        switch (acState.mAcSpeed) {
            case 0:
                windSpeedImg.setImageResource(R.drawable.irlib_ac_model_auto);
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
            default:
                break;
        }
    }
}
