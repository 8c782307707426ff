// Stand-in for the voice assistant SDK's (com.guangyuwh.mojisdk) VoiceAnswer: the text of a spoken command.
package com.guangyuwh.mojisdk.Data;

public class VoiceAnswer {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
