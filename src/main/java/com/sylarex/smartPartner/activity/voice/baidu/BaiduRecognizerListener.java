/*
 * The platform's SpeechRecognizer calls these methods. Each one turns its event into a plain value
 * and posts the Callback call to the handler, so the screen gets it on that handler's thread.
 * Recognised text is reduced to the first candidate and errors are sorted into three types. The
 * callback hears onRecognitionStopped both at the end of speech and after every error, so it may
 * hear it twice in one session.
 */
package com.sylarex.smartPartner.activity.voice.baidu;

import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Passes the recognizer's events to the screen on the handler's thread: partial and final text,
 * the input volume (0 to 100), errors and the end of listening.
 */
public class BaiduRecognizerListener implements RecognitionListener {

    public interface Callback {
        void onPartialResult(String result);

        void onResult(String result);

        void onVolumeChanged(int volume, int volumePercent);

        void onRecognitionError(int errorType, int errorCode, String errorMessage, String descMessage,
                                RecogResult recogResult);

        void onRecognitionStopped();
    }

    /** Error type of a network failure (the recognizer cannot reach its service). */
    public static final int ERROR_TYPE_NETWORK = 2;
    /** Error type of a failure of the audio input. */
    public static final int ERROR_TYPE_AUDIO = 3;
    /** Error type of speech that matched nothing. */
    public static final int ERROR_TYPE_NO_MATCH = 7;

    private final Handler handler;
    private final Callback callback;

    public BaiduRecognizerListener(Handler handler, Callback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    private static String first(Bundle results) {
        ArrayList<String> texts = results == null ? null
                : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // The first candidate is taken as the best; a missing bundle or list gives an empty
        // string.
        return texts == null || texts.isEmpty() ? "" : texts.get(0);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(final float rmsdB) {
        // The platform reports about -2 dB (silence) to 10 dB (loud speech).
        final int percent = Math.max(0, Math.min(100, (int) ((rmsdB + 2f) * 100f / 12f)));
        // For example, rmsdB 4 gives (4 + 2) × 100 / 12 = 50 percent, -2 gives 0, and 13 would
        // give 125, clamped to 100. The first argument is the raw value truncated to an int.
        handler.post(() -> callback.onVolumeChanged((int) rmsdB, percent));
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        handler.post(callback::onRecognitionStopped);
    }

    @Override
    public void onError(final int error) {
        final RecogResult result = new RecogResult();
        result.errorCode = error;
        final int type;
        // Network and server failures map to ERROR_TYPE_NETWORK and audio and permission failures
        // to ERROR_TYPE_AUDIO. Every other code, such as ERROR_NO_MATCH or ERROR_SPEECH_TIMEOUT,
        // maps to ERROR_TYPE_NO_MATCH.
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            case SpeechRecognizer.ERROR_SERVER:
                type = ERROR_TYPE_NETWORK;
                break;
            case SpeechRecognizer.ERROR_AUDIO:
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                type = ERROR_TYPE_AUDIO;
                break;
            default:
                type = ERROR_TYPE_NO_MATCH;
                break;
        }
        result.errorMessage = "recognizer error " + error;
        // One Runnable carries both calls, so the screen always sees the error and then the stop,
        // with no other event from this listener in between.
        handler.post(() -> {
            callback.onRecognitionError(type, error, result.errorMessage, "", result);
            callback.onRecognitionStopped();
        });
    }

    @Override
    public void onResults(Bundle results) {
        final String text = first(results);
        // Unlike a partial result, a final result is passed on even when its text is empty.
        handler.post(() -> callback.onResult(text));
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        final String text = first(partialResults);
        if (!text.isEmpty()) {
            handler.post(() -> callback.onPartialResult(text));
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
