/*
 * Plain holder for one history message with every field a String, even time and isread, so callers
 * parse them themselves. Nothing is checked, and every field starts null.
 */
package com.sylarex.smartPartner.data;

/**
 * A pushed message of the message history, as the server lists it.
 */
public class HistoryData {
    private String id;
    private String msg;
    private String time;
    /**
     * Kept as text rather than a boolean, so its meaning depends on how callers compare it.
     */
    private String isread;
    private String type;
    private String url;
    /**
     * Spelled prioroty here and in its getter and setter, so use that spelling.
     */
    private String prioroty;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /** Seconds since the epoch, as text. */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrioroty() {
        return prioroty;
    }

    public void setPrioroty(String prioroty) {
        this.prioroty = prioroty;
    }
}
