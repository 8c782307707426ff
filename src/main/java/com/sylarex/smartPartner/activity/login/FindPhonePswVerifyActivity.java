/*
 * Second step of password reset: the user types the pin code that was sent to the account passed
 * in by the previous screen, and the code goes to the account library to be checked. onCreate
 * registers for the server's pin-code broadcasts, chooses phone or email from the account's format
 * and shows a masked copy of the account. onStart starts a 60-second lockout on the resend link.
 * Each verify request posts a 5-second timeout toast that any received broadcast cancels. A
 * successful check hands the pin-code session and the account to ResetPwdActivity and closes this
 * screen.
 */
package com.sylarex.smartPartner.activity.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.LoginAndRegistUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.view.PhoneCode2;
import com.gl.AccountType;

public class FindPhonePswVerifyActivity extends BaseActivity {

    private PhoneCode2 phoneCodeInput;
    private Button nextButton;
    /**
     * Phone by default; onCreate replaces it based on the account's format before any resend can
     * use it.
     */
    private AccountType accountType = AccountType.PHONE;
    private TextView verifyCodeTip;
    private TextView sendCodeView;
    /**
     * Account from the "userAccount" extra; sent with every resend and verify request and passed
     * on to the reset screen.
     */
    private String userAccount;

    /**
     * Posted for 5 seconds after a verify request; onMyReceive removes it when any registered
     * broadcast arrives, so the toast shows only when no reply comes in time.
     */
    private final Runnable timeoutRunnable = this::showNetTimeout;

    private void showNetTimeout() {
        ToastUtils.show(context, R.string.text_net_out_time);
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.viewBar);
        phoneCodeInput = findViewById(R.id.code);
        verifyCodeTip = findViewById(R.id.verifyCodeTipTv);
        sendCodeView = findViewById(R.id.sendCodeTv);
        nextButton = findViewById(R.id.next);
        sendCodeView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        // The next button follows the code box and is enabled only while a complete code is
        // entered.
        phoneCodeInput.setOnInputListener(new PhoneCode2.InputListener() {
            @Override
            public void onComplete(String code) {
                FindPhonePswVerifyActivity.this.nextButton.setEnabled(true);
            }

            @Override
            public void onIncomplete() {
                FindPhonePswVerifyActivity.this.nextButton.setEnabled(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sendCodeTv:
                // Resends for the same reset purpose, then starts the 60-second lockout on this
                // link again.
                Global.soLib.accountHandle.toServerPinCodeSend(accountType, userAccount, Global.companyType, Global.languageType, "reset_password");
                countDownTimer.start();
                break;
            case R.id.next:
                String code = phoneCodeInput.getPhoneCode();
                // An empty code sends nothing and posts no timeout.
                if (TextUtils.isEmpty(code)) return;
                Global.soLib.accountHandle.toServerPinCodeVer(userAccount, code, Global.companyType);
                handler.postDelayed(timeoutRunnable, 5000);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_v2_find_phone_psw_verify);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onServerPinCodeSendOk");
        intentFilter.addAction("onServerPinCodeVerOk");
        intentFilter.addAction("onServerPinCodeVerPinCodeError");
        registerReceiver(intentFilter);
        // Read before the masking below, which needs it.
        userAccount = getIntent().getStringExtra("userAccount");
        if (LoginAndRegistUtils.isPhoneNumber(userAccount)) {
            accountType = AccountType.PHONE;
        } else {
            accountType = AccountType.EMAIL;
        }
        initView();
        // Mask the middle of the account; accounts too short to mask are shown as they are
        String maskedAccount = userAccount.length() >= 9
                ? userAccount.substring(0, 3) + "*******" + userAccount.substring(9)
                : userAccount;
        // For example "13812345678" (11 characters) shows as "138*******78": the first three
        // characters, seven stars, then everything from index 9 on.
        verifyCodeTip.setText(String.format(context.getString(R.string.text_verify_code_has_send), maskedAccount));
    }

    /**
     * A 60-second lockout that ticks once a second. Each tick disables the link and shows the
     * whole seconds left, so 59999 ms remaining reads as 59. onFinish enables the link again in
     * the theme colour.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        public void onTick(long arg0) {
            FindPhonePswVerifyActivity.this.sendCodeView.setEnabled(false);
            sendCodeView.setText(getResources().getString(R.string.text_send_code_again) + arg0 / 1000 + getResources().getString(R.string.text_second));
            sendCodeView.setTextColor(FindPhonePswVerifyActivity.this.context.getResources().getColor(R.color.secondary_text));
        }

        public void onFinish() {
            FindPhonePswVerifyActivity.this.sendCodeView.setEnabled(true);
            sendCodeView.setText(R.string.text_send_code_again);
            sendCodeView.setTextColor(FindPhonePswVerifyActivity.this.context.getResources().getColor(R.color.app_theme));
        }

    };

    @Override
    public void onDestroy() {
        // Cancelled so the ticks stop changing the views after the activity is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // Any of the three registered broadcasts counts as a reply, including a send confirmation,
        // so the pending timeout is dropped before the action is checked.
        handler.removeCallbacks(timeoutRunnable);
        switch (intent.getAction()) {
            case "onServerPinCodeVerOk":
                String seesion = intent.getStringExtra("pinCodeSession");
                Intent intent2 = new Intent(context, ResetPwdActivity.class);
                intent2.putExtra("pinCodeSession", seesion);
                intent2.putExtra("userAccount", userAccount);
                startActivity(intent2);
                // Finished so that going back from the reset screen skips this step.
                finish();
                break;
            case "onServerPinCodeVerPinCodeError":
                ToastUtils.show(context, R.string.text_code_err);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, including a return from the background, and sets the lockout's end
        // to 60 seconds from now.
        countDownTimer.start();
        super.onStart();
    }
}
