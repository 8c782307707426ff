/*
 * A subclass supplies load. doInBackground checks the SDK and the home id, runs load and turns the
 * result into JSON with Gson. onPostExecute then hands the string to the listener on the main
 * thread.
 */
package com.sylarex.smartPartner.activity.more.appWidget.task;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.sylarex.smartPartner.data.Global;

/**
 * Reads something of a home for the widget through the SDK, off the main thread, and hands it to
 * the listener as JSON, or "Fail" when the home cannot be read (for example before the app has
 * signed in).
 */
public abstract class HomeLoadTask extends AsyncTask<String, Void, String> {

    public interface OnResultListener {
        void onResult(String result);
    }

    protected final String homeId;
    private final OnResultListener listener;

    protected HomeLoadTask(String homeId, OnResultListener listener) {
        this.homeId = homeId;
        this.listener = listener;
    }

    /** The answer object, written out as JSON. */
    protected abstract Object load();

    @Override
    protected String doInBackground(String... params) {
        // A missing SDK or an empty home id gives Fail without calling load.
        if (Global.soLib == null || homeId == null || homeId.isEmpty()) {
            return "Fail";
        }
        try {
            return new Gson().toJson(load());
        } catch (RuntimeException e) {
            return "Fail";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // With no listener the result is simply dropped.
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
