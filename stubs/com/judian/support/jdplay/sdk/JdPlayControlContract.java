// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// the player screens' view, the song search callback and a setting's callback.
package com.judian.support.jdplay.sdk;

import com.judian.support.jdplay.api.data.JdSong;
import com.judian.support.jdplay.api.data.resource.EglSong;

import java.util.List;

public interface JdPlayControlContract {
    interface View {
        void setVolume(int volume);

        void setSeekProgress(int progress);

        void setSongName(String songName);

        void setSingerName(String singer);

        void setAlbumPic(String url);

        void setPlayOrPause(boolean isPlaying);

        void setPlayMode(String playMode);

        void setPosition(int position);

        void setDuration(int duration);

        void setPlaylist(List<JdSong> playlist);

        void setPlaylistPosition(int position);
    }

    interface JdSearchCallBack {
        void onSuccess(List<EglSong> songs);

        void onFail(String message);
    }

    interface JdSetCallBack {
        void onSuccess();

        void onFail(String message);
    }
}
