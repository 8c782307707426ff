/*
 * Shows the music source categories for a JdPlay device, together with a mini player bar for the
 * current song. Each category tile opens JdPlayMusicResourseActivity with a JdPlayType ordinal and
 * a localized title. The play button toggles playback, and tapping the bar opens
 * JdPlayControlActivity. The activity registers itself as a view on the application-wide
 * JdPlayControlPresenter in initView and unregisters in onDestroy. Of the presenter callbacks,
 * only the song name, album picture and play/pause ones change the screen.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.enumdata.JdPlayType;
import com.sylarex.smartPartner.utils.third.JdPlayImageUtils;
import com.judian.support.jdplay.api.data.JdSong;
import com.judian.support.jdplay.sdk.JdPlayControlContract;
import com.judian.support.jdplay.sdk.JdPlayControlPresenter;

import java.util.List;

/**
 * JdPlay 音乐资源分类
 */
public class JdMusicResourceActivity extends BaseActivity implements JdPlayControlContract.View, View.OnClickListener
{
    private ImageView playBtn;
    private LinearLayout childLayout;
    private LinearLayout broadcastLayout;
    private LinearLayout fmLayout;
    private LinearLayout localLayout;
    private LinearLayout musicLayout;
    private LinearLayout miguLayout;
    private LinearLayout storyLayout;
    private TextView songNameText;
    private ImageView backgroundImg;
    /**
     * A shared instance taken with the application context, so it outlives this activity;
     * registration links the two.
     */
    private JdPlayControlPresenter playPresenter;
    private View controlBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_music_resourse_list);
        initView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with addJdPlayControlContractView in initView, so the presenter drops this
        // activity as a view once it is destroyed.
        playPresenter.removeJdPlayControlContractView(this);
    }

    @Override
    public void initView()
    {
        childLayout = (LinearLayout) findViewById(R.id.ll_child);
        broadcastLayout = (LinearLayout) findViewById(R.id.ll_guangbo);
        fmLayout = (LinearLayout) findViewById(R.id.ll_diantai);
        localLayout = (LinearLayout) findViewById(R.id.ll_local);
        musicLayout = (LinearLayout) findViewById(R.id.ll_music);
        miguLayout = (LinearLayout) findViewById(R.id.ll_migu);
        storyLayout = (LinearLayout) findViewById(R.id.ll_tingshu);

        songNameText = (TextView) findViewById(R.id.song_name);
        backgroundImg = (ImageView) findViewById(R.id.song_img);
        playBtn = (ImageView) findViewById(R.id.play_btn);
        controlBarLayout = (View) findViewById(R.id.play_control_bar);
        controlBarLayout.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        childLayout.setOnClickListener(this);
        broadcastLayout.setOnClickListener(this);
        fmLayout.setOnClickListener(this);
        localLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        miguLayout.setOnClickListener(this);
        storyLayout.setOnClickListener(this);

        // Registration comes after every view is found, because callbacks such as setSongName and
        // setPlayOrPause write to those fields.
        playPresenter = JdPlayControlPresenter.getInstance(getApplication());
        playPresenter.addJdPlayControlContractView(this);
    }

    @Override
    public void onClick(View v)
    {
        // Each category tile maps to one JdPlayType and its title string; some layout IDs differ
        // from the type names, e.g. ll_guangbo is BROADCAST, ll_diantai is FM and ll_tingshu is
        // TISHU.
        switch (v.getId())
        {
            case R.id.play_btn:
                playPresenter.togglePlay();
                break;
            case R.id.play_control_bar:
                startActivity(new Intent(context, JdPlayControlActivity.class));
                break;
            case R.id.ll_music:
                openResourceList(JdPlayType.MUSIC, getString(R.string.jdplay_music));
                break;
            case R.id.ll_child:
                openResourceList(JdPlayType.CHILD, getString(R.string.jdplay_child));
                break;
            case R.id.ll_local:
                openResourceList(JdPlayType.LOCAL, getString(R.string.jdplay_local));
                break;
            case R.id.ll_migu:
                openResourceList(JdPlayType.MIGU, getString(R.string.jdplay_migu));
                break;
            case R.id.ll_tingshu:
                openResourceList(JdPlayType.TISHU, getString(R.string.jdplay_tingshu));
                break;
            case R.id.ll_guangbo:
                openResourceList(JdPlayType.BROADCAST, getString(R.string.jdplay_guangbo));
                break;
            case R.id.ll_diantai:
                openResourceList(JdPlayType.FM, getString(R.string.jdplay_diantai));
                break;
        }
    }

    /**
     * The type is passed as its ordinal under "Type", so the receiver must map it back in the same
     * enum order; reordering the JdPlayType constants changes which list opens.
     */
    private void openResourceList(JdPlayType type, String title)
    {
        Intent intent = new Intent(context, JdPlayMusicResourseActivity.class);
        intent.putExtra("Type", type.ordinal());
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Callbacks whose data this screen does not show, such as volume, seek progress and playlist,
     * are left empty.
     */
    @Override
    public void setVolume(int volume)
    {
    }

    @Override
    public void setSeekProgress(int progress)
    {
    }

    @Override
    public void setSongName(String songName)
    {
        songNameText.setText(songName);
    }

    @Override
    public void setSingerName(String singer)
    {
    }

    @Override
    public void setAlbumPic(String url)
    {
        // The literal "airplay" is a marker rather than an image URL; it shows the bundled logo
        // drawable instead of loading a picture.
        if ("airplay".equals(url))
        {
            backgroundImg.setImageResource(R.drawable.jdplay_logo_apple);
        }
        else
        {
            // Any other value, including null, since equals is called on the literal, is handed to
            // JdPlayImageUtils to load into the background image.
            JdPlayImageUtils.getInstance().displayImage(url, backgroundImg);
        }
    }

    @Override
    public void setPlayOrPause(boolean isPlaying)
    {
        // Shows the pause icon while playing and the play icon while paused, i.e. the action that
        // a tap on playBtn would take.
        playBtn.setImageResource(isPlaying ? R.drawable.jdplay_pasue : R.drawable.jdplay_play);
    }

    @Override
    public void setPlayMode(String playMode)
    {
    }

    @Override
    public void setPosition(int position)
    {
    }

    @Override
    public void setDuration(int duration)
    {
    }

    @Override
    public void setPlaylist(List<JdSong> playlist)
    {
    }

    @Override
    public void setPlaylistPosition(int position)
    {
    }
}
