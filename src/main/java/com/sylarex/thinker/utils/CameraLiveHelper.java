/*
 * Shows live video from one camera in a floating window drawn over other apps, with a joystick for
 * pan and tilt, two-way talk, sound, snapshots, a gallery link and a full-screen handoff. Two back
 * ends are driven: subtype 0 uses an IotcCamera rendered into a MonitorExt view, and subtype 1
 * uses the EZOpenSDK through EzPlayer on a SurfaceView. The constructor builds the window, then
 * playCamera leads to startRealPlay, which stops any earlier stream, inflates the video area on
 * first use and starts the new stream. For subtype 1, device info is fetched on a background
 * thread and handed back through a Handler, which attaches the surface callback; playback then
 * starts in surfaceCreated. The flags playing, playType, talking and muted are shared by every
 * control method and kept in step by hand.
 */
package com.sylarex.thinker.utils;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.CameraRealPlayActivity;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.IotcCamera;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.MonitorExt;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util.EzPlayer;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util.EzSessionManager;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util.VerifyCodeInput;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.CameraEventListener;
import com.sylarex.smartPartner.interfaceimp.CameraPlayHelper;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.network.NetWortUtil;
import com.sylarex.smartPartner.utils.third.CameraControl;
import com.sylarex.smartPartner.utils.third.CameraUtils;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.view.RockerView;
import com.gl.DeviceInfo;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.OnFloatWindowClickListener;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

import java.util.Locale;


/**
 * One instance owns one floating window and is itself the listener for its buttons, the video
 * surface, the joystick and the verification-code dialog. Most methods pick their back end from
 * Global.editCameraDevInfo.mSubType, but startRealPlay picks it from the camInfo passed to
 * playCamera.
 */
public class CameraLiveHelper implements View.OnClickListener, SurfaceHolder.Callback, RockerView.OnShakeListener, VerifyCodeInput.VerifyCodeCallback{
    /**
     * Set true once a TUTK stream is started or an EZ surface is created, and cleared by stopPlay;
     * startRealPlay uses it to skip restarting the camera that is already on screen.
     */
    public boolean playing;
    private final AppCompatActivity activity;
    /**
     * True while the video area is meant to be visible; surfaceDestroyed only stops EZ playback
     * while this is set.
     */
    private boolean monitorShown = false;
    private boolean talking = false;
    /**
     * Despite the name, true means sound is playing: toggleSound sets it when it starts listening
     * or enables EZ sound, and clears it when it stops.
     */
    private boolean muted = false;
    private View rootView;
    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, so the
     * helper must be built on a looper thread; MyTask relies on this to get its result back onto
     * that thread.
     */
    private final MessageHandler handler = new MessageHandler();
    /**
     * Message codes handled by MessageHandler; the 1011 and 1012 pair reports the outcome of the
     * background EZ device lookup.
     */
    private static final int MSG_CALL_PHONE = 200;
    private static final int MSG_CLOSE_RENDER = 1;
    private static final int MSG_GET_EZ_DEVICE_INO_SUCCESS = 1011;
    private static final int MSG_GET_EZ_DEVICE_INO_FAIL = 1012;

    /**
     * Holder of ysSurfaceView, handed to ezPlayer.initPlayer when the surface is created.
     */
    private SurfaceHolder surfaceHolder;
    private EzPlayer ezPlayer;
    /**
     * Camera given to the latest playCamera call; startRealPlay and MyTask read it, and it must be
     * set before either runs.
     */
    private DeviceInfo camInfo;

    /**
     * Non-null only while a TUTK stream is set up; every stop path unregisters its listener and
     * nulls it.
     */
    private IotcCamera tutkCamera;
    /**
     * Fetched lazily in startRealPlay, so stopPlay and changeCameraPassword rely on a TUTK start
     * having happened first.
     */
    private CameraUtils cameraUtils;

