/*
 * Handles the live view's play messages on the main thread. setup hands it the camera, monitor,
 * mode and loading bar, and the two setters add the helpers. handleMessage acts only on
 * MSG_FRAME_INFO, which hides the loading bar, and does nothing once the activity is finishing.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.camera.player;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.sylarex.smartPartner.activity.device.thirdDevice.camera.IotcCamera;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.MonitorExt;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.utils.CameraPlaybackController;
import com.sylarex.smartPartner.utils.third.CameraUtils;

/**
 * The live view screen's main-thread handler: takes the play events of the camera session (mode 0,
 * local camera on the monitor) or of the cloud player (mode 1) and hides the loading bar once
 * frames arrive (message 99).
 */
public class LiveViewPlayer extends Handler {
    /** Frames are flowing on the channel. */
    public static final int MSG_FRAME_INFO = 99;

    private final Activity activity;
    private IotcCamera camera;
    private MonitorExt monitor;
    private int mode;
    private ProgressBar loadBar;
    private CameraUtils cameraUtils;
    private CameraPlaybackController playbackController;

    public LiveViewPlayer(Activity activity) {
        // Bound to the main looper, so messages sent from player threads run on the UI thread,
        // where touching the ProgressBar is allowed.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    /**
     * Call this before frames arrive; until then loadBar is null and a frame message changes
     * nothing.
     */
    public void setup(IotcCamera camera, MonitorExt monitor, int mode, ProgressBar loadBar) {
        this.camera = camera;
        this.monitor = monitor;
        this.mode = mode;
        this.loadBar = loadBar;
    }

    public void setCameraUtils(CameraUtils cameraUtils) {
        this.cameraUtils = cameraUtils;
    }

    public void setPlaybackController(CameraPlaybackController playbackController) {
        this.playbackController = playbackController;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the screen is closing, messages are dropped so the views of a leaving activity are
        // not touched.
        if (activity.isFinishing()) {
            return;
        }
        // Any message other than 99 is ignored, and so is 99 when no bar was given.
        if (msg.what == MSG_FRAME_INFO && loadBar != null) {
            loadBar.setVisibility(View.GONE);
        }
    }
}
