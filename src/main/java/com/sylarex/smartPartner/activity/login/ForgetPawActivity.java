/*
 * First step of password reset: the user types a phone number or email, and a reset pin code is
 * requested for it through the account library. Spaces are removed as they are typed, and the next
 * button is enabled while the field is not empty. On a tap the trimmed input is classified as
 * phone or email, and a loading dialog and a 5-second timeout are shown; the result arrives as a
 * broadcast. Success opens FindPhonePswVerifyActivity with the account and closes this screen,
 * while unregistered-account and SMS-limit errors show a toast.
 */
package com.sylarex.smartPartner.activity.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.LoginAndRegistUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.AccountType;

public class ForgetPawActivity extends BaseActivity {

    private EditText accountInput;
    private Button nextButton;
    /**
     * Trimmed account from the last tap; onMyReceive reads it again to pass it to the verify
     * screen.
     */
    private String inputAccount;
    private AccountType accountType = AccountType.PHONE;

    /**
     * Posted 5 seconds after each request; onMyReceive removes it when any registered reply
     * arrives, so it runs only when no reply comes, closing the dialog and showing a timeout
     * toast.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LoadingDialogUtils.dismiss();
            ToastUtils.show(ForgetPawActivity.this, R.string.text_request_time_out);
        }
    };

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.viewBar);
        accountInput = findViewById(R.id.user);
        nextButton = findViewById(R.id.next);
        nextButton.setEnabled(false);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every space by splitting and joining the pieces again. For example,
                // typing a space after "138" (start 3) gives "138" with the cursor at 3. setText
                // calls this watcher again, but the new text has no spaces, so it stops there.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str2 = "";
                    for (int j = 0; j < str.length; j++) {
                        str2 += str[j];
                    }
                    accountInput.setText(str2);
                    accountInput.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after the space removal, so a lone space leaves the button disabled.
                ForgetPawActivity.this.nextButton.setEnabled(s.length() > 0);
            }
        });
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next:
                inputAccount = accountInput.getText().toString().trim();
                // Anything isPhoneNumber rejects, including empty input, is tried as an email; if
                // that also fails, the email error is shown.
                if (inputAccount.length() <= 0 || !LoginAndRegistUtils.isPhoneNumber(inputAccount)) {
                    if (!LoginAndRegistUtils.isEmail(inputAccount) || inputAccount.length() <= 0) {
                        ToastUtils.show(context, R.string.text_input_email_error);
                    } else {
                        accountType = AccountType.EMAIL;
                        handler.postDelayed(timeoutRunnable, 5000);
                        LoadingDialogUtils.show(context);
                        // Uses the same "reset_password" purpose that the verify screen uses for
                        // resends.
                        Global.soLib.accountHandle.toServerPinCodeSend(accountType, inputAccount, Global.companyType, Global.languageType, "reset_password");
                    }
                } else if (inputAccount.length() == 11) {
                    accountType = AccountType.PHONE;
                    handler.postDelayed(timeoutRunnable, 5000);
                    LoadingDialogUtils.show(context);
                    Global.soLib.accountHandle.toServerPinCodeSend(accountType, inputAccount, Global.companyType, Global.languageType, "reset_password");
                } else {
                    ToastUtils.show(context, R.string.text_input_phone_error);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_v2_forget_password);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onServerPinCodeSendOk");
        intentFilter.addAction("onServerPinCodeSendNotRegisterError");
        intentFilter.addAction("onServerPinCodeSendSMSSendCountError");
        registerReceiver(intentFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // Every registered reply, success or error, ends the wait: the timeout is dropped and the
        // dialog closed before the action is checked.
        handler.removeCallbacks(timeoutRunnable);
        LoadingDialogUtils.dismiss();
        switch (intent.getAction()) {
            case "onServerPinCodeSendOk":
                Intent intent2 = new Intent(context, FindPhonePswVerifyActivity.class);
                intent2.putExtra("userAccount", inputAccount);
                startActivity(intent2);
                // Finished so that going back from the verify screen does not return here.
                finish();
                break;
            case "onServerPinCodeSendNotRegisterError":
                ToastUtils.show(context, R.string.text_this_user_no_register);
                break;
            case "onServerPinCodeSendSMSSendCountError":
                ToastUtils.show(context, R.string.text_sms_send_count_outof_limit);
                break;
            default:
                break;
        }
    }

}
