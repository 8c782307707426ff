/*
 * Lets a user set a new password for the account and code session handed over by the previous
 * screen, then sends the change to the server through the native user handle. Each of the two
 * password fields keeps a length count that its text watcher updates, and the next button is
 * enabled only while both counts are above zero. Tapping next checks the pair locally, posts a
 * five-second timeout task on the handler and shows a loading dialog. The server's reply arrives
 * as one of three broadcast actions; it cancels the timeout and dismisses the dialog before the
 * result is acted on.
 */
package com.sylarex.smartPartner.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

@SuppressLint("ValidFragment")
public class ResetPwdActivity extends BaseActivity {

    /**
     * Session code and account are read from the launching intent in onCreate and passed unchanged
     * to the password-change request.
     */
    private String pinCode;
    private String userAccount;
    private EditText pswInput, pswAgainInput;
    private ToggleButton togglePwdButton, togglePwdAgainButton;
    private Button nextButton;
    /**
     * Lengths of the two fields as last seen by their watchers; both start at zero, so the next
     * button stays disabled until each field has text.
     */
    private int pswLength = 0, pswAgainLength = 0;
    //用户修改密码超时任务标志
    private TimeoutRunnable timeoutTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_v2_reset_password);
        // These three actions are the only ones onMyReceive acts on, and they are registered
        // before any request can be sent.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onServerUserChangePasswordOk");
        filter.addAction("onServerUserChangePasswordFail");
        filter.addAction("onServerUserChangePasswordError");
        registerReceiver(filter);
        Intent intent = getIntent();
        pinCode = intent.getStringExtra("pinCodeSession");
        userAccount = intent.getStringExtra("userAccount");
        //初始化超时任务
        timeoutTask = new TimeoutRunnable(context);
        initView();
    }

    @Override
    public void initView() {
        pswInput = findViewById(R.id.psw);
        pswAgainInput = findViewById(R.id.psw_again);
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        // Starts disabled because both length counts are zero until the watchers first fire.
        nextButton.setEnabled(false);
        togglePwdButton = findViewById(R.id.togglePwd1);
        togglePwdAgainButton = findViewById(R.id.togglePwd2);

        togglePwdButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton paramCompoundButton, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it; the caret is
                // moved back to the end after each switch so typing continues where it left off.
                if (isChecked) {
                    pswInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pswInput.setSelection(pswInput.getText().length());
                } else {
                    pswInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pswInput.setSelection(pswInput.getText().length());
                }
            }
        });

        togglePwdAgainButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton paramCompoundButton, boolean isChecked) {
                if (isChecked) {
                    pswAgainInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pswAgainInput.setSelection(pswAgainInput.getText().length());
                } else {
                    pswAgainInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pswAgainInput.setSelection(pswAgainInput.getText().length());
                }
            }
        });

        pswInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pswLength = s.length();
                updateNextButton();
            }
        });
        pswAgainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pswAgainLength = s.length();
                updateNextButton();
            }
        });
    }

    /**
     * Enables next only when both fields hold at least one character; whether they match is
     * checked only on tap.
     */
    private void updateNextButton() {
        if (pswLength > 0 && pswAgainLength > 0) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            // Checks run in the order mismatch, too short, too long, and the first failure shows
            // its toast and stops. For example, two fields both holding "abc12" match but have 5
            // characters, so the too-short message appears and no request is sent. Trimming means
            // leading or trailing spaces don't count toward the 6 to 20 range.
            String psw = pswInput.getText().toString().trim();
            String pswAgain = pswAgainInput.getText().toString().trim();
            if (!psw.equals(pswAgain)) {
                ToastUtils.show(context, R.string.text_input_psw_no_difference);
                return;
            }
            if (psw.length() < 6) {
                ToastUtils.show(context, R.string.text_input_psw_length_small);
                return;
            }
            if (psw.length() > 20) {
                ToastUtils.show(context, R.string.text_input_psw_length_big);
                return;
            }
            //开启修改密码超时任务
            handler.postDelayed(timeoutTask, 5000L);
            // The timeout is posted before the dialog and the request, so a reply, which removes
            // it, finds it already queued.
            LoadingDialogUtils.show(context);
            Global.soLib.userHandle.toServerUserChangePassword(this.userAccount, pswAgainInput.getText().toString(), this.pinCode, Global.companyType);
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // Any of the registered actions first cancels the pending timeout and closes the loading
        // dialog, so neither the timeout nor a lingering dialog follows a reply.
        handler.removeCallbacks(timeoutTask);
        LoadingDialogUtils.dismiss();
        String action = intent.getAction();
        switch (action) {
            case "onServerUserChangePasswordOk":
                //修改成功后退出登录并关闭界面
                Global.soLib.userHandle.toServerUserLoginOut();
                ToastUtils.show(context, R.string.text_change_psw_success);
                finish();
                break;
            // Fail and Error share one message and leave the screen open so the user can try
            // again.
            case "onServerUserChangePasswordFail":
            case "onServerUserChangePasswordError":
                ToastUtils.show(context, R.string.text_change_psw_fail);
                break;
        }
    }
}
