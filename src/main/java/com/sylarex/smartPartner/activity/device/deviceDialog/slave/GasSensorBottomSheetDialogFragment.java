/*
 * Shows a gas sensor's reading and alarm level, and offers a slide switch that calls gasGuardCtrl.
 * onStart binds the views, listens for "thinkerSubStateOk" and draws the state from
 * getGasGuardState; broadcasts for this device redraw it. The switch is enabled only while mHandOn
 * is true. Sliding it to on redraws the views at once and sends gasGuardCtrl with false, so the
 * sheet changes before any state broadcast confirms it.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.ArcProgress;
import com.sylarex.smartPartner.view.SwitchButton;
import com.gl.GasGuardState;

import java.util.Objects;

public class GasSensorBottomSheetDialogFragment extends BaseBottomSheetDialogFragment implements SwitchButton.OnSlideListener {
    private ArcProgress gasArc;
    private TextView gasValueText, warnText;
    private ImageView switchImage;
    private TextView switchText;
    private SwitchButton switchButton;

    @Override
    public void onStart() {
        super.onStart();
        gasArc = contentView.findViewById(R.id.arc_progress);
        switchImage = contentView.findViewById(R.id.switch_imgV);
        switchText = contentView.findViewById(R.id.switch_tv);
        gasValueText = contentView.findViewById(R.id.value);
        warnText = contentView.findViewById(R.id.value_warn);
        switchButton = contentView.findViewById(R.id.btn_switch);
        switchButton.setOnSlideListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerSubStateOk");
        registerDeviceReceiver(intentFilter);
        refreshGasState();
    }

    private void refreshGasState() {
        GasGuardState gas = Global.soLib.glDeviceHandle.getGasGuardState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // One mGasValue drives both the arc and the label. For example, 12 sets the arc to 12 and
        // shows "12%".
        gasArc.setProgress(gas.mGasValue);
        gasValueText.setText(gas.mGasValue + "%");
        // The button is the inverse of mHandOn. When it is true, the image is selected, the button
        // is unchecked with the off thumb and enabled. When it is false, the button is checked
        // with the on thumb and disabled.
        switchImage.setSelected(gas.mHandOn);
        switchText.setText(gas.mHandOn ? R.string.text_gas_switch_on : R.string.text_gas_switch_off);
        switchButton.setChecked(!gas.mHandOn);
        switchButton.setThumbDrawableRes(gas.mHandOn ? R.drawable.gas_sensor_thumb_off : R.drawable.gas_sensor_thumb_on);
        switchButton.setEnabled(gas.mHandOn);
        // Only alarm level 0 counts as normal. Any other level sets the abnormal text, background
        // and red arc.
        if (gas.mAlarmLevel == 0) {
            warnText.setText(R.string.text_alarm_level_normal);
            warnText.setBackgroundResource(R.drawable.gas_value_regin_bg_normal);
            gasArc.setFinishedStrokeColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gas_green));
        } else {
            warnText.setBackgroundResource(R.drawable.gas_value_regin_bg_abnormal);
            warnText.setText(R.string.text_alarm_level_abnormal);
            gasArc.setFinishedStrokeColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.gas_abnormal_red));
        }
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        // Redraws only when the deviceId extra matches the current device. A missing extra reads
        // as 0.
        if ("thinkerSubStateOk".equals(intent.getAction())
                && intent.getIntExtra("deviceId", 0) == Global.deviceInfo.mDeviceId) {
            refreshGasState();
        }

    }

    @Override
    public void onSlide(boolean isTurnOn) {
        switchButton.setThumbDrawableRes(isTurnOn ? R.drawable.gas_sensor_thumb_on : R.drawable.gas_sensor_thumb_off);
        switchImage.setSelected(!isTurnOn);
        switchText.setText(!isTurnOn ? R.string.text_gas_switch_on : R.string.text_gas_switch_off);
        switchButton.setEnabled(!isTurnOn);
        if (isTurnOn) {
            Global.soLib.glDeviceHandle.gasGuardCtrl(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, false);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_gas_sensor;
    }

}
