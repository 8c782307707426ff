/*
 * Runs the hot-brand query off the main thread; it sends the same type and lang parameters as
 * LibBrandsTask, and only the script differs.
 */
package com.sylarex.smartPartner.activity.device.remoteControl.task;

import android.content.Context;
import android.os.AsyncTask;

/** Fetches the hot (most used) set-top box brands from the cloud IR library. The reply (or "Fail") goes to the callback on the main thread. */
public class StbBrandsTask extends AsyncTask<Void, Void, String> {

    public interface Callback {
        void onResult(String result);
    }

    private final int remoteType;
    private final boolean english;
    private final Callback callback;

    public StbBrandsTask(Context context, int remoteType, boolean english, Callback callback) {
        this.remoteType = remoteType;
        this.english = english;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        // lang is "en" when english is true and "cn" otherwise; e.g. type 3 in Chinese gives
        // "&type=3&lang=cn".
        return CloudIrRequest.get("gethotbrandlist.php", "&type=" + remoteType + "&lang=" + CloudIrRequest.lang(english));
    }

    @Override
    protected void onPostExecute(String result) {
        // A null callback drops the reply.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
