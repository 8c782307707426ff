/*
 * BaiduSpeakEngine implements it; stop drops current and pending speech, and release ends all use.
 */
package com.sylarex.smartPartner.activity.voice.speak;

/** Speaks the voice assistant's replies. */
public interface BaiduTextToSpeech {
    void speak(String text);

    void stop();

    void release();
}