    // 播放器类型
    private enum RealPlayType {
        TUTK_CAMERA,   // TUTK播放器
        YS_CAMERA,     // 萤石云播放器
        LC_CAMERA      // 乐橙云播放器
    }
    /**
     * Its ordinal is sent to the full-screen activity as VIDEO_TYPE, so reordering the enum
     * constants changes the number that activity receives.
     */
    private RealPlayType playType = RealPlayType.TUTK_CAMERA;
    // 以下为布局控件
    private ImageView fullScreenButton; // 全屏模式
    private TextView recordTimeText;                            // 录制视频时间
    private ImageView closeButton;       // 关闭摄像机按钮
    private LinearLayout curtain;                                  // 视频加载时的遮罩
    /**
     * View that renders TUTK frames; initViews fixes its scaling and caps zoom at 3x.
     */
    private MonitorExt monitor;
    private ProgressBar loadBar;                                   // 正在加载视频菊花
    private ViewStub monitorViewStub;                              // 视频显示浮动容器
    private RockerView rockerView;    // 视角调整杆
    private SurfaceView ysSurfaceView ;      // 播放视频
    private ImageView voiceButton;   // 对讲开关
    private ImageView soundButton;  // 音频开关
    /**
     * Recreated on each TUTK start; the same instance is registered in two roles, and the stop
     * paths pass that same instance back to unregister it.
     */
    private CameraEventListener cameraEventListener;// 监听摄像机连接情况

    public CameraLiveHelper(AppCompatActivity activity) {
        this.activity = activity;
        // For EZ cameras an invalid login aborts before anything is inflated, so rootView stays
        // null and no window is built.
        if(Global.editCameraDevInfo.mSubType == 1){
            // 检测萤石云登录状态
            if(!checkYsLogin()) return;
        }
        // Inflated without a parent; the float window builder below supplies its size.
        rootView = LayoutInflater.from(activity)
                .inflate(R.layout.surface_view, null);

        // Both listeners only log, so window state changes and permission results drive no logic
        // here.
        ViewStateListener mViewStateListener = new ViewStateListener() {
                @Override public void onBackToDesktop() {
                    Log.d("CameraLiveHelper", "onBackToDesktop");
                }

                @Override public void onHide() {
                    Log.d("CameraLiveHelper", "onHide");
                }

                @Override public void onShow() {
                    Log.d("CameraLiveHelper", "onShow");
                }

                @Override public void onMoveAnimEnd() {
                    Log.d("CameraLiveHelper", "onMoveAnimEnd");
                }

                @Override public void onMoveAnimStart() {
                    Log.d("CameraLiveHelper", "onMoveAnimStart");
                }

                @Override public void onPositionUpdate(int x, int y) {
                    Log.d("CameraLiveHelper", "onPositionUpdate: x=" + x + " y=" + y);
                }

                @Override public void onDismiss() {
                    Log.d("CameraLiveHelper", "onDismiss");
                }
            };

            PermissionListener mPermissionListener = new PermissionListener() {
                @Override public void onFail() {
                    Log.d("CameraLiveHelper", "onFail");
                }

                @Override public void onSuccess() {
                    Log.d("CameraLiveHelper", "onSuccess");
                }
            };

            // From API 23 on, a missing overlay permission opens the system settings page for this
            // package and returns; the window is only ever built here, so this helper is left
            // without one.
            if (Build.VERSION.SDK_INT >= 23) {
                // Android 6.0申请权限
                if (!Settings.canDrawOverlays(activity)) {
                    Intent intent =
                            new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:"+activity.getPackageName()));
                    activity.startActivity(intent);
                    return;
                }
            }
            FloatWindow.Builder builder = FloatWindow.with(activity.getApplicationContext());
            builder.setView(rootView);                   // 设置view
            // Width is the real screen width and height keeps a 16:9 ratio with integer division,
            // e.g. 1080 px wide gives 1080*9/16 = 9720/16 = 607 px high.
            builder.setWidth(getScreenSize()[0]);        // 设置宽
            builder.setHeight(getScreenSize()[0]*9/16);        // 设置高
            builder.setX(0,0.0f);                  // 设置x轴
            builder.setY(1,1.0f);                  // 设置y轴
            builder.setMoveType(2,0,0);
            builder.setMoveStyle(500,new BounceInterpolator());  // 设置动画效果
            builder.setFilter(true, MainActivity.class, BaseBottomSheetDialogFragment.class);
            builder.setViewStateListener(mViewStateListener);      // 设置view的显示状态监听
            builder.setPermissionListener(mPermissionListener);    // 设置权限监听
            builder.setDesktopShow(true);
            // FloatWindow.get() in initViews and FloatWindow.destroy() in onClick both use the
            // untagged window built here, so this must run before the first play.
            builder.build();
    }

