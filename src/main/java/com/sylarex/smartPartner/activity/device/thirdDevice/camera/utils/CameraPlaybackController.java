/*
 * Plays an EZVIZ device's stream for the live view screen. initPlayer supplies the device and
 * surface, and setPlayerHandler supplies the handler. startPlay and resumePlay then try to open
 * playback. The flags playing and talking hold the state that talk and capture check. controlPtz
 * maps a rocker direction to a command number.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.camera.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util.EzSessionManager;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.RockerView;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Plays an EZVIZ camera's stream for the live view screen and reports to its handler. The stream
 * comes from the EZVIZ SDK's player; the SDK stand-in has none (the camera cloud is not rebuilt),
 * so nothing plays and the handler gets no frames.
 */
public class CameraPlaybackController {
    private final Application application;
    private EZDeviceInfo deviceInfo;
    private SurfaceHolder surfaceHolder;
    private Handler playerHandler;
    private boolean playing;
    private boolean soundOn;
    private boolean talking;

    public CameraPlaybackController(Application application) {
        this.application = application;
    }

    public void initPlayer(EZDeviceInfo deviceInfo, SurfaceHolder surfaceHolder) {
        this.deviceInfo = deviceInfo;
        this.surfaceHolder = surfaceHolder;
    }

    public void setPlayerHandler(Handler playerHandler) {
        this.playerHandler = playerHandler;
    }

    /** Opens the stream with this session's verify code; without the SDK's player none opens. */
    public void startPlay(Context context) {
        // Returns silently until initPlayer has given both a device and a surface.
        if (deviceInfo == null || surfaceHolder == null) {
            return;
        }
        // Gets this device's verify code from the shared EzSessionManager, keyed by the device
        // serial.
        EzSessionManager.getInstance().getVerifyCode(deviceInfo.getDeviceSerial());
        // playing stays false after this call, so startTalk and capturePicture still see a stream
        // that is not playing.
        playing = false;
    }

    public void resumePlay() {
        // Resumes by opening again with the application context, because no activity context is
        // kept here.
        startPlay(application);
    }

    public void stopPlay() {
        // Stopping also ends any talk, since talk needs a running stream.
        playing = false;
        talking = false;
    }

    public void setSoundOn(boolean on) {
        soundOn = on;
    }

    public void startTalk() {
        // Talk is marked on only while playing, so it stays off before playback starts.
        talking = playing;
    }

    public void stopTalk() {
        talking = false;
    }

    public void capturePicture(Context context) {
        if (!playing) {
            // When nothing is playing, only a toast is shown and no picture is taken.
            ToastUtils.show(context, "No picture: the camera is not playing");
        }
    }

    /** Starts turning toward the direction, or stops on DIRECTION_CENTER; returns the command now running. */
    public int controlPtz(RockerView.Direction direction, int current) {
        // The result depends only on direction. DIRECTION_CENTER gives 0 (stop). Any other
        // direction gives its ordinal plus 1, so the direction with ordinal 2 gives 3.
        return direction == RockerView.Direction.DIRECTION_CENTER ? 0 : direction.ordinal() + 1;
    }
}
