/*
 * Shows a live camera feed for the device in Global.editCameraDevInfo and picks one of two
 * playback paths by its mSubType: 0 drives an IotcCamera drawn into a MonitorExt, and 1 drives the
 * EZOpenSDK-based EzPlayer drawn into a SurfaceView. initView sizes the player to a 16:9 box and
 * starts playback at once on Wi-Fi, or else waits behind a data-usage tip until the user confirms.
 * Buttons, the rocker and the lifecycle callbacks all branch on the same mSubType and share
 * camera, ezDeviceInfo, videoGoPlayer and the talk/listen flags. For subtype 1, the device lookup
 * runs on a worker thread and reports back through handler messages 1011/1012, and the player is
 * set up in surfaceCreated once the surface exists.
 */
package com.sylarex.smartPartner.activity.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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

@SuppressLint("ValidFragment")
public class CameraRealPlayActivity extends BaseActivity implements SurfaceHolder.Callback, VerifyCodeInput.VerifyCodeCallback,RockerView.OnShakeListener {
    private static final String TAG = "HomeCameraRealplayAct";
    private CommonToolbar toolbar;
    /**
     * Intercom and audio-listening state for the current session; talking suspends listening, but
     * listenEnabled stays true so listening can be restored when talk stops.
     */
    private boolean talkEnabled = false, listenEnabled = false;
    private SurfaceHolder surfaceHolder;
    private ImageButton voiceButton, soundButton;

    private boolean showStreamTip = false; //是否已经显示了流量提醒
    private MonitorExt landscapeMonitor;

    private View controlLayout;
    private ImageView fullScreenButton, exitFullScreenButton;
    private CameraUtils cameraUtils;
    private CameraEventListener iotcListener;
    private IotcCamera camera;
    /**
     * PTZ value returned by the last CameraControl.sendPtzCommand call and passed back on the next
     * call, so each command builds on the previous one.
     */
    private int monitorPtzValue;

    private RelativeLayout monitorContainer;
    //流量
    private RelativeLayout streamLayout;
    /**
     * screenSize is the shorter screen side and playerHeight is 9/16 of it, used as the portrait
     * player height.
     */
    private int screenSize, playerHeight;


    //萤石相关
    private EZDeviceInfo ezDeviceInfo;
    private SurfaceView yingShiSurfaceView;
    private EzPlayer videoGoPlayer;
    /**
     * PTZ value returned by EzPlayer.controlPtz and passed back on the next call.
     */
    private int ezPtzValue;
    //乐橙相关
    private FrameLayout lechangeMonitorLayout;
    //进度
    private ProgressBar loadBar;
    private LinearLayout recordLayout;
    private TextView recordTimeText;
    /**
     * Cover shown over the video area while playback is being set up; startPlay and surfaceCreated
     * hide it.
     */
    private LinearLayout curtainLayout;


