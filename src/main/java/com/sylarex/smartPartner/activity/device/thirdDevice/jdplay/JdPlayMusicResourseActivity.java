/*
 * Shows one music-resource category from the jdplay SDK, chosen by the integer "Type" intent
 * extra, above a small now-playing bar. onCreate calls initView first, which registers with the
 * control presenter, resolves playType, titles the toolbar and, for MIGU and TISHU, places a
 * dedicated fragment directly. onCreate then creates the resource presenter and requests
 * resources. The result arrives in setMusicResource, which uses findCategory to pick the BCategory
 * matching playType and adds a CategoryFragment. The control presenter pushes song name, album art
 * and play state into the bar, and onDestroy unregisters from it.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.jdplay.fragment.CategoryFragment;
import com.sylarex.smartPartner.activity.device.thirdDevice.jdplay.fragment.LrtsFragment;
import com.sylarex.smartPartner.activity.device.thirdDevice.jdplay.fragment.MiguWebviewFragment;
import com.sylarex.smartPartner.enumdata.JdPlayType;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.third.JdPlayImageUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.judian.support.jdplay.api.data.JdSong;
import com.judian.support.jdplay.api.data.resource.BCategory;
import com.judian.support.jdplay.api.data.resource.SongListType;
import com.judian.support.jdplay.sdk.JdMusicResourceContract;
import com.judian.support.jdplay.sdk.JdMusicResourcePresenter;
import com.judian.support.jdplay.sdk.JdPlayControlContract;
import com.judian.support.jdplay.sdk.JdPlayControlPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for two presenters: the control presenter feeds the now-playing bar, and the
 * resource presenter delivers the category list.
 */
public class JdPlayMusicResourseActivity extends BaseActivity implements JdPlayControlContract.View , JdMusicResourceContract.View {

    private JdPlayControlPresenter controlPresenter;
    protected JdMusicResourcePresenter resourcePresenter;

    private TextView songNameView;
    private ImageView songImageView;
    private ImageView playButton;

    private View playControlBar;

    private CommonToolbar toolbar;

    /**
     * Set in initView from the intent and read by findCategory and getPlayTypeTitle, so it must be
     * assigned before either runs.
     */
    private JdPlayType playType;

    /**
     * Holds the latest non-empty resource result; each successful load replaces the whole list.
     */
    private final List<Object> resourceList = new ArrayList<>();

