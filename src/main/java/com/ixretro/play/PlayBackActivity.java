/*
 * Lists the recordings stored on the device named by the "did" intent extra and plays a chosen one
 * onto a SurfaceView. onCreate builds the views, creates a player handle and starts GetVideoTask,
 * which connects and fetches folder and file JSON in the background, then hands the grouped list
 * to the adapter on the main thread. A child click starts playback, and gotIFrameCallback later
 * resets the time display and starts a one-second UPDATE_TIME tick on mHandler, which also hides
 * the controls after five seconds. Click handlers, the player callbacks and the tick share
 * isPlaying, duraction, countUpTime and the saved folder and file. Rotation switches between a
 * 220dp portrait video area and a fullscreen landscape one.
 */
package com.ixretro.play;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import playback.video.adapter.VideoGroupAdapter;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DensityUtil;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.timehop.stickyheadersrecyclerview.widget.StickyHeaderLayout;
import com.ixretro.entity.VideoChildEntity;
import com.ixretro.entity.VideoGroupEntity;
import com.ixretro.playlibrary.TOCOPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayBackActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback {
    /**
     * Player handle from TOCOPlayer.createPlayer; every other TOCOPlayer call in this class takes
     * it, including the ones on GetVideoTask's background thread.
     */
    private long mPlayerHandler;
    private CommonToolbar toolbar;

    private SurfaceHolder mHolder = null;

    /**
     * Replaced in onCreate by the "did" extra, which is null when the intent lacks it;
     * GetVideoTask passes it to connectDevice.
     */
    private String did = "";
    private RelativeLayout rootViewRl;
    private ImageView backgroundView;
    private LinearLayout searchingLayout;
    private ImageView playOrPauseIv;
    private TextView startTime;
    private TextView endTime;
    private SeekBar mProgressBar;
    private LinearLayout controlLl;   // 底部控制布局

    private StickyHeaderLayout stickyLayout;
    private VideoGroupAdapter adapter;
    /**
     * Final and shared with the adapter, so onPostExecute refills it in place and the adapter
     * keeps seeing the same list.
     */
    private final List<VideoGroupEntity> videoGroups = new ArrayList<>();
    private static final String TAG = "PlayBackActivity";
    public static final int UPDATE_TIME = 1;   // 更新播放时间
    public static final int HIDE_CONTROL = 2; // 隐藏控制布局
    private boolean isPlaying = false;  // 录像是否下正在播放
    private boolean isShowControl = false;  // 底部播放控制区域是否显示
    /**
     * Length in seconds, parsed from the clicked child's "last" string; it is the progress bar
     * maximum and the tick count at which updateTime treats playback as finished.
     */
    private int duraction = 0;  // 当前播放视频时长
    /**
     * Incremented once per UPDATE_TIME tick and reset to 0 in gotIFrameCallback, so it counts
     * seconds since the first frame arrived.
     */
    private int countUpTime = 0;    // 当前播放时间(计时器)
    private ImageView fullScreen;
    /**
     * Kept with selectedVideoTime so the play button can start the last chosen recording again;
     * both stay empty until a child is clicked.
     */
    private String selectedVideoDate = "";  // 点击的当前视频日期
    private String selectedVideoTime = ""; // 点击的当前视频的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: " );
        setContentView(R.layout.activity_playback_video_list);
        // 设置屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be read before GetVideoTask runs, because the task reads did on its background
        // thread.
        did = getIntent().getStringExtra("did");
        // 初始化view
        initView();
        // 初始化事件
        initEvent();
        // 获取handler
        mPlayerHandler = TOCOPlayer.createPlayer(this);
        new GetVideoTask().execute();
    }

    private void initEvent() {
        playOrPauseIv.setOnClickListener(this);
        rootViewRl.setOnClickListener(this);
        fullScreen.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued ticks and hide messages so none of them touches views after the activity is
        // gone, then stops any playback on the handle.
        mHandler.removeMessages(UPDATE_TIME);
        mHandler.removeMessages(HIDE_CONTROL);
        TOCOPlayer.stopRecordPlay(mPlayerHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back in landscape only rotates to portrait instead of leaving; returning true consumes
        // the key in every orientation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 强制为竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Uses the activity's current configuration rather than newConfig; landscape fills the
        // parent and hides the toolbar, while portrait clears the fullscreen window flags and
        // restores the fixed 220dp height.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootViewRl.setLayoutParams(params);
            fullScreen.setImageResource(R.drawable.icon_small_screen);
            toolbar.setVisibility(View.GONE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 220));
            rootViewRl.setLayoutParams(params);
            toolbar.setVisibility(View.VISIBLE);
            fullScreen.setImageResource(R.drawable.icon_full_screen);
        }
        // Called after the layout changes, so the base class sees the resized views.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 获取文件所有信息
     */
    @SuppressLint("StaticFieldLeak")
    class GetVideoTask extends AsyncTask<String, Integer, List<VideoGroupEntity>> {
        /**
         * Returns whatever was collected: an empty list if connectDevice or getRecordFolders
         * returns nonzero, groups without children for folders whose file request fails, and only
         * the groups parsed so far if a JSONException occurs.
         */
        @Override
        protected List<VideoGroupEntity> doInBackground(String... params) {
            List<VideoGroupEntity> tmpVideoGroups = new ArrayList<>();
            int initRet = TOCOPlayer.connectDevice(mPlayerHandler, did, null, Global.deviceInfo.getCamAcc(), "1.0.0", null, null);
            if (initRet == 0) {
                // 获取文件夹信息
                byte[] rlbuff = new byte[60 * 1024];
                int ret = TOCOPlayer.getRecordFolders(mPlayerHandler, rlbuff);
                if (ret == 0) {
                    // Decoded with the platform default charset; each array element must carry a
                    // "folder" key, otherwise the JSONException ends all parsing.
                    String s1 = new String(rlbuff).trim();
                    try {
                        JSONArray tRlArr = new JSONArray(s1);
                        int tRlArrLen = tRlArr.length();
                        for (int i = 0; i < tRlArrLen; i++) {
                            JSONObject tObj = tRlArr.getJSONObject(i);
                            String tStr = tObj.getString("folder");
                            VideoGroupEntity videoGroupEntity = new VideoGroupEntity();
                            videoGroupEntity.setFolder(tStr);
                            tmpVideoGroups.add(videoGroupEntity);
                        }

                        // One getRecordFiles call per folder, in order, each with a fresh buffer
                        // so no leftover bytes from the previous reply remain.
                        for (int j = 0; j < tmpVideoGroups.size(); j++) {
                            byte[] vlbuff = new byte[60 * 1024];
                            ret = TOCOPlayer.getRecordFiles(mPlayerHandler, tmpVideoGroups.get(j).folder, vlbuff);
                            if (ret == 0) {
                                String s2 = new String(vlbuff).trim();
                                JSONArray tVlArr = new JSONArray(s2);
                                int tVlArrLen = tVlArr.length();
                                List<VideoChildEntity> videoChildEntityList = new ArrayList<>();
                                for (int i = 0; i < tVlArrLen; i++) {
                                    JSONObject tObj = tVlArr.getJSONObject(i);
                                    VideoChildEntity videoChildEntity = new VideoChildEntity();
                                    // A missing "file", "type" or "last" key throws and abandons
                                    // this folder and every folder after it.
                                    videoChildEntity.setFile(tObj.getString("file"));
                                    videoChildEntity.setType(tObj.getString("type"));
                                    videoChildEntity.setLast(tObj.getString("last"));
                                    videoChildEntityList.add(videoChildEntity);
                                }
                                tmpVideoGroups.get(j).setChildren(videoChildEntityList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return tmpVideoGroups;
        }

        @Override
        protected void onPostExecute(List<VideoGroupEntity> color) {
            super.onPostExecute(color);
            searchingLayout.setVisibility(View.GONE);
            stickyLayout.setVisibility(View.VISIBLE);
            videoGroups.clear();
            videoGroups.addAll(color);
            adapter.notifyDataChanged();
        }
    }

    public void initView() {
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        searchingLayout = findViewById(R.id.searching_view);
        playOrPauseIv = findViewById(R.id.playOrPause);
        startTime = findViewById(R.id.tv_start_time);
        endTime = findViewById(R.id.tv_end_time);
        mProgressBar = findViewById(R.id.pb_progress);
        rootViewRl = findViewById(R.id.root_rl);
        controlLl = findViewById(R.id.control_ll);
        backgroundView = findViewById(R.id.backgrouneView);
        fullScreen = findViewById(R.id.fullScreen);
        stickyLayout = findViewById(R.id.sticky_layout);
        final SurfaceView surface = findViewById(R.id.surfaceView);

        mHolder = surface.getHolder();
        // Registers this activity so surfaceChanged can pass the drawing surface to the player.
        mHolder.addCallback(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new VideoGroupAdapter(this, videoGroups);
        adapter.setOnChildClickListener(new com.timehop.stickyheadersrecyclerview.adapter.GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(com.timehop.stickyheadersrecyclerview.adapter.GroupedRecyclerViewAdapter parent, com.timehop.stickyheadersrecyclerview.holder.BaseViewHolder holder, int groupPosition, int itemPosition) {
                //点击播放，需要先暂停，然后开始
                if (isPlaying) {
                    TOCOPlayer.stopRecordPlay(mPlayerHandler);
                }
                // Integer.valueOf throws NumberFormatException for a non-integer "last"; for "95"
                // duraction becomes 95 and the end label later reads "01:35".
                duraction = Integer.valueOf(videoGroups.get(groupPosition).children.get(itemPosition).last);
                selectedVideoDate = videoGroups.get(groupPosition).folder;
                selectedVideoTime = videoGroups.get(groupPosition).children.get(itemPosition).file;
                Log.e(TAG, "onChildClick: duraction = " + duraction);
                int ret = TOCOPlayer.startRecordPlay(mPlayerHandler, videoGroups.get(groupPosition).folder, videoGroups.get(groupPosition).children.get(itemPosition).file);
                // On success the old tick is cancelled, but the display reset and the new tick
                // wait for gotIFrameCallback; a return of 3 is only logged, any other failure also
                // shows a toast.
                if (ret == 0) {
                    isPlaying = true;
                    mHandler.removeMessages(UPDATE_TIME);
                    showControl();
                } else {
                    Log.e(TAG, "onChildClick: 播放失败 videoRet = " + ret);
                    if (ret != 3) {
                        ToastUtils.show(PlayBackActivity.this, R.string.video_monitor_record_play_error);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Sets isPlaying on the calling thread but posts all view work to mHandler, so it runs on the
     * main thread whichever thread calls this.
     */
    public void gotIFrameCallback() {
        Log.e(TAG, "gotIFrameCallback: " );
        isPlaying = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                backgroundView.setVisibility(View.GONE);
                endTime.setText(formatLongToTimeStr(duraction * 1000));
                startTime.setText("00:00");
                mProgressBar.setMax(duraction);
                countUpTime = 0;
                playOrPauseIv.setImageResource(android.R.drawable.ic_media_pause);
                // The first tick comes one second after the first frame, and the controls slide
                // away five seconds after it.
                mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);    // 开始计时
                mHandler.sendEmptyMessageDelayed(HIDE_CONTROL, 5000);  // 5秒后隐藏控制区域
            }
        });

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The current surface is handed to the player on every change; surfaceCreated and
        // surfaceDestroyed do nothing.
        TOCOPlayer.setSurface(mPlayerHandler, mHolder.getSurface());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playOrPause: // 播放或暂停
                // Pausing calls stopRecordPlay, and resuming calls startRecordPlay again with the
                // saved folder and file; the icon and state change only when the call returns 0.
                if (isPlaying) {
                    // 暂停
                    int ret = TOCOPlayer.stopRecordPlay(mPlayerHandler);
                    if (ret == 0) {
                        isPlaying = false;
                        mHandler.removeMessages(UPDATE_TIME);
                        playOrPauseIv.setImageResource(android.R.drawable.ic_media_play);
                    }

                } else {
                    // Nothing has been selected yet, so there is nothing to start.
                    if (TextUtils.isEmpty(selectedVideoDate) || TextUtils.isEmpty(selectedVideoTime)) {
                        return;
                    }
                    int ret = TOCOPlayer.startRecordPlay(mPlayerHandler, selectedVideoDate, selectedVideoTime);
                    if (ret == 0) {
                        mHandler.removeMessages(UPDATE_TIME);
                        showControl();
                        isPlaying = true;
                    } else {

                        if (ret != 3) {
                            ToastUtils.show(PlayBackActivity.this, R.string.video_monitor_record_play_error);
                        }
                    }
                }

                break;
            case R.id.root_rl:
                // A tap on the video area shows the controls and restarts the five-second hide
                // timer.
                showControl();
                break;
            case R.id.fullScreen:   // 切换全屏
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    // Fullscreen flags are set before asking for landscape; they are cleared in
                    // onConfigurationChanged once portrait arrives.
                    fullScreen(true);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }

    /**
     * 开启或禁用全屏
     */
    private void fullScreen(boolean enable) {
        // FLAG_FULLSCREEN is changed through the window attributes, FLAG_LAYOUT_NO_LIMITS through
        // addFlags and clearFlags.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    updateTime();
                    break;
                case HIDE_CONTROL:
                    hideControl();
                    break;
            }
        }
    };

    /**
     * 显示控制区域
     */
    private void showControl() {
        isShowControl = true;
        // Removing the pending hide first means only the newest five-second timer can hide the
        // controls.
        mHandler.removeMessages(HIDE_CONTROL);
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROL, 5000);  // 5秒后隐藏控制区域
        controlLl.animate().setDuration(300).translationY(0);
    }

    /**
     * 隐藏控制区域
     */
    private void hideControl() {
        isShowControl = false;
        // Slides the bar down by its own height, out of view; showControl's translationY(0) brings
        // it back.
        controlLl.animate().setDuration(300).translationY(controlLl.getHeight());
    }

    /**
     * 更新时间
     */
    private void updateTime() {
        // With duraction 3, ticks 1 and 2 reschedule and tick 3 stops the timer and shows the play
        // icon; the check is equality, so the timer stops only when the count lands exactly on
        // duraction.
        countUpTime++;
        startTime.setText(formatLongToTimeStr(countUpTime * 1000));
        mProgressBar.setProgress(countUpTime);
        if (countUpTime == duraction) {
            mHandler.removeMessages(UPDATE_TIME);
            playOrPauseIv.setImageResource(android.R.drawable.ic_media_play);
            isPlaying = false;
        } else {
            mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
        }
    }

    /**
     * 格式化时间的方法
     */
    private String formatLongToTimeStr(int l) {
        int minute = 0;
        int second = 0;
        // Takes milliseconds and yields zero-padded minutes and seconds, e.g. 95000 gives 95
        // seconds, minute 1, second 35, so "01:35"; a one-digit value gets a leading "0".
        second = l / 1000;
        minute = second / 60;
        second = second % 60;

        String strtime = "";
        strtime = String.valueOf(minute).length() == 2 ? minute + ":" : "0" + minute + ":";
        strtime += String.valueOf(second).length() == 2 ? second + "" : "0" + second;

        return strtime;
    }

    public void recPlayOverCallback() {

    }

    public void playAbnormalCallback() {

    }
}
