// Stand-in for the TUTK IOTC camera P2P SDK (com.tutk.IOTC; a camera reached peer to peer, not rebuilt):
// the view a camera's video shows in. Frames come only from a connected camera, so it stays blank here.
package com.tutk.IOTC;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class Monitor extends SurfaceView {
    public boolean mEnableDither;
    private Camera camera;
    private int avChannel = -1;

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableDither(boolean enable) {
        mEnableDither = enable;
    }

    /**
     * This stub only stores the camera and channel; the SDK's Monitor also registers with the
     * camera to receive its frames.
     */
    public void attachCamera(Camera camera, int avChannel) {
        this.camera = camera;
        this.avChannel = avChannel;
    }

    public void deattachCamera() {
        camera = null;
        avChannel = -1;
    }
}
