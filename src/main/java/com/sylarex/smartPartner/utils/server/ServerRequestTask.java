/*
 * Posts only the user parameters and forwards the raw answer text to the listener on the main
 * thread.
 */
package com.sylarex.smartPartner.utils.server;

/**
 * Loads the languages a device can speak; the answer is the server's JSON (with "language"), or
 * "Fail".
 */
public class ServerRequestTask extends ServerPostTask {

    public interface ResponseListener {
        void onResult(String result);
    }

    private final ResponseListener listener;

    public ServerRequestTask(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected String url() {
        return SERVER + "language/list.php";
    }

    @Override
    protected String params() {
        return userParams();
    }

    @Override
    protected void onAnswer(String answer) {
        // The listener gets "Fail" as text when the request failed; a null listener throws here.
        listener.onResult(answer);
    }
}
