/*
 * Drives the main screen under Robolectric, covering device tiles, control sheets, security,
 * scenes and room tabs. openMain builds fresh library state in Global.soLib before starting
 * MainActivity: a new account, a home, its host, one paired device and an optional scene. The
 * tests then tap rows with tap, find the open sheet with sheet, click its views, and check both
 * the library's device state through state() and what the views show. Every library request is
 * followed by idling the main looper, so replies posted to the main thread land before the next
 * step reads them. homeId and deviceId are set only by openMain, so it must run first in each
 * test.
 */
package com.sylarex.smartPartner.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import com.gl.AccountType;
import com.gl.ActionFullType;
import com.gl.ActionInfo;
import com.gl.CompanyType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.HomeInfo;
import com.gl.LanguageType;
import com.gl.LoginDeviceInfo;
import com.gl.LoginInfo;
import com.gl.MacroActionType;
import com.gl.MacroFullInfo;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.gl.RegisterInfo;
import com.gl.RoomInfo;
import com.gl.SecurityModeType;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;
import com.gl.SylarexType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.CurtainBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.MacroPanelBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.RelaySwitchBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.slave.SetMacroKeyChooseAty;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.handle.SoLibFactory;
import com.sylarex.thinker.OldAppHome;
import com.sylarex.thinker.macroPanel.MacroPanelFbActionSetActivity;
import com.sylarex.thinker.macroPanel.MacroPanelFbChooseActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The old main screen: a device tile opens its control sheet, the sheet switches it; security and scenes. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDeviceTest {
    /**
     * The id of the only home of the fresh account, taken from index 0 of the home list in
     * openMain.
     */
    private String homeId;
    /**
     * The id of the last device in the home whose main type is SLAVE; it stays 0 until openMain
     * has run.
     */
    private int deviceId;

    /**
     * A logged-in account whose home has its control center host, one paired device named "Hall" and the
     * given scene (none if null); opens the main screen.
     */
    private MainActivity openMain(SlaveType type, String scene) {
        Context context = ApplicationProvider.getApplicationContext();
        // Assigning a newly created library object replaces whatever an earlier test left in the
        // shared Global field.
        Global.soLib = SoLibFactory.create(context);
        // The nano-time suffix makes each account new, so registering never meets an account left
        // by an earlier test.
        String account = "main" + System.nanoTime() + "@example.com";
        Global.soLib.userHandle.toServerUserRegister(new RegisterInfo(AccountType.EMAIL, account, "secret1", null, "",
                CompanyType.SYLAREX, LanguageType.ENGLISH));
        Global.soLib.userHandle.toServerUserLogin(new LoginInfo("account", account, "secret1", "", "",
                CompanyType.SYLAREX, "", false, "1", ""), new LoginDeviceInfo(1, "test", "test", ""));
        // The login reply must be handled before the home request below depends on the logged-in
        // account.
        ShadowLooper.idleMainLooper();
        Global.soLib.homeHandle.homeSetReq(ActionFullType.INSERT, new HomeInfo("", "Home", 1, account, "ctrl" + account));
        ShadowLooper.idleMainLooper();
        // The account was just created, so the home inserted above is the only entry and sits at
        // index 0.
        homeId = Global.soLib.homeHandle.getHomeList().get(0).mHomeId;
        // The host's id, "ctrl" plus the account, matches the control id given to the home above,
        // which pairs the host with that home.
        Global.soLib.deviceHandle.deviceHomeSetReq(homeId, 0, new DiscoverDeviceInfo("ctrl" + account, "Host", "",
                DeviceMainType.SYLAREX, 0, DiscoverType.NO_HOME, "", SylarexType.THINKER_PRO, null), "home", false);
        ShadowLooper.idleMainLooper();
        // This is the first entry of the home's host list, which is the host added just above.
        int hostId = Global.soLib.roomHandle.getHostList(homeId).get(0).mDeviceId;
        // The slave kind goes over as its ordinal; "Hall" is the name that tap later looks for on
        // the tile.
        Global.soLib.thinkerHandle.thinkerScanReq(homeId, hostId, 0, "", type.ordinal(), "Hall");
        ShadowLooper.idleMainLooper();
        // The loop keeps the last SLAVE it finds, which is the one device paired above, because
        // the host has a different main type.
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(homeId)) {
            if (device.mMainType == DeviceMainType.SLAVE) deviceId = device.mDeviceId;
        }
        if (scene != null) {
            // the scene switches road A of the device on
            DeviceInfo device = Global.soLib.roomHandle.getDeviceListAll(homeId).get(1);
            ArrayList<ActionInfo> actions = new ArrayList<>();
            actions.add(new ActionInfo(device.mMd5, device.mSubId, Global.soLib.valueCodec.getFeedbackSwicthActionValue(
                    new SwitchCtrlInfo(false, true, false, false, false, true, false, false, false)), 0,
                    MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0));
            Global.soLib.macroHandle.macroSetReq(homeId, ActionFullType.INSERT, new MacroFullInfo(0, scene, 0, false,
                    false, "", new ArrayList<>(), new ArrayList<>(), actions, 0, SecurityModeType.NONE));
            ShadowLooper.idleMainLooper();
        }
        // setup() runs create, start and resume, and visible() attaches the window so rows get
        // laid out and take touch events.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Idling for a second also runs main-thread posts delayed by up to a second, so the lists
        // are filled before tests read them.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return main;
    }

    /** Taps the row of a list on screen whose text view (id) shows the given text, as a finger would. */
    private static void tap(MainActivity main, int listId, int textId, String text) {
        RecyclerView list = main.findViewById(listId);
        // Only rows attached to the list are searched; a matching row that is not attached leads
        // to the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                // getLeft and getTop are relative to the list, and the list receives the event, so
                // the centre is in the list's own coordinates.
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                // A down followed by an up 50 ms later reads as a tap rather than a long press, so
                // the row's click handler runs.
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                // Idling lets whatever the click posts, such as showing a sheet, finish before the
                // caller looks for it.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    /** The open control sheet of the given kind. */
    private static <T extends Fragment> T sheet(MainActivity main, Class<T> type) {
        // Only the activity's direct fragments are searched, so the sheets must be shown on its
        // own fragment manager; the first instance of the type wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " is not open");
    }

    private SlaveStateInfo state() {
        // This reads the library's current state on each call, so a check made after idling sees
        // the effect of the last click.
        return Global.soLib.thinkerHandle.getSlaveState(homeId, deviceId);
    }

    @Test
    public void aRelaySwitchTileOpensItsSheetAndARoadSwitchesOnAndOff() {
        MainActivity main = openMain(SlaveType.RELAYSWITCH, null);
        tap(main, R.id.commonDeviceView, R.id.nameTv, "Hall");
        CardView road1 = sheet(main, RelaySwitchBottomSheetDialogFragment.class).getDialog().findViewById(R.id.fb_a);

        // With no earlier click, road A starts off, so the first click turns it on and the card
        // takes the theme colour.
        road1.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(state().mSwitchA);
        assertEquals(main.getResources().getColor(R.color.app_theme), road1.getCardBackgroundColor().getDefaultColor());

        // A second click on the same card turns road A back off, and the card returns to the
        // dialog background colour.
        road1.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!state().mSwitchA);
        assertEquals(main.getResources().getColor(R.color.dialog_bg), road1.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void aCurtainTileOpensItsSheetWhoseButtonsCloseAndOpenIt() {
        MainActivity main = openMain(SlaveType.CURTAIN, null);
        tap(main, R.id.commonDeviceView, R.id.nameTv, "Hall");
        CurtainBottomSheetDialogFragment curtain = sheet(main, CurtainBottomSheetDialogFragment.class);
        TextView progress = curtain.getDialog().findViewById(R.id.progress_tv);

        // Close drives the curtain state to 100 and the label to "100%"; open, below, brings both
        // back to 0.
        curtain.getDialog().findViewById(R.id.curtain_close_img).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(100, state().mCurtainState);
        assertEquals("100%", progress.getText().toString());

        curtain.getDialog().findViewById(R.id.curtain_open_img).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, state().mCurtainState);
        assertEquals("0%", progress.getText().toString());
    }

    @Test
    public void aMacroPanelKeySetToSwitchAFeedbackSwitchKeepsTheShownChoice() {
        MainActivity main = openMain(SlaveType.MACRO_KEY_4, null);
        // A second device, "Stairs" of kind FB1_1, joins after the main screen has opened; it is
        // the feedback switch picked later in the key setup.
        int hostId = Global.soLib.roomHandle.getHostList(homeId).get(0).mDeviceId;
        Global.soLib.thinkerHandle.thinkerScanReq(homeId, hostId, 0, "", SlaveType.FB1_1.ordinal(), "Stairs");
        ShadowLooper.idleMainLooper();
        tap(main, R.id.commonDeviceView, R.id.nameTv, "Hall");
        // a four-key panel's sheet shows its four keys, not the one-key panel's row
        assertFalse(sheet(main, MacroPanelBottomSheetDialogFragment.class).getDialog().findViewById(R.id.macroPanelA).isShown());
        sheet(main, MacroPanelBottomSheetDialogFragment.class).getDialog().findViewById(R.id.fbA).performClick();
        ShadowLooper.idleMainLooper();
        SetMacroKeyChooseAty keyChoice = OldAppHome.next(main, SetMacroKeyChooseAty.class);
        // the main screen is now covered, which stops the sheet (here it is closed, so it hears no later test)
        sheet(main, MacroPanelBottomSheetDialogFragment.class).dismiss();
        ShadowLooper.idleMainLooper();
        // The row at position 2 of the key choice list is the one that leads on to
        // MacroPanelFbChooseActivity.
        OldAppHome.tapRow(keyChoice.findViewById(R.id.listview), 2);
        MacroPanelFbChooseActivity switches = OldAppHome.next(keyChoice, MacroPanelFbChooseActivity.class);
        RecyclerView list = switches.findViewById(R.id.recyclerView);
        // Every row labelled "Stairs" is clicked; if there is none, the next activity lookup below
        // fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.nameTv);
            if (name != null && name.getText().toString().equals("Stairs")) list.getChildAt(i).performClick();
        }
        MacroPanelFbActionSetActivity action = OldAppHome.next(switches, MacroPanelFbActionSetActivity.class);

        // the choice shown at first is "off"; Done keeps it
        OldAppHome.pressRight(action, R.id.title);
        // Entry 0 of the panel's key list is taken as the key just set; its mMd5 holds the encoded
        // switch action.
        MacroPanelInfo key = Global.soLib.thinkerHandle.getMacroPanelList(homeId, deviceId).get(0);
        SwitchCtrlInfo chosen = Global.soLib.valueCodec.getFeedbackSwicthActionInfo(key.mMd5);
        assertEquals(MacroPanelType.ONE_FBS, key.mAction);
        // The decoded action must control road A and leave it off, matching the "off" choice kept
        // by Done.
        assertTrue(chosen.mACtrl && !chosen.mAOn);
    }

    @Test
    public void aMacroPanelPutInSafeModeShowsItsKeysAlarmRoles() {
        MainActivity main = openMain(SlaveType.MACRO_KEY_4, null);
        tap(main, R.id.commonDeviceView, R.id.nameTv, "Hall");
        MacroPanelBottomSheetDialogFragment panel = sheet(main, MacroPanelBottomSheetDialogFragment.class);
        // The click alone does not set safe mode; the mode is checked only after confirmDialog,
        // once the looper has been idled.
        panel.getDialog().findViewById(R.id.securityModeSwitch).performClick();
        ShadowLooper.idleMainLooper();
        OldAppHome.confirmDialog();

        assertTrue(state().mMacroPanelSafeMode);
        // In safe mode, key A's label changes from its normal text to the going-out alarm role.
        assertEquals(main.getString(R.string.text_go_out_alarm),
                ((TextView) panel.getDialog().findViewById(R.id.fbATv)).getText().toString());
        panel.dismiss();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theSecurityRowArmsTheHomeForGoingOut() {
        MainActivity main = openMain(SlaveType.DOOR_SENSOR, null);
        // The security row opens a dialog, and its go-out entry sets the home's mode to LEAVE.
        main.findViewById(R.id.securityLayout).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_go_out).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(SecurityModeType.LEAVE, Global.soLib.securityHandle.getSecurityMode(homeId));
        // The row's mode text follows the new mode without the screen being rebuilt.
        assertEquals(main.getString(R.string.text_go_out_alarm),
                ((TextView) main.findViewById(R.id.securityModeTv)).getText().toString());
    }

    @Test
    public void aSceneOnTheHomePageRunsWhenTappedAndSwitchesItsDevice() {
        MainActivity main = openMain(SlaveType.RELAYSWITCH, "Evening");
        // Tapping the scene runs its macro, which shows the success toast, adds a "scene Evening"
        // record and turns on road A of the device.
        tap(main, R.id.sceneView, R.id.sceneName, "Evening");

        assertEquals(main.getString(R.string.text_macro_executed_success), ShadowToast.getTextOfLatestToast());
        // Entry 0 of the list that getHomeRecordList returns for this home is the record checked
        // here.
        assertEquals("scene Evening", Global.soLib.homeHandle.getHomeRecordList(homeId, 1).get(0).mMessage);
        assertTrue(state().mSwitchA);
    }

    @Test
    public void aDoorSensorTileShowsWhetherTheDoorIsClosed() {
        MainActivity main = openMain(SlaveType.DOOR_SENSOR, null);
        RecyclerView list = main.findViewById(R.id.commonDeviceView);
        // Hall's tile is child 0 or child 1 of the device list; child 1 is tried first, and child
        // 0 is used if child 1 does not show "Hall".
        TextView stateText = list.getChildAt(1).findViewById(R.id.stateTv);
        if (!"Hall".equals(((TextView) list.getChildAt(1).findViewById(R.id.nameTv)).getText().toString())) {
            stateText = list.getChildAt(0).findViewById(R.id.stateTv);
        }

        // A newly paired door sensor is expected to show the door-closed text.
        assertEquals(main.getString(R.string.text_door_close), stateText.getText().toString());
    }

    @Test
    public void aTappedRoomTabMakesThatRoomTheCurrentOne() {
        Context context = ApplicationProvider.getApplicationContext();
        MainActivity main = openMain(SlaveType.DOOR_SENSOR, null);
        // The rooms are added after the main screen has opened, so the tabs must pick up rooms
        // added later.
        Global.soLib.roomHandle.roomSet(homeId, ActionFullType.INSERT, new RoomInfo(0, "Kitchen", 1, "", 0));
        Global.soLib.roomHandle.roomSet(homeId, ActionFullType.INSERT, new RoomInfo(0, "Study", 2, "", 0));
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(1);
        ShadowLooper.idleMainLooper();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // The last tab is "Study", the room inserted last.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        ShadowLooper.idleMainLooper();

        // Selecting a tab must also set Global.currentRoom, not just change the tab strip.
        assertEquals("Study", Global.currentRoom.mName);
        assertEquals("Study", tabs.getTabAt(tabs.getTabCount() - 1).getText().toString());
    }
}
