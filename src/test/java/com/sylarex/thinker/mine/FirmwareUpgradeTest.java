package com.sylarex.thinker.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Management centre > Firmware updates: a host with a newer version is listed, and Update brings it to it. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {

    @Test
    public void updateBringsTheListedHostToItsLatestVersion() {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        DeviceInfo host = Global.soLib.roomHandle.getHostList(Global.homeInfo.mHomeId).get(0);
        // the cloud knows a newer version for the host
        Global.soLib.glDeviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, host.mDeviceId).mLatestVer = "1.1.0";
        FirmwareUpgradeActivity firmware = Robolectric.buildActivity(FirmwareUpgradeActivity.class,
                new Intent(context, FirmwareUpgradeActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = firmware.findViewById(R.id.firmware_updata_list);
        assertEquals(1, list.getAdapter().getItemCount());

        OldAppHome.tapRow(list, 0);
        FirmwareGoUpdateActivity go = OldAppHome.next(firmware, FirmwareGoUpdateActivity.class);
        go.findViewById(R.id.updateBtn).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("1.1.0", Global.soLib.glDeviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, host.mDeviceId).mCurVer);
        assertTrue(go.isFinishing());
        shadowOf(firmware).receiveResult(new Intent(firmware, FirmwareGoUpdateActivity.class), Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, firmware.findViewById(R.id.rl_newest_show).getVisibility());
    }
}
