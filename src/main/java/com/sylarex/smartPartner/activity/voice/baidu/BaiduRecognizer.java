/*
 * One SpeechRecognizer is created on the first start and reused until release, and it always
 * reports to the same BaiduRecognizerListener. start reads the language tag that
 * LanguageConverter.getRecognizerParams stores under PARAM_LANGUAGE. stop ends listening but keeps
 * the recognizer, while release destroys it so that the next start builds a new one.
 */
package com.sylarex.smartPartner.activity.voice.baidu;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.Map;

/**
 * The voice screen's in-app recognizer. It listens through the device's speech recognition
 * service; where the device has none, a start reports an audio error to the listener.
 */
public class BaiduRecognizer {
    /** Parameter: the language tag to recognise (for example "zh-CN"). */
    public static final String PARAM_LANGUAGE = "language";

    private final Context context;
    private final BaiduRecognizerListener listener;
    private SpeechRecognizer recognizer;

    public BaiduRecognizer(Context context, BaiduRecognizerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start(Map<String, Object> params) {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            // The error is reported directly, before any recognizer exists. The listener then
            // posts an audio-type error, followed by a stop, to the screen.
            listener.onError(SpeechRecognizer.ERROR_AUDIO);
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(listener);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // With partial results on, the listener's onPartialResults fires while the user is still
        // speaking.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        Object language = params == null ? null : params.get(PARAM_LANGUAGE);
        // With no params or no language entry, the recognizer uses its default language.
        if (language != null) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language.toString());
        }
        recognizer.startListening(intent);
    }

    public void stop() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }
}
