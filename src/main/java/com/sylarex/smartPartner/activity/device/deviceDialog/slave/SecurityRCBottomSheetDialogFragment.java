/*
 * Shows a security remote-control slave in a bottom sheet and lets the user switch it between safe
 * mode and macro-panel mode. onStart registers for the device broadcasts, binds the switch and the
 * four key rows A-D, fills placeholder panel entries, asks for fresh device state and draws the
 * current state. handleDeviceBroadcast then drives everything. State replies call refreshState,
 * which re-reads the cached slave state and either shows the fixed safe-mode labels or the panel
 * actions. Mode changes go through setSafeMode, which flips the switch at once, shows a loading
 * dialog and arms a 3.5 s timeout that the success or failure broadcast cancels.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.slave.SetMacroKeyChooseAty;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.SceneUtils;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.DeviceInfo;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.gl.SlaveStateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the current slave state into slaveState, which onClick and every broadcast branch
 * dereference, so refreshState must run in onStart before any of them.
 */
public class SecurityRCBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    private Switch securitySwitch;
    private RelativeLayout panelARow;
    private TextView panelAText;
    private RelativeLayout panelBRow;
    private TextView panelBText;
    private RelativeLayout panelCRow;
    private TextView panelCText;
    private RelativeLayout panelDRow;
    private TextView panelDText;
    /**
     * Cache of this device's sub-devices, filled on the first findSubDevice call and kept for the
     * life of the fragment.
     */
    private List<DeviceInfo> subDevices;
    private SlaveStateInfo slaveState;
    /**
     * Always holds four entries once onStart has run. Indices 0-3 map to rows A-D, and set(i) below
     * depends on that size.
     */
    private final List<MacroPanelInfo> panelInfos = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_security_rc;
    }

    @Override
    public void onStart() {
        // The receiver is registered before any request goes out, so replies to the state and
        // panel checks sent below can be handled.
        super.onStart();
        IntentFilter filter = new IntentFilter();

        filter.addAction("thinkerSubStateOk");
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSafeRcSetOk");
        filter.addAction("thinkerSafeRcSetFail");
        filter.addAction("thinkerMacroPanelCheckOk");
        filter.addAction("thinkerMacroPanelSetOk");
        filter.addAction("fromDeviceMacroPanelModeOk");
        filter.addAction("fromDeviceMacroPanelModeFail");

        registerDeviceReceiver(filter);

        securitySwitch = contentView.findViewById(R.id.securityModeSwitch);
        panelARow = contentView.findViewById(R.id.fbA);
        panelAText = contentView.findViewById(R.id.fbATv);
        panelBRow = contentView.findViewById(R.id.fbB);
        panelBText = contentView.findViewById(R.id.fbBTv);
        panelCRow = contentView.findViewById(R.id.fbC);
        panelCText = contentView.findViewById(R.id.fbCTv);
        panelDRow = contentView.findViewById(R.id.fbD);
        panelDText = contentView.findViewById(R.id.fbDTv);

        securitySwitch.setOnClickListener(this);
        panelARow.setOnClickListener(this);
        panelBRow.setOnClickListener(this);
        panelCRow.setOnClickListener(this);
        panelDRow.setOnClickListener(this);

        // Placeholders must exist before refreshState, because showPanelInfos reads indices 0-3
        // even when no panel data has arrived yet.
        resetPanelInfos();
        Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        refreshState();
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        Log.e("SecurityRCControlDialog", "onMyReceive: ");

        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                refreshState();
                break;
            case "thinkerMacroPanelCheckOk":
                //获取面板动作
                if (Global.panelInfoList.size() > 0) {
                    for (int i = 0; i < 4; i++) {
                        panelInfos.set(i, Global.panelInfoList.get(i));
                    }
                    showPanelInfos();
                }
                // The toast shows unless the sender set needSync to false, because the default is
                // true.
                boolean needSync = intent.getBooleanExtra("needSync", true);
                if (needSync) {
                    ToastUtils.show(getContext(), R.string.text_sync_macropanel);
                }
                break;
            case "thinkerSafeRcSetOk":
                // slaveState already holds the requested mode, set in setSafeMode. When the new
                // mode is panel mode, the key actions are fetched again so the rows show real
                // data.
                if (!slaveState.mSafeRCMode) {
                    Global.soLib.slaveHandle.thinkerMacroPanelCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);//同步数据
                }
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                break;
            case "thinkerSafeRcSetFail":
                // The request failed, so the optimistic change from setSafeMode is undone and the
                // layout and switch are redrawn for the restored mode.
                slaveState.mSafeRCMode = !slaveState.mSafeRCMode;
                if (slaveState.mSafeRCMode) {
                    showSafeModeLayout();
                } else {
                    showPanelInfos();
                }
                securitySwitch.setChecked(slaveState.mSafeRCMode);
                ToastUtils.show(getContext(), R.string.text_operate_fail);
                // then handled the same way as a finished set request
                if (!slaveState.mSafeRCMode) {
                    Global.soLib.slaveHandle.thinkerMacroPanelCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                }
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                break;
            case "thinkerSubStateOk":
                refreshState();
                break;
            case "fromDeviceMacroPanelModeOk":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                refreshState();
                break;
            case "fromDeviceMacroPanelModeFail":
                // Reverts the macro-panel safe flag locally, then refreshState redraws from the
                // state held by the slave handle.
                slaveState.mMacroPanelSafeMode = !slaveState.mMacroPanelSafeMode;
                ToastUtils.show(getContext(), R.string.text_operate_fail);
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                refreshState();
                break;
            // After a key action is saved, the panel is queried again, and its
            // thinkerMacroPanelCheckOk reply updates the row texts.
            case "thinkerMacroPanelSetOk":
                Global.soLib.slaveHandle.thinkerMacroPanelCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                break;
            default:
                break;
        }
    }


    /**
     * Panel mode also sends a macro-panel check on every refresh, so each state update leads to a
     * fresh panel query.
     */
    public void refreshState() {
        slaveState = Global.soLib.slaveHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        securitySwitch.setChecked(slaveState.mSafeRCMode);

        if (!slaveState.mSafeRCMode) {
            Global.soLib.slaveHandle.thinkerMacroPanelCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        }
        if (slaveState.mSafeRCMode) {
            showSafeModeLayout();
        } else {
            showPanelInfos();
        }
    }

    /**
     * Fires 3500 ms after setSafeMode unless a success or failure broadcast removes it first. It
     * only undoes the local switch change and sends nothing to the device.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            slaveState.mSafeRCMode = !slaveState.mSafeRCMode;
            securitySwitch.setChecked(slaveState.mSafeRCMode);
            LoadingDialogUtils.dismiss();
            ToastUtils.show(getContext(), R.string.text_net_out_time);
        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A Switch toggles itself before its click listener runs, so isChecked() is already
            // the requested mode. Turning safe mode on from panel mode needs confirmation, while
            // turning it off applies at once.
            case R.id.securityModeSwitch: {
                if (!slaveState.mSafeRCMode) {
                    confirmModeChange(securitySwitch.isChecked());
                } else {
                    setSafeMode(securitySwitch.isChecked());
                }
                break;
            }
            // Key rows open the macro setup only in panel mode. In safe mode showSafeModeLayout
            // also disables them.
            case R.id.fbA: {
                if (!slaveState.mSafeRCMode) {
                    openMacroKeySetting(0);
                }
                break;
            }
            case R.id.fbB: {
                if (!slaveState.mSafeRCMode) {
                    openMacroKeySetting(1);
                }
                break;
            }
            case R.id.fbC: {
                if (!slaveState.mSafeRCMode) {
                    openMacroKeySetting(2);
                }
                break;
            }
            case R.id.fbD: {
                if (!slaveState.mSafeRCMode) {
                    openMacroKeySetting(3);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Confirm applies newMode. Cancel puts the switch back to !newMode, because the switch had
     * already toggled visually when it was clicked.
     */
    private void confirmModeChange(boolean newMode) {
        AlertDialogUtils.showTipResDialog(getContext(), R.string.text_mode_change_tip, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                setSafeMode(newMode);
            }
        }, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                securitySwitch.setChecked(!newMode);
            }
        }, true, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Linear search by sub-id. It returns null when no sub-device matches, and setPanelText then
     * leaves that row's text as it was.
     */
    private DeviceInfo findSubDevice(int sudId) {
        if (subDevices == null) {
            subDevices = DeviceTypeUtils.getSubDevices(Global.deviceInfo, DeviceTypeUtils.SUB_ALL);
        }
        for (DeviceInfo subDev : subDevices) {
            if (subDev.mSubId == sudId) {
                return subDev;
            }
        }
        return null;
    }

    /**
     * Copies the latest global panel data, if any, into the four slots, renders each slot's action
     * and enables the rows so they can be tapped.
     */
    private void showPanelInfos() {
        if (Global.panelInfoList.size() > 0) {
            for (int i = 0; i < 4; i++) {
                panelInfos.set(i, Global.panelInfoList.get(i));
            }
        }
        setPanelText(panelAText, panelInfos.get(0));
        setPanelText(panelBText, panelInfos.get(1));
        setPanelText(panelCText, panelInfos.get(2));
        setPanelText(panelDText, panelInfos.get(3));
        panelARow.setEnabled(true);
        panelBRow.setEnabled(true);
        panelCRow.setEnabled(true);
        panelDRow.setEnabled(true);
    }

    /**
     * Creates entries with ids 1-4 and the CLEAN action, so each row reads "no setting" until real
     * panel data arrives.
     */
    private void resetPanelInfos() {
        panelInfos.clear();
        for (int i = 0; i < 4; i++) {
            MacroPanelInfo mpif = new MacroPanelInfo(i + 1, MacroPanelType.CLEAN, 0, "");
            panelInfos.add(mpif);
        }
    }

    /**
     * In safe mode the four keys have fixed functions, so fixed labels replace the configured
     * actions and the rows are disabled.
     */
    private void showSafeModeLayout() {
        panelAText.setText(R.string.text_set_defend);
        panelBText.setText(R.string.text_clear_defend);
        panelCText.setText(R.string.text_link);
        panelDText.setText(R.string.text_sos);
        panelARow.setEnabled(false);
        panelBRow.setEnabled(false);
        panelCRow.setEnabled(false);
        panelDRow.setEnabled(false);
    }

    /**
     * Updates local state and the switch before the device answers. The broadcast handlers or
     * timeoutTask reverse it on failure or no reply.
     */
    private void setSafeMode(boolean mode) {
        slaveState.mSafeRCMode = mode;
        securitySwitch.setChecked(mode);
        Global.soLib.slaveHandle.thinkerSafeRcSetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, slaveState.mSafeRCMode);
        LoadingDialogUtils.show(getContext());
        handler.postDelayed(timeoutTask, 3500);
    }

    /**
     * For ONE_FBS the text is the state text followed by the sub-device name in parentheses.
     * DOORBELL uses the sound-device label with the name instead. Any action not listed leaves the
     * text unchanged.
     */
    private void setPanelText(TextView pText, MacroPanelInfo panelInf) {
        DeviceInfo dev;
        switch (panelInf.mAction) {
            case CLEAN:
                pText.setText(R.string.text_no_setting);
                break;
            case ALL_ON:
                pText.setText(R.string.text_host_fb_all_on);
                break;
            case ALL_OFF:
                pText.setText(R.string.text_host_fb_all_off);
                break;
            case ONE_FBS:
                dev = findSubDevice(panelInf.mSubId);
                if (dev != null) {
                    pText.setText(SceneUtils.getStateText(panelInf.mState, getContext()).append("(").append(dev.mName).append(")").toString());
                }
                break;
            case DOORBELL:
                dev = findSubDevice(panelInf.mSubId);
                if (dev != null) {
                    pText.setText(getContext().getResources().getString(R.string.text_ctr_host_sound_dev) + "(" + dev.mName + ")");
                }
                break;
            default:
                break;

        }
    }

    /**
     * road is the zero-based key index, 0 for A through 3 for D, passed to the key-setup screen as
     * the "road" extra.
     */
    private void openMacroKeySetting(int road) {
        Intent intent = new Intent(getContext(), SetMacroKeyChooseAty.class);
        intent.putExtra("road", road);
        getContext().startActivity(intent);
    }
}
