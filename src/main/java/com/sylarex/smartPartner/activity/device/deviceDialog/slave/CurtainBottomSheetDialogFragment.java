/*
 * Shows and sets a curtain's position from a bottom sheet. onStart binds three buttons and a seek
 * bar, registers for "thinkerSubStateOk" and reads the stored position; each later broadcast
 * rereads it through refreshCurtainState. Every outgoing position passes through ctrlCurtain,
 * which picks the request by the main type in Global.deviceInfo and addresses the device by
 * Global.homeInfo.mHomeId and Global.deviceInfo.mDeviceId. The buttons send fixed values, while
 * the seek bar sends the value it held when the drag ended.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.SeekBarListenerImpl;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.thinker.view.SelectorImageView;
import com.gl.DevConnectState;
import com.gl.LightSwitchState;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;

/**
 * Bottom-sheet control for a curtain, used for both SLAVE and SYLAREX devices. A slave whose sub
 * type is DIMMER_SWITCH is driven through the light-switch request with the same position value.
 */
public class CurtainBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    /**
     * Last progress seen by the seek bar. It is written on every change but read only when a drag
     * ends, so one drag sends one request. Because fromUser is not checked, setProgress in
     * refreshCurtainState also writes it when the value changes.
     */
    private int curtainPosition;
    private SeekBar seekBar;
    private TextView progressText;

    @Override
    public void onStart() {
        super.onStart();
        // The views are looked up here, so seekBar and progressText stay null until onStart has
        // run, and refreshCurtainState needs them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerSubStateOk");
        registerDeviceReceiver(intentFilter);
        progressText = contentView.findViewById(R.id.progress_tv);
        seekBar = contentView.findViewById(R.id.seekBar);
        SelectorImageView closeImg = contentView.findViewById(R.id.curtain_close_img);
        SelectorImageView stopImg = contentView.findViewById(R.id.curtain_stop_img);
        SelectorImageView openImg = contentView.findViewById(R.id.curtain_open_img);
        closeImg.setOnClickListener(this);
        stopImg.setOnClickListener(this);
        openImg.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBarListenerImpl() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                curtainPosition = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the value captured by onProgressChanged. Releasing the thumb at 35 sends
                // 35.
                ctrlCurtain(curtainPosition);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
        });
        // Fills the bar and label from stored state before any broadcast arrives.
        refreshCurtainState();
    }

    /**
     * Being offline only raises a toast, and the request is still sent. Main types other than
     * SLAVE and SYLAREX are ignored.
     */
    private void ctrlCurtain(int position) {
        // The position is passed on unchanged, so the button values 100, 0 and 240 go out as they
        // are.
        switch (Global.deviceInfo.mMainType) {
            case SLAVE:
                if (Global.soLib.slaveStateHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId).mOnline == DevConnectState.OFFLINE) {
                    ToastUtils.show(getContext(), R.string.text_dev_offline);
                }
                if (Global.soLib.deviceTypeHandle.getSlaveType(Global.deviceInfo.mSubType) == SlaveType.DIMMER_SWITCH) {
                    LightSwitchState state = new LightSwitchState(false, true, position);
                    Global.soLib.thinkerHandle.ctrlLightSwitchReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, state);
                } else {
                    Global.soLib.thinkerHandle.thinkerCtrlCurtainReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, position);
                }
                break;
            case SYLAREX:
                // SYLAREX devices report connection through the mState field from
                // glDeviceStateHandle, not through the slave mOnline field.
                if (Global.soLib.glDeviceStateHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId).mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(getContext(), R.string.text_dev_offline);
                }
                Global.soLib.glDeviceHandle.curtainCtrl(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, position);
                break;
            default:
                break;
        }

    }

    /**
     * Updates only the label, and callers set the seek bar themselves. A state of 42 shows "42%".
     */
    private void showProgress(int state) {
        progressText.setText(state + "%");
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_curtain;
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        // No device id is checked, so any such broadcast rereads the state of the device currently
        // in Global.
        if ("thinkerSubStateOk".equals(intent.getAction())) {
            refreshCurtainState();
        }
    }

    /**
     * Reads the stored position and pushes it to the seek bar and the label. A SYLAREX device is
     * read through getWifiCurtainState, and a slave through mCurtainState of its slave state.
     */
    public void refreshCurtainState() {
        switch (Global.deviceInfo.mMainType) {
            case SYLAREX:
                if (Global.soLib.glDeviceStateHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId).mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(getContext(), R.string.text_dev_offline);
                }
                int state = Global.soLib.glDeviceHandle.getWifiCurtainState(Global.homeInfo.mHomeId,
                        Global.deviceInfo.mDeviceId);
                seekBar.setProgress(state);
                showProgress(state);
                break;
            case SLAVE:
                SlaveStateInfo slaveStateInfo = Global.soLib.slaveStateHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                if (slaveStateInfo.mOnline == DevConnectState.OFFLINE) {
                    ToastUtils.show(getContext(), R.string.text_dev_offline);
                }
                int mCurtainState = slaveStateInfo.mCurtainState;
                seekBar.setProgress(mCurtainState);
                showProgress(mCurtainState);
                break;
            default:
                break;
        }

    }

    /**
     * This offline toast comes before ctrlCurtain, which checks again and still sends the request.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (Global.deviceInfo.mMainType) {
            case SYLAREX:
                if (Global.soLib.glDeviceStateHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId).mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(getContext(), R.string.text_dev_offline);
                }
                break;
            case SLAVE:
                if (Global.soLib.slaveStateHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId).mOnline == DevConnectState.OFFLINE) {
                    ToastUtils.show(getContext(), R.string.text_dev_offline);
                }
                break;
            default:
                break;
        }
        // Close sends 100 and open sends 0. An id other than the three buttons sends nothing.
        switch (view.getId()) {
            case R.id.curtain_close_img:
                ctrlCurtain(100);
                break;
            case R.id.curtain_stop_img:
                // 240 is sent as the stop command
                ctrlCurtain(240);
                break;
            case R.id.curtain_open_img:
                ctrlCurtain(0);
                break;
        }
    }
}
