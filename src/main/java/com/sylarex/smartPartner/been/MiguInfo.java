/*
 * Getters only, with no setters or constructor arguments, so its fields can be set only by
 * reflection; every field, songId included, is a string and reads null until filled.
 */
package com.sylarex.smartPartner.been;

/**
 * A song of the music service, as its JSON gives it.
 */
public class MiguInfo {
    private String songId;
    private String songName;
    private String singer;
    private String img;
    private String url;

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSinger() {
        return singer;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
