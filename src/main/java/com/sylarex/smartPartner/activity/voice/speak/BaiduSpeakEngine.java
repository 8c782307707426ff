/*
 * The TextToSpeech service starts asynchronously. Its init result is posted to the handler, and
 * onInit then sets the language, rate and pitch and speaks any pending text. speak, stop and
 * onInit share ready and pending without locks, so callers should stay on the handler's thread.
 * Progress events go to params.listener, which posts its logging to its own handler.
 */
package com.sylarex.smartPartner.activity.voice.speak;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.sylarex.smartPartner.activity.voice.LanguageConverter;


/**
 * Speaks through the device's text-to-speech service, in the app's language, at the speed and
 * pitch of the parameters ("speed" and "pitch", 0 to 9, 5 being normal). Text given before the
 * service is ready is spoken once it is.
 */
public class BaiduSpeakEngine implements BaiduTextToSpeech {
    private final TextToSpeech tts;
    private final BaiduSpeechParams params;
    private boolean ready;
    private String pending;
    private int utterance;

    public BaiduSpeakEngine(Context context, BaiduSpeechParams params, Handler handler) {
        this.params = params;
        tts = new TextToSpeech(context.getApplicationContext(), status -> handler.post(() -> onInit(status)));
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                params.listener.onSpeechStart(utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
                params.listener.onSpeechFinish(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                params.listener.onError(utteranceId, TextToSpeech.ERROR);
            }
        });
    }

    private void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            // After a failed init, ready stays false, so every later speak is only stored as
            // pending.
            return;
        }
        ready = true;
        tts.setLanguage(LanguageConverter.getLocale(LanguageConverter.getLanguageType()));
        tts.setSpeechRate(scale("speed"));
        tts.setPitch(scale("pitch"));
        if (pending != null) {
            speak(pending);
            // pending is cleared only after the speak, which now takes the ready path and speaks
            // at once.
            pending = null;
        }
    }

    private float scale(String key) {
        String value = params.params == null ? null : params.params.get(key);
        try {
            // The value is divided by 5: "5" gives 1.0, "9" gives 1.8 and "0" gives 0.0. A missing
            // or non-numeric value gives 1.0.
            return value == null ? 1f : Integer.parseInt(value) / 5f;
        } catch (NumberFormatException e) {
            return 1f;
        }
    }

    @Override
    public void speak(String text) {
        if (!ready) {
            // Only the latest text waits; a second speak before init replaces the first.
            pending = text;
            return;
        }
        // QUEUE_FLUSH cuts off any speech in progress. Ids run voice0, voice1 and so on, and the
        // progress events report them back.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "voice" + (utterance++));
    }

    @Override
    public void stop() {
        pending = null;
        if (ready) {
            tts.stop();
        }
    }

    @Override
    public void release() {
        tts.shutdown();
        // After release, ready is false, so speak only stores the text.
        ready = false;
    }
}
