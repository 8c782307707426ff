/*
 * Adds a curtain to a new home's host and opens AutoCurtainSetAty on it, passing its device id as
 * editDevId. The tests press the close, open and reverse buttons and read the curtain's position
 * from Global.soLib.thinkerHandle after each. The position is expected to read 100 after closing
 * and 0 after opening. Reversing the motor must leave the position unchanged and show the success
 * toast.
 */
package com.sylarex.smartPartner.activity.device.slave;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SlaveType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A curtain's settings, opened from its page: it is closed and opened, and its motor reversed. */
@RunWith(RobolectricTestRunner.class)
public class AutoCurtainSetTest {
    private String homeId;
    private int curtainId;
    private AutoCurtainSetAty curtain;

    @Before
    public void openTheCurtain() {
        Context context = ApplicationProvider.getApplicationContext();
        homeId = OldAppHome.home(context, "host" + System.nanoTime()).mHomeId;
        OldAppHome.addControlCenter();
        int hostId = Global.soLib.deviceHandle.getHostList(homeId).get(0).mDeviceId;
        // thinkerScanReq with the CURTAIN slave type adds a slave named Curtain on the host, and
        // the looper is idled so it shows up in the device list.
        Global.soLib.thinkerHandle.thinkerScanReq(homeId, hostId, 0, "", SlaveType.CURTAIN.ordinal(), "Curtain");
        ShadowLooper.idleMainLooper();
        // The last device of SLAVE main type is taken as the curtain.
        for (DeviceInfo device : Global.soLib.deviceHandle.getDeviceListAll(homeId)) {
            if (device.mMainType == DeviceMainType.SLAVE) {
                Global.deviceInfo = device;
            }
        }
        curtainId = Global.deviceInfo.mDeviceId;
        curtain = Robolectric.buildActivity(AutoCurtainSetAty.class,
                new Intent(context, AutoCurtainSetAty.class).putExtra("editDevId", curtainId)).setup().visible().get();
    }

    private int position() {
        // The stored position is read on each call rather than taken from the screen.
        return Global.soLib.thinkerHandle.getSlaveState(homeId, curtainId).mCurtainState;
    }

    @Test
    public void closeAndOpenMoveTheCurtain() {
        curtain.findViewById(R.id.curtain_close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(100, position());

        curtain.findViewById(R.id.cutain_open).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, position());
    }

    @Test
    public void reversingTheMotorLeavesTheCurtainWhereItIs() {
        curtain.findViewById(R.id.curtain_close).performClick();
        ShadowLooper.idleMainLooper();
        curtain.findViewById(R.id.curtain_change_dir).performClick();
        // The reverse button asks for confirmation first, and confirmDialog accepts it.
        OldAppHome.confirmDialog();

        // The position is still 100 after reversal, so the curtain stays closed, and the latest
        // toast must read text_operate_success.
        assertEquals(100, position());
        assertEquals(curtain.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
    }
}
