/*
 * Shows a doorbell camera's live video and lets the user talk, snapshot, record, change scene mode
 * and volume, and open door locks, all through one native player handle from TOCOPlayer. onCreate
 * reads the device id, registers for the record and device-change actions that onMyReceive
 * handles, and sizes the video area. onStart creates a fresh handle and starts a
 * DoorbellConfigTask, whose GetConfigObserver callbacks set the connection status, start live play
 * through refreshView and start battery polling. onStop ends talk, recording and the live stream
 * through stopPlay. Most controls act only while mConStatus is CONNECTED, and the flags isPlay,
 * isInterCome and isRecording keep the UI in step with what the player was told.
 */
package com.ixretro.play;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.view.KeyEvent;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.DoorLockPasswordDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.utils.android.MediaVolumeUtil;
import com.sylarex.smartPartner.utils.android.PermissionUtil;
import com.sylarex.smartPartner.utils.animutils.AnimationsContainer;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.third.DoorbellConfigTask;
import com.sylarex.smartPartner.utils.third.DoorbellUtil;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SlaveType;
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
 * Activity for one doorbell, named by the "did" extra, that also acts as the SurfaceHolder
 * callback for its video surface. It shares device and home data with the rest of the app through
 * Global, and it changes Global.deviceInfo itself while a door-lock password sheet is open.
 */
public class DoorBellPlayActivity extends BaseActivity implements SurfaceHolder.Callback {


    private static final String TAG = "DoorBellPlayActivity";
    /**
     * Native player handle. It is 0 until the first startPlay, which replaces it on every onStart.
     * Every TOCOPlayer call in this class receives it.
     */
    private long mPlayerHandler;

    private CommonToolbar toolbar;
    private SurfaceView mSurfaceView;


    private TextView onlineStatusTv;
    private TextView recordTv;
    private ProgressBar progressBar;
    private Button reconnectBtn;
    private ImageView intercomImgV;
    private ImageView muteImgV;
    private ImageView batterImgV;
    private ImageView batterChargingImgV;
    private RelativeLayout liveLayout;
    private LinearLayout topLayout;
    private ImageView fullScreenBack;
    private LinearLayout controlLayout;
    private LinearLayout recordLayout;
    private LinearLayout volumeLayout;
    private ProgressBar volumeBar;

    /**
     * isOnLine mirrors mConStatus == CONNECTED and is set only in GetConfigObserver.refreshState.
     * isPlay becomes true only after startLive returns 0, and stopPlay clears it.
     */
    private boolean isOnLine = false;
    private boolean isPlay = false;
    private boolean isInterCome = false;
    private boolean isRecording = false;
    private boolean isMute = false;
    /**
     * When true, set from the "isPreView" extra, the toolbar's right icon is hidden and no
     * settings screen can be opened.
     */
    private boolean isPreView = false;
    /**
     * Cached media volume index, kept between 0 and MediaVolumeUtil's maximum by the volume
     * buttons.
     */
    private int mediaVolume = 0;
    /**
     * Auto-stop length for recordings in seconds, read from the "rec_on" config key. 0 means the
     * record timer never stops a recording by itself.
     */
    private int recordTime = 0;
    private SurfaceHolder mHolder = null;
    /**
     * Sent to handler once per record-timer tick and routed by messageDeal to updateRecordTime.
     */
    public static final int MSG_PLAY_UI_UPDATE   = 200;
    /**
     * Scene labels for the action dialog. They are rebuilt on each showActionDialog call, and
     * their order sets the value sent to the player.
     */
    private final List<String> actionTypes = new ArrayList<>();

    private ConnectStatus mConStatus = ConnectStatus.DIS_CONNECTED;
    private DoorBellPlayActivity.HideControl hideControl;
    /**
     * Path of the file being recorded. STOP_RECORD handling scans it and shows it to the user.
     */
    private String recordPath = "";
    /**
     * Seconds counted since startUpdateTimer. The Timer thread writes it and the UI thread reads
     * it.
     */
    private int mRecordSecond = 0;
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    /**
     * Remembers whether a snapshot (true) or a recording (false) was asked for, so a granted
     * permission with request code 1 resumes the right action.
     */
    private boolean isGetSnap = false;
    /**
     * Screen width in pixels, read once in onCreate. Every video-area width in portrait derives
     * from it.
     */
    private int screenW;
    private int videoWidth;
    private int videoHeight;
    /**
     * Portrait video size computed by chageVideoHeight and reused when the screen turns back from
     * landscape. Both stay 0 until chageVideoHeight has run once.
     */
    private int liveWindowHeight;
    private int liveWindowWidth;
    /**
     * Battery polling task, built once on the first online result and reused after that. stopPlay
     * removes it from handler.
     */
    private Runnable getBatterRunnable;
    private DoorbellConfigTask getConfigTask;
    /**
     * Device id from the intent with any ":" suffix cut off. It is passed to the config task and
     * names the recording folder.
     */
    private String mDid = "";
    /**
     * Door locks found by the last gotoOpenHomeDoorLock scan. Positions match the names shown in
     * the list dialog, so a picked index selects the right device.
     */
    private final List<DeviceInfo> doorLockList = new ArrayList<>();

