/*
 * Runs the IR data query for one code file off the main thread and passes the unparsed reply to
 * the callback on the main thread.
 */
package com.sylarex.smartPartner.activity.device.remoteControl.task;

import android.content.Context;
import android.os.AsyncTask;

/** Fetches the IR data of a code file from the cloud IR library. The reply (or "Fail") goes to the callback on the main thread. */
public class GetIrDataTask extends AsyncTask<Void, Void, String> {

    public interface ResultCallback {
        void onResult(String result);
    }

    private final String fileId;
    private final ResultCallback callback;

    public GetIrDataTask(Context context, String fileId, ResultCallback callback) {
        this.fileId = fileId;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Only the file id is sent; e.g. fileId "42" adds "&kfid=42" after the controller's mac.
        return CloudIrRequest.get("getirdata.php", "&kfid=" + fileId);
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a callback the reply is dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
