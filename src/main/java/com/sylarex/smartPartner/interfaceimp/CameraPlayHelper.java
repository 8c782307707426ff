/*
 * Process-wide Handler on the main looper that drives the camera live view. bind supplies the
 * camera, monitor, mode and loading bar, and setPlaying opens the gate. Messages posted from other
 * threads then toggle the bar or attach the video, always on the main thread where views may be
 * touched. A connected channel starts video only while playing, in MODE_MONITOR, with both camera
 * and monitor bound. release drops pending messages, detaches the monitor and forgets everything,
 * so a message that still arrives afterwards finds nothing to act on.
 */
package com.sylarex.smartPartner.interfaceimp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.tutk.IOTC.Camera;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.IotcCamera;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.MonitorExt;

/**
 * Drives the live view of the camera being watched. It is the Handler that CameraUtils and the
 * camera's listener report to: 101 the video is being started, 102 it shows, 104 it was stopped,
 * and the camera's session and channel states. While playing, a connected channel is shown in the
 * monitor; the loading bar shows until the video does.
 */
public class CameraPlayHelper extends Handler {
    public static final int MSG_START_LOADING = 101;
    public static final int MSG_SHOWING = 102;
    public static final int MSG_STOPPED = 104;
    public static final int MSG_SESSION_STATE = 201;
    public static final int MSG_CHANNEL_STATE = 202;

    /** bind mode: a P2P camera shown in a monitor. */
    public static final int MODE_MONITOR = 0;
    /** bind mode: a cloud camera, which draws its own video; only the loading bar is driven. */
    public static final int MODE_CLOUD = 1;

    /**
     * Created once under the class lock; the Application argument of getInstance is not read.
     */
    private static CameraPlayHelper instance;

    private IotcCamera camera;
    private MonitorExt monitor;
    private ProgressBar loadingBar;
    private int mode;
    private boolean playing;

    private CameraPlayHelper() {
        // Main looper, so handleMessage runs on the UI thread whatever thread posted the message.
        super(Looper.getMainLooper());
    }

    public static synchronized CameraPlayHelper getInstance(Application application) {
        if (instance == null) {
            instance = new CameraPlayHelper();
        }
        return instance;
    }

    /** Takes the camera, its monitor (both null for a cloud camera), the mode and the loading bar. */
    public void bind(IotcCamera camera, MonitorExt monitor, int mode, ProgressBar loadingBar) {
        this.camera = camera;
        this.monitor = monitor;
        this.mode = mode;
        this.loadingBar = loadingBar;
    }

    /** While playing, a channel that connects is shown at once. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Stops showing and forgets the camera, its monitor and the loading bar. */
    public void release() {
        // Runs first, so nothing already queued for this camera runs after the views are
        // forgotten.
        removeCallbacksAndMessages(null);
        if (monitor != null) {
            monitor.deattachCamera();
        }
        // Hides the bar while it is still referenced; once it is nulled it could no longer be
        // hidden.
        setLoading(false);
        camera = null;
        monitor = null;
        loadingBar = null;
        playing = false;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_LOADING:
                setLoading(true);
                break;
            case MSG_SHOWING:
            case MSG_STOPPED:
                setLoading(false);
                break;
            case MSG_SESSION_STATE:
                // Connecting shows the bar. Connected leaves it as it is, because the channel
                // still has to connect before video appears. Any other session state hides it.
                if (msg.arg1 == Camera.CONNECTION_STATE_CONNECTING) {
                    setLoading(true);
                } else if (msg.arg1 != Camera.CONNECTION_STATE_CONNECTED) {
                    setLoading(false);
                }
                break;
            case MSG_CHANNEL_STATE:
                // A connected channel starts the video. Connecting keeps the bar, and any other
                // channel state hides it.
                if (msg.arg1 == Camera.CONNECTION_STATE_CONNECTED) {
                    showVideo();
                } else if (msg.arg1 != Camera.CONNECTION_STATE_CONNECTING) {
                    setLoading(false);
                }
                break;
            default:
                break;
        }
    }

    private void showVideo() {
        // If any condition fails, a connected channel does nothing, and the bar stays until
        // another message hides it.
        if (!playing || mode != MODE_MONITOR || camera == null || monitor == null) {
            return;
        }
        // Attaches on channel 0 before starting the show on channel 0, so the monitor is ready for
        // the first frame.
        monitor.attachCamera(camera, 0);
        camera.startShow(0, true, true, true);
        // The bar is hidden as soon as the show starts; the MSG_SHOWING sent on the first frame
        // hides it again harmlessly.
        setLoading(false);
    }

    private void setLoading(boolean loading) {
        // Null before bind and after release, when loading changes are ignored.
        if (loadingBar != null) {
            loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
