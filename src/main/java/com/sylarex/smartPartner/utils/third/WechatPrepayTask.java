package com.sylarex.smartPartner.utils.third;

import android.content.Context;

import com.sylarex.smartPartner.utils.server.ServerPostTask;

/**
 * Asks the vendor's server for the parameters of a WeChat payment of the given amount. The
 * callback gets the server's answer as bytes (JSON with the payment parameters, or with "retcode"
 * on refusal), or null when the server cannot be reached.
 */
public class WechatPrepayTask extends ServerPostTask {

    public interface ParamsCallback {
        void onParamsResult(byte[] result);
    }

    private final String amount;
    private final ParamsCallback callback;

    public WechatPrepayTask(Context context, String amount, ParamsCallback callback) {
        this.amount = amount;
        this.callback = callback;
    }

    @Override
    protected String url() {
        return SERVER + "phone_alarm/wechat_prepay.php";
    }

    @Override
    protected String params() {
        return userParams() + "&amount=" + encode(amount);
    }

    @Override
    protected void onAnswer(String answer) {
        callback.onParamsResult(FAIL.equals(answer) ? null : answer.getBytes());
    }
}
