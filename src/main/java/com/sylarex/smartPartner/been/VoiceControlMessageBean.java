/*
 * type is final and fixed at construction, while message has a setter, so a line's text can be
 * replaced without changing whose line it is. Nothing here checks that type is 1 or 2.
 */
package com.sylarex.smartPartner.been;

/**
 * A line of the voice assistant's conversation: type 1 is what the user said, type 2 the
 * assistant's answer.
 */
public class VoiceControlMessageBean {
    private final int type;
    private String message;

    public VoiceControlMessageBean(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
