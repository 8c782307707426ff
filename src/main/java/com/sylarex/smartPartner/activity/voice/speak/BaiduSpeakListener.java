/*
 * Each method posts its log line to the handler instead of logging on the calling thread.
 * BaiduSpeakEngine calls them from the platform's progress events with the utterance id it chose,
 * and onError receives TextToSpeech.ERROR as its code.
 */
package com.sylarex.smartPartner.activity.voice.speak;

import android.os.Handler;
import android.util.Log;

/** Follows the speech engine: logs when an utterance starts, ends or fails, on the handler's thread. */
public class BaiduSpeakListener {
    private static final String TAG = "BaiduSpeakListener";
    private final Handler handler;

    public BaiduSpeakListener(Handler handler) {
        this.handler = handler;
    }

    public void onSpeechStart(final String utteranceId) {
        handler.post(() -> Log.i(TAG, "speech start " + utteranceId));
    }

    public void onSpeechFinish(final String utteranceId) {
        handler.post(() -> Log.i(TAG, "speech finish " + utteranceId));
    }

    public void onError(final String utteranceId, final int code) {
        handler.post(() -> Log.e(TAG, "speech error " + utteranceId + ": " + code));
    }
}
