// Stand-in for the JdPlay speaker SDK (com.judian.support.jdplay; a music speaker on the LAN, not rebuilt):
// keeps the speaker light's brightness and night mode in memory, so what is set reads back.
package com.judian.support.jdplay.sdk;

import android.content.Context;

import com.judian.support.jdplay.internal.MainThread;

public class JdLedCtrlPresenter {
    private static int brightness = 100;
    private static boolean nightMode;
    private final JdLedCtrlContract.View view;

    public JdLedCtrlPresenter(Context context, JdLedCtrlContract.View view) {
        this.view = view;
    }

    public void setLedBrigth(int value) {
        brightness = value;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                view.onSetLedBrigthSuccess();
            }
        });
    }

    public void queryLedBrigth() {
        final int value = brightness;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                view.onLedBrigth(value);
            }
        });
    }

    public void openLedNigthMode(boolean on) {
        nightMode = on;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                view.onSetLedNigthModeSuccess();
            }
        });
    }

    public void queryLedMode() {
        final boolean on = nightMode;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                view.onLedNigthMode(on);
            }
        });
    }
}
