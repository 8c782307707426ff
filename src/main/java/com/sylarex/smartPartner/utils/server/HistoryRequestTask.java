/*
 * Sends page and type with the user parameters through ServerPostTask, then passes the raw answer
 * text to the callback unparsed.
 */
package com.sylarex.smartPartner.utils.server;

import android.content.Context;

/**
 * Loads one page of the user's pushed messages of a kind; the answer is the server's JSON (with
 * "messages"), or "Fail".
 */
public class HistoryRequestTask extends ServerPostTask {

    public interface HistoryResultCallback {
        void onResult(String result);
    }

    private final int page;
    private final int type;
    private final HistoryResultCallback callback;

    public HistoryRequestTask(Context context, int page, int type, HistoryResultCallback callback) {
        this.page = page;
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected String url() {
        return SERVER + "push/history.php";
    }

    @Override
    protected String params() {
        // Page and type are numbers, so they need no encoding.
        return userParams() + "&page=" + page + "&type=" + type;
    }

    @Override
    protected void onAnswer(String answer) {
        // The callback also gets "Fail" as text, so it must check for it before parsing JSON; a
        // null callback throws here.
        callback.onResult(answer);
    }
}
