package com.sylarex.smartPartner.utils.server;

import android.content.Context;

/**
 * Sends an unsigned payment order to the server, which signs it; the answer is the signed order,
 * or "Fail".
 */
public class ServerRequestTask2 extends ServerPostTask {

    public interface ResultCallback {
        void onResult(String result);
    }

    private final String orderParams;
    private final ResultCallback callback;

    public ServerRequestTask2(Context context, String orderParams, ResultCallback callback) {
        this.orderParams = orderParams;
        this.callback = callback;
    }

    @Override
    protected String url() {
        return SERVER + "phone_alarm/sign_order.php";
    }

    @Override
    protected String params() {
        return userParams() + "&order=" + encode(orderParams);
    }

    @Override
    protected void onAnswer(String answer) {
        callback.onResult(answer);
    }
}
