/*
 * Sets the level of a dimmer-switch slave from a bottom sheet with a seek bar and two buttons.
 * onStart binds the views, and refreshBrightness loads the stored value from the slave state.
 * Ending a drag and tapping a button both go through ctrlBrightness as a light-switch request. No
 * broadcast is registered, so the bar shows only the value read at start.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.view.View;
import android.widget.SeekBar;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.SeekBarListenerImpl;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.thinker.view.SelectorImageView;
import com.gl.DevConnectState;
import com.gl.LightSwitchState;
import com.gl.SlaveStateInfo;

public class DimmerSwitchBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    /**
     * Last seek-bar progress, sent once a drag ends. setProgress in refreshBrightness also writes
     * it when the value changes.
     */
    private int brightness;
    private SeekBar seekBar;

    @Override
    public void onStart() {
        super.onStart();
        seekBar = contentView.findViewById(R.id.seekBar);
        SelectorImageView offImg = contentView.findViewById(R.id.light_off_img);
        SelectorImageView onImg = contentView.findViewById(R.id.light_on_img);
        offImg.setOnClickListener(this);
        onImg.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBarListenerImpl() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightness = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ctrlBrightness(brightness);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
        });
        refreshBrightness();
    }

    /**
     * Being offline only raises a toast, and the request is still sent. The level goes in as
     * LightSwitchState's third argument, after the fixed false and true.
     */
    private void ctrlBrightness(int leave) {
        if (Global.soLib.slaveStateHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId).mOnline == DevConnectState.OFFLINE) {
            ToastUtils.show(getContext(), R.string.text_dev_offline);
        }
        LightSwitchState state = new LightSwitchState(false, true, leave);
        Global.soLib.thinkerHandle.ctrlLightSwitchReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, state);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_dimmer_switch;
    }

    /**
     * Reads the slave state's mCurtainState field, the same field the curtain sheet reads for
     * slaves.
     */
    public void refreshBrightness() {
        SlaveStateInfo slaveStateInfo = Global.soLib.slaveStateHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        if (slaveStateInfo.mOnline == DevConnectState.OFFLINE) {
            ToastUtils.show(getContext(), R.string.text_dev_offline);
        }
        seekBar.setProgress(slaveStateInfo.mCurtainState);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Unlike ctrlBrightness, this path returns when the device is offline. The buttons then
        // send nothing, while a seek-bar drag still sends.
        if (Global.soLib.slaveStateHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId).mOnline == DevConnectState.OFFLINE) {
            ToastUtils.show(getContext(), R.string.text_dev_offline);
            return;
        }
        switch (view.getId()) {
            // Off sends 100 and on sends 0, the same values as the curtain sheet's close and open.
            case R.id.light_off_img:
                ctrlBrightness(100);
                break;
            case R.id.light_on_img:
                ctrlBrightness(0);
                break;
            default:
                break;
        }
    }
}
