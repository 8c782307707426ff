/*
 * Runs a full-screen live view of one doorbell camera: it connects through TOCOPlayer, shows video
 * on a SurfaceView, and offers mute, scene mode, snapshot, recording, two-way talk and media
 * volume controls. Each onResume calls getConfigs, which runs a DoorbellConfigTask; its callbacks
 * set mConStatus and isOnLine and then call refreshView, which starts live play once the device is
 * connected. onPause stops play and disconnects, so the next onResume connects again. Recording
 * start and stop are announced as local broadcasts, and onMyReceive turns them into the
 * elapsed-time display, which a Timer drives once per second through handler. The top and control
 * bars hide 3 seconds after the last touch.
 */
package com.ixretro.play;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.audiofx.AcousticEchoCanceler;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.basePart.barlibaray.StatusBarHelper;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.utils.android.PermissionUtil;
import com.sylarex.smartPartner.utils.android.MediaVolumeUtil;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.third.DoorbellConfigTask;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.ixretro.entity.ConnectStatus;
import com.ixretro.playlibrary.TOCOPlayer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own surface callback, click listener for the control buttons and touch listener for
 * the live layout.
 */
public class DoorBellPlayHDActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "DoorBellPlayHDActivity";
    /**
     * Registered in onCreate on the local broadcast manager and unregistered in onDestroy, so only
     * broadcasts from inside the app reach onMyReceive.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * The value c returns, obtained in the first onResume and kept for the life of the activity.
     */
    private long mPlayerHandler;
    /**
     * Set only by GetConfigObserver.refreshState, true exactly when the reported status is
     * CONNECTED; refreshView uses it to choose between starting live play and showing the
     * reconnect button.
     */
    private boolean isOnLine = false;

    private RelativeLayout liveLayout;
    private LinearLayout topLayout;
    private LinearLayout controlLayout;
    private LinearLayout recordlayout;
    private TextView recordTv;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder = null;
    private ImageView sceneImgv, muteImgv, intercomImgv;
    private Button reconnectBtn;
    private ProgressBar progressBar;
    private CommonToolbar toolbar;
    private LinearLayout volumeLayout;
    private ProgressBar volumnBar;

    /**
     * True only after startLive returned 0; onPause clears it so that refreshView starts live play
     * again after the next resume.
     */
    private boolean isPlay = false;
    /**
     * Also the loop condition of the talk thread, so clearing it ends audio capture on that
     * thread.
     */
    private boolean isIntercome = false;
    private boolean isRecording = false;
    private boolean isMute = false;
    private boolean isPreView = false;
    /**
     * Read from the device config field intercom_volume; 0 selects the plain mute icon in
     * refreshView.
     */
    private int intercomVolume = 0;
    /**
     * Kept between 0 and the maximum that MediaVolumeUtil reports, one step per button press.
     */
    private int mediaVolume = 0;

    private int screenW, screenH, liveViewHeight;
    /**
     * Set in setupView to the screen width and a 16:9 height; Bytes2Bmp sizes snapshot bitmaps
     * from these.
     */
    private int liveWindowWidth, liveWindowHeight;

    private HideControl hideControl;
    private DoorbellConfigTask getConfigTask;

    private final int sceneMode = 0;
    /**
     * Read from the config field rec_on; when it is not 0, the record timer stops recording once
     * that many seconds have been counted.
     */
    private int recordTime = 0;
    /**
     * Refilled each time the scene dialog opens; list position n maps to scene value n + 1.
     */
    private final List<String> actionTypes = new ArrayList<>();

    /**
     * Moves between states only through refreshState and onPause; every control except volume
     * checks for CONNECTED before calling the player.
     */
    private ConnectStatus mConStatus = ConnectStatus.DIS_CONNECTED;

    /**
     * Path of the last started recording, used after STOP_RECORD for the media scan and the
     * success toast.
     */
    private String recordPath = "";
    /**
     * Seconds counted by the record timer; it is written on the Timer thread and read on the main
     * thread in updateRecordTime.
     */
    private int mRecordSecond = 0;

    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    /**
     * Remembers whether the pending storage permission request was for a snapshot or a recording,
     * so onRequestPermissionsResult resumes the right action.
     */
    private boolean isGetSnap = false;
    private String mDid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_play_hd);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only the part before the first colon is kept, so an extra value such as AB12:3 becomes
        // AB12; the result names the recording folder and goes to the config task.
        mDid = getIntent().getStringExtra("did");
        if (mDid.contains(":")) {
            mDid = mDid.substring(0, mDid.indexOf(":"));
        }

        isPreView = getIntent().getBooleanExtra("isPreView", false);
        // These three actions come from this activity's own recording code and from the device
        // property screen, which reports device edits and deletion.
        IntentFilter filter = new IntentFilter();
        filter.addAction("START_RECORD");
        filter.addAction("STOP_RECORD");
        filter.addAction("deviceInfoChange");
        setBroadcastRegister(filter);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
        // initView must run before setupView because setupView uses mSurfaceView, which initView
        // looks up.
        initView();
        setupView();
        // Created after initView because its handler hides topLayout and controlLayout, which must
        // already be set.
        hideControl = new HideControl();
        hideControl.startHideTimer();
    }

    /**
     * Wraps onMyReceive in a receiver and registers it locally with the given filter.
     */
    private void setBroadcastRegister(IntentFilter intentFilter) {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onMyReceive(intent);
            }
        };
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /******
     * 生命周期有关
     *****/
    @Override
    protected void onResume() {
        Log.e(TAG, "onResume: ");
        super.onResume();
        // 创建播放器句柄
        if (mPlayerHandler == 0) {
            // The handle survives pause and resume; it is created only while the field is still 0,
            // so a later onResume reuses it.
            mPlayerHandler = TOCOPlayer.createPlayer(this);
        }

        // The progress bar shows while the connection runs and is hidden by refreshView, by
        // gotIFrameCallback, or in favour of the reconnect button when the device is offline.
        progressBar.setVisibility(View.VISIBLE);
        reconnectBtn.setVisibility(View.GONE);
        getConfigs();
        topLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.VISIBLE);
        hideControl.startHideTimer();
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause: ");
        super.onPause();

        // A live stream is stopped before its connection is closed; a connection still in progress
        // is cancelled instead, and both paths leave DIS_CONNECTED so the next resume starts over.
        if (mConStatus == ConnectStatus.CONNECTED) {
            if (isPlay) {
                TOCOPlayer.stopLive(mPlayerHandler);
            }
            TOCOPlayer.disconnect(mPlayerHandler);
            mConStatus = ConnectStatus.DIS_CONNECTED;
        } else if (mConStatus == ConnectStatus.CONNECTING) {
            TOCOPlayer.stopConnect(mPlayerHandler);
            mConStatus = ConnectStatus.DIS_CONNECTED;
        }
        // Cleared in every case so that refreshView calls startLive again after reconnecting.
        isPlay = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Talk and recording are stopped before the handle is released, and an active record timer
        // is cancelled so it stops posting updates.
        localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        if (isIntercome) {
            TOCOPlayer.stopTalk(mPlayerHandler);
        }
        if (isRecording) {
            TOCOPlayer.stopRecord(mPlayerHandler);
            stopUpdateTimer();
        }
        // While a config task is still running it is stopped with true; destroyPlayer is called
        // directly only when no task is running.
        if (getConfigTask != null && getConfigTask.isRunning()) {
            getConfigTask.stopTask(true);
        } else {
            TOCOPlayer.destroyPlayer(mPlayerHandler);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the property screen started from the toolbar; result 12 makes the
        // device config be read again into a 2049-byte buffer.
        if (requestCode == 10 && resultCode == 12) {
            byte[] devInfo = new byte[2049];
            TOCOPlayer.readAllConfigs(mPlayerHandler, devInfo);
            // trim removes the trailing zero bytes of the unused buffer, since Java treats
            // characters up to space as whitespace, so the JSON parses.
            refreshView(isOnLine, new String(devInfo).trim());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(TAG, "surfaceCreated: ");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG, "surfaceChanged: ");
        // The surface is handed over here only once connected; before that, refreshView sets it
        // just before startLive.
        if (mConStatus == ConnectStatus.CONNECTED) {
            TOCOPlayer.setSurface(mPlayerHandler, mHolder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "surfaceDestroyed: ");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the live area shows both bars again and restarts the 3-second hide
        // countdown.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                topLayout.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.VISIBLE);
                hideControl.startHideTimer();
                break;
        }
        // Returning false leaves the touch unconsumed, so the layout's own handling still runs.
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Runs getConfigs again, which uses the current mConStatus and reconnects through a
            // new config task.
            case R.id.reconnect_btn:

                progressBar.setVisibility(View.VISIBLE);
                reconnectBtn.setVisibility(View.GONE);
                getConfigs();
                break;
            case R.id.iv_vol_up:

                hideControl.startHideTimer();
                // At the maximum only a toast is shown; otherwise the volume rises by one and the
                // bar follows, so a press at max 15 leaves 15 unchanged.
                if (mediaVolume == MediaVolumeUtil.getInstance(this).getMaxVolume()) {
                    ToastUtils.show(this, R.string.totc_vol_max);
                } else {
                    mediaVolume += 1;
                    MediaVolumeUtil.getInstance(this).setVolume(mediaVolume);
                    volumnBar.setProgress(mediaVolume);
                }
                break;
            case R.id.iv_vol_down:

                hideControl.startHideTimer();
                // At 0 only a toast is shown; otherwise the volume drops by one step.
                if (mediaVolume == 0) {
                    ToastUtils.show(this, R.string.totc_vol_minimute);
                } else {
                    mediaVolume -= 1;
                    MediaVolumeUtil.getInstance(this).setVolume(mediaVolume);
                    volumnBar.setProgress(mediaVolume);
                }
                break;
            case R.id.iv_scene:
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                } else {
                    showActionDialog();
                }
                break;
            case R.id.iv_mute:
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                } else {
                    // The player returns 0 on success; the flag and icon change only then, so a
                    // failed call leaves the previous state shown.
                    if (isMute) {
                        if (TOCOPlayer.setMute(mPlayerHandler, 0) == 0) {
                            isMute = false;
                            muteImgv.setImageResource(R.drawable.totc_mute_off_selector);
                        }
                    } else {
                        if (TOCOPlayer.setMute(mPlayerHandler, 1) == 0) {
                            isMute = true;
                            muteImgv.setImageResource(R.drawable.totc_mute_on_selector);
                        }
                    }
                }
                break;
            case R.id.iv_shot:
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                } else {
                    // Passing true takes the snapshot path; false starts a recording.
                    applyWritePermission(true);
                }
                break;
            case R.id.iv_record:
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                } else {
                    // Stopping here sends STOP_RECORD without isFailed, so onMyReceive scans the
                    // file into the gallery and shows the success toast.
                    if (!isRecording) {
                        applyWritePermission(false);
                    } else {
                        TOCOPlayer.stopRecord(mPlayerHandler);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("STOP_RECORD"));
                        isRecording = false;
                    }
                }
                break;
            case R.id.iv_intercom:
                if (mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                } else {
                    // First press starts talk on the device and a capture thread; second press
                    // stops talk and clears the flag, which ends that thread's loop.
                    if (!isIntercome) {
                        TOCOPlayer.startTalk(mPlayerHandler);
                        isIntercome = true;
                        intercomImgv.setSelected(true);

                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                AudioRecord recorder = null;

                                try {
                                    // Audio is captured at 8000 Hz with 16-bit PCM for the talk
                                    // stream.
                                    int bits = AudioFormat.CHANNEL_IN_DEFAULT;
                                    int sampleRate = 8000;
                                    int format = AudioFormat.ENCODING_PCM_16BIT;
                                    // init
                                    int bufferSize = AudioRecord.getMinBufferSize(sampleRate, bits, format);
                                    // The minimum buffer is rounded up to 640, 1280 or 1920 bytes,
                                    // and left as it is from 1920 up; for example 1024 becomes
                                    // 1280 and 2048 stays 2048. On a single channel 640 bytes are
                                    // 320 samples, 40 ms of audio.
                                    if (bufferSize < 640) {
                                        bufferSize = 640;
                                    } else if (bufferSize >= 640 && bufferSize < 1280) {
                                        bufferSize = 1280;
                                    } else if (bufferSize >= 1280 && bufferSize < 1920) {
                                        bufferSize = 1920;
                                    }

                                    // The voice communication source is used when an echo
                                    // canceller exists on the device; otherwise the camcorder
                                    // source is used.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        // 创建AudioRecord
                                        if (AcousticEchoCanceler.isAvailable()) {
                                            recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, bits, format, bufferSize);
                                        } else {
                                            recorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, sampleRate, bits, format, bufferSize);
                                        }
                                    }

                                    byte[] buffer = new byte[bufferSize];
                                    recorder.startRecording();

                                    // Each read fills the buffer, and the count read is passed on
                                    // with it, until isIntercome is cleared on the main thread.
                                    while (isIntercome) {
                                        int r = recorder.read(buffer, 0, bufferSize);
                                        // 推流对讲数据
                                        TOCOPlayer.sendTalkData(mPlayerHandler, buffer, r);
                                    }

                                } catch (Exception e) {
                                } finally {

                                    // Capture errors are swallowed; the recorder is still stopped
                                    // and released once it was created.
                                    try {
                                        if (recorder != null) {
                                            recorder.stop();
                                            recorder.release();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }.start();

                    } else {
                        // The talk thread notices the cleared flag after its current read and
                        // releases the recorder itself.
                        TOCOPlayer.stopTalk(mPlayerHandler);
                        isIntercome = false;
                        intercomImgv.setSelected(false);
                    }
                }
                break;
        }
    }

    // 回调部分---------------------------------------------

    /**
     * 提供当前录像文件播放结束的回调。
     */
    public void recPlayOverCallback() {

    }

    /**
     * 异常回调。
     */
    public void playAbnormalCallback() {

    }

    /**
     * 收到I帧后隐藏加载进度条
     **/
    public void gotIFrameCallback() {
        Log.e(TAG, "gotIFrameCallback: ");
        // The progress bar is hidden through handler so that the change runs on the thread handler
        // was created on, the main thread that builds the activity.
        handler.post(new Runnable() {
            @Override
            public void run() {

                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * update Ui
     ***/
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MSG_PLAY_UI_UPDATE is handled, by messageDeal, which refreshes the recording
            // time.
            messageDeal(msg);
        }
    };

    /**
     * UI 顶层操作函数
     */
    private void refreshView(boolean isOnline, String status) {
        Log.e(TAG, "refreshView: ");
        // When offline, the spinner gives way to the reconnect button, but the config JSON is
        // still parsed below.
        if (!isOnline) {
            progressBar.setVisibility(View.GONE);
            reconnectBtn.setVisibility(View.VISIBLE);
        }
        try {
            // optInt yields 0 for missing keys, so a config without these fields turns off
            // auto-stop and shows the plain mute icon; invalid JSON only prints a trace.
            JSONObject obj = new JSONObject(status);
            intercomVolume = obj.optInt("intercom_volume");
            recordTime = obj.optInt("rec_on");
            if (intercomVolume == 0) {
                muteImgv.setImageResource(R.drawable.totc_mute_selector);
            } else {
                muteImgv.setImageResource(R.drawable.totc_mute_off_selector);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Live play starts only once both online and connected and not already playing; the
        // surface is set first, and isPlay is set only when startLive returns 0.
        if (isOnline && mConStatus == ConnectStatus.CONNECTED) {
            if (!isPlay) {
                TOCOPlayer.setSurface(mPlayerHandler, mHolder.getSurface());
                if (TOCOPlayer.startLive(mPlayerHandler) == 0) {
                    isPlay = true;
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 一些UI的初始化
     **/
    public void initView() {
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        toolbar.setMainTitleColor(getResources().getColor(R.color.white));
        toolbar.getBackIconView().setColorFilter(Color.WHITE);
        StatusBarHelper.fitToolbar(this, toolbar);
        // In preview mode the settings icon is hidden; otherwise it opens the property screen with
        // request code 10, whose result onActivityResult handles.
        if (isPreView) {
            toolbar.setRightImgVisible(false);
        } else {
            if (Global.deviceInfo != null) {
                toolbar.setMainTitle(Global.deviceInfo.mName);
            }
            toolbar.setRightClick(new CommonToolbar.RightListener() {
                @Override
                public void rightClick() {

                    startActivityForResult(new Intent(DoorBellPlayHDActivity.this, DoorBellPropertyActivity.class), 10);
                }
            });
        }

        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        progressBar = (ProgressBar) findViewById(R.id.load_bar);
        sceneImgv = (ImageView) findViewById(R.id.iv_scene);
        muteImgv = (ImageView) findViewById(R.id.iv_mute);
        liveLayout = (RelativeLayout) findViewById(R.id.liveLayout);
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
        controlLayout = (LinearLayout) findViewById(R.id.controlLayout);
        recordlayout = (LinearLayout) findViewById(R.id.realplay_record_ly);
        recordTv = (TextView) findViewById(R.id.realplay_record_tv);
        intercomImgv = (ImageView) findViewById(R.id.iv_intercom);
        reconnectBtn = (Button) findViewById(R.id.reconnect_btn);
        volumeLayout = (LinearLayout) findViewById(R.id.volumn_view);
        volumnBar = (ProgressBar) findViewById(R.id.volumn_bar);
        // All control buttons share onClick, which dispatches by view id.
        this.findViewById(R.id.iv_intercom).setOnClickListener(this);
        this.findViewById(R.id.iv_shot).setOnClickListener(this);
        this.findViewById(R.id.iv_record).setOnClickListener(this);
        this.findViewById(R.id.iv_scene).setOnClickListener(this);
        this.findViewById(R.id.iv_mute).setOnClickListener(this);
        this.findViewById(R.id.iv_vol_up).setOnClickListener(this);
        this.findViewById(R.id.iv_vol_down).setOnClickListener(this);
        reconnectBtn.setOnClickListener(this);
        liveLayout.setOnTouchListener(this);
        // The bar starts at the current media volume and its maximum, matching the range the
        // volume buttons keep.
        mediaVolume = MediaVolumeUtil.getInstance(this).getVolume();
        volumnBar.setMax(MediaVolumeUtil.getInstance(this).getMaxVolume());
        volumnBar.setProgress(mediaVolume);
    }

    /**
     * mSurfaceView 相关的View设置
     **/
    private void setupView() {
        // Registering this activity as callback lets surfaceChanged pass the surface to the player
        // while connected.
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        liveWindowWidth = screenW;
        // Integer division rounds down, so a width of 1080 gives a height of 607.
        liveWindowHeight = liveWindowWidth * 9 / 16;

    }

    /**
     * 将Bytes数据转换成 Bitmap
     **/
    private Bitmap Bytes2Bmp(byte[] jpegData) {
        Log.e(TAG, "Bytes2Bmp:  liveWindowWidth = " + liveWindowWidth + " ; liveWindowHeight = " + liveWindowHeight);
        Bitmap bitmap = null;
        // An empty array gives null, which startSnap reports as a failed capture.
        if (jpegData.length != 0) {
            // The bytes are copied into the bitmap as RGB_565 pixels at the live window size, two
            // bytes per pixel.
            bitmap = Bitmap.createBitmap(liveWindowWidth, liveWindowHeight, Bitmap.Config.RGB_565);
            ByteBuffer buffer = ByteBuffer.wrap(jpegData);
            buffer.rewind();
            bitmap.copyPixelsFromBuffer(buffer);
        }
        return bitmap;

    }

    /**
     * 获取外设信息
     **/
    private void getConfigs() {

        // A previous task is stopped with false before a new one replaces it, so only the latest
        // task reports back.
        if (getConfigTask != null) {
            getConfigTask.stopTask(false);
        }
        // Without device info no task starts, so the spinner stays until a later attempt.
        if (Global.deviceInfo != null) {
            getConfigTask = new DoorbellConfigTask(mPlayerHandler, TAG, new GetConfigObserver());
            // The status is passed as its ordinal text together with the device id and the camera
            // account from Global.deviceInfo.
            getConfigTask.execute(String.valueOf(mConStatus.ordinal()), this.mDid, Global.deviceInfo.mCamAcc);
        }
    }

    /******* 获取外设配置信息回调 **************/
    class GetConfigObserver implements DoorbellConfigTask.ConfigCallback {
        @Override
        public void onResult(String status) {
            // Empty results are ignored; refreshView reads isOnLine as last set by refreshState.
            if (!TextUtils.isEmpty(status)) {
                refreshView(isOnLine, status);
            }
        }

        @Override
        public void refreshState(ConnectStatus status) {
            // This is the one place outside onPause that changes the connection state.
            mConStatus = status;
            isOnLine = mConStatus == ConnectStatus.CONNECTED;
        }
    }

    /**
     * 录像状态与设备信息变更的广播接收。
     */
    public void onMyReceive(Intent intent) {
        // The three actions match the filter built in onCreate.
        switch (intent.getAction()) {
            case "STOP_RECORD":
                stopUpdateTimer();
                // 更新手机相册视频
                if (!intent.getBooleanExtra("isFailed", false)) {
                    // Scanning makes the new video visible to gallery apps.
                    MediaScannerConnection.scanFile(this, new String[]{recordPath}, null, null);
                    ToastUtils.show(this, String.format(getString(R.string.text_record_success), recordPath));
                }
                recordlayout.setVisibility(View.GONE);
                break;
            case "START_RECORD":
                // The timer restarts from 0 and the label is reset before the first tick updates
                // it.
                startUpdateTimer();
                recordTv.setText("00:00");
                recordlayout.setVisibility(View.VISIBLE);
                break;

            case "deviceInfoChange":
                boolean isDel = intent.getBooleanExtra("isDevDel", false);
                // A deleted device closes this screen; otherwise only the title is refreshed from
                // Global.deviceInfo.
                if (isDel) {
                    finish();
                } else {
                    toolbar.setMainTitle(Global.deviceInfo.mName);
                }
                break;
        }
    }

    /**
     * 控制的顶部View隐藏
     **/
    public class HideControl {
        /**
         * Handler message code and delay in milliseconds for hiding the bars.
         */
        public static final int MSG_HIDE_VOLUMR_BAR = 1;
        public static final int DELAY_TIME_MILLINS = 3000;
        private final HideHandler mHideHandler = new HideHandler();

        /**
         * The runnable only sends a message to mHideHandler, so the hiding happens in
         * handleMessage.
         */
        private final Runnable hideRunable = new Runnable() {
            @Override
            public void run() {
                mHideHandler.obtainMessage(MSG_HIDE_VOLUMR_BAR).sendToTarget();
            }
        };

        /**
         * Removing before reposting keeps at most one pending hide, so each call restarts the full
         * 3-second countdown.
         */
        public void resetHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
            mHideHandler.postDelayed(hideRunable, DELAY_TIME_MILLINS);
        }

        public void startHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
            mHideHandler.postDelayed(hideRunable, DELAY_TIME_MILLINS);
        }

        /**
         * Cancels a pending hide without posting a new one.
         */
        public void endHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
        }

        /**
         * Created with the looper of the thread that builds HideControl, which is the main thread
         * in onCreate, so view changes run there.
         */
        public class HideHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_HIDE_VOLUMR_BAR:
                        topLayout.setVisibility(View.GONE);
                        controlLayout.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    // liveview操作sence
    private void showActionDialog() {
        // Cleared first so repeated openings do not pile up duplicate entries.
        actionTypes.clear();
        actionTypes.add(getResources().getString(R.string.totc_scene_off));
        actionTypes.add(getResources().getString(R.string.totc_backlight_compensation));
        actionTypes.add(getResources().getString(R.string.totc_infrared_night_vision));
        actionTypes.add(getResources().getString(R.string.totc_strong_light_suppression));
        actionTypes.add(getResources().getString(R.string.totc_rapid_movement));
        actionTypes.add(getResources().getString(R.string.totc_digital_wide_dynamic));
        AlertDialogUtils.showListDialog(this, actionTypes, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // Position 0 to 5 is sent as "1" to "6" with the scene device type; a return value
                // of 0 means success.
                if (TOCOPlayer.setConfig(mPlayerHandler, String.valueOf(position + 1), TOCOPlayer.DEVICETYPE.DeviceType_scene.ordinal()) == 0) {
                    ToastUtils.show(DoorBellPlayHDActivity.this, R.string.text_operate_success);
                } else {
                    ToastUtils.show(DoorBellPlayHDActivity.this, R.string.text_operate_fail);
                }
            }
        });
    }

    // 录像相关初始化显示
    public static final int MSG_PLAY_UI_UPDATE = 200;

    private void startRecordVideo() {
        // Returns quietly without a surface, while already recording, or when external storage is
        // not mounted.
        if (mHolder.getSurface() == null || isRecording) {
            return;
        }

        String externalStorage = Environment.getExternalStorageState();
        if (!externalStorage.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // Files go under the app-specific external directory in a subfolder per device id, created
        // when missing.
        File path = new File(getExternalFilesDir(null) + File.separator + "NewThinker" + File.separator + "ToSEE" + File.separator + mDid);
        if (!path.exists()) {
            path.mkdirs();
        }
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        String date = sDateFormat.format(new Date());
        // The name is the 14-digit timestamp followed by a random number from 0 to 99, then .mp4;
        // a file left at that path is deleted first.
        String fileName = date + (new Random()).nextInt(100) + ".mp4";
        recordPath = path + File.separator + fileName;

        Log.e(TAG, "startRecordVideo: recordPath = " + recordPath);

        File file = new File(recordPath);
        if (file.exists()) {
            file.delete();
        }
        // The flag is set and START_RECORD broadcast before startRecord; if that call returns
        // non-zero, the flag is cleared and STOP_RECORD with isFailed true undoes the display.
        isRecording = true;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("START_RECORD"));
        if (TOCOPlayer.startRecord(mPlayerHandler, recordPath) != 0) {
            ToastUtils.show(this, R.string.video_monitor_video_record_failed);
            isRecording = false;
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("STOP_RECORD").putExtra("isFailed", true));
        }
    }

    public void applyWritePermission(boolean isGetSnap) {
        // Storing the choice lets a permission result resume the same action.
        this.isGetSnap = isGetSnap;
        if (isGetSnap) {
            startSnap();
        } else {
            startRecordVideo();
        }
    }

    private void startSnap() {
        // When a rationale should be shown, only a hint toast appears and no snapshot is taken.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.show(this, R.string.text_need_permissiom_tip);
        } else {
            // The write permission is checked only on API 23 to 28; from API 29 the MediaStore
            // insert below does not need it.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                    return;
                }
            }
            // A null snapshot, or an empty one that Bytes2Bmp turns into null, leads to the
            // failure toast.
            byte[] jpegData = TOCOPlayer.getSnapshot(mPlayerHandler);
            Log.e(TAG, "startSnap: ");
            if (jpegData != null) {
                Bitmap bitmap = Bytes2Bmp(jpegData);
                if (bitmap != null) {

                    try {
                        // Only the MIME type is given; the image is inserted into the shared image
                        // collection and written as JPEG at quality 100.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
                        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                        if (uri != null) {
                            OutputStream outputStream = getContentResolver().openOutputStream(uri);
                            if (outputStream != null) {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                outputStream.flush();
                                outputStream.close();
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                ToastUtils.show(DoorBellPlayHDActivity.this, R.string.video_monitor_image_capture_success);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();

                    } finally {
                        // The bitmap is recycled after both a successful save and an IOException.
                        bitmap.recycle();
                    }

                } else {
                    ToastUtils.show(this, R.string.video_monitor_image_capture_failed);
                }
            } else {
                ToastUtils.show(this, R.string.video_monitor_image_capture_failed);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1002 is the storage request from startSnap; a grant resumes the action saved in
        // isGetSnap, and any denial or other code shows the settings hint.
        if (requestCode == 1002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (isGetSnap) {
                startSnap();
            } else {
                startRecordVideo();

            }
        } else {
            ToastUtils.show(this, R.string.text_set_permissiom_tip);
        }
    }

    // 录像时间刷新
    private void startUpdateTimer() {
        // Any earlier timer is cancelled first so only one counts, and the count restarts at 0.
        stopUpdateTimer();
        mRecordSecond = 0;
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            public void run() {
                // With recordTime 30, the tick that finds mRecordSecond at 30, about 30 seconds
                // after start, stops recording and broadcasts STOP_RECORD; a recordTime of 0 never
                // stops.
                if (recordTime != 0) {
                    if (mRecordSecond == recordTime) {
                        TOCOPlayer.stopRecord(mPlayerHandler);
                        LocalBroadcastManager.getInstance(DoorBellPlayHDActivity.this).sendBroadcast(new Intent("STOP_RECORD"));
                        isRecording = false;
                    }
                }

                // Runs on the Timer thread, so the label update is sent as a message to handler
                // for the main thread.
                mRecordSecond++;
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }
            }
        };

        // First run at once, then every 1000 ms.
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }

    private void stopUpdateTimer() {
        // Pending ticks are removed so none updates the label after stopping; with no timer
        // running only this removal has any effect.
        handler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }


    public void messageDeal(Message msg) {
        switch (msg.what) {
            case MSG_PLAY_UI_UPDATE:
                updateRecordTime();
                break;
        }
    }

    private void updateRecordTime() {
        // For example 3725 seconds gives 1 hour, 125 left, 2 minutes and 5 seconds, shown as
        // 01:02:05.
        int hour = mRecordSecond / 3600;
        int left = mRecordSecond % 3600;
        int min = left / 60;
        int sec = left % 60;
        String showTime = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, min, sec);
        recordTv.setText(showTime);

    }
}