    @Override
    public void onMyReceive(Intent intent) {
        // START_RECORD starts the one-second counter and shows the record bar. STOP_RECORD stops
        // the counter, hides the bar and reports the saved path. deviceInfoChange closes the
        // screen when the device was deleted and otherwise refreshes the title.
        switch (intent.getAction()){
            case "START_RECORD":
                startUpdateTimer();
                recordTv.setText("00:00");
                recordLayout.setVisibility(View.VISIBLE);
                break;
            case "STOP_RECORD":
                stopUpdateTimer();
                // Asks the media scanner to index the finished file, so gallery apps can list the
                // new recording without a rescan.
                MediaScannerConnection.scanFile(this, new String[] {recordPath}, null,
                        null);
                ToastUtils.show(this, String.format(getString(R.string.text_record_success), recordPath));
                recordLayout.setVisibility(View.GONE);
                break;
            case "deviceInfoChange":
                // A deleted device leaves nothing to show, so the activity finishes; any other
                // change only renames the title from Global.deviceInfo.
                if (intent.getBooleanExtra("isDevDel", false)) {
                    finish();
                } else {
                    toolbar.setMainTitle(Global.deviceInfo.mName);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Public callback that can arrive off the UI thread, so the view work is posted to handler. It
     * returns early for a finishing activity so that views being torn down are not touched.
     * Otherwise it hides the loading bar and resizes the surface to the video's reported size.
     */
    public void gotIFrameCallback() {
        Log.e(TAG, "gotIFrameCallback: " );
        if (DoorBellPlayActivity.this.isFinishing()) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                DoorBellPlayActivity.this.progressBar.setVisibility(View.GONE);
                DoorBellPlayActivity.this.chageVideoHeight();
            }
        });
    }

    public void playAbnormalCallback() {
    }

    public void recPlayOverCallback() {
    }

    @Override
    public void initView() {
        // Looks up views, routes every control's icon and label to onClick, and seeds the volume
        // bar. It must run before setupView, which uses mSurfaceView and liveLayout.
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        toolbar.setMainTitleColor(context.getResources().getColor(R.color.white));
        toolbar.getBackIconView().setColorFilter(Color.WHITE);
        // In preview mode the settings icon is hidden and no click handler is set. Otherwise the
        // settings screen opens with request code 10, and its result code 12 makes
        // onActivityResult reload the configs.
        if (isPreView) {
            toolbar.setRightImgVisible(false);
        } else {
            if (Global.deviceInfo != null) {
                toolbar.setMainTitle(Global.deviceInfo.mName);
            }
            toolbar.setRightClick(new CommonToolbar.RightListener() {
                @Override
                public void rightClick() {
                    Intent intent = new Intent(context, DoorBellPropertyActivity.class);
                    startActivityForResult(intent,10);
                }
            });
        }
        onlineStatusTv = findViewById(R.id.online_state);
        mSurfaceView = findViewById(R.id.surfaceView);
        progressBar = findViewById(R.id.load_bar);
        ImageView intelligentImgV = findViewById(R.id.iv_scene);
        muteImgV = findViewById(R.id.iv_mute);
        batterImgV = findViewById(R.id.battery_state);
        batterChargingImgV = findViewById(R.id.battery_charging_state);
        liveLayout = findViewById(R.id.liveLayout);
        topLayout = findViewById(R.id.topLayout);
        fullScreenBack = findViewById(R.id.fullScreenBack);
        controlLayout = findViewById(R.id.controlLayout);
        recordLayout = findViewById(R.id.realplay_record_ly);
        recordTv = findViewById(R.id.realplay_record_tv);
        intercomImgV = findViewById(R.id.iv_intercom);
        ImageView unlockImgV = findViewById(R.id.iv_unlock);
        reconnectBtn = findViewById(R.id.reconnect_btn);
        volumeLayout = findViewById(R.id.volumn_view);
        volumeBar = findViewById(R.id.volumn_bar);

        // Each control's icon and text label share one case in onClick, so both trigger the same
        // action.
        intercomImgV.setOnClickListener(this);
        intelligentImgV.setOnClickListener(this);
        muteImgV.setOnClickListener(this);
        unlockImgV.setOnClickListener(this);
        findViewById(R.id.iv_shot).setOnClickListener(this);
        findViewById(R.id.iv_record).setOnClickListener(this);
        findViewById(R.id.iv_vol_up).setOnClickListener(this);
        findViewById(R.id.iv_vol_down).setOnClickListener(this);
        findViewById(R.id.iv_full_screen).setOnClickListener(this);
        findViewById(R.id.tv_intercom).setOnClickListener(this);
        findViewById(R.id.tv_shot).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        findViewById(R.id.tv_scene).setOnClickListener(this);
        findViewById(R.id.tv_mute).setOnClickListener(this);
        findViewById(R.id.tv_vol_up).setOnClickListener(this);
        findViewById(R.id.tv_vol_down).setOnClickListener(this);
        findViewById(R.id.tv_full_screen).setOnClickListener(this);
        findViewById(R.id.tv_unlock).setOnClickListener(this);
        fullScreenBack.setOnClickListener(this);
        reconnectBtn.setOnClickListener(this);

        // The bar's range is 0 to the stream maximum, and its position starts at the current media
        // volume, so later plus and minus steps line up with the system value.
        mediaVolume = MediaVolumeUtil.getInstance(this).getVolume();
        volumeBar.setMax(MediaVolumeUtil.getInstance(this).getMaxVolume());
        volumeBar.setProgress(mediaVolume);
        // Builds the charging frame animation on the charging icon and starts it at once.
        AnimationsContainer.getInstance(R.array.charging_anim, 5).createAnimation(batterChargingImgV)
                .start();
    }

