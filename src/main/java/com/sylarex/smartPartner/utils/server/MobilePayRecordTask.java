/*
 * Only builds the address and the form. ServerPostTask does the post, and this class forwards the
 * raw answer to the callback on the main thread.
 */
package com.sylarex.smartPartner.utils.server;

/**
 * Loads one page of the phone alarm account's records: recharges (type "1") or expenses ("2"),
 * pageSize a page; the answer is the server's JSON list, or "Fail".
 */
public class MobilePayRecordTask extends ServerPostTask {

    public interface ResultCallback {
        void onResult(String result);
    }

    private final String type;
    private final int page;
    private final int pageSize;
    private final ResultCallback callback;

    public MobilePayRecordTask(String type, int page, int pageSize, ResultCallback callback) {
        this.type = type;
        this.page = page;
        this.pageSize = pageSize;
        this.callback = callback;
    }

    @Override
    protected String url() {
        return SERVER + "phone_alarm/pay_record.php";
    }

    @Override
    protected String params() {
        // type is a string and goes through encode, so a null type is sent as empty; the numbers
        // are appended as they are. Page 2 with size 20 adds "&page=2&size=20".
        return userParams() + "&type=" + encode(type) + "&page=" + page + "&size=" + pageSize;
    }

    @Override
    protected void onAnswer(String answer) {
        // The answer is passed on as is, "Fail" included; the callback does any parsing.
        callback.onResult(answer);
    }
}
