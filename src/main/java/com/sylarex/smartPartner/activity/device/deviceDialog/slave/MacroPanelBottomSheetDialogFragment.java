/*
 * Shows and edits the keys of a macro panel sub-device in a bottom sheet, with a one-key or a
 * four-key layout chosen from the device's slave type. onStart binds the views, then fills
 * panelInfos with placeholder entries through initPanels. It then asks the native library for the
 * device state and calls refreshState; replies arrive as broadcasts that handleDeviceBroadcast
 * uses to re-read the state or copy key settings from Global.panelInfoList. A safe-mode switch
 * replaces the key texts with fixed alarm labels and blocks key editing; toggling it sends a
 * request guarded by a 3500 ms timeout that the Ok or Fail broadcast cancels. Tapping a key while
 * safe mode is off opens SetMacroKeyChooseAty with that key's zero-based index.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.slave.SetMacroKeyChooseAty;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.SceneUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.DeviceInfo;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MacroPanelBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    //panelATextView为单键面板的按键,fbATextView~fbDTextView为四键面板的A,B,C,D键.
    private TextView panelATextView, fbATextView, fbBTextView, fbCTextView, fbDTextView;
    /**
     * Last state read from the native library by refreshState, and null until onStart has run
     * refreshState. The click handler, the timeout and the failure broadcast all read or flip its
     * mMacroPanelSafeMode.
     */
    private SlaveStateInfo slaveState;
    private Switch safeModeSwitch;
    private RelativeLayout panel1Layout;
    private LinearLayout panel4Layout;
    /**
     * Per-key settings indexed by key position, with 0 for key A. initPanels gives it panelCount
     * placeholder entries so that later set and get calls have a slot to hit.
     */
    private final List<MacroPanelInfo> panelInfos = new ArrayList<>();
    private List<DeviceInfo> deviceList;
    /**
     * Runs only if no mode reply arrives within the delay armed in setSafeMode. setSafeMode flips
     * the local flag and switch before the device answers, so this flips them back.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            slaveState.mMacroPanelSafeMode = !slaveState.mMacroPanelSafeMode;
            safeModeSwitch.setChecked(slaveState.mMacroPanelSafeMode);
            LoadingDialogUtils.dismiss();
            ToastUtils.show(getContext(), R.string.text_net_out_time);
        }
    };

    /**
     * 切换模式前弹出提示,确认后才切换
     */
    private void confirmModeChange(final boolean a) {
        // Confirm applies the switch's new value. Cancel puts the switch back to the opposite of
        // a, which undoes the visual toggle the click already made, and leaves slaveState
        // unchanged.
        AlertDialogUtils
                .showTipResDialog(getContext(), R.string.text_panel_switch_mode_change_tip,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                setSafeMode(a);
                            }
                        }, new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                safeModeSwitch.setChecked(!a);
                            }
                        }, true, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Finds a sub-device of the current device by sub id with a linear scan, and returns null when
     * nothing matches. The list is loaded on first use and then kept for the life of this
     * fragment, so sub-devices added later are not found.
     */
    private DeviceInfo getDeviceBySubId(int subId) {
        if (deviceList == null) {
            deviceList =
                    DeviceTypeUtils.getSubDevices(Global.deviceInfo, DeviceTypeUtils.SUB_ALL);
        }
        for (DeviceInfo deviceInfo : deviceList) {
            if (deviceInfo.mSubId == subId) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * Number of keys on the panel, 1 or 4; initPanels replaces the default 4 before any display
     * code runs.
     */
    private int panelCount = 4;

    /**
     * Copies at most panelCount entries from the shared list into panelInfos, then writes each
     * key's text. Example: a four-key panel with a shared list of 2 entries updates slots 0 and 1
     * and keeps the existing entries for 2 and 3. panelInfos must already hold panelCount entries,
     * which initPanels provides.
     */
    private void updatePanelInfo() {
        if (Global.panelInfoList.size() > 0) {
            // The shared list may still hold another device's keys (a one-key panel seen before).
            for (int i = 0; i < panelCount && i < Global.panelInfoList.size(); i++) {
                panelInfos.set(i, Global.panelInfoList.get(i));
            }
        }
        // The four-key layout reads indices 0 to 3; the one-key layout only has panelATextView.
        if (panelCount >= 4) {
            setPanelText(fbATextView, panelInfos.get(0));
            setPanelText(fbBTextView, panelInfos.get(1));
            setPanelText(fbCTextView, panelInfos.get(2));
            setPanelText(fbDTextView, panelInfos.get(3));
        } else {
            setPanelText(panelATextView, panelInfos.get(0));
        }
    }

    //初始化面板信息
    private void initPanels() {
        // Clearing first keeps a dialog that is started again from adding new placeholders after
        // the old entries.
        panelInfos.clear();
        // Only MACRO_KEY_1 gives the one-key layout; every other slave type is treated as a
        // four-key panel.
        if (SlaveType.MACRO_KEY_1 == Global.soLib.deviceHandle
                .getSlaveType(Global.deviceInfo.mSubType)) {
            panelCount = 1;
            panel1Layout.setVisibility(View.VISIBLE);
            panel4Layout.setVisibility(View.GONE);
        } else {
            panelCount = 4;
            panel1Layout.setVisibility(View.GONE);
            panel4Layout.setVisibility(View.VISIBLE);
        }
        // Placeholders are numbered 1 to panelCount and have a CLEAN action, so any key without
        // data from the device reads as not set.
        for (int i = 0; i < panelCount; i++) {
            MacroPanelInfo p = new MacroPanelInfo(i + 1, MacroPanelType.CLEAN, 0, "");
            panelInfos.add(p);
        }
    }

    /**
     * In safe mode the keys act as fixed alarm buttons. One key shows SOS; four keys show go-out
     * alarm, at-home alarm, night alarm and disarm.
     */
    private void updateSafeModeLabels() {
        if (panelCount == 1) {
            panelATextView.setText(R.string.text_sos);
        } else {
            fbATextView.setText(R.string.text_go_out_alarm);
            fbBTextView.setText(R.string.text_at_home_alarm);
            fbCTextView.setText(R.string.text_night_alarm);
            fbDTextView.setText(R.string.text_disarm);
        }
    }

    /**
     * Updates the local flag and the switch before the device answers, sends the mode to the
     * device, shows a loading dialog and arms timeoutRunnable after 3500 ms. handleDeviceBroadcast
     * removes that callback when the Ok or Fail reply arrives.
     */
    private void setSafeMode(boolean checked) {
        slaveState.mMacroPanelSafeMode = checked;
        safeModeSwitch.setChecked(checked);
        Global.soLib.thinkerHandle
                .toDeviceMacroPanelMode(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                        slaveState.mMacroPanelSafeMode);
        LoadingDialogUtils.show(getContext());
        handler.postDelayed(timeoutRunnable, 3500);
    }

    /**
     * Writes one key's text from its action. For ONE_FBS and DOORBELL the target device is looked
     * up by mSubId, and the text is left as it was if that device is not found. Any action not
     * listed here also leaves the text unchanged.
     */
    private void setPanelText(TextView view, MacroPanelInfo panelInfo) {
        switch (panelInfo.mAction) {
            case CLEAN:
                view.setText(R.string.text_no_setting);
                break;
            case ALL_ON:
                view.setText(R.string.text_host_fb_all_on);
                break;
            case ALL_OFF:
                view.setText(R.string.text_host_fb_all_off);
                break;
            case ONE_FBS:
                // The text is the state text followed by the device name in brackets; a device
                // named Lamp gives the state text followed by (Lamp).
                DeviceInfo deviceInfo = getDeviceBySubId(panelInfo.mSubId);
                if (deviceInfo != null) {
                    view.setText(
                            SceneUtils.getStateText(panelInfo.mState, getContext()).append("(")
                                    .append(deviceInfo.mName)
                                    .append(")")
                                    .toString());
                }
                break;
            case DOORBELL:
                DeviceInfo deviceInfo1 = getDeviceBySubId(panelInfo.mSubId);
                if (deviceInfo1 != null) {
                    view.setText(Objects.requireNonNull(getContext()).getResources().getString(R.string.text_ctr_host_sound_dev)
                            + "(" + deviceInfo1.mName + ")");
                }
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_macro_panel;
    }

    @Override
    public void onStart() {
        super.onStart();
        //监听命令
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerSubStateOk");
        intentFilter.addAction("thinkerSubSetOk");
        intentFilter.addAction("thinkerMacroPanelCheckOk");
        intentFilter.addAction("thinkerMacroPanelSetOk");
        intentFilter.addAction("fromDeviceMacroPanelModeOk");
        intentFilter.addAction("fromDeviceMacroPanelModeFail");


        registerDeviceReceiver(intentFilter);

        safeModeSwitch = (Switch) contentView.findViewById(R.id.securityModeSwitch);
        //panel1Layout,panel4Layout区分宏按键一个还是四个
        panel1Layout = (RelativeLayout) contentView.findViewById(R.id.macroPanel1);
        panel4Layout = (LinearLayout) contentView.findViewById(R.id.macroPanel4);

        RelativeLayout panelALayout = (RelativeLayout) contentView.findViewById(R.id.macroPanelA);
        panelATextView = (TextView) contentView.findViewById(R.id.macroPanelATv);

        RelativeLayout fbALayout = (RelativeLayout) contentView.findViewById(R.id.fbA);
        fbATextView = (TextView) contentView.findViewById(R.id.fbATv);
        RelativeLayout fbBLayout = (RelativeLayout) contentView.findViewById(R.id.fbB);
        fbBTextView = (TextView) contentView.findViewById(R.id.fbBTv);
        RelativeLayout fbCLayout = (RelativeLayout) contentView.findViewById(R.id.fbC);
        fbCTextView = (TextView) contentView.findViewById(R.id.fbCTv);
        RelativeLayout fbDLayout = (RelativeLayout) contentView.findViewById(R.id.fbD);
        fbDTextView = (TextView) contentView.findViewById(R.id.fbDTv);

        // All six views share this fragment's onClick, which dispatches on the view id.
        safeModeSwitch.setOnClickListener(this);
        panelALayout.setOnClickListener(this);
        fbALayout.setOnClickListener(this);
        fbBLayout.setOnClickListener(this);
        fbCLayout.setOnClickListener(this);
        fbDLayout.setOnClickListener(this);

        // initPanels must run before refreshState, because refreshState may call updatePanelInfo,
        // which sets and reads slots in panelInfos.
        initPanels();
        // The state reply arrives later as a thinkerSubStateOk broadcast, so refreshState first
        // shows what the library already holds.
        Global.soLib.singleHandle
                .deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        refreshState();
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        Log.e("MacroPanelControlDialog", "onMyReceive: ");
        switch (intent.getAction()) {
            // The mode reply stops the loading dialog and cancels the timeout, so the timeout
            // cannot flip the switch back after the device has answered.
            case "fromDeviceMacroPanelModeOk":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                refreshState();
                break;
            case "fromDeviceMacroPanelModeFail":
                // On failure the flip made in setSafeMode is undone locally before refreshState
                // reads the state again from the library.
                slaveState.mMacroPanelSafeMode = !slaveState.mMacroPanelSafeMode;
                ToastUtils.show(getContext(), R.string.text_operate_fail);
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                refreshState();
                break;
            //刷新状态
            case "thinkerSubStateOk":
                refreshState();
                break;
            // A sub-device setting changed, so the state is requested again and also redrawn from
            // what the library holds now.
            case "thinkerSubSetOk":
                Global.soLib.singleHandle
                        .deviceSingleStateCheckReq(Global.homeInfo.mHomeId,
                                Global.deviceInfo.mDeviceId);
                refreshState();
                break;
            // A key was saved, so the key list is requested again; it comes back as
            // thinkerMacroPanelCheckOk.
            case "thinkerMacroPanelSetOk":
                Global.soLib.thinkerHandle
                        .thinkerMacroPanelCheckReq(Global.homeInfo.mHomeId,
                                Global.deviceInfo.mDeviceId);
                break;
            case "thinkerMacroPanelCheckOk":
                if (Global.panelInfoList.size() > 0) {
                    for (int i = 0; i < panelCount && i < Global.panelInfoList.size(); i++) {
                        panelInfos.set(i, Global.panelInfoList.get(i));
                    }
                    // In safe mode the alarm labels stay on screen. The copied settings wait in
                    // panelInfos until refreshState shows them after safe mode ends.
                    if (!slaveState.mMacroPanelSafeMode) {
                        updatePanelInfo();
                    }

                }
                // A sync toast is shown unless the sender set needSync to false; a missing extra
                // counts as true.
                if (intent.getBooleanExtra("needSync", true)) {
                    ToastUtils.show(
                            MacroPanelBottomSheetDialogFragment.this.getContext(), R.string.text_sync_macropanel);
                }
                break;
        }
    }

    /**
     * Reads the slave state again, syncs the switch, and asks for the key list, whose reply
     * arrives as thinkerMacroPanelCheckOk. In the meantime it shows either the alarm labels or the
     * keys from what panelInfos and the shared list hold now.
     */
    public void refreshState() {
        slaveState = Global.soLib.thinkerHandle
                .getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        safeModeSwitch.setChecked(slaveState.mMacroPanelSafeMode);
        Global.soLib.thinkerHandle
                .thinkerMacroPanelCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        if (slaveState.mMacroPanelSafeMode) {
            updateSafeModeLabels();
        } else {
            updatePanelInfo();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The single key and key A both map to index 0. In safe mode taps on any key do
            // nothing.
            case R.id.macroPanelA:
            case R.id.fbA:
                if (!slaveState.mMacroPanelSafeMode) {
                    startMacroKeyChoose(0);
                }
                break;
            case R.id.fbB:
                if (!slaveState.mMacroPanelSafeMode) {
                    startMacroKeyChoose(1);
                }
                break;
            case R.id.fbC:
                if (!slaveState.mMacroPanelSafeMode) {
                    startMacroKeyChoose(2);
                }
                break;
            case R.id.fbD:
                if (!slaveState.mMacroPanelSafeMode) {
                    startMacroKeyChoose(3);
                }
                break;
            // The switch has already toggled when this runs, so isChecked gives the requested
            // mode. Turning safe mode on from off asks for confirmation first; turning it off is
            // applied at once.
            case R.id.securityModeSwitch:
                if (!slaveState.mMacroPanelSafeMode) {
                    confirmModeChange(safeModeSwitch.isChecked());
                } else {
                    setSafeMode(safeModeSwitch.isChecked());
                }
                break;
            default:
                break;
        }
    }

    private void startMacroKeyChoose(int index) {
        Intent intent = new Intent(getContext(), SetMacroKeyChooseAty.class);
        // The chooser receives the zero-based key index under the extra road.
        intent.putExtra("road", index);
        Objects.requireNonNull(getContext()).startActivity(intent);
    }
}
