/*
 * Shows the live view of the camera held in Global.editCameraDevInfo, with two playback paths
 * chosen by its mSubType: 0 renders a camera looked up by UID into the MonitorExt through
 * CameraUtils and CameraPlayHelper, and 1 plays an EZ cloud camera through EzPlayer onto a
 * SurfaceView. Playback starts from initView at once on Wi-Fi, or after the user taps the stream
 * button otherwise. For subtype 1, device info is fetched on a worker thread and posted back as
 * message 1011; making the SurfaceView visible lets its surface be created, and surfaceCreated
 * then initialises the player. The talking and listening flags are shared by both intercom paths,
 * and the PTZ values carry rocker state between calls. onPause, onResume and onDestroy stop,
 * restart and release whichever path is active.
 */
package com.sylarex.smartPartner.securityAlarm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.IotcCamera;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.MonitorExt;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util.EzPlayer;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util.EzSessionManager;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util.VerifyCodeInput;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.CameraEventListener;
import com.sylarex.smartPartner.interfaceimp.CameraPlayHelper;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.network.NetWortUtil;
import com.sylarex.smartPartner.utils.third.CameraControl;
import com.sylarex.smartPartner.utils.third.CameraUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.smartPartner.view.RockerView;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.Locale;

/**
 * Acts as its own surface callback, EZ verify-code callback and rocker listener, so those events
 * all land on the methods below.
 */
