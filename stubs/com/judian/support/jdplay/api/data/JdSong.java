// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// a song of the speaker's play list.
package com.judian.support.jdplay.api.data;

public class JdSong {
    public String name;
    public String singer;
}
