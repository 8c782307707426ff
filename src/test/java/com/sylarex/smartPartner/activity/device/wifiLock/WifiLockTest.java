/*
 * Drives a Wi-Fi lock's screens through MainActivity. Setup creates a home, registers a lock named
 * Door through deviceHomeSetReq, starts the main screen and taps the Door tile to reach
 * WifiLockMainActivity. Each test opens a row of that page with open, follows started screens
 * through OldAppHome.next and answers dialogs and title-bar actions with its helpers. Lock events
 * are injected with NewDevices. Saved data is read back through WifiDoorLockHelper requests whose
 * callbacks fill a local list once the looper idles, so assertions see what the lock stores rather
 * than what the screen shows.
 */
package com.sylarex.smartPartner.activity.device.wifiLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.gl.ActionFullType;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.NewDevices;
import com.gl.SylarexType;
import com.gl.WifiDoorLockHelper;
import com.gl.WifiDoorLockMember;
import com.gl.WifiDoorLockMemberLockType;
import com.gl.WifiDoorLockTempPassword;
import com.gl.WifiDoorLockTempPasswordType;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.wifiLock.member.WifiLockMemberLockAddActivity;
import com.sylarex.smartPartner.activity.device.wifiLock.member.WifiLockMemberSetActivity;
import com.sylarex.smartPartner.activity.device.wifiLock.member.WifiLockMembersActivity;
import com.sylarex.smartPartner.activity.device.wifiLock.member.WifiLockTempMemberFragment;
import com.sylarex.smartPartner.activity.device.wifiLock.password.WifiLockPasswordActivity;
import com.sylarex.smartPartner.activity.device.wifiLock.password.WifiLockPasswordAddActivity;
import com.sylarex.smartPartner.activity.device.wifiLock.record.WifiLockRecordActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A Wi-Fi lock's page, opened from its tile: records, temporary members and temporary passwords. */
@RunWith(RobolectricTestRunner.class)
public class WifiLockTest {
    private Context context;
    private WifiLockMainActivity lock;

