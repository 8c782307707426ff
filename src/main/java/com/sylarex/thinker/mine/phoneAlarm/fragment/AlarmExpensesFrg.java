/*
 * Payment page. The user picks an amount of 100, 50 or 20 and a payment type, and the protocol
 * checkbox decides whether the pay button is clickable. Type 1 asks WechatPrepayTask for prepay
 * fields, hands a PayReq to the WeChat API, and learns the outcome from a "weChatPayOk" broadcast.
 * Type 2 builds Alipay order parameters locally, has ServerRequestTask2 return a signature, and
 * runs PayTask.payV2 on a worker thread; its result is posted back to payResultHandler. Both
 * routes report to resultFragment.updatePayResult and then switch the pager to page 4.
 */
package com.sylarex.thinker.mine.phoneAlarm.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.more.UserFeedbackActivity;
import com.sylarex.smartPartner.activity.more.alipay.AlipayResult;
import com.sylarex.smartPartner.activity.more.alipay.OrderInfoUtil2_0;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.server.ServerRequestTask2;
import com.sylarex.smartPartner.utils.third.WechatPrepayTask;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AlarmExpensesFrg extends Fragment implements View.OnClickListener{

    private View rootView;
    private ViewPager viewPager;
    private ImageView amount100Icon;
    private ImageView amount50Icon;
    private ImageView amount20Icon;
    private ImageView wechatPayIcon;
    private ImageView alipayIcon;
    private Button payButton;
    private CommonToolbar toolbar;
    private CheckBox protocolCheckBox;

    /**
     * 1 takes the WeChat route and 2 the Alipay route. onCreateView sets it to 1.
     */
    private int paymentType;
    /**
     * Whole amounts of 100, 50 or 20, sent as strings to both order builders. onCreateView sets it
     * to 100.
     */
    private int payAmount;
    /**
     * Set on each Alipay pay click and read later in payWithAlipay, so that click must come before
     * the signature callback.
     */
    private String orderInfo;
    /**
     * The signature string taken from the server's "data" field.
     */
    private String orderData;
    private AlarmExpensesResultFrg resultFragment;

    private IWXAPI wxApi;

    /**
     * resultFragment is only set through this constructor. The no-arg constructor leaves it null.
     */
    public AlarmExpensesFrg(ViewPager viewPager,AlarmExpensesResultFrg fragment) {

        this.viewPager = viewPager;
        this.resultFragment = fragment;
    }

    public AlarmExpensesFrg(){

    }

    /**
     * Handles the server's answer to the Alipay sign request.
     */
    class OrderInfoCallback implements ServerRequestTask2.ResultCallback{

        @Override
        public void onResult(String result) {
            Log.e("AlarmExpensesFrg", " resultuncodeOrderParam:" + result);
            // An answer equal to the localized failure text ends the flow with no message shown.
            if(result.equals(getResources().getString(R.string.text_get_share_fail))){
                return;
            }
            JSONObject dataObject;
            try {
                dataObject = new JSONObject(result);
                orderData = dataObject.getString("data");
                // The signature is URL-encoded as UTF-8 and prefixed, giving "sign=<encoded>".
                String signContent = "sign=" + URLEncoder.encode(orderData,"UTF-8");
                payWithAlipay(signContent);
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void payWithAlipay(String sign) {

    // The final order string is the query string, then "&", then the encoded signature.
    final String payInfo =  orderInfo + "&" + sign;

    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {

            // payV2 waits for the Alipay flow, which is why it runs on its own thread, not the
            // main one.
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> result = alipay.payV2(payInfo, true);
            Log.i("msp", result.toString());

            // The result map is handed to payResultHandler, because the views may only be touched
            // from its thread.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            payResultHandler.sendMessage(msg);
        }
    };

    Thread payThread = new Thread(payRunnable);
    payThread.start();
}

    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private final Handler payResultHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.e("payDemo", " resultInfo:" + resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // After a successful payment the balance is requested again, so its
                        // broadcast carries the new figure.
                        Global.soLib.voiceAlarmHandle.voiceAlarmBalance(true, 50, (byte) 1);
                        resultFragment.updatePayResult(true,payAmount,paymentType);
                        // Page 4 is the result page, whatever the outcome.
                        viewPager.setCurrentItem(4);
                    } else {
                        resultFragment.updatePayResult(false,payAmount,paymentType);
                        viewPager.setCurrentItem(4);
                    }

                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alarm_expenses_frg_layout, null);
        if (viewPager == null && container instanceof ViewPager) {
            viewPager = (ViewPager) container;
        }
        toolbar = (CommonToolbar) rootView.findViewById(R.id.viewBar);
        amount100Icon = (ImageView) rootView.findViewById(R.id.choose_100);
        amount50Icon = (ImageView) rootView.findViewById(R.id.choose_50);
        amount20Icon = (ImageView) rootView.findViewById(R.id.choose_20);
        wechatPayIcon = (ImageView) rootView.findViewById(R.id.payment_type_2);
        alipayIcon = (ImageView) rootView.findViewById(R.id.payment_type_1);
        payButton = (Button) rootView.findViewById(R.id.btn_pay);
        protocolCheckBox = (CheckBox) rootView.findViewById(R.id.alarm_protocol_checkBox);
        rootView.findViewById(R.id.rl_choose_100).setOnClickListener(this);
        rootView.findViewById(R.id.rl_choose_50).setOnClickListener(this);
        rootView.findViewById(R.id.rl_choose_20).setOnClickListener(this);
        rootView.findViewById(R.id.rl_payment_type_1).setOnClickListener(this);
        rootView.findViewById(R.id.rl_payment_type_2).setOnClickListener(this);
        rootView.findViewById(R.id.alarm_protocol_rl).setOnClickListener(this);
        payButton.setOnClickListener(this);
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The button is made unclickable, not hidden, while the protocol is unchecked.
                payButton.setClickable(b);
            }
        });
        // Checked after the listener is attached, so a change from unchecked runs the listener and
        // makes the button clickable.
        protocolCheckBox.setChecked(true);

        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                // The toolbar back arrow returns to page 0.
                viewPager.setCurrentItem(0);
            }
        });
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");

        IntentFilter filter = new IntentFilter();
        filter.addAction("weChatPayOk");
        // Registered here and unregistered in onDestroy. The pair must stay matched.
        ContextCompat.registerReceiver(getActivity(), wechatPayReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // The defaults are amount 100 and type 1.
        paymentType = 1;
        payAmount = 100;
        return rootView;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(wechatPayReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_pay:
                // WeChat route: the outcome arrives later through PayRequestCallback and then
                // wechatPayReceiver.
                if(paymentType == 1){
                    Toast.makeText(getActivity(), "获取订单中...", Toast.LENGTH_SHORT).show();
                    new WechatPrepayTask(getActivity(),payAmount+"", new PayRequestCallback()).execute("");
                }else{
                    // Alipay route: orderInfo is kept for payWithAlipay, and only the unencoded
                    // sign content is sent to the server.
                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParams("YOUR_ALIPAY_APP_ID",true,"YOUR_ALIPAY_PID","pay_test",payAmount+"");
                    orderInfo = OrderInfoUtil2_0.buildQueryString(params);
                    String uncodeOrderParam = OrderInfoUtil2_0.buildSignContent(params);
                    Log.e("AlarmExpensesFrg", " uncodeOrderParam:" + uncodeOrderParam);
                    new ServerRequestTask2(getActivity(),uncodeOrderParam,new OrderInfoCallback()).execute("");
                }
                break;
            case R.id.rl_choose_20:
                // Each amount case sets payAmount and leaves exactly one of the three amount icons
                // visible. Picking the current amount again does nothing.
                if (payAmount != 20){
                    payAmount = 20;
                    amount100Icon.setVisibility(View.GONE);
                    amount50Icon.setVisibility(View.GONE);
                    amount20Icon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_choose_50:
                if (payAmount != 50){
                    payAmount = 50;
                    amount100Icon.setVisibility(View.GONE);
                    amount50Icon.setVisibility(View.VISIBLE);
                    amount20Icon.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_choose_100:
                if (payAmount!= 100){
                    payAmount = 100;
                    amount100Icon.setVisibility(View.VISIBLE);
                    amount50Icon.setVisibility(View.GONE);
                    amount20Icon.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_payment_type_1:
                // Each type case shows one of the two type icons and hides the other.
                if (paymentType!= 1){
                    paymentType = 1;
                    wechatPayIcon.setVisibility(View.GONE);
                    alipayIcon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_payment_type_2:
                if (paymentType != 2){
                    paymentType = 2;
                    wechatPayIcon.setVisibility(View.VISIBLE);
                    alipayIcon.setVisibility(View.GONE);
                }
                break;
            case R.id.alarm_protocol_rl:
                // Opens the protocol page in UserFeedbackActivity, passing its title and address
                // as extras.
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserFeedbackActivity.class);
                intent.putExtra("TITLE",getString(R.string.text_phone_alarm_protoco_tv1));
                intent.putExtra("WEB_URL","http://www.vendor.example/thinker/voiceAlarm.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Turns the prepay answer into a WeChat PayReq. An answer without "retcode" is taken as
     * carrying the prepay fields.
     */
    class PayRequestCallback implements WechatPrepayTask.ParamsCallback{

        @Override
        public void onParamsResult(byte[] result) {


            if(result != null && result.length > 0){

                // The bytes are decoded with the platform default charset.
                String str = new String(result);

                try {

                    JSONObject json = new JSONObject(str);
                    if(!json.has("retcode")){

                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData	= "app data";
                        // sendReq hands over to WeChat. The outcome comes back as the
                        // "weChatPayOk" broadcast, not as a return value.
                        wxApi.sendReq(req);
                    }else{
                        // An answer with "retcode" shows its "retmsg" in a toast, and no request
                        // is sent.
                        Toast.makeText(getActivity(), "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else{
                Toast.makeText(getActivity(), "服务器请求错误", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    BroadcastReceiver wechatPayReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("weChatPayOk")){
                int result = intent.getIntExtra("resultCode", -1);
                // resultCode 0 counts as success. Any other value, including the default of -1
                // when the extra is missing, counts as failure.
                if(result == 0){
                    resultFragment.updatePayResult(true,payAmount,paymentType);
                    viewPager.setCurrentItem(4);
                }else{
                    resultFragment.updatePayResult(false,payAmount,paymentType);
                    viewPager.setCurrentItem(4);
                }
            }
        }
    };
}
