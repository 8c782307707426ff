// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// a song found in a music source.
package com.judian.support.jdplay.api.data.resource;

public class EglSong {
    public String songId;
    public String Name;
    public String singer;
    public String albumName;
    public String imgPath;
    public String Path;
    public String des;
    public int sourceType;

    public String getName() {
        return Name;
    }

    public String getPath() {
        return Path;
    }
}
