/*
 * Plays a third-party camera's live video in one of two ways, chosen by the integer subtype in the
 * launch extras. Subtype 0 drives a TUTK camera through the MonitorExt view, CameraUtils and the
 * shared CameraPlayHelper. Subtype 1 uses a SurfaceView and the EzPlayer singleton, but only when
 * an EZOpenSDK access token exists and its saved duration has not run out. For subtype 1, a
 * background thread fetches the device info, PlayMessageHandler then shows the SurfaceView, and
 * surfaceCreated initializes the player. The sound and talk buttons share the soundOn and talkOn
 * flags, and onPause/onResume release and restart the TUTK monitor.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util.EzPlayer;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.CameraEventListener;
import com.sylarex.smartPartner.interfaceimp.CameraPlayHelper;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.third.CameraUtils;
import com.sylarex.smartPartner.view.RockerView;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

/**
 *        第三方——摄像头播放
 **/
public class TutkCameraPlayActivity extends BaseActivity implements RockerView.OnShakeListener, SurfaceHolder.Callback {
    // UI声明
    private RockerView rockerView;
    private ImageButton voiceButton;
    private ImageButton soundButton;
    private ProgressBar loadBar;
    private ImageView settingButton;
    private SurfaceView surfaceView;
    /**
     * Set only on the subtype 1 path in startCameraPlay; surfaceCreated passes this field, not the
     * callback's holder argument, to initPlayer.
     */
    private SurfaceHolder surfaceHolder;
    private MonitorExt monitor; //视频监控

    // 数据、标识声明
    private EZDeviceInfo deviceInfo; // 萤石云所需的设备
    /**
     * Stays null for subtype 1; for subtype 0 it is the matching entry from Global.cameras, or a
     * new IotcCamera built from the extras.
     */
    private IotcCamera camera = null;
    private CameraUtils cameraUtils;
    /**
     * Wraps the CameraPlayHelper and is registered on the camera both as IOTC listener and as
     * camera listener.
     */
    private CameraEventListener cameraListener;
    /**
     * Created only when the token check in startCameraPlay passes; otherwise it stays null, which
     * the sound, snapshot and pause code check before use.
     */
    private EzPlayer playController;

    /**
     * Filled from the extras mCamUID, mName, mCamAcc and mCamPwd; camUid also selects which
     * snapshot gallery opens.
     */
    private String camUid;
    private String camName;
    private String camAccount;
    private String camPassword;

    private int cameraSubType; // 第三方摄像头类型：0 为TUTK，1 为萤石
    /**
     * While talkOn is true the sound toggle is refused, and switching talk off turns listening
     * back on if soundOn is still true.
     */
    private boolean soundOn = false;
    private boolean talkOn = false;
    /**
     * Set only by onPause on the TUTK path, so onResume restarts a monitor that was actually
     * released and skips the first resume after creation.
     */
    private boolean monitorReleased = false;

    /**
     * Constructed while the activity itself is created, so it is bound to the main looper and its
     * messages are handled on the UI thread.
     */
    private final PlayMessageHandler messageHandler = new PlayMessageHandler();

