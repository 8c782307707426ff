/*
 * Shows a dehumidifier remote whose power, fan speed and target humidity are kept in shared
 * preferences; of the device's RC state only mSocketMD5 is used, as part of the preference key.
 * refreshState loads the saved state, or a default of off, speed 0 and humidity 50, and draws
 * either the dashboard or the off panel. Each tap changes that state, saves it as JSON under the
 * same key, sends the matching code through LibRcCodeUtil and posts a local thinkerSubStateOk
 * broadcast. The humidity button's onTouch runs before its onClick and stores which half was
 * pressed, which decides raise or lower.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.rc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.sylarex.thinker.view.SelectorImageView;
import com.gl.CompanyType;
import com.gl.DehumidifierInfo;
import com.gl.RcStateInfo;
import com.google.gson.Gson;

import java.util.Objects;

public class DehumidifierBottomSheetDialogFragment extends BaseBottomSheetDialogFragment implements View.OnTouchListener {
    /**
     * 0 until a press inside the humidity button, then 1 for its upper half or 2 for its lower
     * half.
     */
    private int touchZone;
    /**
     * Current power, speed and humidity; set by refreshState and changed by onClick, so onClick
     * relies on refreshState having run in onStart.
     */
    private DehumidifierInfo info;
    private TextView switchTv, temTv, windSpeedTv;
    private ImageView windSpeedImg;
    private LinearLayout dashboard;
    private TextView offPanel;
    private RelativeLayout dashboardContainer;
    /**
     * Its mSocketMD5 forms the preference key, so the same key is used for loading in refreshState
     * and saving in onClick.
     */
    private RcStateInfo rcState;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onStart() {
        super.onStart();
        dashboardContainer = (RelativeLayout) contentView.findViewById(R.id.dashboardContainer);
        switchTv = (TextView) contentView.findViewById(R.id.switch_tv);
        temTv = (TextView) contentView.findViewById(R.id.tem_tv);
        windSpeedImg = (ImageView) contentView.findViewById(R.id.wind_speed_img);
        windSpeedTv = (TextView) contentView.findViewById(R.id.wind_speed_tv);
        ImageView switchImg = (SelectorImageView) contentView.findViewById(R.id.switch_img);
        ImageView windspeedImg = (SelectorImageView) contentView.findViewById(R.id.set_wind_speed);
        ImageView temImg = (SelectorImageView) contentView.findViewById(R.id.set_tem_hum_img);
        dashboard = (LinearLayout) contentView.findViewById(R.id.dashboard);
        offPanel = (TextView) contentView.findViewById(R.id.off_panel);
        switchImg.setOnClickListener(this);
        windspeedImg.setOnClickListener(this);
        temImg.setOnClickListener(this);
        temImg.setOnTouchListener(this);
        // For this company type the speed icon and both readouts are tinted with the app theme
        // color.
        if (OemUtils.getCompanyType() == CompanyType.TAIITSU) {
            windSpeedImg.setColorFilter(getResources().getColor(R.color.app_theme));
            temTv.setTextColor(getResources().getColor(R.color.app_theme));
            windSpeedTv.setTextColor(getResources().getColor(R.color.app_theme));
        }
        final IntentFilter filter = new IntentFilter();
        // Only sub-state broadcasts are handled here, and each one reloads the state from
        // preferences.
        filter.addAction("thinkerSubStateOk");
        registerDeviceReceiver(filter);
        refreshState();
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        switch (Objects.requireNonNull(intent.getAction())) {
            case "thinkerSubStateOk":
                refreshState();
                break;
            default:
                break;
        }
    }

    public void refreshState() {
        rcState = Global.soLib.thinkerHandle.getRcState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // Key example: a socket value S is stored under S followed by DehumidifierInfo, so each
        // socket keeps its own saved state.
        String content = SharePrefUtil.getString(getActivity(),
                rcState.mSocketMD5 + "DehumidifierInfo", "");
        // Nothing saved yet gives power off, speed 0 and humidity 50.
        if (TextUtils.isEmpty(content)) {
            info = new DehumidifierInfo(false,
                    0,
                    50);
        } else {
            info = new Gson().fromJson(content,
                    DehumidifierInfo.class);
        }

        if (info.mPower) {
            dashboard.setVisibility(View.VISIBLE);
            offPanel.setVisibility(View.GONE);
            // The readout is the humidity number followed by the unit string; when off the number
            // is replaced by two dashes.
            temTv.setText(info.mHumidity + getContext().getString(R.string.text_ir_lib_humiliate_letter));
            // Powered on, this company type gets the selected dashboard background and a
            // theme-tinted switch; powered off reverts both.
            if (OemUtils.getCompanyType() == CompanyType.TAIITSU) {
                dashboardContainer.setBackground(getResources().getDrawable(R.drawable.dash_broad_bg_sel));
                ImageView switchImg = (ImageView) contentView.findViewById(R.id.switch_img);
                switchImg.setColorFilter(getResources().getColor(R.color.app_theme));
                switchTv.setTextColor(getResources().getColor(R.color.app_theme));
            }
            updateWindSpeedIcon(info, windSpeedImg);
        } else {
            temTv.setText("--" + getContext().getString(R.string.text_ir_lib_humiliate_letter));
            dashboard.setVisibility(View.GONE);
            offPanel.setVisibility(View.VISIBLE);
            if (OemUtils.getCompanyType() == CompanyType.TAIITSU) {
                dashboardContainer.setBackground(getResources().getDrawable(R.drawable.dash_broad_bg));
                ImageView switchImg = (ImageView) contentView.findViewById(R.id.switch_img);
                switchImg.clearColorFilter();
                switchTv.setTextColor(getResources().getColor(R.color.primary_text));
            }
        }
    }

    private void updateWindSpeedIcon(DehumidifierInfo dehumidifierInfo,
                                     ImageView img) {
        // Speeds 0, 1 and 2 pick the first, second and third icon; any other value leaves the icon
        // unchanged.
        switch (dehumidifierInfo.mSpeed) {
            case 0:
                img.setImageResource(R.drawable.irlib_dehumidifier_wind_speed1);
                break;
            case 1:
                img.setImageResource(R.drawable.irlib_dehumidifier_wind_speed2);
                break;
            case 2:
                img.setImageResource(R.drawable.irlib_dehumidifier_wind_speed3);
                break;
            default:
                break;
        }
    }

    /**
     * Mode 1 adds one, mode 2 subtracts one and any other mode only redraws; the 30 to 80 bounds
     * are checked by the caller.
     */
    private void adjustHumidity(int mode, TextView temTv) {
        switch (mode) {
            case 1:
                info.mHumidity++;
                break;
            case 2:
                info.mHumidity--;
                break;
            default:
                break;
        }
        temTv.setText(info.mHumidity + getContext().getString(R.string.text_ir_lib_humiliate_letter));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int vid = v.getId();
        switch (vid) {
            case R.id.switch_img:
                // Toggles power and redraws the panel the same way refreshState does for the new
                // state.
                if (!info.mPower) {
                    info.mPower = true;
                    dashboard.setVisibility(View.VISIBLE);
                    offPanel.setVisibility(View.GONE);
                    temTv.setText(info.mHumidity + getContext().getString(R.string.text_ir_lib_humiliate_letter));
                    if (OemUtils.getCompanyType() == CompanyType.TAIITSU) {
                        dashboardContainer.setBackground(getResources().getDrawable(R.drawable.dash_broad_bg_sel));
                        ImageView switchImg = (ImageView) contentView.findViewById(R.id.switch_img);
                        switchImg.setColorFilter(getResources().getColor(R.color.app_theme));
                        switchTv.setTextColor(getResources().getColor(R.color.app_theme));
                    }
                    updateWindSpeedIcon(info, windSpeedImg);
                } else {
                    info.mPower = false;
                    temTv.setText("--" + getContext().getString(R.string.text_ir_lib_humiliate_letter));
                    dashboard.setVisibility(View.GONE);
                    offPanel.setVisibility(View.VISIBLE);
                    if (OemUtils.getCompanyType() == CompanyType.TAIITSU) {
                        dashboardContainer.setBackground(getResources().getDrawable(R.drawable.dash_broad_bg));
                        ImageView switchImg = (ImageView) contentView.findViewById(R.id.switch_img);
                        switchImg.clearColorFilter();
                        switchTv.setTextColor(getResources().getColor(R.color.primary_text));
                    }

                }
                break;
            case R.id.set_wind_speed:
                // Returning here while off skips the saving, sending and broadcast below.
                if (!info.mPower) {
                    return;
                }
                // Speed cycles 0, 1, 2 and back to 0, so a press at 2 stores and sends 0.
                if (info.mSpeed == 2) {
                    info.mSpeed = 0;
                } else {
                    info.mSpeed++;
                }
                updateWindSpeedIcon(info, windSpeedImg);
                break;
            case R.id.set_tem_hum_img:
                if (!info.mPower) {
                    return;
                }
                // Raising only happens below 80 and lowering only above 30, so from the default 50
                // the value stays within 30 to 80; at 80 an upper-half press changes nothing, yet
                // the state is still saved and sent. With touchZone still 0 the humidity is
                // unchanged.
                if (touchZone == 1) {
                    if (info.mHumidity < 80) {
                        adjustHumidity(1, temTv);
                    }
                } else if (touchZone == 2) {
                    if (info.mHumidity > 30) {
                        adjustHumidity(2, temTv);
                    }
                }
                break;
            default:
                break;
        }
        // Reached by every case that does not return: the state is saved, sent as a code, then
        // announced, in that order.
        SharePrefUtil.putString2(getActivity(),
                rcState.mSocketMD5 + "DehumidifierInfo",
                new Gson().toJson(info));
        LibRcCodeUtil.sendDehumidifierCode(getContext(),
                info, Global.homeInfo.mHomeId, Global.deviceInfo);
        // Sent through LocalBroadcastManager with the action this fragment registered for in
        // onStart.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                new Intent("thinkerSubStateOk"));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        // 点击的View的高
        int h = v.getHeight();
        int w = v.getWidth();
        int y = (int) event.getY();
        int x = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 如果在view范围之内
                if (x >= 0 && x <= w && y >= 0 && y <= h) {
                    // 点击上半部分
                    if (y <= h / 2) {
                        touchZone = 1;
                    }
                    // 点击下半部
                    else {
                        touchZone = 2;
                    }
                }
                break;
            default:
                break;

        }
        // False keeps the event unconsumed, so the click that reads touchZone still happens.
        return ret;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_dehumidifier;
    }
}
