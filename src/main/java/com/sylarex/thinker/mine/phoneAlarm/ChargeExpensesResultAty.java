/*
 * Shows how a recharge payment ended, using the PAY_SUCCESS, PAY_MONEY and PAY_TYPE extras to
 * choose the result icon, the text and the payment-type icon. The screen can be left by the button
 * or the toolbar back arrow. Both first ask the server for the balance again, whose reply is the
 * "voiceAlarmBalanceResponse" broadcast that the balance screens handle, and then finish.
 */
package com.sylarex.thinker.mine.phoneAlarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;

/**
 * 充值结果页面
 *
 */
public class ChargeExpensesResultAty extends BaseActivity {
    private ImageView resultIcon;
    private ImageView payTypeIcon;
    private TextView resultText;
    private CommonToolbar toolbar;

    /**
     * payType 1 picks the WeChat Pay icon and any other value picks Alipay. A failure uses the
     * greyed versions of the same pair and leaves the amount out of the text.
     */
    private void showResult(boolean isSuccess, double money, int payType) {
        if (isSuccess) {
            resultIcon.setImageResource(R.drawable.succ_to_pay_icon);
            // money is added as a raw double, not in a fixed format. So 10 shows "¥10.0" and 0.5
            // shows "¥0.5".
            resultText.setText(getResources().getString(R.string.text_expenses_success) + " " + "¥" + money);
            if (payType == 1) {
                payTypeIcon.setImageResource(R.drawable.wechatpay_icon);
            } else {
                payTypeIcon.setImageResource(R.drawable.alipay_icon);
            }
        } else {
            resultIcon.setImageResource(R.drawable.failed_to_pay_icon);
            resultText.setText(R.string.text_expenses_fail);
            if (payType == 1) {
                payTypeIcon.setImageResource(R.drawable.wechatpay_icon_dis);
            } else {
                payTypeIcon.setImageResource(R.drawable.alipay_icon_dis);
            }
        }
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.viewBar);
        resultIcon = findViewById(R.id.icon_ecpenses_result);
        payTypeIcon = findViewById(R.id.pay_type_icon);
        resultText = findViewById(R.id.text_pay_result);
        toolbar = findViewById(R.id.viewBar);
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance is requested before finishing so the screen underneath can show the
                // amount after the payment.
                Global.soLib.serverHandle.voiceAlarmBalance(true, 50, (byte) 1);
                ChargeExpensesResultAty.this.finish();
            }
        });
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                Global.soLib.serverHandle.voiceAlarmBalance(true, 50, (byte) 1);
                ChargeExpensesResultAty.this.finish();
            }
        });
        Intent intent = getIntent();
        // Missing extras default to failure, an amount of 0 and pay type 1.
        boolean isSuccess = intent.getBooleanExtra("PAY_SUCCESS", false);
        double money = intent.getDoubleExtra("PAY_MONEY", 0);
        int payType = intent.getIntExtra("PAY_TYPE", 1);
        showResult(isSuccess, money, payType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_expenses_result_layout);
        initView();
    }
}
