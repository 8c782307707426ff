/*
 * Plain holder filled through setters and read through getters that only store and return values,
 * with no checks or copies, so an unset field reads as null. Every field is a string, fid
 * included, so any ids are compared as text. A matched model is kept as its kfid and kname beside
 * the fields of its format.
 */
package com.sylarex.smartPartner.been;

/**
 * A remote model that matched a learned IR code: the key file id and name, and the format it
 * uses.
 */
public class IntelligentMatchBeen {
    private String kfid;
    private String kname;
    private String fid;
    private String formatName;
    /**
     * The format text itself, kept beside its fid and formatName.
     */
    private String formatString;

    public String getKfid() {
        return kfid;
    }

    public void setKfid(String kfid) {
        this.kfid = kfid;
    }

    public String getKname() {
        return kname;
    }

    public void setKname(String kname) {
        this.kname = kname;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public String getFormatString() {
        return formatString;
    }

    public void setFormatString(String formatString) {
        this.formatString = formatString;
    }
}
