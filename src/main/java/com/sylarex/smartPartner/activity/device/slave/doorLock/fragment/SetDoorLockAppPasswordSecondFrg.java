/*
 * Provides a form page that takes a numeric door lock app password of 4 to 8 digits and sends it
 * as an insert or an update. The record's name and id come from the arguments, and the typed text
 * becomes the password on each send. A length filter caps the input at 8 characters, and a text
 * watcher enables Next only from 4 characters on. onClick checks the length again before sending.
 * A toggle switches the field between masked and plain digits. A send shows a loading dialog and
 * hands the record to the door lock handle in Global, with no result handling in this class.
 */
package com.sylarex.smartPartner.activity.device.slave.doorLock.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.TextWatcherImp;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.gl.ActionFullType;
import com.gl.DoorLockAppPassword;

@SuppressLint("ValidFragment")
public class SetDoorLockAppPasswordSecondFrg extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private String passName;
    /**
     * Each onClick overwrites this with the typed text before sending. The constructor's value
     * lives only in this field and is not written to the arguments.
     */
    private String passWord;
    private int passId;
    private ToggleButton pwdToggle;
    private Button nextButton;
    private EditText pwdInput;

    public SetDoorLockAppPasswordSecondFrg() {
    }

    @Override
    protected void initViews(View view) {
        passName = getArguments().getString("passName");
        passId = getArguments().getInt("passId");
        nextButton = view.findViewById(R.id.next);
        pwdToggle = view.findViewById(R.id.togglePwd);
        pwdInput = view.findViewById(R.id.psw);
        pwdToggle.setVisibility(View.VISIBLE);
        pwdInput.setHint(R.string.text_door_password);
        // The number input type, this 8-character cap and the 4-character minimum together limit
        // accepted passwords to 4 to 8 digits.
        InputFilter[] filterPwd = new InputFilter[1];
        filterPwd[0] = new InputFilter.LengthFilter(8);
        pwdInput.setFilters(filterPwd);
        pwdInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // For example, typing 123 leaves Next disabled, a fourth digit enables it, and deleting
        // back to three digits disables it again.
        pwdInput.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nextButton.setEnabled(s.length() >= 4);
            }
        });
        pwdToggle.setOnCheckedChangeListener(this);
        nextButton.setOnClickListener(this);
        // Next starts disabled because the watcher only runs when the text changes.
        nextButton.setEnabled(false);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_set_doorlock_psw, null);
        return view;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // When checked, the digits show as typed; when unchecked, they are masked as password
            // dots.
            pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation changes, so typing
        // continues at the end.
        pwdInput.setSelection(pwdInput.getText().length());
    }

    @Override
    public void onClick(View view) {
        // This is the only click listener registered here, so this text is the password that gets
        // sent. Anything shorter than 4 characters is ignored without a message.
        passWord = pwdInput.getText().toString();
        if (passWord.length() < 4) {
            return;
        }
        // The dialog is shown here, but this class never dismisses it.
        LoadingDialogUtils.show(getContext());
        Log.e("SetDoorLockAppPassword", "passId:" + passId);
        DoorLockAppPassword appPassword = new DoorLockAppPassword(passId, passName, passWord);
        // a new password has no id yet
        ActionFullType actionFullType;
        // For example, an id of 0 is sent as INSERT, and an existing id such as 3 is sent as
        // UPDATE for that record.
        if (passId == 0) {
            actionFullType = ActionFullType.INSERT;
        } else {
            actionFullType = ActionFullType.UPDATE;
        }
        Global.soLib.doorLockHandle.toDeviceDoorLockAppPwdSet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                actionFullType, appPassword);
    }

    /**
     * Carries the existing record into the form; a passId of 0 makes the send an INSERT. The name
     * and id go in the arguments, which a page the system rebuilds with the no-argument
     * constructor keeps.
     */
    public SetDoorLockAppPasswordSecondFrg(String passName, String passWord, int passId) {
        Bundle args = new Bundle();
        args.putString("passName", passName);
        args.putInt("passId", passId);
        setArguments(args);
        this.passWord = passWord;
    }

}
