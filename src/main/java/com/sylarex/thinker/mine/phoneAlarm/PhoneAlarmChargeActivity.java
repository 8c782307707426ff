/*
 * Lets the user pick a top-up amount and a payment channel, then pays through WeChat or Alipay and
 * opens a result page. On the WeChat path, WechatPrepayTask fetches prepay parameters and
 * WechatParamsCallback hands them to wxApi; the outcome returns as a "weChatPayOk" broadcast
 * handled in onMyReceive. On the Alipay path, the click handler builds the order, stores its
 * unsigned query string in alipayOrderInfo and sends the sign content to the server.
 * ServerOrderCallback then appends the returned signature and runs the payment on a worker thread,
 * whose result reaches messageDeal. Both paths end in openPayResultPage, which reports the shared
 * amount and payType fields.
 */
package com.sylarex.thinker.mine.phoneAlarm;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.more.UserFeedbackActivity;
import com.sylarex.smartPartner.activity.more.alipay.AlipayResult;
import com.sylarex.smartPartner.activity.more.alipay.OrderInfoUtil2_0;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.server.ServerRequestTask2;
import com.sylarex.smartPartner.utils.third.WeChatOrAliPayUtil;
import com.sylarex.smartPartner.utils.third.WechatPrepayTask;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAlarmChargeActivity extends BaseActivity {

    /**
     * Amount of the selected option, 20 by default. It is turned into text by string concatenation
     * for both payment requests, so 20 becomes "20.0".
     */
    private double amount;
    /**
     * 1 selects WeChat and 2 selects Alipay. The pay handler only tests for 1, so any other value
     * takes the Alipay branch.
     */
    private int payType;
    private LinearLayout option200Layout, option100Layout,
            option50Layout, option20Layout, option1Layout;
    private ImageView alipayIcon, wechatIcon;
    private Button payButton;
    private IWXAPI wxApi;
    /**
     * Unsigned Alipay query string. It is assigned before the signing request starts, so it is
     * already set when ServerOrderCallback calls startAlipayPayThread.
     */
    private String alipayOrderInfo;
    /**
     * The "data" field of the signing response, kept before it is URL-encoded into the signature
     * parameter.
     */
    private String serverOrderData;

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        option200Layout = findViewById(R.id.rl_choose_200);
        option100Layout = findViewById(R.id.rl_choose_100);
        option50Layout = findViewById(R.id.rl_choose_50);
        option20Layout = findViewById(R.id.rl_choose_20);
        option1Layout = findViewById(R.id.rl_choose_1);
        alipayIcon = findViewById(R.id.payment_type_2);
        wechatIcon = findViewById(R.id.payment_type_1);
        payButton = findViewById(R.id.btn_pay);
        CheckBox protocolCheckBox = findViewById(R.id.alarm_protocol_checkBox);
        option200Layout.setOnClickListener(this);
        option100Layout.setOnClickListener(this);
        option50Layout.setOnClickListener(this);
        option20Layout.setOnClickListener(this);
        option1Layout.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        alipayIcon.setOnClickListener(this);
        findViewById(R.id.rl_payment_type_1).setOnClickListener(this);
        findViewById(R.id.rl_payment_type_2).setOnClickListener(this);
        findViewById(R.id.alarm_protocol_rl).setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Keeps the pay button's clickability in step with the protocol checkbox, so unticking it
        // blocks payment.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                payButton.setClickable(isChecked);
            }
        });
        // Starts the screen with the protocol accepted.
        protocolCheckBox.setChecked(true);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each amount case acts only when the choice changes. It clears all five highlights first,
        // so exactly one option appears selected.
        switch (v.getId()) {
            case R.id.rl_choose_200:
                if (amount != 200) {
                    amount = 200;
                    clearOptionSelection();
                    option200Layout.setSelected(true);
                }
                break;
            case R.id.rl_choose_100:
                if (amount != 100) {
                    amount = 100;
                    clearOptionSelection();
                    option100Layout.setSelected(true);
                }
                break;
            case R.id.rl_choose_50:
                if (amount != 50) {
                    amount = 50;
                    clearOptionSelection();
                    option50Layout.setSelected(true);
                }
                break;
            case R.id.rl_choose_20:
                if (amount != 20) {
                    amount = 20;
                    clearOptionSelection();
                    option20Layout.setSelected(true);
                }
                break;
            case R.id.rl_choose_1:
                // Exact double equality holds here because amount is only ever assigned this same
                // literal.
                if (amount != 0.01) {
                    amount = 0.01;
                    clearOptionSelection();
                    option1Layout.setSelected(true);
                }
                break;
            // The row and its icon share one case, so tapping either one switches the channel and
            // swaps the two icon highlights.
            case R.id.rl_payment_type_1:
            case R.id.payment_type_1:
                if (payType != 1) {
                    payType = 1;
                    alipayIcon.setSelected(false);
                    wechatIcon.setSelected(true);
                }
                break;
            case R.id.rl_payment_type_2:
            case R.id.payment_type_2:
                if (payType != 2) {
                    payType = 2;
                    alipayIcon.setSelected(true);
                    wechatIcon.setSelected(false);
                }
                break;
            // If the chosen payment app is missing, a toast is shown and the handler returns
            // before any network request is made.
            case R.id.btn_pay: {
                if (payType == 1) {
                    if (!WeChatOrAliPayUtil.isWeChatInstalled(context)) {
                        ToastUtils.show(context, R.string.text_wechat_not_installed);
                        return;
                    }
                    Toast.makeText(context, "获取订单中...", Toast.LENGTH_SHORT).show();
                    // 获取微信支付请求参数
                    new WechatPrepayTask(context, "" + amount, new WechatParamsCallback()).execute("");
                } else {
                    if (!WeChatOrAliPayUtil.isAlipayInstalled(context)) {
                        ToastUtils.show(context, R.string.text_alipay_not_installed);
                        return;
                    }
                    // The same params map produces two strings: the query string kept for the
                    // final order, and the unsigned sign content sent to the server for signing.
                    // The server's answer arrives in ServerOrderCallback.
                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParams(
                            "YOUR_ALIPAY_APP_ID", true, "YOUR_ALIPAY_PID", "pay_test", "" + amount);
                    this.alipayOrderInfo = OrderInfoUtil2_0.buildQueryString(params);
                    String uncodeOrderParam = OrderInfoUtil2_0.buildSignContent(params);
                    Log.e("AlarmExpensesFrg", " uncodeOrderParam:" + uncodeOrderParam);
                    new ServerRequestTask2(context, uncodeOrderParam, new ServerOrderCallback())
                            .execute("");
                }
                break;
            }
            // Opens the protocol page in UserFeedbackActivity, passing a title and a web address
            // as extras.
            case R.id.alarm_protocol_rl: {
                Intent intent = new Intent();
                intent.setClass(this, UserFeedbackActivity.class);
                intent.putExtra("TITLE", getString(R.string.text_phone_alarm_protoco_tv1));
                intent.putExtra("WEB_URL", "https://www.vendor.example/alarm/voiceAlarm.html");
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
     * posted to handler with what = 1, which messageDeal handles.
     */
    private void startAlipayPayThread(final String sign) {
        // Example: an order string "a=1&b=2" and a sign "sign=XYZ" give "a=1&b=2&sign=XYZ".
        final String orderInfo = alipayOrderInfo + "&" + sign;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Decodes the server bytes as JSON. A "retcode" key marks an error, and its "retmsg" is shown
     * in a toast. Otherwise seven fields are copied into a PayReq and sent to WeChat. A JSON parse
     * failure is only logged, so the user sees no message.
     */
    class WechatParamsCallback implements WechatPrepayTask.ParamsCallback {

        @Override
        public void onParamsResult(byte[] result) {
            Log.e("getParamsCallback11", "result  = " + Arrays.toString(result));
            if (result != null && result.length > 0) {
                String wechatParams = new String(result);
                Log.e("getParamsCallback11", "get server pay recoParams:" + wechatParams);
                try {
                    JSONObject json = new JSONObject(wechatParams);
                    if (!json.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data";
                        Log.e("WXPayEntryActivity", "req:" + JSON.toJSONString(req));
                        wxApi.sendReq(req);
                    } else {
                        Toast.makeText(context, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, "服务器请求错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A result equal to the text_get_share_fail string means the request failed, and the method
     * returns silently. Otherwise "data" is URL-encoded as UTF-8 and prefixed with "sign=". For
     * example, "a+b=" becomes "sign=a%2Bb%3D".
     */
    class ServerOrderCallback implements ServerRequestTask2.ResultCallback {
        @Override
        public void onResult(String result) {
            Log.e("AlarmExpensesFrg", " resultuncodeOrderParam:" + result);
            if (result.equals(getResources().getString(R.string.text_get_share_fail))) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                serverOrderData = json.getString("data");
                String sign = "sign=" + URLEncoder.encode(serverOrderData, "UTF-8");
                startAlipayPayThread(sign);
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only messages with what == 1, the Alipay result map, are handled here. Any resultStatus
     * other than the success code opens the failure page.
     */
    @Override
    public void messageDeal(Message msg) {
        super.messageDeal(msg);
        if (msg.what == 1) {
            AlipayResult result = new AlipayResult((Map<String, String>) msg.obj);
            String resultInfo = result.getResult();
            String resultStatus = result.getResultStatus();
            Log.e("payDemo", " resultInfo:" + resultInfo);
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 交易成功
                Global.soLib.phoneAlarmHandle.voiceAlarmBalance(true, 50, (byte) 1);
                // The result page gets whatever amount and payType are current when the result
                // arrives.
                openPayResultPage(true, amount, payType);
            } else {
                openPayResultPage(false, amount, payType);
            }
        }
    }

    private void clearOptionSelection() {
        option200Layout.setSelected(false);
        option100Layout.setSelected(false);
        option50Layout.setSelected(false);
        option20Layout.setSelected(false);
        option1Layout.setSelected(false);
    }

    /**
     * Passes the outcome, the amount as a double and the channel as extras, then finishes this
     * screen. Pressing back from the result page therefore does not return to the charge form.
     */
    private void openPayResultPage(boolean paySuccess, double payAmount, int payType) {
        Intent intent = new Intent(context, ChargeExpensesResultAty.class);
        intent.putExtra("PAY_SUCCESS", paySuccess);
        intent.putExtra("PAY_MONEY", payAmount);
        intent.putExtra("PAY_TYPE", payType);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_alarm_charge_layout);
        // wxApi must exist before WechatParamsCallback runs, so it is created before any pay click
        // is possible.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        IntentFilter filter = new IntentFilter();
        filter.addAction("weChatPayOk");
        // Registers for the WeChat result action that onMyReceive checks.
        this.registerReceiver(filter);
        // The defaults below touch views that initView looks up, so they must come after it.
        initView();
        // 默认充值渠道设置
        payType = 1;
        wechatIcon.setSelected(true);
        alipayIcon.setSelected(false);
        // 默认充值选项设置
        amount = 20;
        clearOptionSelection();
        option20Layout.setSelected(true);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        if ("weChatPayOk".equals(intent.getAction())) {
            boolean paySuccess = (intent.getIntExtra("resultCode", -1) == 0);
            openPayResultPage(paySuccess, amount, payType);
        }
    }

}
