// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// the player of the selected speaker. It keeps the play state and shows it on every added view; with no music
// service reachable, a song search fails.
package com.judian.support.jdplay.sdk;

import android.content.Context;

import com.judian.support.jdplay.internal.MainThread;

import java.util.ArrayList;
import java.util.List;

public class JdPlayControlPresenter {
    private static JdPlayControlPresenter instance;
    private final List<JdPlayControlContract.View> views = new ArrayList<>();
    private boolean playing;

    private JdPlayControlPresenter() {
    }

    public static synchronized JdPlayControlPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new JdPlayControlPresenter();
        }
        return instance;
    }

    public void addJdPlayControlContractView(JdPlayControlContract.View view) {
        if (!views.contains(view)) {
            views.add(view);
        }
        view.setPlayOrPause(playing);
    }

    public void removeJdPlayControlContractView(JdPlayControlContract.View view) {
        views.remove(view);
    }

    public void togglePlay() {
        playing = !playing;
        for (JdPlayControlContract.View view : new ArrayList<>(views)) {
            view.setPlayOrPause(playing);
        }
    }

    public void searchMusic(String keyword, final JdPlayControlContract.JdSearchCallBack callBack) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFail("music service unreachable");
            }
        });
    }

    public void destroy() {
        views.clear();
    }
}
