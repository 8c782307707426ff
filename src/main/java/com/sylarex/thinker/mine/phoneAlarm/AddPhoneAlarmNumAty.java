/*
 * Adds a phone number to the alarm list of Global.editHome after checking it with an SMS code.
 * Three server calls are chained through broadcasts. The code button sends a pin code. The next
 * button verifies the typed code. On "onServerPinCodeVerOk", onMyReceive sends the insert request
 * with the returned session. Then "voiceAlarmDevPhoneSetRespOk" returns RESULT_OK and closes the
 * screen. Each request shows a loading dialog and posts a 3-second timeout, and every received
 * broadcast first closes that dialog and removes the timeout. phoneNum is shared between the
 * steps.
 */
package com.sylarex.thinker.mine.phoneAlarm;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.LoginAndRegistUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.AccountType;
import com.gl.ActionFullType;

/**
 * 电话报警报警号码添加
 *
 */
public class AddPhoneAlarmNumAty extends BaseActivity {
    private TextView getCodeButton;
    private TextView codeSentText;
    private EditText phoneEdit;
    private EditText codeEdit;
    /**
     * One timeout shared by all three requests. It is created on first use, posted before each
     * request and removed on any reply.
     */
    private TimeoutRunnable timeoutRunnable;
    private String phoneNum;
    /**
     * Guards codeTimer.start so that a second send reply during the countdown does not restart it.
     * onFinish sets it back to true.
     */
    private boolean codeCanSend = true; // 是否可开始倒计时

    //验证码发送计时器，60秒
    private final CountDownTimer codeTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            // Integer division drops the fraction, so 42 900 ms left shows as 42.
            getCodeButton.setText(millisUntilFinished / 1000 + getResources().getString(R.string.text_again_get_code));
        }

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setText(R.string.text_register_get_code);
            codeCanSend = true;
        }
    };

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        getCodeButton = findViewById(R.id.code);
        codeSentText = findViewById(R.id.text_code_sended);
        phoneEdit = findViewById(R.id.phone_num);
        codeEdit = findViewById(R.id.code_text);
        findViewById(R.id.next).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.code) {// 获取验证码
            phoneNum = phoneEdit.getText().toString().trim();
            // An empty or badly formed number shows a toast and sends nothing to the server.
            if (TextUtils.isEmpty(phoneNum) || !LoginAndRegistUtils.isPhoneNumber(phoneNum)) {
                Toast.makeText(context, R.string.text_input_phone_error, Toast.LENGTH_LONG).show();
                return;
            }
            //接口请求超时计时器
            if (timeoutRunnable == null) {
                timeoutRunnable = new TimeoutRunnable(context);
            }
            //显示加载对话框
            LoadingDialogUtils.show(context);
            // If none of the registered broadcasts arrives within 3000 ms, TimeoutRunnable runs.
            // onMyReceive removes it as soon as any of them comes in.
            handler.postDelayed(timeoutRunnable, 3000);
            // The reply arrives as "onServerPinCodeSendOk" or
            // "onServerPinCodeSendNotRegisterError".
            Global.soLib.serverHandle.toServerPinCodeSend(AccountType.PHONE, phoneNum,
                    Global.companyType, Global.languageType, "phone_valid");
        } else if (i == R.id.next) {// 点击下一步
            // Next does nothing, and shows no message, while the phone or code field is blank
            // after trimming.
            boolean isEmpty = TextUtils.isEmpty(phoneEdit.getText().toString().trim());
            if (isEmpty) {
                return;
            }
            // 判断空值
            if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                return;
            }
            // Reads the field again instead of keeping the number from the code tap. So the number
            // verified and inserted is whatever the field holds now, even if it was edited after
            // the code was sent.
            phoneNum = phoneEdit.getText().toString().trim();
            //接口请求超时计时器
            if (timeoutRunnable == null) {
                timeoutRunnable = new TimeoutRunnable(context);
            }
            //显示加载对话框
            LoadingDialogUtils.show(context);
            handler.postDelayed(timeoutRunnable, 3000);
            //验证验证码是否正确
            Global.soLib.serverHandle.toServerPinCodeVer(phoneNum,
                    codeEdit.getText().toString(), Global.companyType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarm_phone_num);
        // These are the actions onMyReceive handles. Any one of them ends the pending loading
        // dialog and timeout.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onServerPinCodeSendOk");
        intentFilter.addAction("onServerPinCodeSendNotRegisterError");
        intentFilter.addAction("onServerPinCodeVerOk");
        intentFilter.addAction("onServerPinCodeVerPinCodeError");
        intentFilter.addAction("voiceAlarmDevPhoneSetRespOk");
        registerReceiver(intentFilter);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later onTick or onFinish calls from touching this screen's views after
        // it is destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // Done before the switch so every handled reply, success or error, closes the dialog and
        // clears the timeout.
        LoadingDialogUtils.dismiss();
        handler.removeCallbacks(timeoutRunnable);
        switch (intent.getAction()) {
            case "onServerPinCodeSendOk":
                // If a second send succeeds during the countdown, the timer keeps running, but the
                // sent label and the toast still appear.
                if (codeCanSend) {
                    codeTimer.start();
                    codeCanSend = false;
                }
                codeSentText.setVisibility(View.VISIBLE);
                Toast.makeText(context, R.string.text_please_look_msg_get_code, Toast.LENGTH_SHORT).show();
                break;
            case "onServerPinCodeSendNotRegisterError":
                Toast.makeText(context, R.string.text_phone_not_rigester, Toast.LENGTH_SHORT).show();
                break;
            case "onServerPinCodeVerOk":
                //开始验证码成功，添加号码
                //接口请求超时计时器
                if (timeoutRunnable == null) {
                    timeoutRunnable = new TimeoutRunnable(context);
                }
                //显示加载对话框
                LoadingDialogUtils.show(context);
                handler.postDelayed(timeoutRunnable, 3000);
                // The session from the verification reply goes with the insert request.
                // Global.editHome must already hold the home being edited.
                String pinCode = intent.getStringExtra("pinCodeSession");
                Global.soLib.serverHandle.toServerPhoneAlarmPhoneSet(Global.editHome.mHomeId, ActionFullType.INSERT, phoneNum, pinCode);
                break;
            case "onServerPinCodeVerPinCodeError":
                Toast.makeText(context, R.string.text_code_err, Toast.LENGTH_SHORT).show();
                break;
            case "voiceAlarmDevPhoneSetRespOk":
                //电话号码设置成功回调
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

}
