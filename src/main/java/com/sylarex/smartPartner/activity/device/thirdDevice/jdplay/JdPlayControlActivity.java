/*
 * Shows and controls the music speaker chosen in Global.deviceInfo. onCreate selects that speaker
 * in the device manager, takes the shared player presenter and builds the views. It then registers
 * the screen as a view, so the presenter's reports fill in the song, singer, volume and play
 * button. onDestroy unregisters the screen. Buttons open the music source and settings screens,
 * and those share the same presenter instance.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.judian.support.jdplay.api.JdDeviceManager;
import com.judian.support.jdplay.api.data.JdSong;
import com.judian.support.jdplay.sdk.JdPlayControlContract;
import com.judian.support.jdplay.sdk.JdPlayControlPresenter;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;

import java.util.List;

/**
 * The music speaker's player (Global.deviceInfo): the song playing, play/pause and volume as the
 * speaker reports them, and the ways to its music sources and settings.
 */
public class JdPlayControlActivity extends BaseActivity implements JdPlayControlContract.View {
    private JdPlayControlPresenter presenter;
    private TextView songNameText;
    private TextView singerText;
    private TextView volumeText;
    private Button playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_play_control);
        // The speaker is selected by its UID before the presenter is used, so commands and reports
        // concern this speaker.
        JdDeviceManager.getInstance(getApplicationContext()).selectDevice(Global.deviceInfo.mCamUID);
        // getInstance returns the presenter shared with the Bluetooth and play mode screens.
        presenter = JdPlayControlPresenter.getInstance(getApplicationContext());
        // The views are found before registering, because the presenter's first reports write
        // straight into these fields.
        initView();
        presenter.addJdPlayControlContractView(this);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.devNameTv)).setText(Global.deviceInfo == null ? "" : Global.deviceInfo.mName);
        songNameText = findViewById(R.id.songNameTv);
        singerText = findViewById(R.id.singerTv);
        volumeText = findViewById(R.id.volumeTv);
        playButton = findViewById(R.id.playBtn);
        // The button label does not change on tap; it changes when the speaker reports through
        // setPlayOrPause.
        playButton.setOnClickListener(v -> presenter.togglePlay());
        findViewById(R.id.musicBtn).setOnClickListener(v -> startActivity(new Intent(context, JdMusicResourceActivity.class)));
        findViewById(R.id.settingBtn).setOnClickListener(v -> startActivity(new Intent(context, JdPlayPropertyActivity.class)));
    }

    @Override
    protected void onDestroy() {
        // Unregistered before destruction so that the shared presenter stops calling into a screen
        // that is gone.
        presenter.removeJdPlayControlContractView(this);
        super.onDestroy();
    }

    @Override
    public void setVolume(int volume) {
        // Shows the level as reported; a report of 35 reads "Volume 35".
        volumeText.setText("Volume " + volume);
    }

    /**
     * The progress, album, mode, position, duration and playlist reports below are received and
     * not shown on this screen.
     */
    @Override
    public void setSeekProgress(int progress) {
    }

    @Override
    public void setSongName(String songName) {
        songNameText.setText(songName);
    }

    @Override
    public void setSingerName(String singer) {
        singerText.setText(singer);
    }

    @Override
    public void setAlbumPic(String url) {
    }

    @Override
    public void setPlayOrPause(boolean isPlaying) {
        // The label offers the opposite action: "Pause" while playing and "Play" while paused.
        playButton.setText(isPlaying ? "Pause" : "Play");
    }

    @Override
    public void setPlayMode(String playMode) {
    }

    @Override
    public void setPosition(int position) {
    }

    @Override
    public void setDuration(int duration) {
    }

    @Override
    public void setPlaylist(List<JdSong> playlist) {
    }

    @Override
    public void setPlaylistPosition(int position) {
    }
}
