/*
 * Lets the user view and change the current device's doorbell or siren sound and its volume,
 * chosen by the bellType extra. On create it registers for four siren broadcasts and sends a check
 * request. The check reply fills the song label and volume bar from Global.sirenInfoList. Tapping
 * the song row opens SoundSongChooseAty with the current position, volume and type, and a result
 * with code 77 updates the label. Releasing the volume bar sends a set request and starts a
 * five-second timeout, which any of the four broadcasts cancels.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.bellSong;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.slave.SoundSongChooseAty;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.SirenInfo;
import com.gl.SirenSetType;

public class ChooseSongAty extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Its range is 0 to 7, set in initView, and its progress is sent as the device volume
     * unchanged.
     */
    private SeekBar volumeBar;
    private TextView songText;
    /**
     * Zero-based index into the song string array. The device counts sounds from 1, so values read
     * are lowered by one and values sent are raised by one.
     */
    private int songPos = 0;
    /**
     * Latest seek bar progress; it is read only when opening the song chooser.
     */
    private int volume = 0;
    /**
     * True picks the doorbell sound and false the siren sound; it selects the title, the string
     * array and the SirenSetType used below.
     */
    private Boolean bellType = false;

    /**
     * Posted after a set request; it shows a network-timeout toast unless a broadcast reaches
     * onMyReceive first and removes it.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            showNetTimeout();
        }
    };

    private void showNetTimeout(){
        ToastUtils.show(this, R.string.text_net_out_time);
    }

    @Override
    public void initView() {
        CommonToolbar titleBar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        volumeBar = (SeekBar) findViewById(R.id.item_sound_volume);
        songText = (TextView) findViewById(R.id.item_item_sound_song);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean gives false when the key is absent, so a missing extra means the siren
            // sound.
            bellType = bundle.getBoolean("bellType");
        }
        if (bellType) {
            titleBar.setMainTitle(R.string.text_door_bell_sound);
        } else {
            titleBar.setMainTitle(R.string.text_siren_sound);
        }
        volumeBar.setMax(7);
        songText.setText(R.string.text_getting);
        // The reply arrives as thinkerSirenCheckOk or thinkerSirenCheckFail, and until then the
        // label shows the getting text; no timeout is posted for this request.
        Global.soLib.thinkerHandle.thinkerSirenCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        volumeBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.item_sound_song_layout).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 77 is the result code the chooser returns with; any other result, such as a cancel,
        // leaves the label and songPos as they were.
        if (resultCode == 77) {
            songPos = data.getExtras().getInt("POS");
            if (data.getExtras() != null) {
                // The array is picked by the bellType the chooser returns, not by this activity's
                // own field.
                if (data.getExtras().getBoolean("bellType")) {
                    songText.setText(getResources().getStringArray(R.array.text_slave_bell_song)[songPos]);
                } else {
                    songText.setText(getResources().getStringArray(R.array.text_slave_sound_song)[songPos]);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_sound_song_layout) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("songPos", songPos);
            bundle.putInt("songVolumn", 0 + volume);
            bundle.putBoolean("bellType", bellType);
            intent.putExtras(bundle);
            intent.setClass(context, SoundSongChooseAty.class);
            // The same 77 is also the request code, but onActivityResult matches on the result
            // code.
            startActivityForResult(intent, 77);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_song_aty);
        // These four actions are the ones onMyReceive handles; they are registered before initView
        // sends the check request.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSirenCheckOk");
        filter.addAction("thinkerSirenCheckFail");
        filter.addAction("thinkerSirenSetOk");
        filter.addAction("thinkerSirenSetFail");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Any received broadcast, even a check reply, cancels a pending set timeout.
        handler.removeCallbacks(timeoutTask);
        switch (intent.getAction()) {
            case "thinkerSirenCheckOk":
                int songPosAlarm = 0;
                int songPosDoorbell = 0;
                int volumeAlarm = 0;
                int volumeDoorbell = 0;
                // If the list holds several entries of one type the last one wins, and a type with
                // no entry keeps voice 0 and volume 0.
                for (SirenInfo info : Global.sirenInfoList) {
                    Log.e("SlaveHandleImp 11", "Type = " + info.mType.name() + " ; mVoice = " + info.mVoice + "; mVolume = " + info.mVolume);
                    if (info.mType == SirenSetType.ALARM) {
                        songPosAlarm = info.mVoice;
                        volumeAlarm = info.mVolume;
                    }
                    if (info.mType == SirenSetType.DOORBELL) {
                        songPosDoorbell = info.mVoice;
                        volumeDoorbell = info.mVolume;
                    }
                }
                if (bellType) {
                    // Example: mVoice 3 gives songPos 2, the third doorbell song, while mVoice 0
                    // gives -1, which fails the range check and falls back to entry 0.
                    songPos = songPosDoorbell - 1;
                    String[] songs = getResources().getStringArray(R.array.text_slave_bell_song);
                    if ((songPos >= songs.length) || (songPos < 0)) {
                        songText.setText(songs[0]);
                        songPos = 0;
                    } else {
                        songText.setText(songs[songPos]);
                    }
                    // setProgress also fires onProgressChanged, so the volume field follows the
                    // value read from the device.
                    volumeBar.setProgress(volumeDoorbell);
                } else {
                    songPos = songPosAlarm - 1;
                    String[] songs = getResources().getStringArray(R.array.text_slave_sound_song);
                    if ((songPos >= songs.length) || songPos < 0) {
                        songText.setText(songs[0]);
                        songPos = 0;
                    } else {
                        songText.setText(songs[songPos]);
                    }
                    volumeBar.setProgress(volumeAlarm);
                }
                break;
            case "thinkerSirenCheckFail":
                ToastUtils.show(context, R.string.text_load_data_failed);
                break;
            case "thinkerSirenSetOk":
                ToastUtils.show(context, R.string.text_operate_success);
                break;
            case "thinkerSirenSetFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e("ChooseSongAty", "onProgressChanged: mProgress = " + volume);
        // Runs for user drags and for setProgress calls alike, which keeps this field in step with
        // the bar.
        volume = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e("ChooseSongAty", "onStopTrackingTouch:  progress = " + seekBar.getProgress());
        SirenSetType sirenType;
        if (bellType) {
            sirenType = SirenSetType.DOORBELL;
        } else {
            sirenType = SirenSetType.ALARM;
        }
        // songPos + 1 turns the zero-based index back into the device's one-based voice, so
        // songPos 2 sends voice 3.
        SirenInfo info = new SirenInfo(sirenType, songPos + 1, 0 + seekBar.getProgress());
        Log.e("ChooseSongAty", "onStopTrackingTouch: info.mVolume = " + info.mVolume);
        Global.soLib.thinkerHandle.thinkerSirenSetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, info);
        // Five seconds; the timeout toast shows only if no registered broadcast arrives before
        // then.
        handler.postDelayed(timeoutTask, 5*1000);
    }
}
