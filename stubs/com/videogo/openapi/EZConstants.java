// Stand-in for the EZVIZ camera cloud SDK (com.videogo; cameras and their cloud server, not rebuilt):
// the SDK's constants.
package com.videogo.openapi;

public final class EZConstants {
    private EZConstants() {
    }

    public enum EZTalkbackCapability {
        EZTalkbackNoSupport, EZTalkbackFullDuplex, EZTalkbackHalfDuplex
    }
}
