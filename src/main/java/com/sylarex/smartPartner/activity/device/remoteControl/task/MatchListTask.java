/*
 * Sends learnt codes to the library's match query off the main thread and passes the raw reply
 * back on the main thread.
 */
package com.sylarex.smartPartner.activity.device.remoteControl.task;

import android.os.AsyncTask;

/** Asks the cloud IR library which code files match the codes learnt from the user's remote. The reply (or "Fail") goes to the callback on the main thread. */
public class MatchListTask extends AsyncTask<Void, Void, String> {

    public interface Callback {
        void onResult(String result);
    }

    private final int remoteType;
    private final String matchCodes;
    private final boolean english;
    private final Callback callback;

    public MatchListTask(int remoteType, String matchCodes, boolean english, Callback callback) {
        this.remoteType = remoteType;
        this.matchCodes = matchCodes;
        this.english = english;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        // matchCodes is appended as given, with no encoding, so the caller must already supply it
        // in the form the query expects; codes sits between type and lang.
        return CloudIrRequest.get("matchlist.php", "&type=" + remoteType + "&codes=" + matchCodes + "&lang=" + CloudIrRequest.lang(english));
    }

    @Override
    protected void onPostExecute(String result) {
        // With no callback the reply is dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
