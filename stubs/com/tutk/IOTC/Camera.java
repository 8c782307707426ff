// Stand-in for the TUTK IOTC camera P2P SDK (com.tutk.IOTC; a camera reached peer to peer, not rebuilt):
// a camera session. No camera can be reached here: a LAN search finds none and a connect reports a failed
// session to the listeners, so the session and its channels stay disconnected.
package com.tutk.IOTC;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Camera {
    public static final int CONNECTION_STATE_NONE = 0;
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_DISCONNECTED = 3;
    public static final int CONNECTION_STATE_CONNECT_FAILED = 8;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialised;

    public boolean mEnableDither;
    private final List<IRegisterIOTCListener> listeners = new ArrayList<>();
    private int sessionState = CONNECTION_STATE_NONE;

    public static synchronized int init() {
        initialised = true;
        return 0;
    }

    public static synchronized int uninit() {
        initialised = false;
        return 0;
    }

    /** Cameras answering on the LAN; none here. */
    public static st_LanSearchInfo[] SearchLAN() {
        return new st_LanSearchInfo[0];
    }

    public synchronized boolean registerIOTCListener(IRegisterIOTCListener listener) {
        if (listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    public synchronized boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        return listeners.remove(listener);
    }

    private synchronized List<IRegisterIOTCListener> listenersCopy() {
        return new ArrayList<>(listeners);
    }

    /** Reports the session connecting, then failed: no camera answers here. */
    public void connect(String uid) {
        sessionState = CONNECTION_STATE_CONNECTING;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (IRegisterIOTCListener listener : listenersCopy()) {
                    listener.receiveSessionInfo(Camera.this, CONNECTION_STATE_CONNECTING);
                }
                sessionState = CONNECTION_STATE_CONNECT_FAILED;
                for (IRegisterIOTCListener listener : listenersCopy()) {
                    listener.receiveSessionInfo(Camera.this, CONNECTION_STATE_CONNECT_FAILED);
                }
            }
        });
    }

    /**
     * This stub only records the state; it does not tell the listeners, whereas the SDK's Camera
     * also stops its channels and closes the session.
     */
    public void disconnect() {
        sessionState = CONNECTION_STATE_DISCONNECTED;
    }

    public boolean isSessionConnected() {
        return sessionState == CONNECTION_STATE_CONNECTED;
    }

    /**
     * This stub always answers false, since no channel is ever opened; the SDK's Camera reports
     * whether that channel is really connected.
     */
    public boolean isChannelConnected(int avChannel) {
        return false;
    }

    /** Opens a channel; it needs a connected session, so it stays closed here. */
    public void start(int avChannel, String viewAccount, String viewPassword) {
    }

    public void stop(int avChannel) {
    }

    public void startShow(int avChannel, boolean avNoClearBuf, boolean runSoftwareDecode, boolean isDropFrame) {
    }

    public void stopShow(int avChannel) {
    }

    /** Plays the camera's sound on the phone; needs an open channel, so nothing plays here. */
    public void startListening(int avChannel, boolean recordAudio) {
    }

    public void stopListening(int avChannel) {
    }

    /** Sends the phone's microphone to the camera; needs an open channel, so nothing is sent here. */
    public void startSpeaking(int avChannel) {
    }

    public void stopSpeaking(int avChannel) {
    }

    /** Sends a command on a channel; without a connected session nothing is sent. */
    public void sendIOCtrl(int avChannel, int type, byte[] data) {
    }
}
