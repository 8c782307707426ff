/*
 * Looks up its views and registers for six answer actions in onStart, after the base class has
 * built contentView. onClick checks the password and sends it through one of two handles.
 * handleDeviceBroadcast then closes the sheet or resets it. ctrlType is set only by the
 * one-argument constructor; the no-argument one leaves it 0, which takes the check-only path.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

/**
 * Asks for the door lock's app password (Global.deviceInfo). ctrlType 1 opens the door with it;
 * any other value only checks it, and the sheet that opened this one acts on the
 * "deviceDoorLockAppPwdVerOk" answer. A right answer closes the sheet, a wrong one says so.
 */
@SuppressLint("ValidFragment")
public class DoorLockPasswordDialogFragment extends BaseBottomSheetDialogFragment {
    private byte ctrlType;
    private EditText passwordEdit;
    private TextView tipText;

    public DoorLockPasswordDialogFragment(byte ctrlType) {
        this.ctrlType = ctrlType;
    }

    public DoorLockPasswordDialogFragment() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_door_lock_password;
    }

    @Override
    public void onStart() {
        super.onStart();
        setDetailBtnVisibility(View.GONE);
        tipText = contentView.findViewById(R.id.doorPasswordTip);
        passwordEdit = contentView.findViewById(R.id.doorPasswordEdit);
        // The confirm button reports to this class's onClick, which ignores every other view.
        contentView.findViewById(R.id.doorPasswordConfirm).setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceStateCtrlOk");
        filter.addAction("deviceStateCtrlFail");
        filter.addAction("deviceStateCtrlError");
        filter.addAction("deviceDoorLockAppPwdVerOk");
        filter.addAction("deviceDoorLockAppPwdVerFail");
        filter.addAction("deviceDoorLockAppPwdVerError");
        // Control answers and check answers are both registered and handled alike, whichever
        // request this sheet sent.
        registerDeviceReceiver(filter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.doorPasswordConfirm) {
            return;
        }
        String password = passwordEdit.getText().toString();
        // The password must be 4 to 8 characters long. Only the length is checked, not which
        // characters are used.
        if (password.length() < 4 || password.length() > 8) {
            ToastUtils.show(getContext(), R.string.text_door_password);
            return;
        }
        // ctrlType 1 sends the open request through thinkerHandle, and any other value sends the
        // check through doorLockHandle.
        if (ctrlType == 1) {
            Global.soLib.thinkerHandle.thinkerCtrlDoorLockReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, password);
        } else {
            Global.soLib.doorLockHandle.toDeviceDoorLockAppPwdVer(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, password);
        }
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        switch (intent.getAction()) {
            case "deviceStateCtrlOk":
            case "deviceDoorLockAppPwdVerOk":
                // Either success action closes the sheet.
                dismiss();
                break;
            case "deviceStateCtrlFail":
            case "deviceStateCtrlError":
            case "deviceDoorLockAppPwdVerFail":
            case "deviceDoorLockAppPwdVerError":
                // Every failure and error answer gets the same red message and an empty field, so
                // the user retypes from the start.
                tipText.setText("Wrong password, try again");
                tipText.setTextColor(Color.parseColor("#C62828"));
                passwordEdit.setText("");
                break;
            default:
                break;
        }
    }
}
