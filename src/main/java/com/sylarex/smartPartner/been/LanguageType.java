/*
 * Plain holder read and written through its accessors; crop starts at 0, the two strings null and
 * isChoose false until set.
 */
package com.sylarex.smartPartner.been;

/**
 * A language a device can speak: its code, its English and own names, and whether it is chosen.
 */
public class LanguageType {
    /**
     * Kept as a short, and the accessors pass it through unchanged.
     */
    private short crop;
    private String language;
    private String languageName;
    private boolean isChoose;

    public short getCrop() {
        return crop;
    }

    public void setCrop(short crop) {
        this.crop = crop;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public boolean isChoose() {
        return isChoose;
    }

    /**
     * Named setIsChoose while its getter is isChoose, so any code that looks these up by name must
     * use these exact names.
     */
    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
