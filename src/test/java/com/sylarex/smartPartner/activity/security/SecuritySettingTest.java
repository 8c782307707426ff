/*
 * Robolectric tests that drive the security settings screen and check what each mode's tab shows
 * and what it saves through Global.soLib.securityHandle. Each test builds a home with
 * OldAppHome.home, adds a control centre, opens the activity and idles the main looper so the mode
 * answers arrive before any tab is read. The tabs are reached by index in the fragment manager's
 * list, and every switch is found through appPush. Assertions read back each mode's
 * SecurityModeInfo, so a setting saved under the wrong mode shows up as a wrong flag or device
 * list.
 */
package com.sylarex.smartPartner.activity.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.HomeInfo;
import com.gl.SecurityModeInfo;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.google.android.material.tabs.TabLayout;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.ManagementCentre;
import com.sylarex.thinker.OldAppHome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** An alert switched off on one mode's tab is saved for that mode only, and the other tabs keep theirs. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingTest {

    /**
     * Looks the switch up in the fragment's own view, because every tab inflates a switch with the
     * same id; if the fragment has no view yet, getView() returns null and this throws a
     * NullPointerException.
     */
    private static Switch appPush(Fragment tab) {
        return tab.getView().findViewById(R.id.appNotificationSwitch);
    }

    @Test
    public void leaveModePushOffIsSavedForLeaveOnly() {
        Context context = ApplicationProvider.getApplicationContext();
        // The returned HomeInfo supplies mHomeId, which the assertions use to read each mode's
        // saved settings.
        HomeInfo home = OldAppHome.home(context, "hostmd5security");
        OldAppHome.addControlCenter();
        // setup() takes the activity through create, start and resume, so the tabs and their
        // switches exist before the looper is idled.
        SecuritySettingActivity security = Robolectric.buildActivity(SecuritySettingActivity.class,
                new Intent(context, SecuritySettingActivity.class)).setup().visible().get();
        // Two seconds of looper time let delayed posts run, so the mode answers reach the tabs
        // before the switches are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // the tabs are home, leave and night, in this order
        List<Fragment> tabs = security.getSupportFragmentManager().getFragments();
        ((TabLayout) security.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Lets the tab change settle before the leave tab's switch is read.
        ShadowLooper.idleMainLooper();
        // Precondition: leave mode starts with app alerts on, so the click below turns them off.
        assertTrue(appPush(tabs.get(1)).isChecked());
        // The click toggles the Switch and fires its listener, which the test expects to save the
        // leave mode's setting.
        appPush(tabs.get(1)).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // Both modes are read back: leave must now be off and home still on, which separates a
        // save for one mode from a save for all of them.
        assertFalse(Global.soLib.securityHandle.getSecurityModeInfo(home.mHomeId, SecurityModeType.LEAVE).mAppPush);
        assertTrue(Global.soLib.securityHandle.getSecurityModeInfo(home.mHomeId, SecurityModeType.HOME).mAppPush);
        // The switch must still show off after the save's answer has been processed.
        assertFalse(appPush(tabs.get(1)).isChecked());
    }

    /** Rebuilt by the system, as on a rotation, the leave tab still saves for leave. */
    @Test
    public void aRebuiltLeaveTabSavesForLeave() {
        Context context = ApplicationProvider.getApplicationContext();
        HomeInfo home = OldAppHome.home(context, "hostmd5rebuilt");
        OldAppHome.addControlCenter();
        ActivityController<SecuritySettingActivity> security = Robolectric.buildActivity(SecuritySettingActivity.class,
                new Intent(context, SecuritySettingActivity.class)).setup().visible();
        // recreate() destroys the activity and builds a new one from saved state; the tab
        // fragments are restored, so the test reaches them through security.get() on the new
        // instance.
        security.recreate();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Index 1 is still the leave tab, and no tab is selected first, so the click reaches the
        // restored fragment directly.
        appPush(security.get().getSupportFragmentManager().getFragments().get(1)).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertFalse(Global.soLib.securityHandle.getSecurityModeInfo(home.mHomeId, SecurityModeType.LEAVE).mAppPush);
        assertTrue(Global.soLib.securityHandle.getSecurityModeInfo(home.mHomeId, SecurityModeType.HOME).mAppPush);
    }

    /** Every tab hears each mode's answer, and shows the alerts of its own mode alone. */
    @Test
    public void eachTabShowsItsOwnModesAlerts() {
        HomeInfo home = OldAppHome.home(ApplicationProvider.getApplicationContext(), "hostmd5modes");
        OldAppHome.addControlCenter();
        // Saves a home mode setting before the screen opens, so the screen's first load must carry
        // it into the home tab alone.
        Global.soLib.securityHandle.securityModeInfoSetReq(home.mHomeId, new SecurityModeInfo(SecurityModeType.HOME,
                new ArrayList<>(), new ArrayList<>(), false, false, true, false));
        // Opens the screen from the management centre entry with this title, rather than by a
        // direct intent.
        SecuritySettingActivity security = ManagementCentre.open(R.string.text_security_manage, SecuritySettingActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<Fragment> tabs = security.getSupportFragmentManager().getFragments();

        // The home tab (index 0) shows the saved off state, while the night tab (index 2) stays
        // on, so each tab keeps to its own mode's answer.
        assertFalse(appPush(tabs.get(0)).isChecked());
        assertTrue(appPush(tabs.get(2)).isChecked());
    }

    @Test
    public void setSensorOffersTheSensorsAndSavesTheChosenOneForItsMode() {
        String homeId = OldAppHome.home(ApplicationProvider.getApplicationContext(), "hostmd5sensors").mHomeId;
        OldAppHome.addControlCenter();
        // get(0) needs the home to have at least one host, whose device id the scans below use.
        int hostId = Global.soLib.roomHandle.getHostList(homeId).get(0).mDeviceId;
        // Adds one device of each kind, each named after its enum constant so its row can be
        // matched by text; the relay switch is not a sensor, and the chooser must leave it out.
        for (SlaveType kind : new SlaveType[]{SlaveType.DOOR_SENSOR, SlaveType.MOTION_SENSOR, SlaveType.RELAYSWITCH}) {
            Global.soLib.thinkerHandle.thinkerScanReq(homeId, hostId, 0, "", kind.ordinal(), kind.name());
        }
        SecuritySettingActivity security = ManagementCentre.open(R.string.text_security_manage, SecuritySettingActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Keeps the leave fragment before its tab is selected; the fragments are listed in home,
        // leave, night order.
        Fragment leave = security.getSupportFragmentManager().getFragments().get(1);
        ((TabLayout) security.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // Opening the sensor picker from the leave tab ties the chosen device to leave mode.
        leave.getView().findViewById(R.id.setSensorLayout).performClick();
        SecuritySensorChooseActivity sensors = OldAppHome.next(security, SecuritySensorChooseActivity.class);

        RecyclerView list = sensors.findViewById(R.id.recyclerView);
        List<String> offered = new ArrayList<>();
        int door = -1;
        // Walks the child views the list has laid out and skips any without a nameTv; door keeps
        // the child index of the door sensor row, e.g. 0 when the rows read DOOR_SENSOR then
        // MOTION_SENSOR.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.nameTv);
            if (name != null) {
                offered.add(name.getText().toString());
                door = name.getText().toString().equals("DOOR_SENSOR") ? i : door;
            }
        }
        // Order matters: the two sensors come in scan order, and the relay switch is absent.
        assertEquals(Arrays.asList("DOOR_SENSOR", "MOTION_SENSOR"), offered);
        // Taps the door row found above, then presses the title bar's right action to confirm the
        // choice.
        OldAppHome.tapRow(list, door);
        OldAppHome.pressRight(sensors, R.id.title);
        // Exactly one device is saved for leave, and home's list stays empty.
        assertEquals(1, Global.soLib.securityHandle.getSecurityModeInfo(homeId, SecurityModeType.LEAVE).mDevices.size());
        assertTrue(Global.soLib.securityHandle.getSecurityModeInfo(homeId, SecurityModeType.HOME).mDevices.isEmpty());
    }
}
