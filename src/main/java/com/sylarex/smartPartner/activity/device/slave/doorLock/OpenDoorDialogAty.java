/*
 * Shows an on-screen numeric keypad for typing a door lock password and sends the password to the
 * device. The digit and delete buttons edit the password field at its cursor through updateInput.
 * The confirm button sends the text through one of two native requests, chosen by ctrlType. The
 * device's answer comes back as a broadcast, and onMyReceive either closes the screen, shows a
 * toast or opens the password-not-set dialog. In onCreate, ctrlType must be read before initView,
 * because initView builds the tip text from it.
 */
package com.sylarex.smartPartner.activity.device.slave.doorLock;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

import java.lang.reflect.Method;

public class OpenDoorDialogAty extends BaseActivity {

    private TextView tipText;
    private EditText passwordEdit;
    private TextView confirmBtn, deleteBtn;
    private ImageView num1Btn, num2Btn, num3Btn, num4Btn, num5Btn, num6Btn, num7Btn, num8Btn, num9Btn, num0Btn, backBtn;
    /**
     * Comes from the "ctrType" intent extra and defaults to 1. A value of 1 turns on the 4–8
     * length check and the thinker request. A value of 2 adds a red hint under the tip. Every
     * value other than 1 uses the door lock request.
     */
    private byte ctrlType;

    /**
     * Edits the text at the selection start, not at the end. For example, with "123" and the
     * cursor after the "2", a delete gives "13", while digit 4 gives "1243".
     */
    private void updateInput(boolean isDel, int input) {
        Editable editable = passwordEdit.getText();
        int start = passwordEdit.getSelectionStart();
        if(isDel) {
            if (editable != null && editable.length() > 0) {
                // With the cursor at position 0 there is nothing before it, so a delete does
                // nothing.
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
            }
        } else {
            editable.insert(start, Integer.toString(input));
        }
    }

