/*
 * Robolectric tests that walk four devices through the add list and check the result: a door
 * sensor, a curtain remote, a custom remote and a 433 MHz door sensor. Each test owns an AddFlow
 * and follows the started screens through flow.next, using AddFlow.type and AddFlow.click to fill
 * and press views. The outcome is read back through Global.soLib handles and flow.mainShows.
 * Device-side actions such as NewDevices.pressPairButton are placed in the step order each screen
 * expects.
 */
package com.sylarex.smartPartner.activity.device.addGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.NewDevices;
import com.gl.RF315mType;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.addGuide.RC.RemoteControlBindActivity;
import com.sylarex.smartPartner.activity.device.addGuide.scan.ScanConfigActivity;
import com.sylarex.smartPartner.activity.device.addGuide.scan.SlaveBindActivity;
import com.sylarex.smartPartner.activity.device.addGuide.slave.AddOtherSecurityAty;
import com.sylarex.smartPartner.activity.device.addGuide.slave.AddPhysicalSecurity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.thinker.OldAppHome;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Adding devices that pair through the home's host, from the main screen's add list. */
@RunWith(RobolectricTestRunner.class)
public class AddThroughHostTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own flow. The nanoTime
     * suffix keeps the id different from every earlier test's.
     */
    private final AddFlow flow = new AddFlow("ctrl" + System.nanoTime(), true);

    private DeviceInfo host() {
        // Takes the first host of the flow's home; get(0) throws if the home has no host.
        return Global.soLib.roomHandle.getHostList(flow.home.mHomeId).get(0);
    }

    @Test
    public void aDoorSensorInPairingModeIsFoundByTheHostsScanNamedAndShownOnTheMainScreen() {
        flow.addKind("Door sensor");
        ScanConfigActivity scan = flow.next(ScanConfigActivity.class);
        // The pair button is pressed before OK, so the sensor is already pairing when the scan
        // screen moves on.
        NewDevices.pressPairButton(SlaveType.DOOR_SENSOR);
        AddFlow.click(scan, R.id.okBtn);

        SlaveBindActivity bind = flow.next(SlaveBindActivity.class);
        AddFlow.type(bind, R.id.nameEdt, "Front door");
        AddFlow.click(bind, R.id.okBtn);

        DeviceInfo sensor = flow.device("Front door");
        assertEquals(SlaveType.DOOR_SENSOR, sensor.getSlaveType());
        assertEquals(host().mMd5, sensor.mMd5);
        assertEquals(1, sensor.mSubId);
        assertTrue(bind.isFinishing());
        assertTrue(flow.mainShows("Front door"));
    }

    @Test
    public void withTwoHostsTheUserPicksOneAndTheCurtainRemoteGetsItsQuickKeys() {
        // Adds a second host to the home before the flow starts, with a nanoTime id so it is new
        // on each run. With two hosts, the curtain flow opens the host chooser instead of going
        // straight to binding.
        Global.soLib.deviceHandle.deviceHomeSetReq(flow.home.mHomeId, 0, new DiscoverDeviceInfo("hall" + System.nanoTime(),
                "Hall host", "", DeviceMainType.SYLAREX, 0, DiscoverType.NO_HOME, "", SylarexType.THINKER, null), "home", false);
        // Runs the work the request posted before the add list is opened.
        ShadowLooper.idleMainLooper();
        flow.addKind("Curtain");
        AddSlaveHostChooseActivity choose = flow.next(AddSlaveHostChooseActivity.class);
        // Row 1 is the second row. The mMd5 assertion below expects it to be the Hall host.
        OldAppHome.tapRow(choose.findViewById(R.id.recyclerView), 1);

        RemoteControlBindActivity bind = flow.next(RemoteControlBindActivity.class);
        AddFlow.type(bind, R.id.nameEdt, "Blinds");
        AddFlow.click(bind, R.id.okBtn);

        DeviceInfo blinds = flow.device("Blinds");
        DeviceInfo hallHost = flow.device("Hall host");
        assertEquals(hallHost.mMd5, blinds.mMd5);
        // The slave state's mHostDeviceId checks the chosen host by device id as well as by mMd5.
        assertEquals(hallHost.mDeviceId, Global.soLib.thinkerHandle.getSlaveState(flow.home.mHomeId, blinds.mDeviceId).mHostDeviceId);
        assertEquals(3, Global.soLib.roomHandle.getDeviceQuickList(flow.home.mHomeId, blinds.mDeviceId).size());
        assertTrue(choose.isFinishing());
        assertTrue(flow.mainShows("Blinds"));
    }

    @Test
    public void aCustomRemoteNeedsANameAndOnceAddedLeavesNoTimeoutBehind() {
        flow.addKind("Custom");
        RemoteControlBindActivity bind = flow.next(RemoteControlBindActivity.class);
        // An empty name must be refused with a toast, leaving bind open for the second try below.
        AddFlow.type(bind, R.id.nameEdt, "");
        AddFlow.click(bind, R.id.okBtn);
        assertEquals(bind.getString(R.string.text_name_no_empty), ShadowToast.getTextOfLatestToast());

        AddFlow.type(bind, R.id.nameEdt, "Gate");
        AddFlow.click(bind, R.id.okBtn);
        // Idles five simulated seconds, so any request timeout scheduled within that span would
        // have fired before the checks.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertTrue(bind.isFinishing());
        assertFalse(LoadingDialogUtils.isShowing());
        assertFalse(ShadowToast.showedToast(bind.getString(R.string.text_request_time_out)));
        assertEquals(DeviceMainType.CUSTOM, flow.device("Gate").mMainType);
        assertTrue(flow.mainShows("Gate"));
    }

    @Test
    public void aDoorSensorOf433MHzIsPickedByKindRecordedByTheHostAndKeepsItsKind() {
        flow.addKind("Third-party security device");
        AddPhysicalSecurity add = flow.next(AddPhysicalSecurity.class);
        AddFlow.click(add, R.id.setIconLayout);
        // peek leaves the intent queued, so flow.next can still consume it. The same intent is
        // kept to hand the picker's result back to add.
        Intent pickerIntent = Shadows.shadowOf(add).peekNextStartedActivity();
        AddOtherSecurityAty picker = flow.next(add, AddOtherSecurityAty.class);
        // Row 1 of the picker is expected to be the door kind, as the RF315mType.DOOR assertion
        // checks.
        OldAppHome.tapRow((RecyclerView) picker.findViewById(R.id.gridview), 1);
        // Robolectric delivers no activity result on its own, so the picker's result intent is
        // passed to add explicitly, matched to the request that opened it.
        Shadows.shadowOf(add).receiveResult(pickerIntent, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());

        AddFlow.click(add, R.id.record_code_btn);

        // No name is typed in this flow, so the device is looked up by the picked kind's name.
        DeviceInfo sensor = flow.device("Door sensor");
        assertEquals(DeviceMainType.RF315M, sensor.mMainType);
        // mSubType holds an RF315mType ordinal, mapped back through values().
        assertEquals(RF315mType.DOOR, RF315mType.values()[sensor.mSubType]);
        assertTrue(add.isFinishing());
        assertTrue(flow.mainShows("Door sensor"));
    }
}
