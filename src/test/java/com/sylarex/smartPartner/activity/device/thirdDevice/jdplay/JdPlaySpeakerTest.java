/*
 * Drives the speaker screens from the home's main screen through the ThirdDeviceHome and
 * OldAppHome helpers: the player, its two music-library screens, the speaker's details page, and
 * the alarm, play-mode and Bluetooth editors under it. Each test opens its screens in order from
 * the one before, taking the intent each tap started. A screen is therefore only reached after its
 * parent's click. The state checked at the end is read from the player button, the alarm rows, the
 * latest toast or the speaker SDK's control presenter.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceMainType;
import com.judian.support.jdplay.api.JdDeviceManager;
import com.judian.support.jdplay.entity.AlarmEntity;
import com.judian.support.jdplay.sdk.JdAlarmPresenter;
import com.judian.support.jdplay.sdk.JdPlayControlPresenter;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.ThirdDeviceHome;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A speaker of the home: its player, music screens, details, alarms and settings. */
@RunWith(RobolectricTestRunner.class)
public class JdPlaySpeakerTest {
    /**
     * The application context is shared by the speaker SDK lookups and the string resources.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /** A home with the speaker that the speaker SDK's LAN search finds; its details opened from Device manage. */
    private JdPlayPropertyActivity speakerDetails() {
        // Takes the first speaker the SDK's LAN search returns and uses its uuid as the home's BGM
        // device, so the details page shows a speaker the search knows; an empty search result
        // would throw here.
        String uuid = JdDeviceManager.getInstance(context).searchLan().get(0).getUuid();
        MainActivity main = ThirdDeviceHome.openMain(DeviceMainType.BGM, 0, uuid);
        return ThirdDeviceHome.openDetail(main, JdPlayPropertyActivity.class);
    }

    @Test
    public void afterTheMusicScreensThePlayButtonFollowsThePlayer() {
        // The nanoTime suffix makes this speaker's id differ from every earlier one.
        MainActivity main = ThirdDeviceHome.openMain(DeviceMainType.BGM, 0, "speaker" + System.nanoTime());
        JdPlayControlActivity player = ThirdDeviceHome.tapTile(main, JdPlayControlActivity.class);
        player.findViewById(R.id.musicBtn).performClick();
        // The music screens are built by hand from the started intents, rather than through
        // OldAppHome.next, so their controllers are at hand to tear down below.
        ActivityController<JdMusicResourceActivity> music = Robolectric.buildActivity(JdMusicResourceActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().visible();
        music.get().findViewById(R.id.ll_music).performClick();
        ActivityController<JdPlayMusicResourseActivity> songs = Robolectric.buildActivity(JdPlayMusicResourseActivity.class,
                shadowOf(music.get()).getNextStartedActivity()).setup().visible();
        ShadowLooper.idleMainLooper();
        // Destroys the two music screens, innermost first as the back stack closes them, before
        // the player is used again.
        songs.pause().stop().destroy();
        music.pause().stop().destroy();

        // The text before and after the tap is compared, not a fixed label, so the check holds
        // whether the player starts out playing or paused.
        Button play = player.findViewById(R.id.playBtn);
        String before = play.getText().toString();
        play.performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(before, play.getText().toString());
    }

    @Test
    public void theNowPlayingBarOfTheMusicScreensOpensThePlayer() {
        MainActivity main = ThirdDeviceHome.openMain(DeviceMainType.BGM, 0, "speaker" + System.nanoTime());
        JdPlayControlActivity player = ThirdDeviceHome.tapTile(main, JdPlayControlActivity.class);
        player.findViewById(R.id.musicBtn).performClick();
        // The now-playing bar of each music screen must start the player again.
        JdMusicResourceActivity music = OldAppHome.next(player, JdMusicResourceActivity.class);
        music.findViewById(R.id.play_control_bar).performClick();
        OldAppHome.next(music, JdPlayControlActivity.class);

        // The same check repeats one level deeper, on the song list the music screen opens.
        music.findViewById(R.id.ll_music).performClick();
        JdPlayMusicResourseActivity songs = OldAppHome.next(music, JdPlayMusicResourseActivity.class);
        songs.findViewById(R.id.play_control_bar).performClick();
        OldAppHome.next(songs, JdPlayControlActivity.class);
    }

    @Test
    public void aSpeakerOnTheLanShowsOnlineWithItsRows() {
        JdPlayPropertyActivity details = speakerDetails();

        // A speaker found on the LAN shows the online text, with both the alarm and the play-mode
        // rows visible.
        assertEquals(context.getString(R.string.text_online), ((TextView) details.findViewById(R.id.text_online)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.alarm_setting).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.play_mode_switch).getVisibility());
    }