    /**
     * 设置全屏
     *
     * @param enable 全屏开关
     */
    private void fullScreen(boolean enable) {
        // Enabling sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS and hides the status and
        // navigation bars; disabling clears both flags and shows the bars again.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Read-modify-write of the window attributes, so window flags other than
            // FLAG_FULLSCREEN keep their values.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            hideSystemUi();
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            showSystemUi();
        }
    }

    /**
     * Stops whichever backend the device uses and drops its state, so later null checks in
     * onResume and the audio buttons skip the released player.
     */
    private void releasePlayer() {
        recordLayout.setVisibility(View.GONE);
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                if (camera != null) {
                    // The monitor is stopped before the listener is unregistered and the reference
                    // is cleared, so stopMonitor still has a live camera to act on.
                    cameraUtils.stopMonitor(landscapeMonitor, camera);
                    camera.unregisterIOTCListener(iotcListener);
                    camera.SetCameraListener(null);
                    camera = null;
                }
                if (landscapeMonitor != null) {
                    // Resets the monitor to a black background so the last decoded frame does not
                    // stay on screen.
                    landscapeMonitor.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.monitor_black_bg));
                }
                break;
            case 1:
                yingShiSurfaceView.setVisibility(View.GONE);
                videoGoPlayer.stopRealPlay();
                // Clearing ezDeviceInfo makes onResume skip both of its EZ branches.
                ezDeviceInfo = null;
                break;
            default:
                break;
        }
    }

    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Sets the new password on the camera, then disconnects and reconnects so the session uses it.
     * The password is then saved into Global.editCameraDevInfo and pushed with roomDeviceSetUpdate
     * for the current home. Only the subtype-0 password dialog calls this.
     */
    private void updatePassword(String password) {
        camera.setPassword(password);
        camera.disconnect();
        cameraUtils.connectAndStart(camera);
        Global.editCameraDevInfo.mCamPwd = password;
        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.editCameraDevInfo);
    }

    /**
     * 更新录像时间
     */
    private void updateRecordTime() {
        // Both fields are literal zeros, so the text is always "00:00"; Locale.ENGLISH keeps the
        // digits ASCII.
        String timeString = String.format(Locale.ENGLISH, "%02d:%02d", 0, 0);
        recordTimeText.setText(timeString);
    }

    /**
     * 检查萤石设备是否在线
     */
    private void checkEzDeviceOnline() {
        // Runs on the worker thread started by startPlay. The result goes out as a handler
        // message, so the view changes happen in messageDeal and not on this thread.
        ezDeviceInfo = DeviceTypeUtils.getEzDeviceInfo(Global.editCameraDevInfo.mCamUID);
        if (ezDeviceInfo == null) {
            handler.sendEmptyMessage(1012);
        } else {
            handler.sendEmptyMessage(1011);
        }
    }

    private void showSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Clears the shared flag Global.isPlayInRoomFragment before this screen takes over
        // playback.
        Global.isPlayInRoomFragment = false;
        // All three render views are hidden and the progress bar and curtain are shown first; only
        // the chosen backend's view is made visible again.
        landscapeMonitor.setVisibility(View.GONE);
        yingShiSurfaceView.setVisibility(View.GONE);
        lechangeMonitorLayout.setVisibility(View.GONE);
        loadBar.setVisibility(View.VISIBLE);
        curtainLayout.setVisibility(View.VISIBLE);
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                landscapeMonitor.setVisibility(View.VISIBLE);
                // A new IotcCamera is built from the stored name, UID, account and password on
                // every call.
                this.camera = new IotcCamera(Global.editCameraDevInfo.mName, Global.editCameraDevInfo.mCamUID, Global.editCameraDevInfo.mCamAcc, Global.editCameraDevInfo.mCamPwd);Log.e(TAG, "findCamera:   mCamera.uid = " + camera.uid);
                if (camera != null) {
                    CameraPlayHelper playHelper = CameraPlayHelper.getInstance(context.getApplication());
                    // Binds the shared CameraPlayHelper to this camera, monitor and progress bar
                    // in monitor mode; the same helper becomes the event listener's target and
                    // CameraUtils' handler.
                    playHelper.bind(camera, landscapeMonitor, CameraPlayHelper.MODE_MONITOR, loadBar);
                    playHelper.setPlaying(true);
                    iotcListener = new CameraEventListener(playHelper);
                    cameraUtils.setHandler(playHelper);
                    camera.registerIOTCListener(iotcListener);
                    camera.SetCameraListener(iotcListener);
                    // If a session is already connected, the monitor starts directly and the
                    // loaders are hidden. Otherwise connectAndStart connects first, and the
                    // progress bar stays visible while it does.
                    if (camera.isSessionConnected()) {
                        loadBar.setVisibility(View.GONE);
                        curtainLayout.setVisibility(View.GONE);
                        cameraUtils.startMonitor(landscapeMonitor, camera);
                    } else {
                        cameraUtils.connectAndStart(camera);
                        curtainLayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.show(context, R.string.realplay_play_fail);
                }
                break;
            case 1:
                // A null access token is treated as not logged in, and play stops before any
                // device lookup.
                if (EZOpenSDK.getInstance().getEZAccessToken() == null) {     //检测萤石是否登录
                    ToastUtils.show(context, R.string.text_yinshi_check_login);
                    return;
                }
                // Token expiry check: the time elapsed since the token was saved is compared with
                // its stored valid duration. For example, with a duration of 7,200,000 ms and a
                // save made 7,300,000 ms ago, the elapsed time is at least the duration, so the
                // timeout toast shows and play stops. When neither value was stored, both default
                // to 0, so any elapsed time counts as expired.
                long tokenEffectiveDuration = SharePrefUtil.getLong(context, "YS_TOKEN_EFFECT_DURATION", 0L);  //有效时间
                long tokenSaveTime = SharePrefUtil.getLong(context, "YS_TOKEN_SAVE_TIME", 0L);          //保存时间
                long tempDuration = System.currentTimeMillis() - tokenSaveTime;
                if (tempDuration >= tokenEffectiveDuration) {  //检测一下时间是否需要重新登录
                    ToastUtils.show(context, R.string.text_yinshi_login_timeout);
                    return;
                }

                // The device lookup runs off the calling thread; checkEzDeviceOnline reports back
                // through the handler.
                new Thread(() -> checkEzDeviceOnline()).start();

                break;
            default:
                break;
        }
    }


    @Override
    public void direction(RockerView.Direction direction) {
        // Called while the rocker moves. Subtype 0 turns the direction into a code with GatherUtil
        // and sends it with the previous PTZ value, and subtype 1 hands the direction to EzPlayer;
        // each stores the returned value for the next call.
        Log.e(TAG, "direction:  = " + direction.name());
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                if (landscapeMonitor != null) {
                    monitorPtzValue = CameraControl.sendPtzCommand(GatherUtil.getDirectionCode(direction),
                            monitorPtzValue, camera);
                }
                break;
            case 1:
                ezPtzValue = videoGoPlayer.controlPtz(direction, ezPtzValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        monitorContainer = (RelativeLayout) findViewById(R.id.rl_room_bg_monitor);
        fullScreenButton = (ImageView) findViewById(R.id.camera_full);
        streamLayout = (RelativeLayout) findViewById(R.id.realplay_stream_layout);
        TextView streamPlayButton = (TextView) findViewById(R.id.realplay_stream_btn);
        Button streamCloseButton = (Button) findViewById(R.id.close_tip);
        controlLayout = findViewById(R.id.controlLayout);
        exitFullScreenButton = (ImageView) findViewById(R.id.exit_full_screen_btn);
        ImageView settingButton = (ImageView) findViewById(R.id.setting);
        // Every click listener here is this activity, so all taps go to onClick.
        streamPlayButton.setOnClickListener(this);
        streamCloseButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        exitFullScreenButton.setOnClickListener(this);
        loadBar = (ProgressBar) findViewById(R.id.load_bar);
        landscapeMonitor = (MonitorExt) findViewById(R.id.landscape_monitor);
        yingShiSurfaceView = (SurfaceView) findViewById(R.id.ying_shi_moniter);
        lechangeMonitorLayout = (FrameLayout) findViewById(R.id.lechange_moniter);
        recordLayout = (LinearLayout) findViewById(R.id.realplay_record_ly);
        recordTimeText = (TextView) findViewById(R.id.realplay_record_tv);
        curtainLayout = (LinearLayout) findViewById(R.id.curtain);

        toolbar.setMainTitle(Global.editCameraDevInfo.mName);

        // setFixXY(true) and a zoom limit of 3 are applied to the monitor before any camera is
        // attached.
        landscapeMonitor.setFixXY(true);
        landscapeMonitor.setMaxZoom(3);

        // Registering the callback makes surfaceCreated run when the EZ surface view becomes
        // visible, and that is where the EZ player is initialised.
        surfaceHolder = yingShiSurfaceView.getHolder();
        surfaceHolder.addCallback(this);

        RockerView rockerView = findViewById(R.id.rockerView);

        voiceButton = (ImageButton) findViewById(R.id.voiceButton);
        soundButton = (ImageButton) findViewById(R.id.soundButton);
        voiceButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        // Move mode with 8 directions sends rocker motion to direction() while it is dragged;
        // onFinish re-centres it when released.
        rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
        rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8,this);
        findViewById(R.id.showPhotos_head).setOnClickListener(this);
        findViewById(R.id.takePhotos_head).setOnClickListener(this);

        //动态设置播放器大小
        screenSize = Math.min(Global.REAL_SCREEN_WIDTH, Global.REAL_SCREEN_HEIGHT);
        // Example: a 1080 x 2340 screen gives screenSize 1080 and playerHeight 1080 * 9 / 16 = 607
        // after integer division. Taking the shorter side keeps the value the same in either
        // orientation.
        playerHeight = screenSize * 9 / 16;
        // If the activity is created already in landscape, it goes full screen at once with the
        // same layout that onConfigurationChanged applies for landscape.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen(true);
            //设置全屏
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            monitorContainer.setLayoutParams(params);
            controlLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            fullScreenButton.setVisibility(View.GONE);
            exitFullScreenButton.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight);
            monitorContainer.setLayoutParams(params);
        }

        // The singletons are fetched before startPlay, because startPlay, onPause and
        // releasePlayer all use them.
        cameraUtils = CameraUtils.getInstance(context.getApplication());
        videoGoPlayer = EzPlayer.getInstance(context.getApplication());
        //判断网络
        if (NetWortUtil.isWifiConnected(context)) {
            streamLayout.setVisibility(View.GONE);
            startPlay();
        } else {
            showStreamTip = true;
            streamLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVerifyCodeEntered(String code) {
        // Saves the entered code for this device serial in EzSessionManager, then restarts live
        // play only if the EZ player object exists.
        EzSessionManager.getInstance().setVerifyCode(videoGoPlayer.deviceInfo.getDeviceSerial(), code);
        if (videoGoPlayer.player != null) {
            videoGoPlayer.startRealPlay();
        }
    }

    @Override
    public void messageDeal(Message msg) {
        switch (msg.what) {
            case 200:
                updateRecordTime();
                break;
            case 1011:
                // Making the surface view visible lets its surface be created, which runs
                // surfaceCreated and sets up the EZ player; the looked-up info is also published
                // as Global.currentEZDeviceInfo.
                yingShiSurfaceView.setVisibility(View.VISIBLE);
                Global.currentEZDeviceInfo = ezDeviceInfo;
                break;
            case 1012:
                // 1012 is sent when getEzDeviceInfo returned null for the camera UID.
                ToastUtils.show(context, R.string.remoteplayback_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_full:
                // Full screen is applied before rotating; the layout switch itself happens in
                // onConfigurationChanged once landscape takes effect.
                fullScreen(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.close_tip:
                // Closing the tip only hides it, and playback is not started.
                if (showStreamTip) {
                    streamLayout.setVisibility(View.GONE);
                    showStreamTip = false;
                }
                break;
            case R.id.exit_full_screen_btn:
                // Only requests portrait; onConfigurationChanged then leaves full screen and
                // restores the portrait layout.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.realplay_stream_btn:
                streamLayout.setVisibility(View.GONE);
                showStreamTip = false;
                startPlay();
                break;
            case R.id.setting:
                // For subtype 1, camera is never assigned here, so the settings screen receives
                // whatever camera holds.
                DeviceTypeUtils.openCameraSetting(context, camera);
                break;
            case R.id.showPhotos_head:
                String uid = Global.editCameraDevInfo.mCamUID;
                if (Global.editCameraDevInfo.mSubType == 0 && landscapeMonitor != null) {
                    // For subtype 0, the camera is detached from the monitor before the snapshot
                    // gallery opens.
                    landscapeMonitor.deattachCamera();
                }
                CameraUtils.openSnapshotGallery(uid, context);
                break;
            case R.id.takePhotos_head:
                // On API 23 and above, a missing storage permission is requested and the tap ends
                // there, so the user must tap again after granting it.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        return;
                    }
                }
                //标题部分照相
                switch (Global.editCameraDevInfo.mSubType) {
                    case 0:
                        CameraControl.prepareSnapshot(camera, context);
                        if (camera != null) {
                            CameraUtils.getInstance(context.getApplication()).takeSnapshot(camera, context);
                        }
                        break;
                    case 1:
                        videoGoPlayer.capturePicture(context);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.soundButton: //点击静音
                switch (Global.editCameraDevInfo.mSubType) {
                    case 0:
                        // The speaker toggle is refused while intercom is active. For subtype 0 it
                        // also needs a camera whose channel 0 is connected.
                        if (talkEnabled) {
                            ToastUtils.show(context, R.string.video_monitor_load_talk_sound_error);
                        } else {
                            if (camera != null && camera.isChannelConnected(0)) {
                                if (listenEnabled) {  //静音
                                    soundButton.setBackgroundResource(R.drawable.home_camera_voice_selector);
                                    camera.stopListening(0);
                                    listenEnabled = false;
                                } else {
                                    soundButton.setBackgroundResource(R.drawable.home_camera_voice);
                                    // Speaking is stopped before listening starts, so the channel
                                    // is only receiving audio.
                                    camera.stopSpeaking(0);
                                    camera.startListening(0, true);
                                    listenEnabled = true;
                                }
                            }
                        }
                        break;
                    case 1:
                        if (talkEnabled) {
                            ToastUtils.show(context, R.string.video_monitor_load_talk_sound_error);
                        } else {
                            if (listenEnabled) {
                                soundButton.setBackgroundResource(R.drawable.home_camera_voice_selector);
                                videoGoPlayer.setSoundEnabled(false);
                                listenEnabled = false;
                            } else {
                                soundButton.setBackgroundResource(R.drawable.home_camera_voice);
                                videoGoPlayer.setSoundEnabled(true);
                                listenEnabled = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.voiceButton: //点击对讲
                // On API 23 and above, a missing microphone permission is requested and this tap
                // ends without toggling.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                        return;
                    }
                }
                switch (Global.editCameraDevInfo.mSubType) {
                    case 0:
                        if (camera != null && camera.isChannelConnected(0)) {
                            // Stopping talk restores listening if it was on before. Starting talk
                            // pauses listening first without clearing listenEnabled, so the
                            // earlier choice is remembered.
                            if (talkEnabled) {
                                voiceButton.setBackgroundResource(R.drawable.home_camera_mic_selector);
                                camera.stopSpeaking(0);
                                talkEnabled = false;
                                if (listenEnabled) {//刚刚是工作模式，现在是空闲模式，但是有声音
                                    camera.startListening(0, true);
                                }
                            } else {
                                voiceButton.setBackgroundResource(R.drawable.home_camera_sel_intercom);
                                if (listenEnabled) {//刚刚是空闲模式，有声音，现在该对讲，应停止监听
                                    camera.stopListening(0);
                                }
                                camera.startSpeaking(0);
                                talkEnabled = true;
                            }
                        }
                        break;
                    case 1:
                        // EZ talk is toggled only when device info is loaded and its talkback
                        // capability is anything other than EZTalkbackNoSupport.
                        if (ezDeviceInfo != null && ezDeviceInfo.isSupportTalk() != EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {
                            if (talkEnabled) {
                                voiceButton.setBackgroundResource(R.drawable.home_camera_mic_selector);
                                videoGoPlayer.stopVoiceTalk();
                                talkEnabled = false;
                                if (listenEnabled) {
                                    videoGoPlayer.setSoundEnabled(true);  //开启监听
                                }
                            } else {
                                voiceButton.setBackgroundResource(R.drawable.home_camera_sel_intercom);
                                videoGoPlayer.startVoiceTalk();
                                if (listenEnabled) {
                                    videoGoPlayer.setSoundEnabled(false);  //关闭监听
                                }
                                talkEnabled = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape makes the container fill the parent and hides the controls, toolbar and
        // full-screen button. The window flags are left unchanged here, while the portrait branch
        // clears them with fullScreen(false).
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e(TAG, "onConfigurationChanged: 横屏");
            //设置全屏
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            monitorContainer.setLayoutParams(params);
            controlLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            fullScreenButton.setVisibility(View.GONE);
            exitFullScreenButton.setVisibility(View.VISIBLE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e(TAG, "onConfigurationChanged: 竖屏");
            fullScreen(false);
            //退出全屏
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight);
            monitorContainer.setLayoutParams(params);
            controlLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.VISIBLE);
            exitFullScreenButton.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_live_layout);
        // BaseActivity.registerReceiver is given the "WRONG_PASSWORD" action, which onMyReceive
        // turns into the credential prompt.
        IntentFilter filter = new IntentFilter();
        filter.addAction("WRONG_PASSWORD");
        this.registerReceiver(filter);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the backend and the shared CameraPlayHelper, then removes queued handler
        // messages so a pending 1011/1012 is not handled after teardown.
        releasePlayer();
        CameraPlayHelper.getInstance(context.getApplication()).release();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFinish() {
        // Called when the rocker is released; it sends the centre direction so the camera stops
        // moving.
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                if (landscapeMonitor != null) {
                    monitorPtzValue = CameraControl.sendPtzCommand(GatherUtil.getDirectionCode(RockerView.Direction.DIRECTION_CENTER), monitorPtzValue, camera);
                }
                break;

            case 1:
                ezPtzValue = videoGoPlayer.controlPtz(RockerView.Direction.DIRECTION_CENTER, ezPtzValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBegin() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape rotates to portrait instead of leaving the screen, and back in
        // portrait finishes; the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点回退键
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "WRONG_PASSWORD":
                showWrongPasswordDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                // Subtype 0 releases the monitor but keeps the camera and listener, so onResume
                // can register again and restart; subtype 1 stops live play.
                cameraUtils.releaseMonitor(landscapeMonitor, camera);
                break;
            case 1:
                videoGoPlayer.stopRealPlay();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the progress bar and marks the shared helper as playing before either backend
        // restarts.
        loadBar.setVisibility(View.VISIBLE);
        CameraPlayHelper.getInstance(context.getApplication()).setPlaying(true);
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                if (camera != null) {
                    camera.registerIOTCListener(iotcListener);
                    cameraUtils.startMonitor(landscapeMonitor, camera);
                }
                break;
            case 1:
                // Status 1 is treated as online. Any other status stops play and shows a toast,
                // while a null ezDeviceInfo (lookup not done yet) leaves the first start to
                // surfaceCreated.
                if (ezDeviceInfo != null && ezDeviceInfo.getStatus() != 1) {
                    videoGoPlayer.stopRealPlay();
                    ToastUtils.show(context, getString(R.string.realplay_fail_device_not_exist));
                } else if (ezDeviceInfo != null) {
                    videoGoPlayer.startRealPlay();
                    yingShiSurfaceView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }


    public void showWrongPasswordDialog() {
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                // Subtype 0 asks for a new password, starting from an empty default, and applies
                // it through updatePassword.
                AlertDialogUtils.showTextInputDialog(context, R.string.text_wrong_pass, "", 100, (password) -> {
                    updatePassword(password);
                });
                break;
            case 1:
                // Subtype 1 prefills the code stored under the device serial and clears the
                // session's code. The dialog's callback is this activity, so onVerifyCodeEntered
                // receives the entry.
                String code = SharePrefUtil.getString(context, videoGoPlayer.deviceInfo.getDeviceSerial(), "");
                EzSessionManager.getInstance().setVerifyCode(videoGoPlayer.deviceInfo.getDeviceSerial(), null);
                VerifyCodeInput.createDialog(context, code, videoGoPlayer.deviceInfo.getDeviceSerial(), this).show();
                break;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        Log.e(TAG, "surfaceChanged: ");
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        Log.e(TAG, "surfaceCreated: ");
        // Status 1 is treated as online; any other status only shows a toast, and the curtain
        // stays up.
        if (ezDeviceInfo.getStatus() != 1) {
            ToastUtils.show(context, R.string.camera_not_online);
        } else {
            //开始播放
            videoGoPlayer.initPlayer(ezDeviceInfo, surfaceHolder);
            CameraPlayHelper playHelper = CameraPlayHelper.getInstance(context.getApplication());
            playHelper.bind(null, null, CameraPlayHelper.MODE_CLOUD, loadBar);
            videoGoPlayer.setPlayHelper(playHelper);
            videoGoPlayer.setContext(context);
            videoGoPlayer.setSurfaceView(yingShiSurfaceView);
            //关闭帷幕
            curtainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        Log.e(TAG, "surfaceDestroyed: ");
    }

}