    /**
     * Returns the first category whose SongListType id matches playType, or null if none does.
     * Each element is cast to BCategory, so any other element type throws ClassCastException. MIGU
     * and TISHU have no case here, so for them this always returns null and no CategoryFragment is
     * added.
     */
    private BCategory findCategory(List<Object> resources) {
        for (Object object : resources) {
            BCategory category = (BCategory) object;
            Log.e("JdPlayMusicResourseActi", "category.getSongListType(): " + category.getSongListType());
            switch (playType) {
                case LOCAL: //本地音乐
                    if(category.getSongListType() == SongListType.Local.getId()){
                        return category;
                    }
                    break;
                case CHILD:
                    if(category.getSongListType() == SongListType.GongChengShiBaba.getId()){
                        return category;
                    }
                    break;
                case BROADCAST: //语音直播
                    if(category.getSongListType() == SongListType.RadioXiMaLaYaLive.getId()){
                        return category;
                    }
                    break;
                case FM: //点播
                    if(category.getSongListType() == SongListType.RadioXiMaLaYaOrdemand.getId()){
                        return category;
                    }
                    break;
                case MUSIC:
                // MUSIC is matched against a raw id literal rather than a SongListType constant.
                if(category.getSongListType() == 3072){
                        return category;
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * Maps playType to a toolbar title string; a type without a case keeps the text_unknown
     * default.
     */
    private String getPlayTypeTitle(Context context) {
        String title = context.getString(R.string.text_unknown);
        switch (playType) {
            case CHILD:
                title = context.getString(R.string.jdplay_child);
                break;
            case BROADCAST:
                title = context.getString(R.string.jdplay_guangbo);
                break;
            case FM:
                title = context.getString(R.string.jdplay_diantai);
                break;
            case LOCAL:
                title = context.getString(R.string.jdplay_local);
                break;
            case MUSIC:
                title = context.getString(R.string.jdplay_music);
                break;
            case TISHU:
                title = context.getString(R.string.jdplay_tingshu);
                break;
            case MIGU:
                title = context.getString(R.string.jdplay_migu);
                break;
        }
        return title;
    }


    @Override
    public void initView() {
        songNameView = findViewById(R.id.song_name);
        songImageView = findViewById(R.id.song_img);
        playButton = findViewById(R.id.play_btn);
        playControlBar = findViewById(R.id.play_control_bar);
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);

        // Both views route to this activity's onClick, which tells them apart by view id.
        playControlBar.setOnClickListener(this);
        playButton.setOnClickListener(this);

        controlPresenter = JdPlayControlPresenter.getInstance(getApplication());
        controlPresenter.addJdPlayControlContractView(this);

        // The extra is an enum ordinal: a missing extra gives 0, the first JdPlayType constant,
        // and a value outside the constant range throws ArrayIndexOutOfBoundsException.
        playType = JdPlayType.values()[getIntent().getIntExtra("Type", 0)];

        toolbar.setMainTitle(getPlayTypeTitle(context));
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                onBackPressed();
            }
        });

        Log.e("JdPlayMusicResourseActi","JdPlayType =  "+playType.name());
        // MIGU and TISHU bypass category lookup: they hide the toolbar and show their own
        // fragment, since findCategory never matches them.
        if(playType == JdPlayType.MIGU){
            toolbar.setVisibility(View.GONE);
            Fragment fragment = new MiguWebviewFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.jdplay_left_in,R.anim.jdplay_left_in,R.anim.jdplay_left_in,R.anim.jdplay_rigth_out);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // After recreation the FragmentManager restores the previous fragment into the
            // container, so a new one is added only when the container is empty.
            if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
                transaction.add(R.id.fragment_container,fragment);
                transaction.commit();
            }
        }else if(playType == JdPlayType.TISHU){
            toolbar.setVisibility(View.GONE);
            Fragment fragment = new LrtsFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.jdplay_left_in,R.anim.jdplay_left_in,R.anim.jdplay_left_in,R.anim.jdplay_rigth_out);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
                transaction.add(R.id.fragment_container,fragment);
                transaction.commit();
            }
        }
    }


    /**
     * The control presenter's progress, position, duration, singer, volume, mode and playlist
     * updates are accepted but ignored here; the bar shows only the song name, album art and play
     * state.
     */
    @Override
    public void setSeekProgress(int progress)  {

    }


    @Override
    public void setPosition(int position) {

    }

    @Override
    public void setDuration(int duration) {

    }


    @Override
    public void setSingerName(String singerName){

    }

    @Override
    public void setSongName(String songName){
        songNameView.setText(songName);

    }

    @Override
    public void setAlbumPic(String picPath){
        // The literal path "airplay" selects the bundled Apple logo instead of loading an image
        // from the path.
        if("airplay".equals(picPath)){
            songImageView.setImageResource(R.drawable.jdplay_logo_apple);
        }else {
            JdPlayImageUtils.getInstance().displayImage(picPath,songImageView);
        }
    }

    @Override
    public void setVolume(int volume) {

    }

    @Override
    public void setPlayMode(String playMode) {

    }

    @Override
    public void setPlayOrPause(boolean isPlay) {
        // While playing, the button shows the pause icon, i.e. the action a tap will perform.
        playButton.setImageResource(isPlay ? R.drawable.jdplay_pasue:R.drawable.jdplay_play);
    }

    @Override
    public void setPlaylist(List<JdSong> playlist) {

    }

    @Override
    public void setPlaylistPosition(int position) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Tapping the button toggles playback in place; tapping elsewhere on the bar opens the
        // full control screen.
        if (view.getId() == R.id.play_btn) {
            controlPresenter.togglePlay();
        } else if (view.getId() == R.id.play_control_bar) {
            startActivity(new Intent(context, JdPlayControlActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_music_resourse);

        // initView must run before the resource request, because the result handler relies on
        // playType and the views that initView sets.
        initView();

        resourcePresenter = new JdMusicResourcePresenter(getApplicationContext(), this);
        // The outcome comes back through setMusicResource on success or onOperationFail on error.
        resourcePresenter.getMusicResource(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so the presenter stops calling back into this
        // destroyed activity.
        controlPresenter.removeJdPlayControlContractView(this);
    }

    @Override
    public void onOperationFail(int erroCode, String errMsg) {
        Log.e("JdPlayMusicResourseActi", "onOperationFail: erroCode = " + erroCode + " ; errMsg = " + errMsg);
        // Only a generic load-failure toast is shown; the error code and message go to the log.
        ToastUtils.show(context, R.string.text_load_data_failed);
    }

    @Override
    public void setMusicResource(List<?> data, boolean paging, boolean more) {
        Log.e("JdPlayMusicResourseActi", "setMusicResource: ");
        // A null or empty result shows a toast and leaves the previous resourceList and fragments
        // untouched.
        if (data == null || data.size() == 0) {
            ToastUtils.show(context, R.string.data_empty);
            return;
        }
        resourceList.clear();
        resourceList.addAll(data);

        // For example, with playType LOCAL, the first category whose type equals
        // SongListType.Local's id is chosen; if no category matches, the container stays empty.
        BCategory category = findCategory(resourceList);
        if (category != null) {
            Fragment fragment = new CategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("BCategory", category);
            fragment.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.jdplay_left_in,R.anim.jdplay_left_in,R.anim.jdplay_left_in,R.anim.jdplay_rigth_out);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The add is not guarded by an empty-container check, so each callback that finds a
            // category adds another CategoryFragment.
            transaction.add(R.id.fragment_container,fragment);
            transaction.commit();
        }
    }

}