    @Test
    public void anAlarmRowOpensItsEditorWhichSavesTheChange() {
        JdPlayPropertyActivity details = speakerDetails();
        // Builds an alarm with id 1 at 07:30 named Wake up, with no repeat days, so the list has a
        // row to open.
        AlarmEntity alarm = new AlarmEntity();
        alarm.setId("1");
        alarm.setAlarmType(1);
        alarm.setEffect(1);
        alarm.setTime("07:30:00");
        alarm.setRepeat("");
        alarm.setEvent("Wake up");
        // details serves as both arguments of the presenter; the looper is idled so the store
        // completes before the list opens.
        new JdAlarmPresenter(details, details).setAlarm(alarm);
        ShadowLooper.idleMainLooper();
        details.findViewById(R.id.alarm_setting).performClick();
        JdPlayAlarmListActivity list = OldAppHome.next(details, JdPlayAlarmListActivity.class);
        RecyclerView rows = list.findViewById(R.id.timer_list);

        // Row 0 is the stored alarm, and tapping it opens the editor rather than the add page.
        OldAppHome.tapRow(rows, 0);
        JdPlayEditAlarmActivity edit = OldAppHome.next(list, JdPlayEditAlarmActivity.class);
        ((EditText) ((LinearLayout) edit.findViewById(R.id.contentLayout)).getChildAt(0)).setText("School");
        edit.findViewById(R.id.saveBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
        // Robolectric does not carry a result between screens on its own, so the editor's result
        // code is handed to the list by hand, with the editor's own intent as the request.
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        // The list must show the new name in its first row once it has that result.
        assertEquals("School", ((TextView) rows.getChildAt(0).findViewById(R.id.alarm_name)).getText().toString());
    }

    @Test
    public void anAlarmSongSearchAsksTheSpeaker() {
        JdPlayPropertyActivity details = speakerDetails();
        details.findViewById(R.id.alarm_setting).performClick();
        JdPlayAlarmListActivity list = OldAppHome.next(details, JdPlayAlarmListActivity.class);
        RecyclerView rows = list.findViewById(R.id.timer_list);
        // The last row of the list is the entry that opens the add-alarm page.
        OldAppHome.tapRow(rows, rows.getAdapter().getItemCount() - 1);
        JdPlayAddAlarmActivity add = OldAppHome.next(list, JdPlayAddAlarmActivity.class);
        add.findViewById(R.id.alarm_song).performClick();
        JdPlayAddAlarmSongActivity songs = OldAppHome.next(add, JdPlayAddAlarmSongActivity.class);

        ((EditText) songs.findViewById(R.id.search_content)).setText("rain");
        songs.findViewById(R.id.search_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The search goes out and ends in this toast, since no music service answers.
        assertEquals("music service unreachable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playModeAndBluetoothAreSetOnTheSpeaker() {
        JdPlayPropertyActivity details = speakerDetails();
        details.findViewById(R.id.play_mode_switch).performClick();
        JdPlaySettingModeActivity mode = OldAppHome.next(details, JdPlaySettingModeActivity.class);
        // The mode editor's content layout holds a RadioGroup first; its third option, index 2, is
        // the one that must read Repeat one on the speaker.
        RadioGroup modes = (RadioGroup) ((LinearLayout) mode.findViewById(R.id.contentLayout)).getChildAt(0);
        modes.getChildAt(2).performClick();
        mode.findViewById(R.id.saveBtn).performClick();
        ShadowLooper.idleMainLooper();
        details.findViewById(R.id.bluetooth_setting).performClick();
        JdPlaySetBluetoothActivity bluetooth = OldAppHome.next(details, JdPlaySetBluetoothActivity.class);
        ((Switch) ((LinearLayout) bluetooth.findViewById(R.id.contentLayout)).getChildAt(0)).setChecked(true);
        bluetooth.findViewById(R.id.saveBtn).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(mode.isFinishing() && bluetooth.isFinishing());
        // The presenter is fetched by getInstance, so it holds the state both editors sent to the
        // speaker.
        JdPlayControlPresenter speaker = JdPlayControlPresenter.getInstance(context);
        assertEquals("Repeat one", speaker.getPlayMode());
        assertTrue(speaker.isBluetoothOn());
    }
}
