/*
 * Forwards a P2P camera's callbacks to the play helper as Handler messages, so the helper acts on
 * them on its main-looper thread. Every kind of frame callback collapses into one MSG_SHOWING for
 * each connection. The frameSeen flag latches on the first frame and is cleared only when the
 * session reports a state other than connected, so each new connection gets its own MSG_SHOWING.
 * Session states travel in arg1; channel states travel in arg1 with the channel in arg2.
 */
package com.sylarex.smartPartner.interfaceimp;

import android.graphics.Bitmap;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

/**
 * Passes a P2P camera's session and channel states to the play helper, and tells it when video
 * frames arrive.
 */
public class CameraEventListener implements IRegisterIOTCListener {
    private final CameraPlayHelper playHelper;
    /**
     * Keeps frame callbacks, which come once per frame, from posting a message each time.
     */
    private boolean frameSeen;

    public CameraEventListener(CameraPlayHelper playHelper) {
        this.playHelper = playHelper;
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {
        onFrame();
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int frameInfoSize,
                                              byte[] frameInfo, boolean isIframe, int codecId) {
        onFrame();
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNumber,
                                 int frameCount, int incompleteFrameCount) {
        onFrame();
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        if (resultCode != Camera.CONNECTION_STATE_CONNECTED) {
            frameSeen = false;
        }
        // Posted after the flag reset, so a frame arriving on the next connection posts
        // MSG_SHOWING again.
        playHelper.obtainMessage(CameraPlayHelper.MSG_SESSION_STATE, resultCode, 0).sendToTarget();
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        // CameraPlayHelper reads only arg1; the channel in arg2 is carried along.
        playHelper.obtainMessage(CameraPlayHelper.MSG_CHANNEL_STATE, resultCode, avChannel).sendToTarget();
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
    }

    private void onFrame() {
        if (!frameSeen) {
            frameSeen = true;
            playHelper.sendEmptyMessage(CameraPlayHelper.MSG_SHOWING);
        }
    }
}