    @Before
    public void openTheLock() {
        context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "");
        // The lock id carries a nanoTime suffix so it is new on every run; Global.homeInfo is read
        // only after OldAppHome.home has run.
        Global.soLib.deviceHandle.deviceHomeSetReq(Global.homeInfo.mHomeId, 0, new DiscoverDeviceInfo("lock" + System.nanoTime(),
                "Door", "", DeviceMainType.SYLAREX, 0, DiscoverType.NO_HOME, "", SylarexType.WIFI_LOCK, null), "home", false);
        ShadowLooper.idleMainLooper();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // One second of looper time lets delayed startup work finish before the tiles are
        // searched.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        RecyclerView tiles = main.findViewById(R.id.commonDeviceView);
        // The child index is passed straight to tapRow; it equals the adapter position only while
        // the first shown child is at position 0.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if ("Door".equals(((TextView) tiles.getChildAt(i).findViewById(R.id.nameTv)).getText().toString())) {
                OldAppHome.tapRow(tiles, i);
            }
        }
        lock = OldAppHome.next(main, WifiLockMainActivity.class);
    }

    /**
     * Clicks a row of the lock page and idles so the screen it starts exists before next looks for
     * it; the row is returned to the caller.
     */
    private View open(int id) {
        View row = lock.findViewById(id);
        row.performClick();
        ShadowLooper.idleMainLooper();
        return row;
    }

    /**
     * Asserts the record list holds exactly one entry, then reads a text view of its first shown
     * row.
     */
    private static String row(WifiLockRecordActivity list, int id) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        return ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }

    /** The lock opened by card 7, then its door left open: records list the opening, alarms the alarm. */
    @Test
    public void recordsListTheOpeningsAndAlarmsTheAlarms() {
        // Card 7 is shown zero-padded to three digits: the expected note is the card text, a
        // newline, the lock-id label and ": 007".
        NewDevices.openLock(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, WifiDoorLockMemberLockType.CARD, 7);
        NewDevices.lockAlarm(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 3);
        ShadowLooper.idleMainLooper();
        open(R.id.record_layout);
        WifiLockRecordActivity records = OldAppHome.next(lock, WifiLockRecordActivity.class);
        // Both rows open WifiLockRecordActivity; each opening yields its own instance, one per
        // list.
        open(R.id.alarm_layout);
        WifiLockRecordActivity alarms = OldAppHome.next(lock, WifiLockRecordActivity.class);

        assertTrue(records.findViewById(R.id.refreshLayout) instanceof SmartRefreshLayout);
        // The alarm row's titleBar view holds the door-unclosed text for the alarm raised above.
        assertEquals(lock.getString(R.string.wifi_lock_unlock_card) + "\n" + lock.getString(R.string.wifi_lock_id_of_lock) + ": 007",
                row(records, R.id.note));
        assertEquals(lock.getString(R.string.wifi_lock_alarm_door_unclosed), row(alarms, R.id.titleBar));
    }

    @Test
    public void aTemporaryMemberNeedsANameAndAnUnlockNeedsAnId() {
        open(R.id.member_layout);
        WifiLockMembersActivity members = OldAppHome.next(lock, WifiLockMembersActivity.class);
        ((ViewPager) members.findViewById(R.id.viewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // On page 1, the temporary-member page, the title bar's right action opens
        // WifiLockMemberSetActivity.
        OldAppHome.pressRight(members, R.id.titleBar);
        WifiLockMemberSetActivity member = OldAppHome.next(members, WifiLockMemberSetActivity.class);

        // Saving with no name entered is refused with the empty-name toast.
        OldAppHome.pressRight(member, R.id.title_bar);
        assertEquals(member.getString(R.string.text_name_no_empty), ShadowToast.getTextOfLatestToast());

        RecyclerView codes = member.findViewById(R.id.numberUnlockListView);
        // The last row of the unlock list opens WifiLockMemberLockAddActivity, where saving
        // without a serial is refused.
        OldAppHome.tapRow(codes, codes.getAdapter().getItemCount() - 1);
        WifiLockMemberLockAddActivity unlock = OldAppHome.next(member, WifiLockMemberLockAddActivity.class);
        OldAppHome.pressRight(unlock, R.id.title_bar);
        assertEquals(unlock.getString(R.string.wifi_lock_serial_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRandomEightDigitTemporaryPasswordIsSaved() {
        open(R.id.password_layout);
        WifiLockPasswordActivity passwords = OldAppHome.next(lock, WifiLockPasswordActivity.class);
        OldAppHome.pressRight(passwords, R.id.toolbar);
        WifiLockPasswordAddActivity add = OldAppHome.next(passwords, WifiLockPasswordAddActivity.class);
        // randomBtn fills the eight-digit password that is later read from dynamicPasswordView and
        // compared with the stored one.
        add.findViewById(R.id.randomBtn).performClick();
        add.findViewById(R.id.name_layout).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("Cleaner");
        OldAppHome.confirmDialog();
        // The shown password is captured before saving so it can be compared with what the lock
        // stores.
        String typed = ((TextView) add.findViewById(R.id.dynamicPasswordView)).getText().toString();

        OldAppHome.pressRight(add, R.id.toolbar);

        List<WifiDoorLockTempPassword> saved = new ArrayList<>();
        // A GET request with a filter entry; its callback adds the returned passwords to saved
        // when the looper runs below.
        WifiDoorLockHelper.share().toServerTempPswActReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.GET,
                new WifiDoorLockTempPassword(1, "", 1, 1, "", WifiDoorLockTempPasswordType.EXPIRE),
                (message, id, state, action, list) -> saved.addAll(list));
        ShadowLooper.idleMainLooper();
        assertEquals(8, typed.length());
        // The first stored password must equal the one shown and carry the name typed in the
        // dialog.
        assertEquals(typed, saved.get(0).mPassword);
        assertEquals("Cleaner", saved.get(0).mName);
    }

    /** A temporary member renamed on its page is saved under the new name. */
    @Test
    public void aRenamedTemporaryMemberIsSavedUnderTheNewName() {
        // The member is inserted with an empty callback before the members screen opens, so the
        // temporary list has a row 0.
        WifiDoorLockHelper.share().toServerAccountActReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.INSERT,
                new WifiDoorLockMember(0, "", "Cleaner", new ArrayList<>()), (message, id, state, action, list) -> { });
        ShadowLooper.idleMainLooper();
        open(R.id.member_layout);
        WifiLockMembersActivity members = OldAppHome.next(lock, WifiLockMembersActivity.class);
        ((ViewPager) members.findViewById(R.id.viewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // The fragment is found by type among the manager's fragments, since the pager holds more
        // than one page.
        for (Fragment page : members.getSupportFragmentManager().getFragments()) {
            if (page instanceof WifiLockTempMemberFragment) {
                OldAppHome.tapRow(page.requireView().findViewById(R.id.recyclerView), 0);
            }
        }
        WifiLockMemberSetActivity member = OldAppHome.next(members, WifiLockMemberSetActivity.class);
        member.findViewById(R.id.name_card).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("Nanny");
        OldAppHome.confirmDialog();

        OldAppHome.pressRight(member, R.id.title_bar);

        List<WifiDoorLockMember> saved = new ArrayList<>();
        WifiDoorLockHelper.share().toServerAccountActReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.GET,
                new WifiDoorLockMember(0, "", "", new ArrayList<>()), (message, id, state, action, list) -> saved.addAll(list));
        ShadowLooper.idleMainLooper();
        // One member after saving shows the rename updated the inserted entry rather than adding
        // another.
        assertEquals(1, saved.size());
        assertEquals("Nanny", saved.get(0).mName);
    }
}
