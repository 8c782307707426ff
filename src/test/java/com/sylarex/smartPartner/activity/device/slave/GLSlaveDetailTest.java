/*
 * Drives the paired-device detail screen under Robolectric against the Global.soLib handles. Setup
 * builds a fresh home with two rooms and a control centre. It asks the host to scan in a door
 * sensor, stores that slave in Global.deviceInfo and only then starts GLSlaveDetail. Each test
 * clicks a row, answers the dialog through OldAppHome helpers and checks two things: the record
 * fetched again by device id, and the text on screen. That way every change is verified both in
 * storage and in the view.
 */
package com.sylarex.smartPartner.activity.device.slave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.RoomInfo;
import com.gl.SlaveDurationNotify;
import com.gl.SlaveType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.slave.notification.SlaveNotifyEditActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.thinker.OldAppHome;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A paired device's page, opened from device management: it is renamed, moved to a room or deleted, and its notifications edited. */
@RunWith(RobolectricTestRunner.class)
public class GLSlaveDetailTest {
    private String homeId;
    /**
     * Kept apart from Global.deviceInfo so the assertions re-read the stored record with
     * DeviceTypeUtils.getDeviceInfo instead of relying on the global object.
     */
    private int deviceId;
    private GLSlaveDetail detail;

    @Before
    public void openThePairedDevice() {
        Context context = ApplicationProvider.getApplicationContext();
        // The nanoTime suffix makes the home name differ on every call, so each test starts in a
        // home whose name no earlier test used.
        homeId = OldAppHome.home(context, "host" + System.nanoTime()).mHomeId;
        // Rooms are inserted in order, Attic before Study; the move test asserts that Study comes
        // back second from getRoomList.
        Global.soLib.roomHandle.roomSet(homeId, ActionFullType.INSERT, new RoomInfo(0, "Attic", 0, "", 1));
        Global.soLib.roomHandle.roomSet(homeId, ActionFullType.INSERT, new RoomInfo(0, "Study", 0, "", 2));
        OldAppHome.addControlCenter();
        // The control centre added just above is taken as the home's first host, and the scan
        // request goes through its id.
        int hostId = Global.soLib.deviceHandle.getHostList(homeId).get(0).mDeviceId;
        Global.soLib.thinkerHandle.thinkerScanReq(homeId, hostId, 0, "", SlaveType.DOOR_SENSOR.ordinal(), "Door");
        // Idle so work posted by the scan request runs before the device list is read.
        ShadowLooper.idleMainLooper();
        // The last SLAVE entry in the list becomes Global.deviceInfo; non-slave entries such as
        // the host are skipped.
        for (DeviceInfo device : Global.soLib.deviceHandle.getDeviceListAll(homeId)) {
            if (device.mMainType == DeviceMainType.SLAVE) {
                Global.deviceInfo = device;
            }
        }
        deviceId = Global.deviceInfo.mDeviceId;
        // The intent carries no extras, so the only device handed over here is the one placed in
        // Global.deviceInfo just above; setup() runs create, start and resume.
        detail = Robolectric.buildActivity(GLSlaveDetail.class, new Intent(context, GLSlaveDetail.class))
                .setup().visible().get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void renamedDeviceKeepsTheNewName() {
        detail.findViewById(R.id.rl_dev_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("Back door");
        OldAppHome.confirmDialog();

        // Looking up by deviceId checks the stored record rather than the Global.deviceInfo object
        // the screen was given.
        assertEquals("Back door", DeviceTypeUtils.getDeviceInfo(deviceId).mName);
        assertEquals("Back door", ((TextView) detail.findViewById(R.id.dev_name)).getText().toString());
    }

    @Test
    public void deviceMovedToTheChosenRoom() {
        detail.findViewById(R.id.rl_room).performClick();
        // Idle first so whatever the click posted runs before the dialog's list is tapped.
        ShadowLooper.idleMainLooper();
        // Row index 2 is tapped; the assertions below identify the chosen room by name, so a
        // change in the picker's row order fails here.
        OldAppHome.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 2);

        // Index 1 is the second room inserted in setup; its name is asserted before its id is
        // compared with the device's room.
        RoomInfo study = Global.soLib.roomHandle.getRoomList(homeId).get(1);
        assertEquals("Study", study.mName);
        assertEquals(study.mRoomId, DeviceTypeUtils.getDeviceInfo(deviceId).mRoomId);
        assertEquals("Study", ((TextView) detail.findViewById(R.id.room_name)).getText().toString());
    }

    @Test
    public void deletedDeviceLeavesTheHomeAndTheScreenCloses() {
        detail.findViewById(R.id.btn_del_dev).performClick();
        OldAppHome.confirmDialog();

        assertNull(DeviceTypeUtils.getDeviceInfo(deviceId));
        assertTrue(detail.isFinishing());
    }

    /** A switched-off notification, opened from the list and saved, stays switched off. */
    @Test
    public void anEditedNotificationKeepsItsSwitchedOffState() {
        // The notification is inserted with false as its second argument, the switched-off state
        // the final assertion expects to survive a save.
        Global.soLib.slaveHandle.toDeviceSlaveDurationNotifySet(homeId, deviceId, ActionFullType.INSERT,
                new SlaveDurationNotify(0, false, 0, 0, 127, 0, Global.soLib.slaveConditionHandle.getDoorMotionValueString(true)));
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.rl_notify).performClick();
        SlaveNotificationSetActivity list = OldAppHome.next(detail, SlaveNotificationSetActivity.class);
        // A tap left of the row's switch opens the editor.
        RecyclerView rows = list.findViewById(R.id.timer_list);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // getTop and getHeight are relative to the RecyclerView, so y is the vertical centre of
        // the first row in the coordinates the events are sent in.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one downTime, lie 50 ms apart and hit one point, so the list sees a
        // short tap rather than a drag or long press.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getLeft() + 1, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.getLeft() + 1, y, 0));
        // Idle so the tap's handling runs and starts the editor before next looks for it.
        ShadowLooper.idleMainLooper();
        SlaveNotifyEditActivity edit = OldAppHome.next(list, SlaveNotifyEditActivity.class);

        // The editor is saved without any change, so a flipped switch state could only come from
        // the save itself.
        OldAppHome.pressRight(edit, R.id.title_bar);
        ShadowLooper.idleMainLooper();

        List<SlaveDurationNotify> saved = Global.soLib.slaveHandle.getSlaveDurationNotifyList(homeId, deviceId);
        // A single entry shows the save updated the inserted notification instead of adding a
        // second one.
        assertEquals(1, saved.size());
        assertFalse(saved.get(0).mOnOff);
    }
}