    /**
     * Picks the message by whether the current user is admin of the current home. Only the admin
     * gets a button that opens the member list with type 0 and then closes this screen.
     */
    private void showPasswordNotSetDialog() {
        if(Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
            String message = context.getString(R.string.text_please_set_doorlock_psw_first);
            AlertDialogUtils.showTipMessageDialog(context, message, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    openMemberList(0);
                    finish();
                }
            }, null, true,
                    R.string.text_go_setting, R.string.text_cancel);
        } else {
            String message = context.getString(R.string.text_please_ask_admin_set_doorlock_psw_first);
            // The listener overrides nothing, so this path does no extra work beyond what the
            // dialog utility does.
            AlertDialogUtils.showTipMessageDialog(context, message, new OnDialogBtnClickListenerImp() {
            }, null, false,
                    R.string.text_confirm, R.string.text_cancel);
        }

    }

    private void openMemberList(int type) {
        Intent intent = new Intent(context, DoorLockMemeberListAty.class);
        // The member list reads the type from the "passType" extra.
        intent.putExtra("passType", type);
        startActivity(intent);
    }

    @Override
    public void initView() {
        num1Btn = findViewById(R.id.num1);
        num2Btn = findViewById(R.id.num2);
        num3Btn = findViewById(R.id.num3);
        num4Btn = findViewById(R.id.num4);
        num5Btn = findViewById(R.id.num5);
        num6Btn = findViewById(R.id.num6);
        num7Btn = findViewById(R.id.num7);
        num8Btn = findViewById(R.id.num8);
        num9Btn = findViewById(R.id.num9);
        num0Btn = findViewById(R.id.num0);
        backBtn = findViewById(R.id.btn_back);
        confirmBtn = findViewById(R.id.btn_confirm);
        deleteBtn = findViewById(R.id.btn_delete);
        passwordEdit = findViewById(R.id.text_password);

        if(ctrlType == 2) {
            tipText = findViewById(R.id.text_tip);
            String tip = getString(R.string.text_door_password);
            String tipWithNoPass = tip + "\n" + getString(R.string.text_no_pass_tip);
            SpannableString spannableString = new SpannableString(tipWithNoPass);
            // The red span starts at tip.length(), which is the position of the newline, so the
            // break and the whole second line are colored red while the first line is not.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), tip.length(), tipWithNoPass.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText.setText(spannableString);
        }

        // Calls setShowSoftInputOnFocus(false) through reflection so focusing the field does not
        // bring up the system keyboard, which leaves the keypad below as the only way to type. If
        // the call throws, the stack trace is printed and the soft keyboard may still appear.
        if (Build.VERSION.SDK_INT > 10) {  //设置他不能弹出系统键盘
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(passwordEdit, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every button routes to this activity's onClick, so each view id here needs a matching
        // case there.
        num1Btn.setOnClickListener(this);
        num2Btn.setOnClickListener(this);
        num3Btn.setOnClickListener(this);
        num4Btn.setOnClickListener(this);
        num5Btn.setOnClickListener(this);
        num6Btn.setOnClickListener(this);
        num7Btn.setOnClickListener(this);
        num8Btn.setOnClickListener(this);
        num9Btn.setOnClickListener(this);
        num0Btn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.num1:
                updateInput(false,1);
                break;
            case R.id.num2:
                updateInput(false,2);
                break;
            case R.id.num3:
                updateInput(false,3);
                break;
            case R.id.num4:
                updateInput(false,4);
                break;
            case R.id.num5:
                updateInput(false,5);
                break;
            case R.id.num6:
                updateInput(false,6);
                break;
            case R.id.num7:
                updateInput(false,7);
                break;
            case R.id.num8:
                updateInput(false,8);
                break;
            case R.id.num9:
                updateInput(false,9);
                break;
            case R.id.num0:
                updateInput(false,0);
                break;
            case R.id.btn_delete:
                // The digit argument is ignored when deleting, so 0 is only a filler.
                updateInput(true,0);
                break;
            case R.id.btn_confirm:
                String password = passwordEdit.getText().toString();
                // Only ctrlType 1 checks the length. For example, "123" and "123456789" are
                // rejected, while "1234" and "12345678" are sent. Other types send any text,
                // including an empty one.
                if(ctrlType == 1 && (password.length() < 4 || password.length() > 8)) {
                    ToastUtils.show(context, R.string.text_door_password);
                    return;
                }
                // The result does not come back from this call; it arrives later as one of the
                // broadcasts registered in onCreate.
                if(ctrlType == 1) {
                    Global.soLib.thinkerHandle.thinkerCtrlDoorLockReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, password);
                } else {
                    Global.soLib.doorLockHandle.toDeviceDoorLockAppPwdVer(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, password);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Keeps a tap outside the dialog-styled window from closing it, so the screen closes only
        // through the back button or a success broadcast.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.door_lock_open_dialog_layout);
        // Each action added here needs a case in onMyReceive. The Ctrl actions belong to the
        // thinker route and the AppPwdVer actions to the door lock route.
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("deviceStateCtrlOk");
        localIntentFilter.addAction("deviceStateCtrlFail");
        localIntentFilter.addAction("deviceStateCtrlError");
        localIntentFilter.addAction("deviceStateCtrlNoSet");
        localIntentFilter.addAction("deviceDoorLockAppPwdVerOk");
        localIntentFilter.addAction("deviceDoorLockAppPwdVerNoSet");
        localIntentFilter.addAction("deviceDoorLockAppPwdVerFail");
        localIntentFilter.addAction("deviceDoorLockAppPwdVerError");
        registerReceiver(localIntentFilter);
        // Read before initView, which tests ctrlType == 2 to build the tip.
        ctrlType = getIntent().getByteExtra("ctrType", (byte) 1);
        initView();
    }

    @Override
    public void onMyReceive(Intent paramIntent) {
        Log.e("OpenDoorDialogAty", "onMyReceive: " + paramIntent.getAction());

        // Each pair of cases maps the two request routes to the same outcome. Only the Ok case
        // closes the screen; the other cases keep it open so the user can try again.
        switch (paramIntent.getAction()) {
            case "deviceStateCtrlOk":
            case "deviceDoorLockAppPwdVerOk":
                LoadingDialogUtils.dismiss();
                finish();
                break;

            case "deviceStateCtrlFail":
            case "deviceDoorLockAppPwdVerFail":
                LoadingDialogUtils.dismiss();
                // A Fail reply shows text_pass_var_error, while an Error reply below shows
                // text_wrong_password.
                ToastUtils.show(context, R.string.text_pass_var_error);
                break;

            case "deviceStateCtrlNoSet":
            case "deviceDoorLockAppPwdVerNoSet":
                LoadingDialogUtils.dismiss();
                showPasswordNotSetDialog();
                break;

            case "deviceStateCtrlError":
            case "deviceDoorLockAppPwdVerError":
                LoadingDialogUtils.dismiss();
                ToastUtils.show(context, R.string.text_wrong_password);
                break;

            default:
                break;
        }
    }
}
