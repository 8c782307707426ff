/*
 * Opens TimezoneActivity for the first host of a new home, picks the zone in row 6 and confirms
 * the dialog the tap raises. The host's time zone is then read from Global.soLib.deviceHandle,
 * where it is held as a minute offset, and the screen must have finished.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.timezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The time zone row of a host's page: a zone picked and confirmed is set on the host. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimezoneTest {

    @Test
    public void pickedZoneIsSetOnTheHostInMinutes() {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "host" + System.nanoTime());
        OldAppHome.addControlCenter();
        Global.deviceInfo = Global.soLib.deviceHandle.getHostList(Global.homeInfo.mHomeId).get(0);
        TimezoneActivity zones = Robolectric.buildActivity(TimezoneActivity.class,
                new Intent(context, TimezoneActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = zones.findViewById(R.id.listView);
        // Row 6 is scrolled into view and the looper idled first, since the tap needs a laid-out
        // view holder at that position.
        list.scrollToPosition(6);
        ShadowLooper.idleMainLooper();
        OldAppHome.tapRow(list, 6);
        OldAppHome.confirmDialog();

        // Row 6 is expected to give 10 h 30 min, held as 10 × 60 + 30 = 630 minutes.
        assertEquals(10 * 60 + 30, Global.soLib.deviceHandle.getTimezoneInfo(Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId).mTimezone);
        assertTrue(zones.isFinishing());
    }
}