    /**
     * @Description 当前界面信息处理Handler
     **/
    class PlayMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both codes are sent only by the device-info thread in startCameraPlay, after
            // deviceInfo has been assigned.
            switch (msg.what) {
                // 获取萤石设备信息成功
                case 1011:
                    // Making the SurfaceView visible lets its surface be created, which fires
                    // surfaceCreated and starts the cloud player with the fetched deviceInfo.
                    surfaceView.setVisibility(View.VISIBLE);
                    break;
                // 获取萤石设备信息失败
                case 1012:
                    ToastUtils.show(context, R.string.remoteplayback_fail);
                    break;
            }
        }
    }

    /**
     * @description 初始化布局
     **/
    @Override
    public void initView() {
        // 获取控件
        rockerView = findViewById(R.id.rockerView);
        voiceButton = findViewById(R.id.voiceButton);
        soundButton = findViewById(R.id.soundButton);
        settingButton = findViewById(R.id.setting);

        loadBar = findViewById(R.id.load_bar);
        // monitor renders the TUTK stream, and surfaceView renders the cloud stream;
        // startCameraPlay makes only one of them visible.
        monitor = findViewById(R.id.landscape_monitor);
        surfaceView = findViewById(R.id.ying_shi_moniter);
        // 显示加载进度条
        loadBar.setVisibility(View.VISIBLE);

        // 绑定点击事件
        voiceButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        // The gallery and snapshot buttons go through the same onClick dispatcher as the sound,
        // talk and setting buttons.
        findViewById(R.id.showPhotos_head).setOnClickListener(this);
        findViewById(R.id.takePhotos_head).setOnClickListener(this);

        // 设置遥感模式
        rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
        // The rocker reports moves in eight directions, but direction, onBegin and onFinish are
        // empty, so joystick input has no effect on this screen.
        rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8, this);

        // 接收参数
        Bundle bundle = getIntent().getExtras();
        // The keys must match the caller's extras; a missing mSubType reads as 0 and selects the
        // TUTK path.
        camUid = bundle.getString("mCamUID");
        camName = bundle.getString("mName");
        camAccount = bundle.getString("mCamAcc");
        camPassword = bundle.getString("mCamPwd");
        cameraSubType = bundle.getInt("mSubType");

        // Must run after the extras are read, because both branches depend on the UID, the
        // credentials and the subtype.
        startCameraPlay();
    }

    /**
     * @description 根据摄像头类型开启实时视频流
     **/
    private void startCameraPlay() {
        // A subtype other than 0 or 1 starts no stream and leaves both players unset.
        switch (cameraSubType) {
            // TUTK摄像头
            case 0:
                List<IotcCamera> cameras = Global.cameras;
                if (cameras != null && cameras.size() > 0) {
                    // The scan does not stop at a match, so with duplicate UIDs the last match is
                    // used; reusing a global instance keeps its existing session.
                    for (IotcCamera cam : Global.cameras) {
                        if (cam.uid.equals(camUid)) {
                            camera = cam;
                        }
                    }
                }

                if (camera == null) {
                    // Used when the UID is not in the global list: a fresh camera built from the
                    // passed name, UID and credentials.
                    camera = new IotcCamera(camName, camUid, camAccount, camPassword);
                }

                monitor.setVisibility(View.VISIBLE);
                monitor.setFixXY(true);
                // The dither setting comes from the camera object, so a reused global camera
                // carries its own setting into this view.
                monitor.enableDither(camera.mEnableDither);

                // 获取CameraUtils实例
                cameraUtils = CameraUtils.getInstance(getApplication());
                // Both helpers are application-wide singletons, so binding here replaces whatever
                // camera and view they held before.
                CameraPlayHelper cameraPlayHelper = CameraPlayHelper.getInstance(getApplication());
                // MODE_MONITOR is TUTK. surfaceCreated passes MODE_CLOUD with no camera or monitor for
                // the Ezviz player.
                cameraPlayHelper.bind(camera, monitor, CameraPlayHelper.MODE_MONITOR, loadBar);
                cameraPlayHelper.setPlaying(true);
                cameraListener = new CameraEventListener(cameraPlayHelper);
                // CameraUtils and the IOTC listener both report to the same helper, which was
                // bound above with the loadBar spinner.
                cameraUtils.setHandler(cameraPlayHelper);

                camera.registerIOTCListener(cameraListener);
                camera.SetCameraListener(cameraListener);
                // With a session already connected, the spinner hides at once and only the monitor
                // starts; otherwise connectAndStart connects first and the spinner stays visible
                // here.
                if (camera.isSessionConnected()) {
                    loadBar.setVisibility(View.GONE);
                    cameraUtils.startMonitor(monitor, camera);
                } else {
                    cameraUtils.connectAndStart(camera);
                }
                break;
            // 萤石摄像头
            case 1:
                surfaceHolder = surfaceView.getHolder();
                // Surface callbacks are registered only on this path, so surfaceCreated and
                // surfaceDestroyed only ever run for subtype 1.
                surfaceHolder.addCallback(this);
                // Without a token the method returns before playController is created, so the
                // sound, snapshot and pause paths find it null.
                if (EZOpenSDK.getInstance().getEZAccessToken() == null) {
                    ToastUtils.show(context, R.string.text_yinshi_check_login);
                    return;
                }
                // The token counts as valid while the time since it was saved is below the stored
                // duration. Example: saved at 1,000,000 ms with a duration of 7,200,000 ms, a
                // check at 5,000,000 ms gives 4,000,000 < 7,200,000, so playback proceeds. A
                // missing duration defaults to 0, and the check then fails.
                long expireTime = SharePrefUtil.getLong(context, "YS_TOKEN_EFFECT_DURATION", 0L);
                long currentTime = System.currentTimeMillis();
                long saveTime = SharePrefUtil.getLong(context, "YS_TOKEN_SAVE_TIME", 0L);
                if ((currentTime - saveTime) < expireTime) {
                    // EzPlayer is a shared singleton; it becomes usable only after surfaceCreated
                    // calls initPlayer.
                    playController = EzPlayer.getInstance(getApplication());
                    // 开启一个异步线程——获取萤石云的设备信息
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The lookup runs off the main thread and uses the UID in
                            // Global.editCameraDevInfo, not camUid; the handler only reacts after
                            // deviceInfo is set.
                            deviceInfo = DeviceTypeUtils.getEzDeviceInfo(Global.editCameraDevInfo.mCamUID);
                            if (null == deviceInfo) {
                                messageHandler.sendEmptyMessage(1012);
                            } else {
                                messageHandler.sendEmptyMessage(1011);
                            }
                        }
                    }).start();
                } else {
                    ToastUtils.show(context, R.string.text_yinshi_login_timeout);
                }
                break;
        }
    }

    /**
     * @description 控件点击事件
     **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 查看相册——打开相册之前先解除监控画面与摄像头的绑定
            case R.id.showPhotos_head:
                if (monitor != null) {
                    monitor.deattachCamera();
                }
                // The gallery is keyed by camUid, so it lists the snapshots stored for this
                // camera.
                CameraUtils.openSnapshotGallery(camUid, context);
                break;
            // 声音播放
            case R.id.soundButton:
                switch (cameraSubType) {
                    // TUTK摄像头
                    case 0:
                        // 正在对讲，不允许开启声音播放
                        if (talkOn) {
                            ToastUtils.show(context, R.string.video_monitor_load_talk_sound_error);
                            break;
                        }

                        // Acts only when channel 0 is connected; otherwise the tap does nothing
                        // and the icon keeps its current state.
                        if (camera != null && camera.isChannelConnected(0)) {
                            if (soundOn) {
                                soundButton.setBackgroundResource(R.drawable.home_camera_voice_selector);
                                camera.stopListening(0);
                                soundOn = false;
                            } else {
                                soundButton.setBackgroundResource(R.drawable.home_camera_voice);
                                camera.stopSpeaking(0); // 确保先关闭对讲功能
                                camera.startListening(0, true);
                                soundOn = true;
                            }
                        }
                        break;
                    // 萤石
                    case 1:
                        // 正在对讲，不允许开启声音播放
                        if (talkOn) {
                            ToastUtils.show(context, R.string.video_monitor_load_talk_sound_error);
                            break;
                        }
                        // playController is null when the token was missing or out of date, so the
                        // tap is ignored.
                        if (playController == null) {
                            break;
                        }
                        if (soundOn) {
                            soundButton.setBackgroundResource(R.drawable.home_camera_voice_selector);
                            playController.setSoundEnabled(false);
                            soundOn = false;
                        } else {
                            soundButton.setBackgroundResource(R.drawable.home_camera_voice);
                            playController.setSoundEnabled(true);
                            soundOn = true;
                        }
                        break;
                }
                break;
            // 对讲 功能
            case R.id.voiceButton:
                // Before API 23 permissions are granted at install, so only 23+ checks at runtime;
                // a tap that requests the permission does not start talk.
                if (Build.VERSION.SDK_INT >= 23 &&
                        context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    switch (cameraSubType) {
                        case 0:
                            if (camera != null && camera.isChannelConnected(0)) {
                                // Starting talk stops listening first. Stopping talk restarts
                                // listening if soundOn is set, so the sound setting survives a
                                // talk session.
                                if (talkOn) {
                                    voiceButton.setBackgroundResource(R.drawable.home_camera_mic_selector);
                                    camera.stopSpeaking(0);
                                    talkOn = false;
                                    if (soundOn) {
                                        camera.startListening(0, true);
                                    }
                                } else {
                                    voiceButton.setBackgroundResource(R.drawable.home_camera_sel_intercom);
                                    camera.stopListening(0);
                                    camera.startSpeaking(0);
                                    talkOn = true;
                                }
                            }
                            break;
                        case 1:
                            // deviceInfo stays null until the background lookup succeeds, so taps
                            // before then, or after a failed lookup, do nothing.
                            if (deviceInfo == null) {
                                break;
                            }
                            // 设备是否支持语音对讲功能
                            EZConstants.EZTalkbackCapability cap = deviceInfo.isSupportTalk();
                            if (cap == EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {
                                break;
                            }
                            if (talkOn) {
                                voiceButton.setBackgroundResource(R.drawable.home_camera_mic_selector);
                                // Unlike the TUTK branch, starting talk here does not disable
                                // sound; stopping it re-enables sound when soundOn is set.
                                playController.stopVoiceTalk();
                                talkOn = false;
                                if (soundOn) {
                                    playController.setSoundEnabled(true);
                                }
                            } else {
                                voiceButton.setBackgroundResource(R.drawable.home_camera_sel_intercom);
                                playController.startVoiceTalk();
                                talkOn = true;
                            }
                            break;
                    }
                }
                break;
            // 拍照存储
            case R.id.takePhotos_head:
                // Chooses the branch by Global.editCameraDevInfo.mSubType rather than by
                // cameraSubType from this activity's extras.
                switch (Global.editCameraDevInfo.mSubType) {
                    // TUTK
                    case 0:
                        if (camera != null) {
                            CameraUtils.getInstance(getApplication()).takeSnapshot(camera, context);
                        }
                        break;
                    case 1:
                        if (playController != null) {
                            playController.capturePicture(context);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * @description 通用Activity展示方法
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must follow setContentView, because it looks up views in this layout and then
        // starts playback.
        setContentView(R.layout.camera_control_play_view);
        initView();
    }

    /**
     * @description 页面暂停，释放对应的功能
     **/
    @Override
    public void onPause() {
        super.onPause();
        // The TUTK path releases the monitor and records that, so onResume knows to reconnect; the
        // cloud path only stops playback when a player exists.
        switch (cameraSubType) {
            case 0:
                cameraUtils.releaseMonitor(monitor, camera);
                monitorReleased = true;
                break;
            case 1:
                // 未登录或登录过期时播放器未创建
                if (playController != null) {
                    playController.stopRealPlay();
                }
                break;
        }
    }

    /**
     * @description 页面可见
     **/
    @Override
    public void onResume() {
        super.onResume();
        Log.e("TutkCameraPlayActivity", " onResume");
        // Skips the first resume after onCreate, because startCameraPlay has already started the
        // monitor.
        if (cameraSubType == 0 && monitorReleased) {
            monitorReleased = false;
            // The session may have dropped while paused, so it reconnects first if needed instead
            // of only restarting the monitor.
            if (camera.isSessionConnected()) {
                cameraUtils.startMonitor(monitor, camera);
            } else {
                cameraUtils.connectAndStart(camera);
            }
        }
    }

    /**
     * The rocker callbacks are empty, so stick movement sends nothing to the camera.
     */
    @Override
    public void direction(RockerView.Direction direction) {
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onFinish() {
    }

    // 以下是SurfaceHolder.Callback接口的接口方法
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only a status of 1 starts playback; any other status shows the offline toast and returns
        // before the player or helper is set up.
        if (deviceInfo.getStatus() != 1) {
            ToastUtils.show(context, R.string.camera_not_online);
            return;
        } else {
            // surfaceHolder is the holder this callback was added to in startCameraPlay, so the
            // player draws into this surface.
            playController.initPlayer(deviceInfo, surfaceHolder);
        }
        // 设置属性
        CameraPlayHelper cameraPlayHelper = CameraPlayHelper.getInstance(context.getApplication());
        // With no TUTK camera or monitor, for the Ezviz player.
        cameraPlayHelper.bind(null, null, CameraPlayHelper.MODE_CLOUD, loadBar);

        // The helper, context and view are handed to the player only after initPlayer has run on
        // this surface.
        playController.setPlayHelper(cameraPlayHelper);
        playController.setContext(context);
        playController.setSurfaceView(surfaceView);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The callback is registered only for subtype 1, so this check is a guard; cloud playback
        // stops whenever the surface is torn down.
        if (cameraSubType == 1) {
            playController.stopRealPlay();
        }
    }
}
