/*
 * Full-screen live view for a single camera, with two playback paths chosen by
 * Global.editCameraDevInfo.mSubType. Sub-type 0 uses an IOTC camera session, shown on the
 * MonitorExt through CameraUtils. Sub-type 1 uses the EZ device info, played on the SurfaceView
 * through CameraPlaybackController. The speaker, microphone, snapshot, album and joystick controls
 * each branch on that same sub-type, and LiveViewPlayer acts as the message handler shared by both
 * paths. The live flags, the audio flags and the AutoHideController are shared by the lifecycle
 * callbacks, which stop video in onPause and restart it in onResume.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.camera;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.player.LiveViewPlayer;
import com.sylarex.smartPartner.activity.device.thirdDevice.camera.utils.CameraPlaybackController;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.CameraPlayHelper;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.third.CameraControl;
import com.sylarex.smartPartner.utils.third.CameraUtils;
import com.sylarex.smartPartner.view.RockerView;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * @Description: 摄像头预览页面
 */
public class CameraLiveViewActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        View.OnClickListener, IRegisterIOTCListener, RockerView.OnShakeListener {

    /**
     * Speaker and microphone are kept mutually exclusive: while micOn is true the speaker toggle
     * is refused, and turning the mic on stops listening.
     */
    private boolean speakerOn = false;// 扬声器状态
    private boolean micOn = false;// 麦克风状态
    /**
     * Set once a path has started (for sub-type 1, only when the delayed start actually runs);
     * onPause and onResume do nothing while it is false.
     */
    private boolean liveStarted = false;
    /**
     * Set when the album is opened so that onPause tears video down only when leaving for the
     * gallery. onResume clears it again.
     */
    private boolean albumOpened = false;
    /**
     * Both values are fed back into the next PTZ call: each call receives the previous value and
     * returns the one to keep.
     */
    private int tiltValue, ptzDirection;
    private AutoHideController controlsHider;
    private CameraUtils cameraHelper;
    private CameraPlaybackController playbackController;
    private LiveViewPlayer liveViewPlayer;
    private IotcCamera cameraSession;
    private EZDeviceInfo deviceInfo;
    //UI
    private MonitorExt monitor;
    private SurfaceView surfaceView;
    private ProgressBar loadBar;
    private LinearLayout controlContainer;
    private ImageView closeButton, exitFullScreenButton, volumeButton, micButton, albumButton, shotButton;
    private SurfaceHolder surfaceHolder;
    private ScreenStateReceiver screenReceiver;
    private ViewStub joystickStub;
    private RockerView rockerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before startLiveView, because startLocalLive uses monitor and loadBar,
        // and startRemoteLive uses surfaceView.
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_liveview_layout);
        liveViewPlayer = new LiveViewPlayer(this);
        controlsHider = new AutoHideController();
        cameraHelper = CameraUtils.getInstance(getApplication());
        playbackController = new CameraPlaybackController(getApplication());
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);//屏幕灭屏广播
        filter.addAction(Intent.ACTION_SCREEN_ON);//屏幕亮屏广播
        // Screen broadcasts are received only while registered; onDestroy unregisters the
        // receiver.
        registerReceiver(screenReceiver, filter);
        initView();
        startLiveView();
    }


    private void initJoystick() {
        // Inflating sets joystickStub, so the null checks in AutoHideController call this only
        // once and rockerView exists before it is shown or hidden.
        joystickStub = (ViewStub) findViewById(R.id.joystick_view);
        joystickStub.inflate();
        rockerView = (RockerView) findViewById(R.id.rockerView);
        // 设置摇杆回调模式
        rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
        // 设置摇杆回调
        rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8, this);
    }

    private void startLiveView() {
        // Sub-types other than 0 and 1 start nothing, so liveStarted stays false and the pause and
        // resume handling is skipped.
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                startLocalLive();
                break;
            case 1:
                startRemoteLive();
                break;
        }
    }

    /**
     * If the session is already connected, the loading bar is hidden and the monitor starts at
     * once; otherwise connectAndStart connects first. liveStarted is set on either branch.
     */
    private void startLocalLive() {
        monitor.setVisibility(View.VISIBLE);
        cameraSession = DeviceTypeUtils.getCamera(Global.editCameraDevInfo.mCamUID);
        if (cameraSession != null) {
            liveViewPlayer.setup(cameraSession, monitor, 0, loadBar);
            liveViewPlayer.setCameraUtils(cameraHelper);
            cameraHelper.setHandler(liveViewPlayer);
            cameraSession.registerIOTCListener(this);
            if (cameraSession.isSessionConnected()) {
                loadBar.setVisibility(View.GONE);
                cameraHelper.startMonitor(monitor, cameraSession);
            } else {
                cameraHelper.connectAndStart(cameraSession);
            }
            liveStarted = true;
        } else {
            ToastUtils.show(this, R.string.realplay_play_fail);
        }
    }

    /**
     * The device must be present and report status 1, otherwise a toast is shown and nothing
     * starts. The player setup is posted 500 ms later on liveViewPlayer. Because surfaceHolder is
     * read inside the Runnable, it uses whatever holder surfaceCreated has stored by then.
     */
    private void startRemoteLive() {
        deviceInfo = Global.currentEZDeviceInfo;
        if (deviceInfo == null) {
            ToastUtils.show(this, R.string.remoteplayback_fail);
        } else if (deviceInfo.getStatus() != 1) {
            ToastUtils.show(this, R.string.camera_not_online);
        } else {
            liveViewPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playbackController.initPlayer(deviceInfo, surfaceHolder);
                    liveViewPlayer.setup(null, null, 1, loadBar);
                    liveViewPlayer.setPlaybackController(playbackController);
                    playbackController.setPlayerHandler(liveViewPlayer);
                    playbackController.startPlay(CameraLiveViewActivity.this);
                    surfaceView.setVisibility(View.VISIBLE);
                    liveStarted = true;
                }
            }, 500);
        }
    }

    /**
     * Every control uses this activity as its click listener and is dispatched by id in onClick.
     */
    private void initView() {
        monitor = findViewById(R.id.landscape_monitor);
        surfaceView = findViewById(R.id.ying_shi_moniter);
        FrameLayout monitorContainer = findViewById(R.id.lechange_moniter);
        loadBar = findViewById(R.id.load_bar);
        controlContainer = findViewById(R.id.control_container);
        closeButton = findViewById(R.id.close_btn);
        exitFullScreenButton = findViewById(R.id.exit_full_screen_btn);
        volumeButton = findViewById(R.id.volumn_btn);
        micButton = findViewById(R.id.mic_btn);
        albumButton = findViewById(R.id.albumn_btn);
        shotButton = findViewById(R.id.shot_btn);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        closeButton.setOnClickListener(this);
        exitFullScreenButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        shotButton.setOnClickListener(this);

        monitor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                controlsHider.showControls();
                // Returning false leaves the touch unconsumed, so the monitor still receives it
                // after the controls are shown.
                return false;
            }
        });
    }


    /**
     * 方向回调
     */
    @Override
    public void direction(RockerView.Direction direction) {
        // Each joystick movement restarts the 5-second hide timer, so the controls stay up while
        // the stick is in use.
        Log.e("CameraLiveViewActivity", "direction:  = " + direction.name());
        controlsHider.scheduleAutoHide();
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                if (monitor != null) {
                    int tempDirection = GatherUtil.getDirectionCode(direction);
                    // The direction code and the previous ptzDirection go in, and the returned
                    // value is stored for the next call.
                    ptzDirection = CameraControl.sendPtzCommand(tempDirection, ptzDirection, cameraSession);
                }
                break;
            case 1:
                tiltValue = playbackController.controlPtz(direction, tiltValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onFinish() {
        // Releasing the stick sends the centre direction on the same path as direction(), so the
        // camera receives a centre command.
        switch (Global.editCameraDevInfo.mSubType) {
            case 0:
                if (monitor != null) {
                    ptzDirection = CameraControl.sendPtzCommand(GatherUtil.getDirectionCode(RockerView.Direction.DIRECTION_CENTER), ptzDirection, cameraSession);
                }
                break;
            case 1:
                tiltValue = playbackController.controlPtz(RockerView.Direction.DIRECTION_CENTER, tiltValue);
                break;
            default:
                break;
        }
    }

    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    Log.e("CameraLiveViewActivity", "onMyReceive: 亮屏");
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    //监听到锁屏时结束当前界面
                    Log.e("CameraLiveViewActivity", "onMyReceive: 锁屏");
                    // Turning the screen off closes the live view. Turning it on only logs.
                    CameraLiveViewActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        Log.e("CameraLiveViewActivity", "finish: ------------------------>");
        // Remote playback is stopped on every finish, which covers the close button, the exit
        // button and screen-off.
        if (Global.editCameraDevInfo.mSubType == 1) {
            surfaceView.setVisibility(View.GONE);
            playbackController.stopPlay();
        }
        // The exit uses the quit_fullscreen animation, with no enter animation for the next
        // screen.
        overridePendingTransition(0, R.anim.quit_fullscreen);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                // Result code 2 sets the close button apart from the exit-full-screen button,
                // which finishes without setting a result.
                setResult(2);
                finish();
                break;
            case R.id.exit_full_screen_btn:
                if (Global.editCameraDevInfo.mSubType == 1) {
                    surfaceView.setVisibility(View.GONE);
                    playbackController.stopPlay();
                }
                finish();
                break;
            case R.id.volumn_btn:
                switch (Global.editCameraDevInfo.mSubType) {
                    case 0:
                        if (micOn) {
                            ToastUtils.show(this, R.string.video_monitor_load_talk_sound_error);
                        } else {
                            // Audio on the IOTC path works only on channel 0 and only while that
                            // channel is connected; otherwise the tap changes nothing except the
                            // hide timer.
                            if (cameraSession != null && cameraSession.isChannelConnected(0)) {
                                if (speakerOn) {
                                    volumeButton.setImageResource(R.drawable.camera_speaker_off_normal);
                                    cameraSession.stopListening(0);
                                    speakerOn = false;
                                } else {
                                    volumeButton.setImageResource(R.drawable.camera_speaker_on_normal);
                                    // Speaking is stopped before listening starts, matching the
                                    // rule that the speaker and mic are not on together.
                                    cameraSession.stopSpeaking(0);
                                    cameraSession.startListening(0, true);
                                    speakerOn = true;
                                }
                            }
                        }
                        break;
                    case 1:
                        if (micOn) {
                            ToastUtils.show(CameraLiveViewActivity.this, R.string.video_monitor_load_talk_sound_error);
                        } else {
                            if (speakerOn) {
                                volumeButton.setImageResource(R.drawable.camera_speaker_off_normal);
                                playbackController.setSoundOn(false);
                                speakerOn = false;
                            } else {
                                volumeButton.setImageResource(R.drawable.camera_speaker_on_normal);
                                playbackController.setSoundOn(true);
                                speakerOn = true;
                            }
                        }
                        break;
                    case 2:
                        break;

                    default:
                        break;
                }
                // Every control tap restarts the 5-second hide countdown.
                controlsHider.scheduleAutoHide();
                break;
            case R.id.mic_btn:
                switch (Global.editCameraDevInfo.mSubType) {
                    case 0:
                        if (cameraSession != null && cameraSession.isChannelConnected(0)) {
                            if (micOn) {
                                micButton.setImageResource(R.drawable.camera_mic_off_normal);
                                cameraSession.stopSpeaking(0);
                                micOn = false;
                                // 假设用户之前开启扬声器,在麦克风恢复时重新打开扬声器
                                if (speakerOn) {
                                    cameraSession.startListening(0, true);
                                }
                            } else {
                                // Turning the mic on stops listening first; turning it off
                                // restores listening only if speakerOn was left true.
                                micButton.setImageResource(R.drawable.camera_mic_off_select);
                                cameraSession.stopListening(0);
                                cameraSession.startSpeaking(0);
                                micOn = true;
                            }
                        }
                        break;
                    case 1:
                        // Talk toggles only when the device reports a talkback capability other
                        // than EZTalkbackNoSupport.
                        if ((deviceInfo != null) && (deviceInfo.isSupportTalk() != EZConstants.EZTalkbackCapability.EZTalkbackNoSupport)) {
                            if (micOn) {
                                micButton.setImageResource(R.drawable.camera_mic_off_normal);
                                playbackController.stopTalk();
                                micOn = false;
                                // 假设用户之前开启扬声器,在麦克风恢复时重新打开扬声器
                                if (speakerOn) {
                                    playbackController.setSoundOn(true);
                                }
                            } else {
                                micButton.setImageResource(R.drawable.camera_mic_off_select);
                                playbackController.startTalk();
                                micOn = true;
                            }
                        }
                        break;
                    case 2:
                        break;

                    default:
                        break;
                }
                controlsHider.scheduleAutoHide();
                break;
            case R.id.albumn_btn:
                // Set before leaving for the gallery so that the coming onPause stops video.
                albumOpened = true;
                switch (Global.editCameraDevInfo.mSubType) {
                    case 0:
                    case 1:
                    case 2:
                        // The gallery is opened with Global.deviceInfo.mCamUID, not
                        // editCameraDevInfo, for all three sub-types.
                        CameraUtils.openSnapshotGallery(Global.deviceInfo.mCamUID, this);
                        break;
                }
                controlsHider.scheduleAutoHide();
                break;
            case R.id.shot_btn:
                //判断是否已经赋予权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without write-storage permission on API 23 and above, permission is
                    // requested with code 1 and the method returns: no snapshot is taken on this
                    // tap and the hide timer is not rescheduled.
                    if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        return;
                    }
                }
                switch (Global.editCameraDevInfo.mSubType) {
                    case 0:
                        if (cameraSession != null) {
                            cameraHelper.takeSnapshot(cameraSession, this);
                        }
                        break;
                    case 1:
                        playbackController.capturePicture(this);
                        break;
                    case 2:
                        break;
                    default:
                        break;
                }
                controlsHider.scheduleAutoHide();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown releases the CameraPlayHelper instance and the screen receiver for both paths.
        // The IOTC session is unhooked and its channel-0 speaking, listening and showing stopped
        // only if a session was obtained.
        CameraPlayHelper.getInstance(getApplication()).release();
        unregisterReceiver(screenReceiver);
        if (cameraSession != null) {
            cameraSession.unregisterIOTCListener(this);
            if (monitor != null) {
                monitor.deattachCamera();
            }
            cameraSession.stopSpeaking(0);
            cameraSession.stopListening(0);
            cameraSession.stopShow(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing for any reason other than the album, such as the screen-off finish, leaves the
        // stream as it is.
        if (!albumOpened) {
            return;
        }
        if (liveStarted) {
            controlContainer.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            // Cancelling the pending hide keeps the handler from touching the hidden controls
            // while away.
            controlsHider.cancelAutoHide();
            switch (Global.editCameraDevInfo.mSubType) {
                case 0:
                    if (monitor != null) {
                        monitor.deattachCamera();
                    }
                    if (cameraSession != null) {
                        cameraSession.stopShow(0);
                    }
                    break;
                case 1:
                    playbackController.stopPlay();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate as well. On the IOTC path liveStarted is already true, so the
        // first resume also attaches the monitor and calls startShow. On the remote path the
        // delayed start has not set it yet.
        if (liveStarted) {
            albumOpened = false;
            switch (Global.editCameraDevInfo.mSubType) {
                case 0:
                    if (monitor != null && cameraSession != null) {
                        monitor.attachCamera(cameraSession, 0);
                    }
                    if (cameraSession != null) {
                        // Audio is restored from speakerOn and micOn, so the toggle state survives
                        // a trip to the gallery.
                        cameraSession.startShow(0, true, true, true);
                        if (speakerOn) {
                            cameraSession.startListening(0, true);
                        }
                        if (micOn) {
                            cameraSession.startSpeaking(0);
                        }
                    }
                    break;
                case 1:
                    // If the device went offline (status other than 1) while away, playback is
                    // stopped and a toast shown instead of resuming.
                    if ((deviceInfo != null) && (deviceInfo.getStatus() != 1)) {
                        playbackController.stopPlay();
                        ToastUtils.show(CameraLiveViewActivity.this, getString(R.string.realplay_fail_device_not_exist));
                    } else {
                        if (deviceInfo != null) {
                            playbackController.resumePlay();
                            surfaceView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmDTOSize, byte[] pFrmDTOBuf, boolean isIframe, int codecId) {
    }

    /**
     * The message carries the channel in its data Bundle under the key "avChannel".
     */
    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCnt,
                                 int incompleteFrameCnt) {
        // MSG_FRAME_INFO is posted only when at least one statistic is non-zero, meaning data is
        // flowing on the channel. An all-zero report sends nothing.
        if (bitRate > 0 || frameRate > 0 || frameCnt > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            Message msg = liveViewPlayer.obtainMessage();
            msg.what = LiveViewPlayer.MSG_FRAME_INFO;
            msg.setData(bundle);
            liveViewPlayer.sendMessage(msg);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The stored holder is what the delayed remote start passes to initPlayer. It is null
        // after surfaceDestroyed.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("CameraLiveViewActivity", "surfaceDestroyed: ------------------------>");
        surfaceHolder = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity shows the controls and restarts the hide timer.
        controlsHider.showControls();
        return super.onTouchEvent(event);
    }


    /**
     * Shows the controls and hides them again after 5 seconds without interaction.
     */
    public class AutoHideController {

        /**
         * Created in the constructor without a Looper argument, so it runs on the thread that
         * built the controller, the UI thread in onCreate.
         */
        private final HideHandler handler;

        private final Runnable hideRunnable;

        public AutoHideController() {
            super();
            this.hideRunnable = new Runnable() {
                @Override
                public void run() {
                    // Hiding goes through message 1 on HideHandler rather than being done in the
                    // Runnable. The Runnable reads handler only when it runs, after the
                    // constructor has assigned it.
                    handler.obtainMessage(1).sendToTarget();
                }
            };
            this.handler = new HideHandler();
        }

        public void cancelAutoHide() {
            handler.removeCallbacks(hideRunnable);
        }

        /**
         * Removing before posting keeps only one pending hide, so repeated taps push the deadline
         * out instead of stacking hides.
         */
        public void scheduleAutoHide() {
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 5000);
        }

        /**
         * Shows the control row, the close button and the joystick, inflating the joystick on
         * first use, then schedules the hide 5000 ms later.
         */
        public void showControls() {
            handler.removeCallbacks(hideRunnable);
            controlContainer.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            if (joystickStub == null) {
                initJoystick();
            }
            rockerView.setVisibility(View.VISIBLE);
            handler.postDelayed(hideRunnable, 5000);
        }

        public class HideHandler extends Handler {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 1 hides the controls; other message codes are ignored.
                if (msg.what == 1) {
                    controlContainer.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    // The joystick is inflated even when hiding, so rockerView is never null here.
                    if (joystickStub == null) {
                        initJoystick();
                    }
                    rockerView.setVisibility(View.GONE);
                }
            }
        }
    }
}
