/*
 * Shows a door lock's open or closed state and its battery, and gates its actions behind the app
 * password. onStart registers for state and password-verify broadcasts, draws the state, then asks
 * the lock to verify an empty app password while a loading dialog shows. handleDeviceBroadcast
 * records the reply in hasPassword. The operate button and the three password buttons check
 * hasPassword before opening DoorLockPasswordDialogFragment or the set-password prompt. An admin's
 * tap on a password button stores its type in pendingPassType, and a later VerOk reply opens the
 * member list for that type.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.slave.doorLock.DoorLockHistoryAty;
import com.sylarex.smartPartner.activity.device.slave.doorLock.DoorLockMemeberListAty;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.FastDoubleClickUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.BatteryView;
import com.sylarex.thinker.view.SelectorImageView;
import com.gl.SlaveStateInfo;

import java.util.Objects;

public class DoorLockV2BottomSheetDialogFragment extends BaseBottomSheetDialogFragment {
    private TextView doorStateText;
    private SelectorImageView operateButton;
    private BatteryView battery;
    /**
     * Password type waiting for a VerOk reply, or -1 for none. openPasswordPage sets it to 0, 1 or
     * 2, and openMemberList sets it back to -1.
     */
    private int pendingPassType = -1;
    /**
     * Stays false until a reply arrives. VerOk and VerError set it true, and VerNoSet sets it
     * false.
     */
    private boolean hasPassword = false;

    @Override
    public void onStart() {
        super.onStart();
        operateButton = contentView.findViewById(R.id.btn_operate_door);
        doorStateText = contentView.findViewById(R.id.text_door_state);
        battery = contentView.findViewById(R.id.horizontalBattery);
        SelectorImageView appPswImg = contentView.findViewById(R.id.appPswBtn);
        SelectorImageView authorizeImg = contentView.findViewById(R.id.authorizePswBtn);
        SelectorImageView physicalImg = contentView.findViewById(R.id.physicalPswBtn);
        SelectorImageView historyImg = contentView.findViewById(R.id.historyBtn);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerSubStateOk");
        intentFilter.addAction("deviceDoorLockAppPwdVerOk");
        intentFilter.addAction("deviceDoorLockAppPwdVerNoSet");
        intentFilter.addAction("deviceDoorLockAppPwdVerError");
        registerDeviceReceiver(intentFilter);
        operateButton.setOnClickListener(this);
        appPswImg.setOnClickListener(this);
        authorizeImg.setOnClickListener(this);
        physicalImg.setOnClickListener(this);
        historyImg.setOnClickListener(this);
        refreshDoorState();
        requestPasswordVerify();
    }

    /**
     * The loading dialog stays up until a VerOk, VerError or VerNoSet reply dismisses it.
     */
    private void requestPasswordVerify() {
        LoadingDialogUtils.show(getContext());
        // The reply comes back as one of the three verify broadcasts registered in onStart.
        Global.soLib.doorLockHandle.toDeviceDoorLockAppPwdVer(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, "");
    }

    /**
     * A non-admin gets only a toast. An admin with a password set gets the password sheet built
     * with 2, and the tapped type is remembered (0 app, 1 authorize, 2 physical). An admin without
     * a password gets the set-password prompt.
     */
    private void openPasswordPage(int passType) {
        boolean isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        if (isAdmin) {
            if (hasPassword) {
                pendingPassType = passType;
                new DoorLockPasswordDialogFragment((byte) 2).showSheet(Objects.requireNonNull(getActivity()));
            } else {
                showPasswordNotSetDialog();
            }
        } else {
            ToastUtils.show(getContext(), R.string.text_no_authority);
        }
    }


    private void refreshDoorState() {

        SlaveStateInfo mSlaveStateInfo = Global.soLib.slaveStateHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // Only 0 is drawn as closed, with the operate button enabled. Any other value is drawn as
        // open with the button disabled.
        if (mSlaveStateInfo.mDoorLockV2State == 0) {
            doorStateText.setText(R.string.text_new_door_close);
            operateButton.setImageResource(R.drawable.icon_doorlock_closed);
            operateButton.setEnabled(true);
        } else {
            doorStateText.setText(R.string.text_new_door_open);
            operateButton.setImageResource(R.drawable.icon_door_lock_opened);
            operateButton.setEnabled(false);
        }
        battery.setPower(mSlaveStateInfo.mDoorLockV2Battery);
    }

    /**
     * Checks admin status again here. An admin's dialog opens the member list for type 0 on click.
     * Others get a notice whose listener is an empty subclass.
     */
    private void showPasswordNotSetDialog() {
        if (Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
            String content = Objects.requireNonNull(getContext()).getString(R.string.text_please_set_doorlock_psw_first);
            AlertDialogUtils.showTipMessageDialog(getContext(), content, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int btnCode) {
                    super.onClick(dialog, btnCode);
                    openMemberList(0);
                }
            }, null, true, R.string.text_go_setting, R.string.text_cancel);
        } else {
            String content = Objects.requireNonNull(getContext()).getString(R.string.text_please_ask_admin_set_doorlock_psw_first);
            AlertDialogUtils.showTipMessageDialog(getContext(), content, new OnDialogBtnClickListenerImp() {
            }, null, false, R.string.text_confirm, R.string.text_cancel);
        }
    }

    private void openMemberList(int type) {
        Intent intent = new Intent(getContext(), DoorLockMemeberListAty.class);
        intent.putExtra("passType", type);
        Objects.requireNonNull(getContext()).startActivity(intent);
        // Clearing here keeps a later VerOk reply from opening the list again.
        pendingPassType = -1;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_door_lock_v2;
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        Log.e("DoorLockV2ControlDialog", "onMyReceive: " + intent.getAction());
        // requireNonNull throws if a broadcast arrives with no action. super.handleDeviceBroadcast
        // is not called here.
        switch (Objects.requireNonNull(intent.getAction())) {
            // Redraws on any state broadcast, without checking the device id.
            case "thinkerSubStateOk":
                refreshDoorState();
                break;
            case "deviceDoorLockAppPwdVerOk":
                LoadingDialogUtils.dismiss();
                hasPassword = true;
                // Only a password checked for a tapped button opens its member list.
                if (pendingPassType >= 0) {
                    openMemberList(pendingPassType);
                }
                break;
            // A VerError reply is treated as a password being set. No member list opens, and
            // pendingPassType keeps its value.
            case "deviceDoorLockAppPwdVerError":
                LoadingDialogUtils.dismiss();
                hasPassword = true;
                break;
            // Every VerNoSet reply shows the prompt, including the reply to the verify sent from
            // onStart.
            case "deviceDoorLockAppPwdVerNoSet":
                LoadingDialogUtils.dismiss();
                hasPassword = false;
                showPasswordNotSetDialog();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_operate_door:
                // Rapid repeat taps are dropped before any dialog opens.
                if (FastDoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (hasPassword) {
                    // Built with 1 here, against 2 in openPasswordPage.
                    new DoorLockPasswordDialogFragment((byte) 1).showSheet(Objects.requireNonNull(getActivity()));
                } else {
                    showPasswordNotSetDialog();
                }
                break;
            case R.id.appPswBtn:
                openPasswordPage(0);

                break;
            case R.id.authorizePswBtn:
                openPasswordPage(1);

                break;
            case R.id.physicalPswBtn:
                openPasswordPage(2);
                break;
            case R.id.historyBtn:
                // History opens with no admin or password check.
                Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), DoorLockHistoryAty.class));
                break;
            default:
                break;
        }
    }
}
