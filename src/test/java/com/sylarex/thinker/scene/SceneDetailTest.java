/*
 * Drives the scene screens under Robolectric, on one home per test created by home() with its
 * control center and the requested device kinds. The openScene overloads build on each other:
 * device kinds become relay actions, actions get a default timer trigger, and the last overload
 * stores the scene through macroHandle and opens its detail page from the scene list. Tests then
 * read either the views or what macroHandle and Global.macroFullInfo hold. addCondition taps the
 * condition footer, and returnOk delivers an activity result by hand, because a finishing
 * Robolectric activity does not deliver one on its own.
 */
package com.sylarex.thinker.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.ActionFullType;
import com.gl.ActionInfo;
import com.gl.CarrierType;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DbAcCtrlInfo;
import com.gl.DbTvKeyType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.MacroActionType;
import com.gl.MacroFullInfo;
import com.gl.RelaySwitchCtrlInfo;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.gl.SubDevInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.ManagementCentre;
import com.sylarex.thinker.OldAppHome;
import com.sylarex.thinker.mine.ScenesManageActivity;
import com.sylarex.thinker.scene.action.ActionSetInfoActivity;
import com.sylarex.thinker.scene.condition.AdditionalConditionTypeChooseActivity;
import com.sylarex.thinker.scene.condition.ConditionDeviceListActivity;
import com.sylarex.thinker.scene.condition.ConditionSetInfoActivity;
import com.sylarex.thinker.scene.condition.SecurityModeConSetActivity;
import com.sylarex.thinker.scene.condition.TriggerTypeChooseActivity;
import com.sylarex.thinker.scene.condition.ValidTimeActivity;
import com.sylarex.thinker.scene.recommend.ac.ACTemTriggerSetActivity;
import com.sylarex.thinker.scene.recommend.ac.AcAditionTypeChooseActivity;
import com.sylarex.thinker.scene.recommend.ac.AcValidTimePriodActivity;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Scenes from Mine > Management centre > Scenes: a new scene's extra condition, a scene's detail page and its test. */
@RunWith(RobolectricTestRunner.class)
public class SceneDetailTest {
    /**
     * Set by home(); every helper and check below reads and writes the scenes and devices of this
     * home.
     */
    private String homeId;

    /** A logged-in home with its control center and the given devices, each named after its kind. */
    private void home(SlaveType... kinds) {
        homeId = OldAppHome.home(ApplicationProvider.getApplicationContext(), "hostmd5scenes").mHomeId;
        OldAppHome.addControlCenter();
        // The first host of the home, present after addControlCenter, receives every scanned
        // device.
        int hostId = Global.soLib.roomHandle.getHostList(homeId).get(0).mDeviceId;
        for (SlaveType kind : kinds) {
            // Each kind is scanned with its ordinal as the type and its enum name as the device
            // name, which is what lets later code find devices by name.
            Global.soLib.thinkerHandle.thinkerScanReq(homeId, hostId, 0, "", kind.ordinal(), kind.name());
            // The looper is idled after each scan so that its posted work runs before the next
            // scan starts.
            ShadowLooper.idleMainLooper();
        }
    }

