/*
 * One shared player, held in a lazily created singleton, with a settings-then-play order:
 * setContext, setSurfaceView and setPlayHelper first, then initPlayer to choose the camera and
 * start live view. startRealPlay looks up the camera's session verify code in EzSessionManager by
 * serial. stopRealPlay clears the talk flag and the player, and the other controls depend on
 * whether player is set.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sylarex.smartPartner.interfaceimp.CameraPlayHelper;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.RockerView;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Plays one EZVIZ camera's live stream on a surface: live view, sound, voice talk, snapshots and
 * pan/tilt. The stream comes from the EZVIZ SDK's player; the SDK stand-in has none (the camera
 * cloud is not rebuilt), so {@link #player} stays null and the screens show their waiting state.
 */
public class EzPlayer {
    private static final String TAG = "EzPlayer";
    /**
     * Guarded by the synchronized getInstance, so two threads asking at once still share one
     * instance.
     */
    private static EzPlayer instance;

    /** The camera being played; set by initPlayer. */
    public EZDeviceInfo deviceInfo;
    /** The SDK's player for deviceInfo, null while none could be opened. */
    public Object player;

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private CameraPlayHelper playHelper;
    private Context context;
    private boolean soundEnabled;
    private boolean talking;

    private EzPlayer() {
    }

    public static synchronized EzPlayer getInstance(Application application) {
        if (instance == null) {
            instance = new EzPlayer();
        }
        return instance;
    }

    /** Binds the camera to the surface and starts its live view. */
    public void initPlayer(EZDeviceInfo deviceInfo, SurfaceHolder surfaceHolder) {
        this.deviceInfo = deviceInfo;
        this.surfaceHolder = surfaceHolder;
        // Live view starts as soon as the camera and surface are stored.
        startRealPlay();
    }

    public void setPlayHelper(CameraPlayHelper playHelper) {
        this.playHelper = playHelper;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /** Opens the stream with this session's verify code; without the SDK's player none opens. */
    public void startRealPlay() {
        if (deviceInfo == null) {
            return;
        }
        // The code is whatever VerifyCodeInput's callback stored for this serial in the session;
        // it is null if none was entered.
        String code = EzSessionManager.getInstance().getVerifyCode(deviceInfo.getDeviceSerial());
        Log.i(TAG, "live view of " + deviceInfo.getDeviceSerial() + (code == null ? " without" : " with") + " verify code: no player");
    }

    public void stopRealPlay() {
        // Voice talk cannot outlive the stream, so its flag is cleared together with the player.
        talking = false;
        player = null;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public void startVoiceTalk() {
        // Talk turns on only while a player exists; otherwise the flag stays false.
        talking = player != null;
    }

    public void stopVoiceTalk() {
        talking = false;
    }

    /** Saves a picture of the stream; with no stream there is nothing to save. */
    public void capturePicture(Context context) {
        // Without a player, the given context shows a toast explaining there is no picture.
        if (player == null) {
            ToastUtils.show(context, "No picture: the camera is not playing");
        }
    }

    /**
     * Starts turning the camera toward the direction, or stops it on DIRECTION_CENTER. Returns the
     * command now running (0 = none), which the caller passes back on its next call.
     */
    public int controlPtz(RockerView.Direction direction, int currentPtz) {
        // Centre maps to 0 and every other direction to its ordinal plus one, so a direction of
        // ordinal 2 gives command 3. The return value is the same whether or not the command
        // changed.
        int command = direction == RockerView.Direction.DIRECTION_CENTER ? 0 : direction.ordinal() + 1;
        // An unchanged command, or no player, sends nothing; this keeps a held stick from
        // repeating the same command.
        if (command != currentPtz && player != null) {
            Log.i(TAG, "ptz " + currentPtz + " -> " + command);
        }
        return command;
    }
}
