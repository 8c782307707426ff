/*
 * All fields are final and set once. BaiduSpeakEngine reads speed and pitch from params, for
 * example the map from LanguageConverter.buildSpeakParams, and uses 1.0 when the map is null; it
 * sends its progress events to listener.
 */
package com.sylarex.smartPartner.activity.voice.speak;

import com.baidu.tts.client.TtsMode;

import java.util.Map;

/** Settings of the speech engine: the account keys, the mode, the voice parameters and its listener. */
public class BaiduSpeechParams {
    public final String appId;
    public final String appKey;
    public final String secretKey;
    public final TtsMode ttsMode;
    public final Map<String, String> params;
    public final BaiduSpeakListener listener;

    public BaiduSpeechParams(String appId, String appKey, String secretKey, TtsMode ttsMode,
                             Map<String, String> params, BaiduSpeakListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }
}
