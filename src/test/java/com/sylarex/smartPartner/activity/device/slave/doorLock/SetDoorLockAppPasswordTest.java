/*
 * Checks that the door lock's app-password page, rebuilt after a configuration change, still sends
 * the record id it was opened with when the password is changed. The test builds a home with a
 * control center and pairs a door-lock slave under its host. It stores password record 7 through
 * the door-lock handle, then opens the page with the matching account, password and id extras and
 * recreates it. The page's last log line for its tag is the only thing checked about what was
 * sent.
 */
package com.sylarex.smartPartner.activity.device.slave.doorLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DoorLockAppPassword;
import com.gl.SlaveType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** A door lock's app password edited on its page (nothing in the app opens it, so the test does, with its extras). */
@RunWith(RobolectricTestRunner.class)
public class SetDoorLockAppPasswordTest {

    @Test
    public void anEditedPasswordKeepsItsRecordAfterThePageIsRebuilt() {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        String homeId = Global.homeInfo.mHomeId;
        // Takes the first host of the new home to pair the lock under.
        int hostId = Global.soLib.roomHandle.getHostList(homeId).get(0).mDeviceId;
        Global.soLib.thinkerHandle.thinkerScanReq(homeId, hostId, 0, "", SlaveType.DOOR_LOCK.ordinal(), "Front door");
        // Idling the main looper lets the scan's result reach the device list before it is read.
        ShadowLooper.idleMainLooper();
        // The lock is the only slave scanned in here, so the last SLAVE device in the list is the
        // one picked as Global.deviceInfo.
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(homeId)) {
            if (device.mMainType == DeviceMainType.SLAVE) Global.deviceInfo = device;
        }
        // Stores record 7 for account Dad on the lock first, so the later edit has an existing
        // record to update.
        Global.soLib.doorLockHandle.toDeviceDoorLockAppPwdSet(homeId, Global.deviceInfo.mDeviceId, ActionFullType.INSERT,
                new DoorLockAppPassword(7, "Dad", "1234"));
        ShadowLooper.idleMainLooper();
        // The extras carry the same account, password and id 7 as the stored record.
        ActivityController<SetDoorLockAppPasswordAty> controller = Robolectric.buildActivity(SetDoorLockAppPasswordAty.class,
                new Intent(context, SetDoorLockAppPasswordAty.class).putExtra("account", "Dad").putExtra("passWord", "1234")
                        .putExtra("passId", 7)).setup().visible();
        // as Android rebuilds the page after a configuration change, its password step with it
        controller.recreate();
        SetDoorLockAppPasswordAty page = controller.get();

        ((EditText) page.findViewById(R.id.psw)).setText("5678");
        // Tapping next sends the new password 5678; idling lets the send and its log line run.
        page.findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        // the page logs the id it sends; 0 would insert a new password instead of updating this one
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("SetDoorLockAppPassword");
        // The last line for the tag is read, so it reflects the send this tap made.
        assertEquals("passId:7", sent.get(sent.size() - 1).msg);
        assertTrue(page.isFinishing());
    }
}
