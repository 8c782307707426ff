/*
 * Runs the model-list query off the main thread and hands the raw reply, unparsed, to the callback
 * on the main thread.
 */
package com.sylarex.smartPartner.activity.device.remoteControl.task;

import android.content.Context;
import android.os.AsyncTask;

/** Fetches the models (code files) of a brand from the cloud IR library. The reply (or "Fail") goes to the callback on the main thread. */
public class GetBrandModelListTask extends AsyncTask<Void, Void, String> {

    public interface Callback {
        void onResult(String result);
    }

    private final int remoteType;
    private final String brandId;
    private final Callback callback;

    public GetBrandModelListTask(Context context, int remoteType, String brandId, Callback callback) {
        this.remoteType = remoteType;
        this.brandId = brandId;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        // remoteType and brandId go into the query as given; e.g. type 2 with brand "15" gives
        // "&type=2&bid=15".
        return CloudIrRequest.get("getmodellist.php", "&type=" + remoteType + "&bid=" + brandId);
    }

    @Override
    protected void onPostExecute(String result) {
        // A null callback lets the task run, and its result is discarded.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