    /** An automatic scene, at 08:00 every day, that switches road A of each relay switch on; its detail page. */
    private SceneInfoDetailActivity openScene(ArrayList<ConditionInfo> additions, SlaveType... kinds) {
        home(kinds);
        ArrayList<ActionInfo> actions = new ArrayList<>();
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(homeId)) {
            // Only relay switches get an action; other kinds are added to the home but left out of
            // the scene.
            if (device.mName.equals(SlaveType.RELAYSWITCH.name())) {
                // The value sets road A's control and its on state, and mMd5 with mSubId point the
                // action at this device.
                actions.add(new ActionInfo(device.mMd5, device.mSubId, "{\"mACtrl\":true,\"mAOn\":true}", 0,
                        MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0));
            }
        }
        return openScene(additions, actions);
    }

    /** An automatic scene, at 08:00 every day, with the given actions; its detail page. */
    private SceneInfoDetailActivity openScene(ArrayList<ConditionInfo> additions, ArrayList<ActionInfo> actions) {
        ArrayList<ConditionInfo> triggers = new ArrayList<>();
        // 480 is 8 × 60 minutes, which is 08:00, and 127 is the day mask with all seven bits set.
        triggers.add(new ConditionInfo(ConditionType.TIMER, "", 0, "", 480, 127, 0, 0, 0, 0, SecurityModeType.NONE));
        return openScene(triggers, additions, actions);
    }

    /** A scene with the given triggers, extra conditions and actions; its detail page. */
    private SceneInfoDetailActivity openScene(ArrayList<ConditionInfo> triggers, ArrayList<ConditionInfo> additions,
            ArrayList<ActionInfo> actions) {
        Global.soLib.macroHandle.macroSetReq(homeId, ActionFullType.INSERT, new MacroFullInfo(0, "Morning", 0, true,
                false, "", triggers, additions, actions, 0, SecurityModeType.NONE));
        // The looper is idled so the stored scene is in place before the scene list is opened.
        ShadowLooper.idleMainLooper();
        ScenesManageActivity scenes = ManagementCentre.open(R.string.text_scene_manage, ScenesManageActivity.class);
        // Row 0 is the only scene this home has.
        OldAppHome.tapRow(scenes.findViewById(R.id.recyclerView), 0);
        return OldAppHome.next(scenes, SceneInfoDetailActivity.class);
    }

    /** Taps the "Add condition" footer of the detail page and returns the condition kind chooser. */
    private static AdditionalConditionTypeChooseActivity addCondition(SceneInfoDetailActivity detail) {
        RecyclerView conditions = detail.findViewById(R.id.additionalConditionListView);
        // The last row is the add footer. With only a header and no condition the count is 2, so
        // row 1 is tapped.
        OldAppHome.tapRow(conditions, conditions.getAdapter().getItemCount() - 1);
        return OldAppHome.next(detail, AdditionalConditionTypeChooseActivity.class);
    }

    /** Hands a finished screen's OK back to the screen that started it. */
    private static void returnOk(Activity from, Activity to) {
        // shadowOf(from) matches to's starting intent against the requests from made, so the OK
        // reaches that request with null data. The looper is then idled so the result is handled.
        shadowOf(from).receiveResult(to.getIntent(), Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aNewSceneWithASecurityModeConditionIsTestedUnsavedThenSavedOnce() {
        // No devices are needed, because this scene uses only a timer trigger and a mode
        // condition.
        home();
        ScenesManageActivity scenes = ManagementCentre.open(R.string.text_scene_manage, ScenesManageActivity.class);
        OldAppHome.pressRight(scenes, R.id.title);
        AddSceneMainActivity add = OldAppHome.next(scenes, AddSceneMainActivity.class);
        add.findViewById(R.id.addCustomScene).performClick();
        CustomSceneTypeChooseActivity kind = OldAppHome.next(add, CustomSceneTypeChooseActivity.class);
        kind.findViewById(R.id.addAutoScene).performClick();
        TriggerTypeChooseActivity trigger = OldAppHome.next(kind, TriggerTypeChooseActivity.class);
        trigger.findViewById(R.id.validTimeLayout).performClick();
        ValidTimeActivity timer = OldAppHome.next(trigger, ValidTimeActivity.class);
        // Confirming the timer with its defaults opens the detail page of a scene that has not
        // been saved yet.
        OldAppHome.pressRight(timer, R.id.title);
        SceneInfoDetailActivity detail = OldAppHome.next(timer, SceneInfoDetailActivity.class);

        AdditionalConditionTypeChooseActivity chooser = addCondition(detail);
        chooser.findViewById(R.id.securityModeLayout).performClick();
        SecurityModeConSetActivity mode = OldAppHome.next(chooser, SecurityModeConSetActivity.class);
        mode.findViewById(R.id.leaveLayout).performClick();
        OldAppHome.pressRight(mode, R.id.title);
        // back to the page it came from, not to a second detail page of the same scene
        for (Intent started; (started = shadowOf(mode).getNextStartedActivity()) != null; ) {
            assertNotEquals(SceneInfoDetailActivity.class.getName(), started.getComponent() == null ? ""
                    : started.getComponent().getClassName());
        }
        assertTrue(mode.isFinishing());
        // Results are handed back from the inside out: mode to chooser, then chooser to detail.
        returnOk(chooser, mode);
        returnOk(detail, chooser);

        detail.findViewById(R.id.testBtn).performClick();
        ShadowLooper.idleMainLooper();
        // Still no scene after the test button, so testing a scene runs it without storing it.
        assertEquals(0, Global.soLib.macroHandle.macroListLoad(homeId).size());
        OldAppHome.pressRight(detail, R.id.title);
        // Saving stores exactly one scene, so the test run left no copy behind.
        assertEquals(1, Global.soLib.macroHandle.macroListLoad(homeId).size());
        int id = Global.soLib.macroHandle.macroListLoad(homeId).get(0).mMacroId;
        ConditionInfo saved = Global.soLib.macroHandle.getMacroFullInfo(homeId, id).mAdditions.get(0);
        // The first extra condition of the stored scene carries the away mode chosen on the mode
        // screen.
        assertEquals(SecurityModeType.LEAVE, saved.mSecurityType);
    }

    @Test
    public void testingASceneSwitchesItsDevicesAndStoresNothing() {
        SceneInfoDetailActivity detail = openScene(new ArrayList<>(), SlaveType.RELAYSWITCH);
        // Stays 0 if no relay is found; openScene added exactly one relay.
        int relay = 0;
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(homeId)) {
            if (device.mName.equals(SlaveType.RELAYSWITCH.name())) relay = device.mDeviceId;
        }
        detail.findViewById(R.id.testBtn).performClick();
        ShadowLooper.idleMainLooper();

        // Road A reads on after the test run, so the scene's action reached the device.
        assertTrue(Global.soLib.thinkerHandle.getSlaveState(homeId, relay).mSwitchA);
        // The one scene is the one openScene stored; the test run added none.
        assertEquals(1, Global.soLib.macroHandle.macroListLoad(homeId).size());
    }

    @Test
    public void theDetailPageShowsEveryListWithItsFooterAndScrollsToTheLast() {
        ArrayList<ConditionInfo> additions = new ArrayList<>();
        // This valid time runs from minute 0 to minute 1439 (23 × 60 + 59, so 23:59) on all days,
        // which gives each of the three lists exactly one item.
        additions.add(new ConditionInfo(ConditionType.VALID_TIME, "", 0, "", 0, 127, 0, 1439, 0, 0, SecurityModeType.NONE));
        SceneInfoDetailActivity detail = openScene(additions, SlaveType.RELAYSWITCH);

        for (int list : new int[]{R.id.triggerListView, R.id.additionalConditionListView, R.id.actionListView}) {
            RecyclerView rows = detail.findViewById(list);
            // header, one item, footer
            assertEquals(3, rows.getChildCount());
        }
        NestedScrollView page = detail.findViewById(R.id.sceneDetailScroll);
        // The page is scrolled to the bottom, and the looper is idled so layout runs before the
        // last row is read.
        page.fullScroll(View.FOCUS_DOWN);
        ShadowLooper.idleMainLooper();
        RecyclerView actions = detail.findViewById(R.id.actionListView);
        // Child 2 is the footer: the header is at 0 and the relay action at 1.
        View addAction = actions.getChildAt(2);
        assertEquals(detail.getString(R.string.text_add_exec_action),
                ((TextView) addAction.findViewById(R.id.footetTv)).getText().toString());
        // A visible rect shows that the footer is on screen after the scroll, not merely present
        // in the list.
        assertTrue(addAction.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void theConditionDeviceListNamesItsGroupsByKind() {
        SceneInfoDetailActivity detail = openScene(new ArrayList<>(), SlaveType.DOOR_SENSOR, SlaveType.RELAYSWITCH);
        AdditionalConditionTypeChooseActivity chooser = addCondition(detail);
        chooser.findViewById(R.id.deviceStateLayout).performClick();
        ConditionDeviceListActivity devices = OldAppHome.next(chooser, ConditionDeviceListActivity.class);

        RecyclerView list = devices.findViewById(R.id.dev_list);
        // Child 0 is expected to be the door-sensor group title, 1 its device and 2 the
        // relay-switch group title.
        assertEquals(devices.getString(R.string.text_slave_type_door_sensor), ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(devices.getString(R.string.text_slave_type_relay_switch), ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void aDoorSensorAsAnExtraConditionShowsNoDuration() {
        SceneInfoDetailActivity detail = openScene(new ArrayList<>(), SlaveType.DOOR_SENSOR);
        AdditionalConditionTypeChooseActivity chooser = addCondition(detail);
        chooser.findViewById(R.id.deviceStateLayout).performClick();
        ConditionDeviceListActivity devices = OldAppHome.next(chooser, ConditionDeviceListActivity.class);
        // Row 1 is the door sensor itself, under its group title at row 0.
        OldAppHome.tapRow(devices.findViewById(R.id.dev_list), 1);
        ConditionSetInfoActivity condition = OldAppHome.next(devices, ConditionSetInfoActivity.class);

        // isShown is false when the view or any of its parents is not visible, so the duration row
        // must be hidden entirely.
        assertFalse(condition.findViewById(R.id.durationTv).isShown());
    }

    @Test
    public void aSavedTriggerDurationReopensOnItsMinuteAndConfirmKeepsIt() {
        home(SlaveType.DOOR_SENSOR);
        DeviceInfo door = Global.soLib.roomHandle.getDeviceListAll(homeId).stream()
                .filter(device -> device.mName.equals(SlaveType.DOOR_SENSOR.name())).findFirst().get();
        ArrayList<ConditionInfo> triggers = new ArrayList<>();
        // The trigger holds 6 in the slot that mDuration reads back at the end.
        triggers.add(new ConditionInfo(ConditionType.DEVICE, door.mMd5, door.mSubId,
                Global.soLib.slaveConditionHandle.getDoorMotionValueString(true), 0, 0, 0, 0, 6, 0, SecurityModeType.NONE));
        SceneInfoDetailActivity detail = openScene(triggers, new ArrayList<>(), new ArrayList<>());
        OldAppHome.tapRow(detail.findViewById(R.id.triggerListView), 1);
        ConditionSetInfoActivity condition = OldAppHome.next(detail, ConditionSetInfoActivity.class);
        condition.findViewById(R.id.durationView).performClick();
        ShadowLooper.idleMainLooper();
        Dialog wheel = ShadowDialog.getLatestDialog();

        // The minute wheel must open on the stored 6 rather than on its first entry.
        assertEquals("6", ((WheelView<?>) wheel.findViewById(R.id.time_min)).getSelectionItem());
        wheel.findViewById(R.id.btn_confirm).performClick();
        OldAppHome.pressRight(condition, R.id.title);
        // The kept value is read from Global.macroFullInfo after the condition screen's confirm,
        // without saving the scene.
        assertEquals(6, Global.macroFullInfo.mTriggers.get(0).mDuration);
    }

    /**
     * A switch's road action reads as the road and its state, a library AC's as its mode and temperature, a library
     * TV's key action as the key's name, and a custom remote's as its learnt key's name.
     */
    @Test
    public void switchAcAndRemoteKeyActionsShowWhatTheyDo() {
        // An FB1_1 switch is scanned so that its road action gives the "A: On" row.
        home(SlaveType.FB1_1);
        DeviceInfo host = Global.soLib.roomHandle.getHostList(homeId).get(0);
        for (DatabaseType kind : new DatabaseType[]{DatabaseType.AC, DatabaseType.TV}) {
            // A library AC and a library TV are added on the host, each named after its
            // DatabaseType so the loop below can find it.
            Global.soLib.thinkerHandle.thinkerSubSetReqHost(homeId, host.mDeviceId, 0, ActionFullType.INSERT, new SubDevInfo(0,
                    DeviceMainType.DATABASE, kind.ordinal(), host.mSubId, 1, CarrierType.CARRIER_38, kind.name(),
                    new ArrayList<>(), "", 0), false);
            ShadowLooper.idleMainLooper();
        }
        // A custom remote named Fire remote is added here, and its keys are added in the loop
        // below.
        Global.soLib.thinkerHandle.thinkerSubSetReqHost(homeId, host.mDeviceId, 0, ActionFullType.INSERT, new SubDevInfo(0,
                DeviceMainType.CUSTOM, CustomType.CUSTOM.ordinal(), host.mSubId, 1, CarrierType.CARRIER_38, "Fire remote",
                new ArrayList<>(), "", 0), false);
        ShadowLooper.idleMainLooper();
        ArrayList<ActionInfo> actions = new ArrayList<>();
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(homeId)) {
            if (device.mName.equals("Fire remote")) {
                // Two learnt keys are added, and the expected rows show the action's byte value 2
                // reading as "Fireplace", the second key.
                for (String key : new String[]{"Mantle light", "Fireplace"}) {
                    Global.soLib.rcHandle.thinkerKeySetReq(homeId, device.mDeviceId, ActionFullType.INSERT,
                            new KeyInfo(0, 0, 0, KeyType.CTL_SWITCH, key), "");
                }
            }
            // The AC value is expected to read as "Cool 26℃", and the TV action sends the power
            // key's ordinal as one byte.
            String value = device.mName.equals("AC") ? Global.soLib.valueCodec.getDBACValueString(new DbAcCtrlInfo(0, 1, 26, 0, 0))
                    : device.mName.equals("TV") ? Global.soLib.valueCodec.getRCValueString((byte) DbTvKeyType.TV_POWER.ordinal())
                    : device.mName.equals("Fire remote") ? Global.soLib.valueCodec.getRCValueString((byte) 2)
                    : device.mName.equals(SlaveType.FB1_1.name()) ? "{\"mACtrl\":true,\"mAOn\":true}" : null;
            if (value != null) {
                actions.add(new ActionInfo(device.mMd5, device.mSubId, value, 0, MacroActionType.DEVICE, "", "", "", "",
                        new ArrayList<>(), 0));
            }
        }
        RecyclerView list = openScene(new ArrayList<>(), actions).findViewById(R.id.actionListView);

        ArrayList<String> texts = new ArrayList<>();
        // Rows 1 to count − 2 skip the header and the footer.
        for (int row = 1; row < list.getChildCount() - 1; row++) {
            texts.add(((TextView) list.getChildAt(row).findViewById(R.id.actionTv)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("A: On", "Cool 26℃", "Power", "Fireplace"), texts);
    }

    /** A scene's relay action changed to reverse road A is saved as a reverse, not as road A off. */
    @Test
    public void aRelayActionChangedToReverseIsSavedAsReverse() {
        SceneInfoDetailActivity detail = openScene(new ArrayList<>(), SlaveType.RELAYSWITCH);
        OldAppHome.tapRow(detail.findViewById(R.id.actionListView), 1);
        ActionSetInfoActivity action = OldAppHome.next(detail, ActionSetInfoActivity.class);
        // The negation switch is tapped first, then road A's reverse option.
        action.findViewById(R.id.negationSwitch).performClick();
        action.findViewById(R.id.fbARockBack).performClick();
        OldAppHome.pressRight(action, R.id.title);
        // The action screen's OK is handed back so the detail page takes the changed action before
        // it saves.
        returnOk(detail, action);
        OldAppHome.pressRight(detail, R.id.title);

        int id = Global.soLib.macroHandle.macroListLoad(homeId).get(0).mMacroId;
        String saved = Global.soLib.macroHandle.getMacroFullInfo(homeId, id).mActions.get(0).mValue;
        // The saved value is decoded back into road flags: control of A stays on and the reverse
        // flag is set.
        RelaySwitchCtrlInfo roads = Global.soLib.valueCodec.relaySwitchState(saved);
        assertTrue(roads.mACtrl);
        assertTrue(roads.mRockBack);
    }

    /** The AC scene's valid time, left from the AC list and sent again with Next, is held once. */
    @Test
    public void anAcSceneValidTimeSentTwiceIsHeldOnce() {
        home();
        DeviceInfo host = Global.soLib.roomHandle.getHostList(homeId).get(0);
        Global.soLib.thinkerHandle.thinkerSubSetReqHost(homeId, host.mDeviceId, 0, ActionFullType.INSERT, new SubDevInfo(0,
                DeviceMainType.DATABASE, DatabaseType.AC.ordinal(), host.mSubId, 1, CarrierType.CARRIER_38, "AC",
                new ArrayList<>(), "", 0), false);
        ShadowLooper.idleMainLooper();
        ScenesManageActivity scenes = ManagementCentre.open(R.string.text_scene_manage, ScenesManageActivity.class);
        OldAppHome.pressRight(scenes, R.id.title);
        AddSceneMainActivity add = OldAppHome.next(scenes, AddSceneMainActivity.class);
        add.findViewById(R.id.ACAutoOnScene).performClick();
        ACTemTriggerSetActivity trigger = OldAppHome.next(add, ACTemTriggerSetActivity.class);
        OldAppHome.pressRight(trigger, R.id.title);
        AcAditionTypeChooseActivity kind = OldAppHome.next(trigger, AcAditionTypeChooseActivity.class);
        kind.findViewById(R.id.validTimeLayout).performClick();
        AcValidTimePriodActivity time = OldAppHome.next(kind, AcValidTimePriodActivity.class);
        // Next is pressed twice on the same screen, and the count below must still be exactly one
        // valid-time condition.
        OldAppHome.pressRight(time, R.id.title);
        OldAppHome.pressRight(time, R.id.title);

        // Only VALID_TIME entries are counted, so other extra conditions do not affect the check.
        long validTimes = Global.macroFullInfo.mAdditions.stream().filter(c -> c.mType == ConditionType.VALID_TIME).count();
        assertEquals(1, validTimes);
    }
}
