/*
 * All methods are static. The only state is the lazily built transliterator and
 * Global.languageType, which is read on every call, so a change of the app's language shows in the
 * next recognizer or speech setup. getLocale is the hub: getRecognizerParams turns its locale into
 * the tag that BaiduRecognizer.start reads under PARAM_LANGUAGE, and BaiduSpeakEngine sets the
 * same locale as its speech language.
 */
package com.sylarex.smartPartner.activity.voice;

import android.content.Context;
import android.icu.text.Transliterator;
import android.speech.SpeechRecognizer;

import com.gl.LanguageType;
import com.sylarex.smartPartner.activity.voice.baidu.BaiduRecognizer;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.renderer.Renderer;
import com.sylarex.smartPartner.utils.renderer.TimerCircleRippleRenderer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's language for the voice assistant (recognizer and speech settings in it), and simplified
 * Chinese text turned into traditional characters.
 */
public class LanguageConverter {
    private static Transliterator toTraditional;

    public static LanguageType getLanguageType() {
        return Global.languageType;
    }

    /** The language the voice assistant listens and speaks in: the app's language. */
    public static LanguageType detectLanguage() {
        return getLanguageType();
    }

    public static Locale getLocale(LanguageType language) {
        // Only the two Chinese types have their own locale, and every other type falls back to
        // English. For example, TRADITIONAL_CHINESE gives Locale.TAIWAN, whose tag is zh-TW.
        if (language == LanguageType.SIMPLIFIED_CHINESE) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (language == LanguageType.TRADITIONAL_CHINESE) {
            return Locale.TAIWAN;
        }
        return Locale.ENGLISH;
    }

    /** Recognizer settings for the language. */
    public static Map<String, Object> getRecognizerParams(LanguageType language) {
        Map<String, Object> params = new HashMap<>();
        params.put(BaiduRecognizer.PARAM_LANGUAGE, getLocale(language).toLanguageTag());
        return params;
    }

    /** Speech settings: normal speed, pitch and volume (5 on a 0 to 9 scale). */
    public static Map<String, String> buildSpeakParams() {
        Map<String, String> params = new HashMap<>();
        // BaiduSpeakEngine divides speed and pitch by 5, so the value 5 gives a rate and pitch of
        // 1.0.
        params.put("speed", "5");
        params.put("pitch", "5");
        params.put("volume", "5");
        return params;
    }

    /** True when the phone has a speech recognizer of its own to listen with. */
    public static boolean checkSystemRecognizer(Context context) {
        return SpeechRecognizer.isRecognitionAvailable(context);
    }

    /** The ripple the voice button draws while it records, for either recognizer. */
    public static Renderer createRenderer(Context context, boolean useSystemRecognizer) {
        return new TimerCircleRippleRenderer(context);
    }

    /**
     * Synchronized so that two threads can never both build the transliterator or use it at the
     * same time.
     */
    public static synchronized String convertToTraditional(String text) {
        if (text == null || text.isEmpty()) {
            // Null and empty input come back unchanged, and the transliterator is not created for
            // them.
            return text;
        }
        if (toTraditional == null) {
            // Hans-Hant is the ICU transform from Simplified to Traditional Han; android.icu needs
            // API 24 or later.
            toTraditional = Transliterator.getInstance("Hans-Hant");
        }
        return toTraditional.transliterate(text);
    }
}
