/*
 * All three fields are final and set once by the constructor, with getters only, so an order
 * cannot change after it is built. Nothing here checks that any field is non-null or that language
 * is one of its two codes.
 */
package com.sylarex.smartPartner.been;

/**
 * A spoken order sent to the cloud's voice control as JSON: the text, the home it is for and the
 * language ("CN" or "EN").
 */
public class VoiceControlOrderBean {
    private final String order;
    private final String homeId;
    private final String language;

    public VoiceControlOrderBean(String order, String homeId, String language) {
        this.order = order;
        this.homeId = homeId;
        this.language = language;
    }

    public String getOrder() {
        return order;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getLanguage() {
        return language;
    }
}
