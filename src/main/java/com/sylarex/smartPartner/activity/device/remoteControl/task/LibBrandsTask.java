/*
 * Runs the brand-list query off the main thread and passes the reply on unparsed, so parsing and
 * any "Fail" check are left to the callback.
 */
package com.sylarex.smartPartner.activity.device.remoteControl.task;

import android.os.AsyncTask;

/** Fetches the brands of a kind of remote (a LibRemoteType ordinal) from the cloud IR library. The reply (or "Fail") goes to the callback on the main thread. */
public class LibBrandsTask extends AsyncTask<Void, Void, String> {

    public interface LibBrandsCallback {
        void onResult(String result);
    }

    private final int remoteType;
    private final boolean english;
    private final LibBrandsCallback callback;

    public LibBrandsTask(int remoteType, boolean english, LibBrandsCallback callback) {
        this.remoteType = remoteType;
        this.english = english;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        // english picks the reply language: true sends lang=en and false sends lang=cn; e.g. type
        // 1 in English gives "&type=1&lang=en".
        return CloudIrRequest.get("getbrandlist.php", "&type=" + remoteType + "&lang=" + CloudIrRequest.lang(english));
    }

    @Override
    protected void onPostExecute(String result) {
        // A null callback discards the result.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
