// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// the music sources a song comes from.
package com.judian.support.jdplay.api.data.resource;

public enum SongSource {
    LrtsMusic(1), Migu(2);

    private final int id;

    SongSource(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
