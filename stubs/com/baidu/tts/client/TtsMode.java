// Stand-in for the Baidu speech SDK's TtsMode (a speech service, not rebuilt): where speech is synthesised.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
