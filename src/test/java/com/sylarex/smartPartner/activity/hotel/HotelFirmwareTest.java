/*
 * Checks the firmware path of the hotel main screen. A fresh home gets a control center, and its
 * stored state is edited so its latest version differs from the current one. The hotel screen's
 * firmware tab then opens the firmware screen, where tapping the listed gateway and confirming its
 * dialog must raise the current version to the latest and empty the list. The home name carries
 * System.nanoTime(), so each run gets a home of its own.
 */
package com.sylarex.smartPartner.activity.hotel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceInfo;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.more.FirmwareUpdateActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The hotel's firmware row: a gateway with a newer version is listed and updated after confirming. */
@RunWith(RobolectricTestRunner.class)
public class HotelFirmwareTest {

    @Test
    public void theFirmwareRowUpdatesAGatewayToItsLatestVersion() throws InterruptedException {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        DeviceInfo host = Global.soLib.roomHandle.getHostList(Global.homeInfo.mHomeId).get(0);
        // Set before the activity is built, so the firmware list the screen loads already counts
        // this gateway as outdated.
        Global.soLib.glDeviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, host.mDeviceId).mLatestVer = "1.1.0";
        HotelMainActivity hotel = Robolectric.buildActivity(HotelMainActivity.class,
                new Intent(context, HotelMainActivity.class)).setup().visible().get();
        // Once the screen has settled, item id 2 of the bottom navigation is selected to reach the
        // tab that holds the firmware row.
        ShadowLooper.idleMainLooper();
        ((BottomNavigationView) hotel.findViewById(R.id.bottom_navigation)).setSelectedItemId(2);
        ShadowLooper.idleMainLooper();
        hotel.findViewById(R.id.firmware_layout).performClick();
        ShadowLooper.idleMainLooper();
        FirmwareUpdateActivity firmware = OldAppHome.next(hotel, FirmwareUpdateActivity.class);

        OldAppHome.tapRow(firmware.findViewById(R.id.firmware_updata_list), 0);
        // the version notes are asked of the vendor's server first
        for (int i = 0; i < 250 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        OldAppHome.confirmDialog();

        // After confirming, the current version must equal the latest ("1.1.0"), and the updated
        // gateway must have left the list, leaving zero rows.
        assertEquals("1.1.0", Global.soLib.glDeviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, host.mDeviceId).mCurVer);
        assertEquals(0, ((RecyclerView) firmware.findViewById(R.id.firmware_updata_list)).getAdapter().getItemCount());
    }
}