    /**
     * Registers this activity for surface events and gives the video container a 16:9 height
     * before any video size is known. For example, screenW 1080 gives 1080 * 9 / 16 = 607 with
     * integer division.
     */
    private void setupView() {
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);

        int surWidth = screenW;
        int surHeight = surWidth * 9 / 16;
        RelativeLayout.LayoutParams surfaceLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, surHeight);
        surfaceLayoutParams.addRule(3, R.id.topLayout);
        liveLayout.setLayoutParams(surfaceLayoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape: the container and surface fill the screen, the toolbar and controls are
        // hidden, and only the back button remains.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e(TAG, "onConfigurationChanged: 横屏");
            RelativeLayout.LayoutParams surfaceLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            liveLayout.setLayoutParams(surfaceLayoutParams);
            liveLayout.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mSurfaceView.setLayoutParams(layoutParams);
            controlLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            fullScreenBack.setVisibility(View.VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: the window flags are restored, and the container and surface return to the
            // sizes last computed by chageVideoHeight, with the surface centred.
            Log.e(TAG, "onConfigurationChanged: 竖屏");
            fullScreen(false);
            RelativeLayout.LayoutParams surfaceLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, liveWindowHeight);
            surfaceLayoutParams.addRule(3, R.id.topLayout);
            liveLayout.setLayoutParams(surfaceLayoutParams);
            liveLayout.setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    liveWindowWidth, liveWindowHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mSurfaceView.setLayoutParams(layoutParams);
            controlLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            fullScreenBack.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_play);
        // Keeps the display awake while the feed is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mDid = getIntent().getStringExtra("did");
        Log.e(TAG, "onCreate: mDid = " + mDid );
        // Keeps only the part before the first colon, so "abc:1" becomes "abc".
        if (mDid.contains(":")) {
            mDid = mDid.substring(0, mDid.indexOf(":"));
        }
        Log.e(TAG, "onCreate1: mDid = " + mDid );
        isPreView = getIntent().getBooleanExtra("isPreView", false);
        // These three actions are the ones handled in onMyReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("START_RECORD");
        filter.addAction("STOP_RECORD");
        filter.addAction("deviceInfoChange");
        registerReceiver(filter);

        // The width is read once here, so the portrait sizes derived from it stay the same across
        // rotations.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        // hideControl must exist before any volume press, and setupView needs the views that
        // initView looks up.
        this.hideControl = new HideControl();
        this.initView();
        this.setupView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exactly one of the two runs. A config task that is still running is stopped with true;
        // otherwise the player handle is given to TOCOPlayer.destroyPlayer.
        if (getConfigTask != null && getConfigTask.isRunning()) {
            this.getConfigTask.stopTask(true);
        } else {
            TOCOPlayer.destroyPlayer(mPlayerHandler);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape only turns the screen to portrait. Back in portrait closes the
        // activity. The key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause: " );
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume: " );
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the settings screen returns result 12, all configs are read again into a 2049-byte
        // buffer and the view is refreshed with the current online flag.
        if (requestCode == 10 && resultCode == 12) {
            byte[] pInfo = new byte[2049];
            TOCOPlayer.readAllConfigs(mPlayerHandler,pInfo);
            // trim also removes the unused zero bytes at the end of the buffer, because they sort
            // below a space, so the JSON parser sees only the text.
            String jsonInfo = new String(pInfo).trim();
            refreshView(this.isOnLine,jsonInfo);
        }if (requestCode == 1001) { // 开锁后再恢复之前的设备信息
            Global.deviceInfo = this.tempDeviceInfo;
        }
    }

    /**
     * Device that was in Global.deviceInfo before a DOOR_LOCK_V2 lock replaced it.
     * onActivityResult restores it for request code 1001.
     */
    private DeviceInfo tempDeviceInfo;

    /**
     * Lists the current home's door locks and unlocks the one the user picks. Unlike the other
     * controls, it does not need a camera connection.
     */
    private void gotoOpenHomeDoorLock() {
        List<String> doorLockNameList = new ArrayList<>();
        // All devices of the home in Global.homeInfo. Only slaves whose sub type maps to DOOR_LOCK
        // or DOOR_LOCK_V2 are kept.
        List<DeviceInfo> homeDeviceList = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        doorLockList.clear();
        for (DeviceInfo info : homeDeviceList) {
            if (info.mMainType == DeviceMainType.SLAVE) {
                SlaveType type = Global.soLib.deviceHandle.getSlaveType(info.mSubType);
                if (type == SlaveType.DOOR_LOCK || type == SlaveType.DOOR_LOCK_V2) {
                    doorLockList.add(info);
                    doorLockNameList.add(info.mName);
                }
            }
        }
        // With no lock found, only a tip dialog is shown and nothing is sent.
        if (doorLockList.size() == 0) {
            AlertDialogUtils.showTipResDialog(context, R.string.text_none_doorlock,
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                        }
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
        } else {
            AlertDialogUtils.showListDialog(context, doorLockNameList, new OnItemClickListenerImp() {

                @Override
                public void onItemClick(View view, int index) {
                    super.onItemClick(view, index);
                    // A DOOR_LOCK is opened directly with an empty string argument. Any other kept
                    // type, which can only be DOOR_LOCK_V2, needs the password sheet.
                    DeviceInfo info = doorLockList.get(index);
                    if (Global.soLib.deviceHandle.getSlaveType(info.mSubType) == SlaveType.DOOR_LOCK) {
                        Global.soLib.thinkerHandle.thinkerCtrlDoorLockReq(Global.homeInfo.mHomeId,
                                doorLockList.get(index).mDeviceId, "");
                    } else {
                        // The sheet works on Global.deviceInfo, so the lock is swapped in and the
                        // doorbell is saved in tempDeviceInfo for restoring later.
                        tempDeviceInfo = Global.deviceInfo;
                        Global.deviceInfo = info;
                        DoorLockPasswordDialogFragment fragment = new DoorLockPasswordDialogFragment(
                                (byte) 01);
                        fragment.showSheet(context);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_intercom:
            case R.id.tv_intercom:
                // Talk, scene, mute, snapshot and record need a CONNECTED player. Otherwise an
                // offline toast is shown and nothing is sent.
                if (this.mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                    return;
                }
                // Starting talk goes through the microphone permission check. Stopping talk clears
                // isInterCome, which also ends the capture loop in startIntercome's thread.
                if (!isInterCome) {
                    // 对讲需要录音权限
                    applyRecordAudioPermission();
                } else {
                    TOCOPlayer.stopTalk(mPlayerHandler);
                    isInterCome = false;
                    intercomImgV.setSelected(false);
                }
                break;
            case R.id.iv_scene:
            case R.id.tv_scene:
                if (this.mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                    return;
                }
                showActionDialog();
                break;
            case R.id.iv_mute:
            case R.id.tv_mute:
                if (this.mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                    return;
                }
                // The mute flag and icon change only when TOCOPlayer.setMute returns 0, so a failed call
                // leaves the UI matching the last accepted state.
                if (isMute) {
                    int result = TOCOPlayer.setMute(mPlayerHandler, 0);
                    if (result == 0) {
                        isMute = false;
                        muteImgV.setImageResource(R.drawable.totc_mute_off_selector);
                    }
                } else {
                    int result = TOCOPlayer.setMute(mPlayerHandler, 1);
                    if (result == 0) {
                        isMute = true;
                        muteImgV.setImageResource(R.drawable.totc_mute_on_selector);
                    }
                }
                break;
            case R.id.iv_shot:
            case R.id.tv_shot:
                if (this.mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                    return;
                }
                applyWritePermission(true);
                break;
            case R.id.iv_record:
            case R.id.tv_record:
                if (this.mConStatus != ConnectStatus.CONNECTED) {
                    ToastUtils.show(this, R.string.text_dev_offline);
                    return;
                }
                if(!isRecording){
                    applyWritePermission(false);
                }else{
                    TOCOPlayer.stopRecord(mPlayerHandler);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("STOP_RECORD"));
                    isRecording = false;
                }
                break;
            case R.id.iv_vol_up:
            case R.id.tv_vol_up:
                // Each press shows the volume bar and restarts its 2000 ms hide timer, so the bar
                // disappears two seconds after the last press.
                volumeLayout.setVisibility(View.VISIBLE);
                hideControl.startHideTimer();
                // At the maximum, for example 15 of 15, only a toast is shown. Otherwise the
                // volume rises by one step and the bar follows.
                if(mediaVolume == MediaVolumeUtil.getInstance(this).getMaxVolume()){
                    ToastUtils.show(this, R.string.totc_vol_max);
                    break;
                }
                mediaVolume ++;
                MediaVolumeUtil.getInstance(this).setVolume(mediaVolume );
                volumeBar.setProgress(mediaVolume);
                break;
            case R.id.iv_vol_down:
            case R.id.tv_vol_down:
                volumeLayout.setVisibility(View.VISIBLE);
                hideControl.startHideTimer();
                // At 0 only a toast is shown. Otherwise the volume falls by one step.
                if(mediaVolume == 0){
                    ToastUtils.show(this, R.string.totc_vol_minimute);
                    break;
                }
                mediaVolume -- ;
                MediaVolumeUtil.getInstance(this).setVolume(mediaVolume);
                volumeBar.setProgress(mediaVolume);
                break;
            case R.id.iv_unlock:
            case R.id.tv_unlock:
                // The unlock path does not check mConStatus.
                gotoOpenHomeDoorLock();
                break;
            case R.id.iv_full_screen:
            case R.id.tv_full_screen:
                // The window flags are set first. The orientation request then leads to
                // onConfigurationChanged, which lays out the landscape view.
                fullScreen(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.fullScreenBack:
                // Same rule as the back key: landscape turns to portrait, and portrait closes the
                // screen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    this.finish();
                }
                break;
            case R.id.reconnect_btn:
                // Retries with the current handle: the loading bar is shown and a new config task
                // replaces the old one.
                progressBar.setVisibility(View.VISIBLE);
                reconnectBtn.setVisibility(View.GONE);
                getConfigs();
                break;
            default:
                break;
        }
    }

    private void fullScreen(boolean enable) {
        // Adds FLAG_FULLSCREEN through the window attributes and lets the layout extend past the
        // screen decorations.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // Clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, undoing the enable branch.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Explains why the microphone is needed. Confirm asks again with request code 3, the code
     * onRequestPermissionsResult maps to talk.
     */
    private void showRecordAudioPermissionTipDialog() {
        AlertDialogUtils.showTipResDialog(this, R.string.text_need_record_audio_permissiom_tip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Requires API 23, the first level where runtime permission requests exist.
                if (Build.VERSION.SDK_INT >= 23) {
                    DoorBellPlayActivity.this.requestPermissions(
                            new String[]{Manifest.permission.RECORD_AUDIO}, 3);
                }
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Starts talk at once when RECORD_AUDIO is granted or the device is below API 23.
     */
    public void applyRecordAudioPermission() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // When the system says a reason should be shown, the tip dialog comes first.
                // Otherwise the permission is requested directly with code 3.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                        .RECORD_AUDIO)) {
                    showRecordAudioPermissionTipDialog();
                } else {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 3);
                }
            } else {
                startIntercome();
            }
        } else {
            startIntercome();
        }
    }

    public void applyWritePermission(boolean isGetSnap) {
        // Stored first so a later code-1 permission result can call the same action. This method
        // does no permission check itself; startSnap does its own.
        this.isGetSnap = isGetSnap;
        if (isGetSnap) {
            startSnap();
        } else {
            startRecordVideo();
        }
    }

    /**
     * Hides the volume bar after a delay. One runnable posts a message to HideHandler, and every
     * start or reset removes the pending one first, so only the last press counts.
     */
    public class HideControl {

        /**
         * Delay in milliseconds before the volume bar hides.
         */
        public static final int DELAY_TIME_MILLINS = 2000;
        public static final int MSG_HIDE_VOLUMR_BAR = 1;
        private final Runnable hideRunable = new Runnable() {
            @Override
            public void run() {
                mHideHandler.obtainMessage(MSG_HIDE_VOLUMR_BAR).sendToTarget();
            }
        };

        /**
         * Created with the no-argument Handler constructor while HideControl is built in onCreate,
         * so its messages run on the main thread, where the view may be changed.
         */
        private final HideHandler mHideHandler = new HideHandler();

        /**
         * Cancels a pending hide. The bar then stays visible until another timer runs out.
         */
        public void endHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
        }


        public void resetHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
            mHideHandler.postDelayed(hideRunable, DELAY_TIME_MILLINS);
        }

        public void startHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
            mHideHandler.postDelayed(hideRunable, DELAY_TIME_MILLINS);
        }

        /**
         * Hides volumeLayout when the hide message arrives. Other message codes are ignored.
         */
        @SuppressLint("HandlerLeak")
        public class HideHandler extends Handler {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_HIDE_VOLUMR_BAR) {
                    volumeLayout.setVisibility(View.GONE);
                }
            }

        }
    }

    private void startRecordVideo() {
        // Without a surface, or while a recording is running, nothing happens. There is also no
        // toast when external storage is not mounted.
        if (this.mHolder.getSurface() == null || isRecording) {
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // Recordings go under the app's external files directory, in a folder per device id, which
        // is created when missing.
        File vFile = new File(getExternalFilesDir(null) + File.separator
                + "NewThinker" + File.separator
                + "ToSEE" + File.separator + mDid);
        if (!vFile.exists()) {
            vFile.mkdirs();
        }
        Date nowTime = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = dateFormat.format(nowTime);
        // The name is a 14-digit timestamp in the default locale followed by a random 0 to 99, so
        // it has 14 to 16 digits before ".mp4".
        int nextInt = new Random().nextInt(100);
        String fileName = date + nextInt + ".mp4";
        this.recordPath = vFile + File.separator + fileName;
        Log.e(TAG, "startRecordVideo: recordPath = " + recordPath );
        File vFile2 = new File(recordPath);
        // A file already at that path is deleted first, so the player always writes a fresh file.
        if (vFile2.exists()) {
            vFile2.delete();
        }
        // isRecording is set and START_RECORD is broadcast before TOCOPlayer.startRecord runs. A nonzero
        // result sends STOP_RECORD, which stops the timer and hides the record bar.
        isRecording = true;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("START_RECORD"));
        int ret = TOCOPlayer.startRecord(mPlayerHandler, recordPath);
        if (ret != 0) {
            ToastUtils.show(this, R.string.video_monitor_video_record_failed);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("STOP_RECORD"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 resumes the stored snapshot or recording choice, and code 3 starts talk. A
        // denial, an empty result or any other code only shows the settings tip.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED) {
            if (isGetSnap) {
                startSnap();
            } else {
                startRecordVideo();
            }
        } else if (requestCode == 3 && grantResults.length > 0 && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED) {
            startIntercome();
        } else {
            ToastUtils.show(this, R.string.text_set_permissiom_tip);
        }
    }

    /**
     * Tells the player to start talk and marks the button before the capture thread opens the
     * microphone. The thread streams 8000 Hz 16-bit PCM until isInterCome becomes false.
     */
    private void startIntercome() {
        TOCOPlayer.startTalk(mPlayerHandler);
        isInterCome = true;
        intercomImgV.setSelected(true);
        new Thread() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                super.run();
                AudioRecord recorder = null;
                try {
                    // The platform minimum buffer is rounded up to 640, 1280 or 1920 bytes when it
                    // is smaller. For example, 1024 becomes 1280, while 2048 is kept as it is.
                    int recordBufSize = AudioRecord.getMinBufferSize(8000, AudioFormat
                            .CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
                    if (recordBufSize < 640) {
                        recordBufSize = 640;
                    } else if (recordBufSize < 1280) {
                        recordBufSize = 1280;
                    } else if (recordBufSize < 1920) {
                        recordBufSize = 1920;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // VOICE_COMMUNICATION is used when echo cancelling is available, so the
                        // doorbell's own audio is less likely to come back. Otherwise the
                        // CAMCORDER source is used.
                        if (AcousticEchoCanceler.isAvailable()) {
                            // 创建AudioRecord对象
                            recorder = new AudioRecord(MediaRecorder.AudioSource
                                    .VOICE_COMMUNICATION, 8000, AudioFormat
                                    .CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, recordBufSize);
                        } else {
                            recorder = new AudioRecord(MediaRecorder.AudioSource
                                    .CAMCORDER, 8000, AudioFormat
                                    .CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, recordBufSize);
                        }
                    }
                    // Errors during capture are caught silently. The finally block still stops and
                    // releases any recorder that was created.
                    byte[] buffer = new byte[recordBufSize];
                    recorder.startRecording();
                    // The loop ends only when the UI thread clears isInterCome, either from the
                    // intercom button or from stopPlay. Every read passes its returned count to
                    // TOCOPlayer.sendTalkData, and that count may be less than recordBufSize.
                    while (isInterCome) {
                        int read = recorder.read(buffer, 0, recordBufSize);
                        TOCOPlayer.sendTalkData(mPlayerHandler, buffer, read);
                    }
                } catch (Exception e) {
                } finally {
                    if (recorder != null) {
                        try {
                            recorder.stop();
                            recorder.release();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Cancels any running counter, resets the seconds to 0 and ticks every 1000 ms on a Timer
     * thread, starting at once.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();

        this.mRecordSecond = 0;
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                // With recordTime 30, the check matches on the 31st tick, about 30 s after the
                // start. Recording then stops, and STOP_RECORD stops this timer.
                if(DoorBellPlayActivity.this.recordTime != 0 &&
                        DoorBellPlayActivity.this.mRecordSecond == DoorBellPlayActivity.this.recordTime){
                    TOCOPlayer.stopRecord(mPlayerHandler);
                    LocalBroadcastManager.getInstance(DoorBellPlayActivity.this).sendBroadcast(new Intent("STOP_RECORD"));
                    isRecording = false;
                }
                // Counted on the Timer thread and then drawn on the UI thread through handler.
                DoorBellPlayActivity.this.mRecordSecond += 1;
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }
            }
        };
        mUpdateTimer.schedule(mUpdateTimerTask, 0L, 1000L);
    }

    /**
     * Removing queued MSG_PLAY_UI_UPDATE messages keeps a tick that was already sent from
     * redrawing the time after the stop.
     */
    private void stopUpdateTimer() {
        this.handler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    /**
     * Receives the DoorbellConfigTask results: refreshState records the connection status, and
     * onResult refreshes the view and starts battery polling.
     */
    class GetConfigObserver implements DoorbellConfigTask.ConfigCallback {

        @Override
        public void onResult(String result) {
            // An empty result leaves the view as it was, but battery polling may still start.
            if(!TextUtils.isEmpty(result)){
                refreshView(isOnLine,result);

            }
            if (isOnLine) {
                // The runnable passes itself to pollBatteryStatus, so each poll is handed the same
                // instance that stopPlay later removes from handler.
                if (getBatterRunnable == null) {
                    getBatterRunnable = new Runnable() {
                        @Override
                        public void run() {
                            DoorbellUtil.pollBatteryStatus(mPlayerHandler, handler,
                                    this, batterImgV, batterChargingImgV, isPlay);
                        }
                    };
                }
                DoorbellUtil.pollBatteryStatus(mPlayerHandler, handler,
                        getBatterRunnable, batterImgV, batterChargingImgV, isPlay);
            }
        }

        @Override
        public void refreshState(ConnectStatus status) {
            // Only the status is stored here. The UI reacts on the next onResult.
            mConStatus = status;
            isOnLine = mConStatus == ConnectStatus.CONNECTED;
        }

    }

    private void startSnap() {
        // When a storage rationale should be shown, the user gets a tip and no snapshot is taken.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.show(this, R.string.text_need_permissiom_tip);
            return;
        }
        if (!PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Write permission is requested only on API 23 to 28. On other levels the snapshot
            // goes ahead without it, and code 1 brings the user back through
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <
                    Build.VERSION_CODES.Q) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
        }
        // Raw frame bytes from the player. A null or empty result shows the failure toast.
        byte[] snapData = TOCOPlayer.getSnapshot(mPlayerHandler);
        if (snapData != null) {
            Bitmap bitmap = Bytes2Bmp(snapData);
            if (bitmap != null) {
                try {
                    // A new MediaStore image row with a JPEG MIME type is inserted, and the bitmap
                    // is written to its stream at quality 100.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
                    //生成图片保存的路径
                    Uri uri = getContentResolver().insert(MediaStore.Images.Media
                            .EXTERNAL_CONTENT_URI, contentValues);
                    //获取图片的OutputStream对象
                    if (uri != null) {
                        OutputStream fos = getContentResolver().openOutputStream(uri);
                        if (fos != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(DoorBellPlayActivity.this, R.string.video_monitor_image_capture_success);
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The bitmap is freed whether or not the write succeeded.
                    bitmap.recycle();
                }
            } else {
                ToastUtils.show(this, R.string.video_monitor_image_capture_failed);
            }
        } else {
            ToastUtils.show(this, R.string.video_monitor_image_capture_failed);
        }
    }

    /**
     * Reads the bytes as raw RGB_565 pixels at the last video size from chageVideoHeight. The
     * array must hold at least width * height * 2 bytes; for example, 1280x720 needs 1,843,200.
     */
    private Bitmap Bytes2Bmp(byte[] paramArrayOfByte) {
        Log.e(TAG, "Bytes2Bmp: paramArrayOfByte.length = " + paramArrayOfByte.length
                + "   ; paramArrayOfByte" + paramArrayOfByte);
        // An empty array gives null, which startSnap reports as a failed capture.
        if (paramArrayOfByte.length == 0) {
            return null;
        }
        Log.e(TAG, "Bytes2Bmp: videoWidth = " + videoWidth + "  ; videoHeight = " + videoHeight);
        Bitmap localBitmap = Bitmap.createBitmap(videoWidth, videoHeight,
                Bitmap.Config.RGB_565);
        ByteBuffer localByteBuffer = ByteBuffer.wrap(paramArrayOfByte,
                0, paramArrayOfByte.length);
        localByteBuffer.rewind();
        localBitmap.copyPixelsFromBuffer(localByteBuffer);
        return localBitmap;
    }

    @Override
    protected void onStart() {
        // Playback restarts each time the activity becomes visible, matching the stopPlay in
        // onStop.
        Log.e(TAG, "onStart: " );
        super.onStart();
        startPlay();
    }

    private void startPlay() {
        // A new player handle is taken on every onStart. onStop tears down the connection through
        // stopPlay, the previous handle is released here, and onDestroy releases the last handle.
        if (mPlayerHandler != 0) {
            if (getConfigTask != null && getConfigTask.isRunning()) {
                this.getConfigTask.stopTask(true);
            } else {
                TOCOPlayer.destroyPlayer(mPlayerHandler);
            }
        }
        mPlayerHandler = TOCOPlayer.createPlayer(DoorBellPlayActivity.this);
        // Starts with the loading state and hides the reconnect button. refreshView changes this
        // once the task reports.
        progressBar.setVisibility(View.VISIBLE);
        reconnectBtn.setVisibility(View.GONE);
        getConfigs();
        // onConfigurationChanged does not run when a stopped activity starts again in landscape,
        // so the landscape controls are hidden here.
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            controlLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            fullScreenBack.setVisibility(View.VISIBLE);
        }
    }

    private void getConfigs() {
        // An earlier task is stopped with false before a new one replaces it, so at most one task
        // is active per activity.
        if (getConfigTask != null) {
            getConfigTask.stopTask(false);
        }
        // Without a current device no task starts, and the loading bar stays visible.
        if(Global.deviceInfo != null) {
            // The task gets the current status as its ordinal, the trimmed device id and the
            // device's mCamAcc value.
            getConfigTask = new DoorbellConfigTask(mPlayerHandler, TAG, new DoorBellPlayActivity.GetConfigObserver());
            getConfigTask.execute(
                    String.valueOf(mConStatus.ordinal()),
                    this.mDid,
                    Global.deviceInfo.mCamAcc
            );
        }
    }

    @Override
    protected void onStop() {
        // Leaving the foreground tears the stream down, and onStart builds it again.
        super.onStop();
        stopPlay();
    }

    public void stopPlay() {
        // The order matters: intercom and recording are ended before TOCOPlayer.stopLive, and
        // TOCOPlayer.disconnect follows. A connection that is still CONNECTING goes through TOCOPlayer.stopConnect
        // instead. In both cases the status drops to DIS_CONNECTED.
        if (mConStatus == ConnectStatus.CONNECTED) {
            if (isPlay) {
                if (isInterCome) {
                    TOCOPlayer.stopTalk(mPlayerHandler);
                    isInterCome = false;
                    intercomImgV.setSelected(false);
                }
                if(isRecording){
                    TOCOPlayer.stopRecord(mPlayerHandler);
                    LocalBroadcastManager.getInstance(DoorBellPlayActivity.this).sendBroadcast(new
                            Intent("STOP_RECORD"));
                    isRecording = false;
                    reconnectBtn.setSelected(false);
                }
                TOCOPlayer.stopLive(mPlayerHandler);
            }
            TOCOPlayer.disconnect(mPlayerHandler);
            mConStatus = ConnectStatus.DIS_CONNECTED;
        } else if (mConStatus == ConnectStatus.CONNECTING) {
            TOCOPlayer.stopConnect(mPlayerHandler);
            mConStatus = ConnectStatus.DIS_CONNECTED;
        }
        // Stops battery polling along with the stream.
        handler.removeCallbacks(getBatterRunnable);
        isPlay = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG, "surfaceChanged:+++++++++++++++++++++++++++++++++++ " );
        // Before a connection, refreshView sets the surface when live play starts, so only a
        // connected player gets a new surface here.
        if (this.mConStatus == ConnectStatus.CONNECTED) {
            TOCOPlayer.setSurface(mPlayerHandler, mHolder.getSurface());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(TAG, "surfaceCreated: " );
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "surfaceDestroyed: " );
    }

    @Override
    public void messageDeal(Message msg) {
        // Only record-timer ticks are handled here.
        switch (msg.what) {
            case MSG_PLAY_UI_UPDATE:
                updateRecordTime();
                break;
            default:
                break;
        }
    }

    private void updateRecordTime() {
        // Copied once, because the Timer thread can change the field while it is being formatted.
        int recordSecond = mRecordSecond;
        int hour = recordSecond / 3600;
        int minute = (recordSecond % 3600) / 60;
        int second = recordSecond % 60;
        // For example, 3725 seconds gives 01:02:05.
        String mRecordTime = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);
        recordTv.setText(mRecordTime);
    }

    private void refreshView(boolean isOnline,String jsonInfo){
        // The label and its colour follow the online flag. Offline hides the loading bar and shows
        // the reconnect button.
        onlineStatusTv.setText(isOnline ? R.string.text_online : R.string.text_offline);
        onlineStatusTv.setBackgroundResource(isOnline ? R.drawable.button_round_curnor_green_bg :
                R.drawable.button_round_curnor_red_bg);
        if (!isOnline) {
            progressBar.setVisibility(View.GONE);
            reconnectBtn.setVisibility(View.VISIBLE);
        }
        //更新音量大小
        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);
            // optInt returns 0 for a missing key, so an absent "intercom_volume" shows the mute
            // icon and an absent "rec_on" turns off auto-stop.
            int vol = jsonObject.optInt("intercom_volume");
            recordTime = jsonObject.optInt("rec_on");
            // Bad JSON is only logged, and live play below may still start.
            if(vol == 0){
                muteImgV.setImageResource(R.drawable.totc_mute_selector);
            }else{
                muteImgV.setImageResource(R.drawable.totc_mute_off_selector);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The surface is handed over and TOCOPlayer.startLive called only once per connection. isPlay
        // becomes true only when startLive returns 0; otherwise the progress bar stays visible and the
        // next refresh tries again.
        if (isOnline && mConStatus == ConnectStatus.CONNECTED && !isPlay) {
            TOCOPlayer.setSurface(mPlayerHandler, mHolder.getSurface());
            int mIfrResult = TOCOPlayer.startLive(mPlayerHandler);
            if (mIfrResult == 0) {
                isPlay = true;
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Offers six scene modes. Picking one sends index + 1 as the scene value, so the first entry
     * sends "1" and the last sends "6".
     */
    private void showActionDialog(){
        actionTypes.clear();
        actionTypes.add(getResources().getString(R.string.totc_scene_off));
        actionTypes.add(getResources().getString(R.string.totc_backlight_compensation));
        actionTypes.add(getResources().getString(R.string.totc_infrared_night_vision));
        actionTypes.add(getResources().getString(R.string.totc_strong_light_suppression));
        actionTypes.add(getResources().getString(R.string.totc_rapid_movement));
        actionTypes.add(getResources().getString(R.string.totc_digital_wide_dynamic));
        AlertDialogUtils.showListDialog(this, actionTypes, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int index) {
                super.onItemClick(view, index);
                // A return of 0 counts as success. Any other value shows the failure toast.
                int result = TOCOPlayer.setConfig(mPlayerHandler, String.valueOf(index + 1),
                        TOCOPlayer.DEVICETYPE.DeviceType_scene.ordinal());
                if (result == 0) {
                    ToastUtils.show(DoorBellPlayActivity.this, R.string.text_operate_success);
                } else {
                    ToastUtils.show(DoorBellPlayActivity.this, R.string.text_operate_fail);
                }
            }
        });
    }

    /**
     * Sizes the surface to the player's reported video size, keeping the screen width. For
     * example, 1920x1080 video on a 1080-pixel-wide screen gives 1080 * 1080 / 1920 = 607.
     */
    private void chageVideoHeight(){
        // These values also set the pixel size that Bytes2Bmp uses for snapshots.
        videoHeight = TOCOPlayer.getVideoHeight(mPlayerHandler);
        videoWidth = TOCOPlayer.getVideoWidth(mPlayerHandler);
        //重新设置播放视频的高度
        liveWindowWidth = screenW;
        // A height of 0 means no size is known yet, so the default 16:9 height is used.
        if(videoHeight == 0){
            liveWindowHeight =  liveWindowWidth * 9 / 16;
        }else{
            liveWindowHeight = liveWindowWidth * videoHeight / videoWidth;
        }
        RelativeLayout.LayoutParams layoutParams;
        // Landscape fills the parent. Portrait uses the computed box, centred inside the
        // container, whose own height is left unchanged here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }else{
            layoutParams = new RelativeLayout.LayoutParams(
                    liveWindowWidth, liveWindowHeight);
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSurfaceView.setLayoutParams(layoutParams);

    }

}
