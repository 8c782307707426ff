/*
 * Shows the phone-alarm account balance and the amount already spent, and sends taps on to
 * recharge, the record screens or back. onCreate registers for the "voiceAlarmBalanceResponse"
 * broadcast before initView sends the balance request, so the reply has a listener when it
 * arrives. onMyReceive then turns the two whole-number amounts into two-decimal currency text. A
 * recharge tap looks through the home list for a home whose admin is the current user, and that
 * result picks the tip dialog. Only the admin version of the dialog leads on to
 * PhoneAlarmChargeActivity.
 */
package com.sylarex.thinker.mine.phoneAlarm;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.gl.HomeInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 电话报警余额界面
 *
 */
public class AccountBalanceAty extends BaseActivity {
    /**
     * Balance label. When the balance reply arrives it is filled with "¥" followed by the amount.
     */
    private TextView moneyText;
    private TextView consumeText;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * Set again on every recharge tap. It is true when any home's admin name equals the current
     * username.
     */
    private boolean isHomeAdmin;


    /**
     * Builds a new dialog on each call and keeps it in dialog. With isCharge true, confirming
     * opens PhoneAlarmChargeActivity and a cancel button is added. With isCharge false there is
     * only a confirm button, and it just closes the dialog.
     */
    private void showTipDialog(boolean isCharge, int resTitle, int resBtn) {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.text_tip);
        dialogBuilder.setMessage(resTitle);
        dialogBuilder.setPositiveButton(R.string.text_confirm, (dialog, which) -> {
            if (isCharge) {
                startActivity(new Intent(context, PhoneAlarmChargeActivity.class));
            }
            dialog.dismiss();
        });
        if (isCharge) {
            dialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        }
        dialog = dialogBuilder.create();
        dialog.show();
    }

    @Override
    public void initView() {
        LinearLayout toorbar = findViewById(R.id.title_bar);
        moneyText = findViewById(R.id.text_money);
        consumeText = findViewById(R.id.text_consume);
        findViewById(R.id.text_recharge).setOnClickListener(this);
        findViewById(R.id.img_exit_account).setOnClickListener(this);
        findViewById(R.id.ll_recharge_history).setOnClickListener(this);
        findViewById(R.id.ll_expenses_record).setOnClickListener(this);
        // Asks the server for the balance. The answer comes back as the
        // "voiceAlarmBalanceResponse" broadcast, which onMyReceive handles.
        Global.soLib.serverHandle.voiceAlarmBalance(true, 50, (byte) 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_recharge: // 充值
                isHomeAdmin = false;
                List<HomeInfo> mHomeInfoList = Global.soLib.homeHandle.getHomeList();
                if (mHomeInfoList != null) {
                    for (HomeInfo homeInfo : mHomeInfoList) {
                        // TextUtils.equals counts two nulls as equal and a null against a non-null
                        // as unequal. So a home with no admin name matches only if the current
                        // username is also null.
                        if (TextUtils.equals(homeInfo.mAdmin, Global.soLib.userHandle.getCurUsername())) {
                            isHomeAdmin = true;
                            break;
                        }
                    }
                }
                if (isHomeAdmin) {
                    showTipDialog(true, R.string.text_tip_phone_alarm, R.string.text_confirm);
                } else {
                    showTipDialog(false, R.string.text_no_need_recharge, R.string.text_confirm);
                }
                break;
            case R.id.img_exit_account:
                finish();
                break;
            case R.id.ll_recharge_history: //充值记录
                Intent intent = new Intent(context, RechargeAndExpensesRecordAty.class);
                // The same record screen serves both lists: MSG_TYPE 1 is the recharge history,
                // and 2 (below) is the expense record.
                intent.putExtra("MSG_TYPE", 1);
                startActivity(intent);
                break;
            case R.id.ll_expenses_record:// 消费记录
                Intent intent1 = new Intent(context, RechargeAndExpensesRecordAty.class);
                intent1.putExtra("MSG_TYPE", 2);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_banance);
        // Registered before initView, because initView sends the balance request whose reply this
        // filter catches.
        registerReceiver(new IntentFilter("voiceAlarmBalanceResponse"));
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        switch (action) {
            case "voiceAlarmBalanceResponse":
                Bundle bundle = intent.getExtras();
                // Both amounts arrive as whole hundredths and are divided by 100 for display. For
                // example, value 1234 becomes 12.34 and shows as "¥12.34", and value 5 shows as
                // "¥0.05".
                int balanceValue = bundle.getInt("value");
                int usedValue = bundle.getInt("consume");
                StringBuffer money = new StringBuffer();
                money.append("¥").append(new DecimalFormat("0.00").format(balanceValue / 100.0f));
                moneyText.setText(money.toString());
                StringBuffer tip = new StringBuffer();
                // The spent amount is added after the text_use_for_alarm string in the same "0.00"
                // format. For example, consume 250 adds "2.50".
                tip.append(getResources().getString(R.string.text_use_for_alarm)).append(new DecimalFormat("0.00").format(usedValue / 100.0f));
                consumeText.setText(tip.toString());
                break;
        }
    }
}