@SuppressLint("ValidFragment")
public class HomeCameraRealPlayActivity extends BaseActivity implements
        SurfaceHolder.Callback,
        VerifyCodeInput.VerifyCodeCallback,
        RockerView.OnShakeListener {
    /**
     * True while a talk session is open. It is set only by the voice button, and while it is true
     * the sound button refuses to toggle.
     */
    private boolean talking = false;
    /**
     * Whether the user wants camera audio. It keeps its value during a talk session so audio can
     * be restored when talking stops.
     */
    private boolean listening = false;
    /**
     * True while the non-Wi-Fi tip is on screen; close_tip acts only while it is set.
     */
    private boolean streamTipShown = false;
    private LinearLayout recordLayout;
    private LinearLayout curtainLayout;
    private TextView recordTimeText;
    private SurfaceHolder surfaceHolder;
    private SurfaceView ezSurfaceView;
    private FrameLayout lechangeFrame;
    private ImageButton voiceButton;
    private ImageButton soundButton;
    private ProgressBar loadingBar;
    private MonitorExt monitor;
    /**
     * Stays null until startPlay finds the subtype 0 camera by UID, and is reset to null by
     * stopPlay, so later calls skip it.
     */
    private IotcCamera cameraDevice;
    private CameraEventListener cameraListener;
    private RelativeLayout streamLayout;
    private CameraUtils cameraUtils;
    private RockerView rockerView;
    private EzPlayer ezPlayer;
    /**
     * Written by the worker thread in startPlay and read on the main thread by the click, resume
     * and surface callbacks.
     */
    private EZDeviceInfo ezDeviceInfo;
    /**
     * Each PTZ call returns a value that is fed into the next call, so this carries rocker state
     * between moves. It starts at 0; ezPtzValue does the same for the EZ path.
     */
    private int ptzValue;
    private int ezPtzValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_control_play_view);
        // Only the WRONG_PASSWORD action is registered, and onMyReceive answers it by prompting
        // for new credentials.
        IntentFilter filter = new IntentFilter();
        filter.addAction("WRONG_PASSWORD");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "WRONG_PASSWORD":
                showPasswordDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        streamLayout = findViewById(R.id.realplay_stream_layout);
        TextView streamButton = findViewById(R.id.realplay_stream_btn);
        Button closeTipBtn = findViewById(R.id.close_tip);
        streamButton.setOnClickListener(this);
        closeTipBtn.setOnClickListener(this);
        // The close, fullscreen and control buttons of the shared layout are hidden on this
        // screen.
        findViewById(R.id.close_cam).setVisibility(View.GONE);
        findViewById(R.id.camera_full).setVisibility(View.GONE);
        findViewById(R.id.camera_ctr).setVisibility(View.GONE);
        loadingBar = findViewById(R.id.load_bar);
        monitor = findViewById(R.id.landscape_monitor);
        ezSurfaceView = findViewById(R.id.ying_shi_moniter);
        lechangeFrame = findViewById(R.id.lechange_moniter);
        recordLayout = findViewById(R.id.realplay_record_ly);
        recordTimeText = findViewById(R.id.realplay_record_tv);
        curtainLayout = findViewById(R.id.curtain);

        monitor.setFixXY(true);
        monitor.setMaxZoom(3f);

        // The activity gets this holder's callbacks, but no surface exists until startPlay or
        // message 1011 makes the SurfaceView visible.
        surfaceHolder = ezSurfaceView.getHolder();
        surfaceHolder.addCallback(this);

        rockerView = findViewById(R.id.rockerView);
        voiceButton = findViewById(R.id.voiceButton);
        soundButton = findViewById(R.id.soundButton);
        voiceButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
        rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8, this);
        findViewById(R.id.showPhotos_head).setOnClickListener(this);
        findViewById(R.id.takePhotos_head).setOnClickListener(this);
        cameraUtils = CameraUtils.getInstance(context.getApplication());
        ezPlayer = EzPlayer.getInstance(context.getApplication());

        // On Wi-Fi, playback starts at once. Otherwise the tip is shown and nothing streams until
        // realplay_stream_btn is tapped.
        if (NetWortUtil.isWifiConnected(context)) {
            streamLayout.setVisibility(View.GONE);
            startPlay();
        } else {
            streamTipShown = true;
            streamLayout.setVisibility(View.VISIBLE);
        }
        Intent intent = getIntent();
        // When the LIVE_VIEW extra is true, the toolbar title becomes the camera's stored name.
        boolean isShareToFriend = intent.getBooleanExtra("LIVE_VIEW", false);
        if (isShareToFriend) {
            toolbar.setMainTitle(Global.editCameraDevInfo.mName);
        }
    }


    @Override
    public void messageDeal(Message msg) {
        switch (msg.what) {
            case 200:
                updateRecordTime();
                break;
            // Posted by the worker thread in startPlay after device info loads. Showing the
            // SurfaceView triggers surfaceCreated, and the info is published to
            // Global.currentEZDeviceInfo.
            case 1011:
                ezSurfaceView.setVisibility(View.VISIBLE);
                Global.currentEZDeviceInfo = ezDeviceInfo;
                break;
            // Posted by the same worker thread when no device info came back, so the surface stays
            // hidden.
            case 1012:
                ToastUtils.show(context, R.string.remoteplayback_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The user accepts streaming without Wi-Fi, so the tip is dropped and playback begins.
            case R.id.realplay_stream_btn:
                streamLayout.setVisibility(View.GONE);
                streamTipShown = false;
                startPlay();
                break;
            case R.id.close_tip:
                if (streamTipShown) {
                    streamLayout.setVisibility(View.GONE);
                    streamTipShown = false;
                }
                break;
            case R.id.takePhotos_head:
                // For subtype 0, prepareSnapshot runs even when cameraDevice is null, but
                // takeSnapshot runs only when a camera was found. Subtype 1 captures through the
                // EZ player.
                if (Global.editCameraDevInfo.mSubType == 0) {
                    CameraControl.prepareSnapshot(cameraDevice, context);
                    if (cameraDevice != null) {
                        CameraUtils.getInstance(context.getApplication()).takeSnapshot(cameraDevice, context);
                    }
                } else if (Global.editCameraDevInfo.mSubType == 1) {
                    ezPlayer.capturePicture(context);
                }
                break;

            case R.id.showPhotos_head:
                String cameraUid = Global.editCameraDevInfo.mCamUID;
                // The subtype 0 monitor is detached from the camera before the gallery opens, and
                // the gallery is keyed by camera UID.
                if (Global.editCameraDevInfo.mSubType == 0) {
                    if (monitor != null) {
                        monitor.deattachCamera();
                    }
                }
                CameraUtils.openSnapshotGallery(cameraUid, context);
                break;
            case R.id.voiceButton:
                // On API 23 and up without RECORD_AUDIO, this tap only requests the permission
                // with request code 1 and returns, so talk is not started by it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                        return;
                    }
                }
                if (Global.editCameraDevInfo.mSubType == 0) {
                    // Nothing happens unless channel 0 is connected. Starting talk stops listening
                    // first, and stopping talk restarts listening when the flag is still set, so
                    // speaking and listening never run together.
                    if (cameraDevice != null && cameraDevice.isChannelConnected(0)) {
                        if (talking) {
                            voiceButton.setBackgroundResource(R.drawable.home_camera_mic_selector);
                            cameraDevice.stopSpeaking(0);
                            talking = false;
                            if (listening) {
                                cameraDevice.startListening(0, true);
                            }
                        } else {
                            voiceButton.setBackgroundResource(R.drawable.home_camera_sel_intercom);
                            if (listening) {
                                cameraDevice.stopListening(0);
                            }
                            cameraDevice.startSpeaking(0);
                            talking = true;
                        }
                    }
                }else if (Global.editCameraDevInfo.mSubType == 1) {
                    // Needs loaded device info whose talkback capability is not
                    // EZTalkbackNoSupport. The player's sound is muted for the session and turned
                    // back on afterwards if the user was listening.
                    if (ezDeviceInfo != null &&
                            ezDeviceInfo.isSupportTalk() != EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {
                        if (talking) {
                            voiceButton.setBackgroundResource(R.drawable.home_camera_mic_selector);
                            ezPlayer.stopVoiceTalk();
                            talking = false;
                            if (listening) {
                                ezPlayer.setSoundEnabled(true);
                            }
                        } else {
                            voiceButton.setBackgroundResource(R.drawable.home_camera_sel_intercom);
                            ezPlayer.startVoiceTalk();
                            if (listening) {
                                ezPlayer.setSoundEnabled(false);
                            }
                            talking = true;
                        }
                    }
                }
                break;
            case R.id.soundButton:
                // Listening can't be toggled during talk; a toast explains why. For subtype 0, a
                // missing camera or an unconnected channel 0 returns silently.
                if (Global.editCameraDevInfo.mSubType == 0) {
                    if (talking) {
                        ToastUtils.show(context, R.string.video_monitor_load_talk_sound_error);
                    } else {
                        if (cameraDevice == null || !cameraDevice.isChannelConnected(0)) {
                            return;
                        } else {
                            if (listening) {
                                soundButton.setBackgroundResource(R.drawable.home_camera_voice_selector);
                                cameraDevice.stopListening(0);
                                listening = false;
                            } else {
                                soundButton.setBackgroundResource(R.drawable.home_camera_voice);
                                // Speaking on channel 0 is stopped before listening starts, as in
                                // the voice branch.
                                cameraDevice.stopSpeaking(0);
                                cameraDevice.startListening(0, true);
                                listening = true;
                            }
                        }
                    }
                }else if (Global.editCameraDevInfo.mSubType == 1) {
                    if (talking) {
                        ToastUtils.show(context, R.string.video_monitor_load_talk_sound_error);
                    } else {
                        // For subtype 1, listening is just the player's sound switch; no
                        // connection check is made here.
                        if (listening) {
                            soundButton.setBackgroundResource(R.drawable.home_camera_voice_selector);
                            ezPlayer.setSoundEnabled(false);
                            listening = false;
                        } else {
                            soundButton.setBackgroundResource(R.drawable.home_camera_voice);
                            ezPlayer.setSoundEnabled(true);
                            listening = true;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading state and starts playback for the current camera type.
     */
    private void startPlay() {
        // All three render views are hidden and the loading bar and curtain shown first; then only
        // the view for the current subtype is revealed. lechangeFrame is never shown here.
        Global.isPlayInRoomFragment = false;
        monitor.setVisibility(View.GONE);
        ezSurfaceView.setVisibility(View.GONE);
        lechangeFrame.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        curtainLayout.setVisibility(View.VISIBLE);
        if(Global.editCameraDevInfo.mSubType == 0){
            monitor.setVisibility(View.VISIBLE);
            // The camera is looked up by UID; if none is found, a failure toast is shown and no
            // listeners are registered.
            cameraDevice = DeviceTypeUtils
                    .getCamera(Global.editCameraDevInfo.mCamUID);
            if (cameraDevice != null) {
                Log.e("HomeCameraRealplayAct", "findCamera:   mCamera.uid = " + cameraDevice.uid);
                CameraPlayHelper cameraPlayHelper = CameraPlayHelper.getInstance(context.getApplication());
                // The shared helper is bound to this camera, monitor and loading bar. The same
                // helper-backed listener is registered with the camera both ways, and CameraUtils
                // reports to the helper.
                cameraPlayHelper.bind(cameraDevice,monitor, CameraPlayHelper.MODE_MONITOR,loadingBar);
                cameraPlayHelper.setPlaying(true);
                cameraListener = new CameraEventListener(cameraPlayHelper);
                cameraUtils.setHandler(cameraPlayHelper);
                cameraDevice.registerIOTCListener(cameraListener);
                cameraDevice.SetCameraListener(cameraListener);
                // An already connected session starts the monitor at once and hides the loading
                // bar. Otherwise connectAndStart is left to connect, and the loading bar stays
                // visible.
                if (cameraDevice.isSessionConnected()) {
                    loadingBar.setVisibility(View.GONE);
                    curtainLayout.setVisibility(View.GONE);
                    cameraUtils.startMonitor(monitor, cameraDevice);
                } else {
                    cameraUtils.connectAndStart(cameraDevice);
                    curtainLayout.setVisibility(View.GONE);
                }
            } else {
                ToastUtils.show(context, R.string.realplay_play_fail);
            }
        }else if(Global.editCameraDevInfo.mSubType == 1){
            if (EZOpenSDK.getInstance().getEZAccessToken() == null) {
                ToastUtils.show(context, R.string.text_yinshi_check_login);
                return;
            }
            // Playback is refused once now minus the saved time reaches the saved duration. For
            // example, saved at 1,000,000 ms with 3,600,000 ms allows play until 4,600,000 ms. If
            // neither value was saved, both default to 0, so now - 0 >= 0 and playback is refused.
            long effectTime = SharePrefUtil.getLong(context,"YS_TOKEN_EFFECT_DURATION",0L);
            long saveTime = SharePrefUtil.getLong(context, "YS_TOKEN_SAVE_TIME", 0L);
            if (System.currentTimeMillis() - saveTime >= effectTime) {
                ToastUtils.show(context, R.string.text_yinshi_login_timeout);
                return;
            }
            // Device info is fetched off the main thread; the result is posted to the handler
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread. The field is set before the message is sent, so
                    // the handler sees the result.
                    ezDeviceInfo = DeviceTypeUtils.getEzDeviceInfo(Global.editCameraDevInfo.mCamUID);
                    if (ezDeviceInfo == null) {
                        handler.sendEmptyMessage(1012);
                    } else {
                        handler.sendEmptyMessage(1011);
                    }
                }
            }).start();
        }
    }

    /**
     * Stops playback and releases the camera listeners.
     */
    private void stopPlay() {
        // Subtype 0 stops the monitor, unregisters both listeners, clears the camera and repaints
        // the monitor black. Subtype 1 hides the surface, stops the player and clears the device
        // info.
        recordLayout.setVisibility(View.GONE);
        switch (Global.editCameraDevInfo.mSubType) {
            case 0: {
                if (cameraDevice != null) {
                    cameraUtils.stopMonitor(monitor, cameraDevice);
                    cameraDevice.unregisterIOTCListener(cameraListener);
                    cameraDevice.SetCameraListener(null);
                    cameraDevice = null;
                }
                if (monitor != null) {
                    monitor.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.monitor_black_bg));
                }
                break;
            }
            case 1: {
                ezSurfaceView.setVisibility(View.GONE);
                ezPlayer.stopRealPlay();
                ezDeviceInfo = null;
                break;
            }
            default:
                break;
        }
    }


    /**
     * Always writes the fixed text 00:00. Locale.ENGLISH keeps the digits ASCII whatever the
     * device locale.
     */
    private void updateRecordTime() {
        String sString = String.format(Locale.ENGLISH, "%02d:%02d", 0, 0);
        recordTimeText.setText(sString);
    }


    /**
     * Applies a new password to the camera, reconnects it and saves it to the device info.
     */
    private void changeCameraPassword(String newPassword) {
        // cameraDevice must be non-null. The password is set before the disconnect so the
        // reconnect uses it. It is then stored in the global device info and pushed through
        // roomHandle under the current home id.
        cameraDevice.setPassword(newPassword);
        cameraDevice.disconnect();
        cameraUtils.connectAndStart(cameraDevice);
        Global.editCameraDevInfo.mCamPwd = newPassword;
        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.editCameraDevInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopPlay runs before the helper is released. Pending handler messages are then removed
        // so a queued 1011 or 1012 can't touch views after destroy.
        stopPlay();
        CameraPlayHelper.getInstance(context.getApplication()).release();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Subtype 0 releases the monitor but keeps cameraDevice and its listener so onResume can
        // restart them. Subtype 1 stops the stream but keeps ezDeviceInfo.
        if(Global.editCameraDevInfo.mSubType == 0) {
            cameraUtils.releaseMonitor(monitor, cameraDevice);
        }else if(Global.editCameraDevInfo.mSubType == 1) {
                ezPlayer.stopRealPlay();

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also follows onCreate. When startPlay already found a subtype 0 camera,
        // registerIOTCListener and startMonitor then run once more here.
        loadingBar.setVisibility(View.VISIBLE);
        CameraPlayHelper.getInstance(context.getApplication()).setPlaying(true);
        switch (Global.editCameraDevInfo.mSubType) {
            case 0: {
                if (cameraDevice != null) {
                    cameraDevice.registerIOTCListener(cameraListener);
                    cameraUtils.startMonitor(monitor, cameraDevice);
                }
                break;
            }
            case 1: {
                if (ezDeviceInfo != null) {
                    // Status 1 is treated as playable, as in surfaceCreated. Any other status
                    // stops the player and reports that the device does not exist.
                    if (ezDeviceInfo.getStatus() != 1) {
                        ezPlayer.stopRealPlay();
                        ToastUtils.show(context, getString(R.string.realplay_fail_device_not_exist));
                    } else {
                        ezPlayer.startRealPlay();
                        ezSurfaceView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    public void showPasswordDialog() {
        // Subtype 0 asks for a new password, which changeCameraPassword applies. Subtype 1
        // pre-fills the verify code saved under the device serial, clears the session's code, and
        // gets the answer back through onVerifyCodeEntered.
        if (Global.editCameraDevInfo.mSubType == 0) {
            AlertDialogUtils.showTextInputDialog(context, R.string.text_wrong_pass,
                    "", 100, password -> changeCameraPassword(password));
        } else if (Global.editCameraDevInfo.mSubType == 1) {
            String verifyCode = SharePrefUtil.getString(context, ezPlayer.deviceInfo.getDeviceSerial(), "");
            EzSessionManager.getInstance().setVerifyCode(ezPlayer.deviceInfo.getDeviceSerial(), null);
            VerifyCodeInput.createDialog(context, verifyCode,
                    ezPlayer.deviceInfo.getDeviceSerial(), this).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("HomeCameraRealplayAct", "surfaceCreated: ");
        // Runs when the SurfaceView gets its surface. The player is initialised only for status 1;
        // otherwise a not-online toast is shown and the curtain stays up.
        if (ezDeviceInfo.getStatus() != 1) {
            ToastUtils.show(context, R.string.camera_not_online);
            return;
        }
        ezPlayer.initPlayer(ezDeviceInfo, surfaceHolder);
        CameraPlayHelper cameraPlayHelper = CameraPlayHelper.getInstance(context.getApplication());
        // For the EZ path the helper is bound with no camera or monitor; only the
        // loading bar is shared.
        cameraPlayHelper.bind(null, null, CameraPlayHelper.MODE_CLOUD,loadingBar);
        ezPlayer.setPlayHelper(cameraPlayHelper);
        ezPlayer.setContext(context);
        ezPlayer.setSurfaceView(ezSurfaceView);
        curtainLayout.setVisibility(View.GONE);
    }

    @Override
    public void direction(RockerView.Direction direction) {
        Log.e("HomeCameraRealplayAct", "direction:  = " + direction.name());
        switch (Global.editCameraDevInfo.mSubType) {
            case 0: {
                if (monitor != null) {
                    ptzValue = CameraControl.sendPtzCommand(GatherUtil.getDirectionCode(direction), ptzValue, cameraDevice);
                }
                break;
            }
            case 1: {
                ezPtzValue = ezPlayer.controlPtz(direction, ezPtzValue);
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onFinish() {
        // Releasing the rocker sends DIRECTION_CENTER through the same path as direction, so the
        // camera's motion stops.
        switch (Global.editCameraDevInfo.mSubType) {
            case 0: {
                if (monitor != null) {
                    ptzValue = CameraControl.sendPtzCommand(GatherUtil.getDirectionCode(RockerView.Direction.DIRECTION_CENTER), ptzValue, cameraDevice);
                }
                break;
            }
            case 1: {
                ezPtzValue = ezPlayer.controlPtz(RockerView.Direction.DIRECTION_CENTER, ezPtzValue);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onVerifyCodeEntered(String verifyCode) {
        // The entered code is stored for the device serial first, so a restarted stream uses it.
        // The stream restarts only when the player exists.
        EzSessionManager.getInstance().setVerifyCode(ezPlayer.deviceInfo.getDeviceSerial(), verifyCode);
        if (ezPlayer.player != null) {
            ezPlayer.startRealPlay();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int id, int with, int heigth) {
        Log.e("HomeCameraRealplayAct", "surfaceChanged: ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.e("HomeCameraRealplayAct", "surfaceDestroyed: ");
    }
}