    //获取屏幕宽高
    private int[] getScreenSize() {
        // Real metrics include the area of the system bars, and the result follows the orientation
        // at call time; index 0 is width and index 1 is height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);//获取屏幕显示的大小
        return new int[] {displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    /**
     * Runs on the constructing thread, so its cases are free to touch views even when the message
     * was sent from MyTask's thread.
     */
    @SuppressLint("HandlerLeak")
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CALL_PHONE: // 通话计时重置
                    resetRecordTime();
                    break;
                case MSG_CLOSE_RENDER:
                    // 手动隐藏控制台，不包括视频显示部分
                    hideControls();
                    break;
                // Only after the device info arrives is the surface shown and this helper attached
                // as its callback, which leads to surfaceCreated starting the stream.
                case MSG_GET_EZ_DEVICE_INO_SUCCESS:
                    Log.e("CameraLiveHelper", "handleMessage: MSG_GET_EZ_DEVICE_INO_SUCCESS" );
                    playType = RealPlayType.YS_CAMERA;
                    ysSurfaceView.setVisibility(View.VISIBLE);
                    surfaceHolder = ysSurfaceView.getHolder();
                    surfaceHolder.addCallback(CameraLiveHelper.this);
                    // Publishes the fetched device info through Global so other screens can read
                    // it.
                    Global.currentEZDeviceInfo = ezDeviceInfo;
                    break;
                // On failure only a toast is shown; the loading bar and curtain set by
                // showMonitorView stay as they are.
                case MSG_GET_EZ_DEVICE_INO_FAIL:
                    ToastUtils.show(activity, R.string.remoteplayback_fail);
                    break;
                default:
                    break;
            }
        }
    }
    // 隐藏控制台，不包括视频显示部分
    private void hideControls() {
        // The gallery button showPhotos_head is not hidden here, and neither is the video itself.
        rockerView.setVisibility(View.GONE);
        voiceButton.setVisibility(View.GONE);
        soundButton.setVisibility(View.GONE);
        fullScreenButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        rootView.findViewById(R.id.takePhotos_head).setVisibility(View.GONE);
    }

    // 重置录制时间
    private void resetRecordTime() {
        // Produces "00:00"; the English locale keeps ASCII digits on devices whose default locale
        // formats numbers differently.
        String pattern = "%02d";
        @SuppressLint("DefaultLocale")
        String text = String.format(Locale.ENGLISH, pattern + ":" + pattern, 0, 0);
        recordTimeText.setText(text);
    }

    // 全屏
    private void openFullScreen() {
        // Request code 1 is used, but no result handling happens in this class.
        Intent intent = new Intent(activity, CameraRealPlayActivity.class);
        intent.putExtra("VIDEO_TYPE", playType.ordinal());
        activity.startActivityForResult(intent, 1);
    }

    // 恢复音频开关状态显示，根据图标状态显示
    private void resetAudioState() {
        // Only the flags and the selected state are reset; the sound icon set by toggleSound is
        // left as it is.
        talking = false;
        muted = false;
        voiceButton.setSelected(false);
        soundButton.setSelected(false);
    }

    // 退出播放
    private void stopPlay() {
        // Branches on the global device subtype, not on playType, so it assumes the global still
        // matches the camera being played.
        curtain.setVisibility(View.GONE);
        // Cleared before the surface is hidden, so if surfaceDestroyed fires as a result it skips
        // its own stopRealPlay, which is called explicitly below.
        monitorShown = false;
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                if (tutkCamera != null) {
                    cameraUtils.stopMonitor(monitor, tutkCamera);
                    tutkCamera.unregisterIOTCListener(cameraEventListener);
                    tutkCamera.SetCameraListener(null);
                    tutkCamera = null;
                }
                // The black background replaces the last rendered frame.
                if (monitor != null) {
                    monitor.setBackgroundDrawable(
                            activity.getResources().getDrawable(R.drawable.monitor_black_bg));
                }
                break;
            case 1:
                ysSurfaceView.setVisibility(View.GONE);
                if (ezPlayer != null) {
                    ezPlayer.stopRealPlay();
                }
                // Clearing the info keeps startRealPlay from treating the same serial as already
                // playing on the next start.
                ezDeviceInfo = null;
                break;
            default:
                break;
        }
        playing = false;
        // After inflation, setVisibility on the ViewStub object is applied to the inflated layout,
        // which hides the whole video area.
        monitorViewStub.setVisibility(View.GONE);
    }


    // 显示控件
    private void showControls() {
        rockerView.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.VISIBLE);
        soundButton.setVisibility(View.VISIBLE);
        fullScreenButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.takePhotos_head).setVisibility(View.VISIBLE);
    }

    // 抓拍
    private void takePhoto() {
        // Without storage permission the request is sent with code 1 and the tap is dropped, so
        // the user must tap again after granting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            }
        }
        switch (Global.editCameraDevInfo.mSubType) {
            case 1:
                ezPlayer.capturePicture(activity);
                break;
            case 0:
                // prepareSnapshot is called even when tutkCamera is null; the snapshot itself is
                // only taken for a live camera.
                CameraControl.prepareSnapshot(tutkCamera, activity);
                if (tutkCamera != null) {
                    CameraUtils.getInstance(activity.getApplication()).takeSnapshot(tutkCamera, activity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removing the pending hide first restarts the 3-second timer instead of stacking hides, e.g.
     * taps at 0 s and 2 s hide the controls at 5 s, not 3 s.
     */
    private void showControlsAndHide() {
        handler.removeCallbacks(hideControlsTask);
        showControls();
        handler.postDelayed(hideControlsTask, 3000);
    }

    /**
     * Each button press calls this, so the controls stay visible for 3 seconds after the last
     * press.
     */
    private void scheduleHide() {
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 3000);
    }

    /**
     * removeCallbacks only cancels this runnable, not a MSG_CLOSE_RENDER already queued, so a hide
     * that has already fired still goes through.
     */
    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(MSG_CLOSE_RENDER).sendToTarget();
        }
    };

    // 开关对讲
    private void toggleVoice() {
        // Without microphone permission the request is made and this tap does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 1);
                return;
            }
        }
        // 判断摄像机类型，不同类型摄像机采取不同的开启对讲策略
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                // Talk and listen are kept exclusive on channel 0: starting talk stops listening
                // if sound was on, and stopping talk resumes listening if muted shows sound was
                // on.
                if (tutkCamera != null && tutkCamera.isChannelConnected(0)) {
                    if (talking) {
                        voiceButton.setSelected(false);
                        tutkCamera.stopSpeaking(0);
                        talking = false;
                        if (muted) {
                            tutkCamera.startListening(0, true);
                        }
                    } else {
                        voiceButton.setSelected(true);
                        if (muted) {
                            tutkCamera.stopListening(0);
                        }
                        tutkCamera.startSpeaking(0);
                        talking = true;
                    }
                }
                break;
            case 1:
                // Talk is only toggled when the device reports some talkback capability; starting
                // EZ talk leaves sound as it is, and stopping it re-enables sound when muted is
                // true.
                if (ezDeviceInfo != null && ezDeviceInfo.isSupportTalk() !=
                        EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {
                    if (talking) {
                        voiceButton.setSelected(false);
                        ezPlayer.stopVoiceTalk();
                        talking = false;
                        if (muted) {
                            ezPlayer.setSoundEnabled(true);
                        }
                    } else {
                        voiceButton.setSelected(true);
                        ezPlayer.startVoiceTalk();
                        talking = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    // 调节云台
    private int ysPtzValue = 0; // 萤石云云台参数
    /**
     * Each PTZ call returns the next value, which must be stored and passed back on the following
     * call, so these fields carry state across joystick events.
     */
    private int tutkPtzValue = 0; // TUTK云台参数

    // 开关声音
    private void toggleSound() {
        // Sound cannot be toggled while talking; a toast is shown instead.
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                if (talking) {
                    ToastUtils.show(activity, R.string.video_monitor_load_talk_sound_error);
                } else {
                    if (tutkCamera != null &&
                            tutkCamera.isChannelConnected(0)) {
                        // Turning sound on for TUTK first stops any speaking, then starts
                        // listening on channel 0.
                        if (muted) {
                            soundButton.setImageResource(R.drawable.totc_mute_selector);
                            tutkCamera.stopListening(0);
                            muted = false;
                        } else {
                            soundButton.setImageResource(R.drawable.totc_mute_off_selector);
                            tutkCamera.stopSpeaking(0);
                            tutkCamera.startListening(0, true);
                            muted = true;
                        }
                    }
                }
                break;
            case 1:
                if (talking) {
                    ToastUtils.show(activity, R.string.video_monitor_load_talk_sound_error);
                } else {
                    if (muted) {
                        soundButton.setImageResource(R.drawable.totc_mute_selector);
                        ezPlayer.setSoundEnabled(false);
                        muted = false;
                    } else {
                        soundButton.setImageResource(R.drawable.totc_mute_off_selector);
                        ezPlayer.setSoundEnabled(true);
                        muted = true;
                    }
                }
                break;
        }
    }

    /**
     * Before opening the gallery, a TUTK monitor is detached from its camera; the gallery is keyed
     * by the global device UID, not camInfo.
     */
    private void showPhotos() {
        String currentCamUid = Global.editCameraDevInfo.mCamUID;
        if (Global.editCameraDevInfo.mSubType == 0) {
            if (monitor != null) {
                // 将monitor脱离摄像机
                monitor.deattachCamera();
            }
        }
        CameraUtils.openSnapshotGallery(currentCamUid, activity);
    }

    /**
     * Only reached from showMonitorView while monitorViewStub is null, so it runs once per helper;
     * every lookup below needs the stub's layout already inflated.
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        monitorViewStub = rootView.findViewById(R.id.monitor_view);
        // From here on monitorViewStub is non-null, so later calls to showMonitorView only toggle
        // visibility.
        monitorViewStub.inflate();
        RelativeLayout videoLayout = rootView.findViewById(R.id.videoLayout); // 视频布局
        loadBar = rootView.findViewById(R.id.load_bar); // 加载菊花
        monitor = rootView.findViewById(R.id.landscape_monitor); // monitor移动画面
        ysSurfaceView = rootView.findViewById(R.id.ying_shi_moniter);  // surfaceView
        FrameLayout lechangeLayout = rootView.findViewById(R.id.lechange_moniter); // 乐橙云视频播放区域
        fullScreenButton = rootView.findViewById(R.id.camera_full); // 全屏控制按钮
        recordTimeText = rootView.findViewById(R.id.realplay_record_tv);    // 录像时间文本框
        closeButton = rootView.findViewById(R.id.close_cam); // 关闭按钮
        curtain = rootView.findViewById(R.id.curtain);
        LinearLayout recordLayout = rootView.findViewById(R.id.realplay_record_ly); // 录制视频布局
        monitor.setFixXY(true);
        monitor.setMaxZoom(3f);
        surfaceHolder = ysSurfaceView.getHolder();
        // The callback is attached here as well as after the EZ device lookup, so surfaceCreated
        // may fire for the layout's initial surface.
        surfaceHolder.addCallback(this);
        fullScreenButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        rockerView = rootView.findViewById(R.id.rockerView);
        voiceButton = rootView.findViewById(R.id.voiceButton);
        soundButton = rootView.findViewById(R.id.soundButton);
        voiceButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
        rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8, this);
        rootView.findViewById(R.id.showPhotos_head).setOnClickListener(this);
        rootView.findViewById(R.id.takePhotos_head).setOnClickListener(this);
        // Tapping the window shows the controls and starts the 3-second hide timer.
        FloatWindow.get().setOnFloatWindowClicker(new OnFloatWindowClickListener() {
                @Override public void onClick() {
                    showControlsAndHide();
                }
            });
    }

    // 视频显示View重载策略，在需要显示视频的位置，重置View
    private void showMonitorView() {
        // The first call inflates the views; later calls show the loading bar, video area and
        // curtain again.
        Log.e("CameraLiveHelper", "reSetMonitorViewState monitorView == null " + (monitorViewStub == null));
        monitorShown = true;
        if (monitorViewStub != null) {
            loadBar.setVisibility(View.VISIBLE);
            monitorViewStub.setVisibility(View.VISIBLE);
            curtain.setVisibility(View.VISIBLE);
        } else {
            // 初始化view
            initViews();
        }
    }

    // 检测萤石云登录状态
    private boolean checkYsLogin() {
        // Valid means a token exists and less time has passed since it was saved than its stored
        // lifetime, e.g. lifetime 3,600,000 ms, checked exactly 3,600,000 ms after saving, counts
        // as expired because the test is >=. A missing lifetime reads as 0, so any stored token
        // then counts as expired.
        boolean isYsLogin = true;
        EZAccessToken accessToken = EZOpenSDK.getInstance().getEZAccessToken();
        if (accessToken == null) {
            ToastUtils.show(activity, R.string.text_yinshi_check_login);
            isYsLogin = false;
        } else {
            long effectDuration = SharePrefUtil.getLong(activity, "YS_TOKEN_EFFECT_DURATION", 0L);
            long tokenSaveTime = SharePrefUtil.getLong(activity, "YS_TOKEN_SAVE_TIME", 0L);
            long occurDuration = System.currentTimeMillis() - tokenSaveTime;       // Token发生到现在经过多长时间
            if (occurDuration >= effectDuration) {
                ToastUtils.show(activity, R.string.text_yinshi_login_timeout);
                isYsLogin = false;
            }
        }
        // On failure the video area is hidden, but only if it was already inflated.
        if (!isYsLogin && null != monitorViewStub) monitorViewStub.setVisibility(View.GONE);
        return isYsLogin;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_full: // 全屏播放模式
                openFullScreen();
                break;
            case R.id.close_cam:  // 关闭摄像机
                stopPlay();
                // Closing stops the stream first and then removes the float window.
                FloatWindow.destroy();

                break;
            case R.id.showPhotos_head:
                showPhotos();
                scheduleHide();
                break;
            case R.id.soundButton: // 声音开关
                toggleSound();
                scheduleHide();
                break;
            case R.id.takePhotos_head: // 抓拍
                takePhoto();
                scheduleHide();
                break;
            case R.id.voiceButton: // 语音对讲开关
                toggleVoice();
                scheduleHide();
                break;
            default:
                break;
        }
    }

    // 遥控杆方向监听
    @Override
    public void direction(RockerView.Direction direction) {
        // The joystick is set to 8 directions in move mode, so this is called each time the
        // direction changes; the TUTK branch checks monitor rather than tutkCamera.
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                if (monitor != null) {
                    // The direction is mapped to a device code before sending, and the returned
                    // PTZ value replaces the stored one.
                    int directionCode = GatherUtil.getDirectionCode(direction);
                    tutkPtzValue =
                            CameraControl.sendPtzCommand(directionCode, tutkPtzValue, tutkCamera);
                }
                break;
            case 1:
                ysPtzValue = ezPlayer.controlPtz(direction, ysPtzValue);
                break;
        }
    }


    @Override
    public void onBegin() {

    }

    @Override
    public void onFinish() {
        // When the joystick reports finish, DIRECTION_CENTER is sent through the same path as
        // direction().
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                if (monitor != null) {
                    int directionCode = GatherUtil.getDirectionCode(RockerView.Direction.DIRECTION_CENTER);
                    tutkPtzValue = CameraControl.sendPtzCommand(directionCode, tutkPtzValue, tutkCamera);
                }
                break;
            case 1:
                ysPtzValue = ezPlayer.controlPtz(RockerView.Direction.DIRECTION_CENTER, ysPtzValue);
                break;
        }
    }

    // SurfaceView相关的监听和方法
    @Override public void surfaceCreated(SurfaceHolder holder) {
        Log.e("CameraLiveHelper", "surfaceCreated: ");
        // A device whose status is not 1 only gets a toast; no player is set up and playing stays
        // unchanged.
        if (ezDeviceInfo.getStatus() != 1) {
            ToastUtils.show(activity, R.string.camera_not_online);
            return;
        }
        ezPlayer.initPlayer(ezDeviceInfo, surfaceHolder);
        CameraPlayHelper helper = CameraPlayHelper.getInstance(activity.getApplication());
        // The shared play helper is set up with no TUTK camera or monitor, only the
        // loading bar.
        helper.bind(null, null, CameraPlayHelper.MODE_CLOUD, loadBar);
        ezPlayer.setPlayHelper(helper);
        ezPlayer.setContext(activity);
        ezPlayer.setSurfaceView(ysSurfaceView);
        curtain.setVisibility(View.GONE);
        playing = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("CameraLiveHelper", "surfaceChanged: ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("CameraLiveHelper", "surfaceDestroyed: ");
        // Stops the EZ stream when its surface goes away while the video is meant to be shown;
        // after stopPlay monitorShown is false and this does nothing.
        if (monitorShown && playType == RealPlayType.YS_CAMERA) {
            ezPlayer.stopRealPlay();
        }
    }

    /**
     * Written by MyTask on its own thread and read on the handler thread after its message; null
     * means no EZ device is known to several checks.
     */
    private EZDeviceInfo ezDeviceInfo;

    // 播放摄像机画面
    public void playCamera(DeviceInfo ptzCamInfo) {
        // Without overlay permission (checked from API 23), playCamera returns silently and
        // nothing is played.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                return;
            }
        }
        // The camera is stored before the network check so the dialog callback uses it. On Wi-Fi,
        // play starts at once after an EZ login check; otherwise a confirm dialog asks first, and
        // startRealPlay's EZ branch checks login again either way.
        Log.e("CameraLiveHelper", "playCamera: ");
        camInfo = ptzCamInfo;
        if (NetWortUtil.isWifiConnected(activity)) {
            if (Global.editCameraDevInfo.mSubType == 1) {
                if(!checkYsLogin()) return;
            }
            startRealPlay();
        } else {
            // Only the confirm button starts playback; the cancel listener does nothing extra.
            AlertDialogUtils.showTipResDialog(activity, R.string.text_stream_tip, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    startRealPlay();
                }
            }, new OnDialogBtnClickListenerImp(), true, R.string.text_confirm, R.string.text_cancel);
        }
    }

    // 播放实时视频
    private void startRealPlay() {
        // If the same camera is already playing on the same back end, this returns before touching
        // anything.
        Global.isPlayInRoomFragment = true;
        // 如果摄像机已经存在了，那么什么也不用处理
        if (playing) {
            if (playType == RealPlayType.TUTK_CAMERA && null != tutkCamera) {
                if (camInfo.mCamUID.equals(tutkCamera.uid)) {
                    return;
                }
            }
            if (playType == RealPlayType.YS_CAMERA && null != ezDeviceInfo) {
                if (camInfo.mCamUID.equals(ezDeviceInfo.getDeviceSerial())) {
                    return;
                }
            }
        }

        // From here the branch follows camInfo's subtype; each case stops whatever playType was
        // running before starting its own stream.
        switch (camInfo.mSubType) {
            case 0:
                // 如果摄像机已经存在了，那么什么也不用处理
                if (playing) {
                    if (null != tutkCamera && camInfo.mCamUID.equals(tutkCamera.uid)) {
                        return;
                    }
                }

                // 停止原先的播放
                if (playing) {
                    switch (playType) {
                        case TUTK_CAMERA:
                            if (tutkCamera != null) {
                                cameraUtils.stopMonitor(monitor, tutkCamera);
                                tutkCamera.unregisterIOTCListener(cameraEventListener);
                                tutkCamera.SetCameraListener(null);
                                tutkCamera = null;
                                monitor.setBackgroundDrawable(
                                        activity.getResources().getDrawable(R.drawable.monitor_black_bg));
                            }
                            break;
                        case YS_CAMERA:
                            if (ezPlayer != null) {
                                ezPlayer.stopVoiceTalk();
                                ezPlayer.setSoundEnabled(false);
                                ezPlayer.stopRealPlay();
                                ezDeviceInfo = null;
                                ysSurfaceView.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Called after stopping the old stream so the video area is visible again, or
                // inflated on first use.
                showMonitorView();

                resetAudioState();   // 恢复音频开关状态显示
                playType = RealPlayType.TUTK_CAMERA;
                // monitor设置为可视化
                monitor.setVisibility(View.VISIBLE);
                // A fresh camera object is built from camInfo's name, UID and credentials on each
                // start.
                tutkCamera = new IotcCamera(camInfo.mName, camInfo.mCamUID, camInfo.mCamAcc, camInfo.mCamPwd);
                if (cameraUtils == null) {
                    cameraUtils = CameraUtils.getInstance(activity.getApplication());
                }
                CameraPlayHelper playHelper = CameraPlayHelper.getInstance(activity.getApplication());
                // The shared play helper is bound to this camera, monitor and loading bar before
                // any listener is registered, since the listener is built around it.
                playHelper.bind(tutkCamera, monitor, CameraPlayHelper.MODE_MONITOR, loadBar);
                playHelper.setPlaying(true);
                cameraEventListener = new CameraEventListener(playHelper);
                cameraUtils.setHandler(playHelper);
                tutkCamera.registerIOTCListener(cameraEventListener);
                tutkCamera.SetCameraListener(cameraEventListener);
                // With a session already up the monitor starts at once and the loading bar is
                // hidden; otherwise connectAndStart runs and the loading bar stays visible while
                // the curtain is hidden.
                if (tutkCamera.isSessionConnected()) {
                    loadBar.setVisibility(View.GONE);
                    curtain.setVisibility(View.GONE);
                    cameraUtils.startMonitor(monitor, tutkCamera);
                } else {
                    cameraUtils.connectAndStart(tutkCamera);
                    curtain.setVisibility(View.GONE);
                }
                // Set right away for TUTK, before any connection succeeds; the EZ branch leaves
                // playing to surfaceCreated.
                playing = true;
                break;
            case 1:
                // 如果摄像机已经存在了，那么什么也不用处理
                if (playing) {
                    if (null != ezDeviceInfo && camInfo.mCamUID.equals(ezDeviceInfo.getDeviceSerial())) {
                        return;
                    }
                }
                // 停止原先的播放
                if (playing) {
                    switch (playType) {
                        case TUTK_CAMERA:
                            if (tutkCamera != null) {
                                cameraUtils.stopMonitor(monitor, tutkCamera);
                                tutkCamera.unregisterIOTCListener(cameraEventListener);
                                tutkCamera.SetCameraListener(null);
                                tutkCamera = null;
                                monitor.setVisibility(View.GONE);
                            }
                            break;
                        case YS_CAMERA:
                            if (ezPlayer != null) {
                                ezPlayer.stopVoiceTalk();
                                ezPlayer.setSoundEnabled(false);
                                ezPlayer.stopRealPlay();
                                ezDeviceInfo = null;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // 检测萤石云登录状态
                if(!checkYsLogin()) return;
                // The view is shown and audio reset before the lookup, so the loading state is
                // visible while MyTask runs.
                showMonitorView();
                resetAudioState();   // 恢复音频开关状态显示
                ezPlayer = EzPlayer.getInstance(activity.getApplication());
                // The device lookup runs off the calling thread; its outcome comes back as a
                // handler message, which is also where the surface callback is attached.
                new Thread(new MyTask()).start();
                playType = RealPlayType.YS_CAMERA;
                break;
            default:
                break;
        }
    }

    /**
     * Performs the blocking EZ device lookup by camInfo's UID, writes the field directly, then
     * reports success or failure to the handler.
     */
    private class MyTask implements Runnable {
        @Override
        public void run() {
            // 获取萤石云设备信息
            ezDeviceInfo = DeviceTypeUtils.getEzDeviceInfo(camInfo.mCamUID);
            if (ezDeviceInfo == null) {
                handler.sendEmptyMessage(MSG_GET_EZ_DEVICE_INO_FAIL);
            } else {
                handler.sendEmptyMessage(MSG_GET_EZ_DEVICE_INO_SUCCESS);
            }
        }
    }

    /**
     * Stores the entered code for the device serial and restarts real play only if the player has
     * already been created.
     */
    @Override
    public void onVerifyCodeEntered(String verifyCode) {
        EzSessionManager.getInstance()
                .setVerifyCode(ezPlayer.deviceInfo.getDeviceSerial(), verifyCode);
        if (ezPlayer.player != null) {
            ezPlayer.startRealPlay();
        }
    }

    // 重新验证摄像机：TUTK修改密码，萤石云输入验证码
    public void verifyCamera() {
        // TUTK cameras prompt for a new password, which feeds changeCameraPassword; EZ cameras
        // reopen the verification-code dialog.
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                AlertDialogUtils.showTextInputDialog(activity, R.string.text_wrong_pass, "", 100,
                        password -> changeCameraPassword(password));
                break;
            case 1:   // 萤石云验证码修改
                // The dialog is prefilled with the code saved under the device serial, and the
                // session's code is cleared before it is shown.
                String verifyCode = SharePrefUtil.getString(activity, ezPlayer.deviceInfo.getDeviceSerial(), "");
                EzSessionManager.getInstance()
                        .setVerifyCode(ezPlayer.deviceInfo.getDeviceSerial(), null);
                VerifyCodeInput dialog = VerifyCodeInput.createDialog(activity, verifyCode, ezPlayer.deviceInfo.getDeviceSerial(), this);
                dialog.show();
                break;
        }
    }

    // 修改Tutk摄像机密码后重新连接
    private void changeCameraPassword(String password) {
        // Needs tutkCamera and cameraUtils from an earlier TUTK start; the camera is disconnected
        // and reconnected so the new password takes effect.
        tutkCamera.setPassword(password);
        tutkCamera.disconnect();
        cameraUtils.connectAndStart(tutkCamera);
        // The new password is also written into the global device record and sent as a device
        // update for the current home.
        Global.editCameraDevInfo.mCamPwd = password;
        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.editCameraDevInfo);
    }

}
