/*
 * Opens the settings page for a new door bell, then picks and confirms the first time zone while
 * the page's background requests are held back. The zone result is handed to the page before those
 * requests run. The test then checks that the page shows the offline text and that no spinner
 * dialog is still showing.
 */
package com.ixretro.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceMainType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.timezone.TimezoneActivity;
import com.sylarex.smartPartner.activity.device.thirdDevice.ThirdDeviceHome;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** A door bell's settings page from Device manage: the time zone is picked while the page still waits for the bell. */
@RunWith(RobolectricTestRunner.class)
public class DoorBellPropertyTest {
    @Test
    public void aZonePickedWhileTheBellIsReachedLeavesThePageOfflineAndDone() {
        Context context = ApplicationProvider.getApplicationContext();
        List<Runnable> bellRequests = new ArrayList<>();
        // Background tasks are collected instead of run, so the page is still waiting for the bell
        // while the zone is picked.
        ShadowPausedAsyncTask.overrideExecutor(bellRequests::add);
        // The nanoTime suffix gives each run a value that earlier runs did not use.
        MainActivity main = ThirdDeviceHome.openMain(DeviceMainType.DOORBELL, 0, "bell" + System.nanoTime());
        DoorBellPropertyActivity details = ThirdDeviceHome.openDetail(main, DoorBellPropertyActivity.class);

        details.findViewById(R.id.rl_time_zone).performClick();
        TimezoneActivity zones = OldAppHome.next(details, TimezoneActivity.class);
        OldAppHome.tapRow(zones.findViewById(R.id.listView), 0);
        OldAppHome.confirmDialog();
        // Hands the time zone screen's result code and intent to the settings page by hand, as its
        // activity result.
        shadowOf(details).receiveResult(zones.getIntent(), shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        // The held requests run only after the result has arrived, in the order they were queued.
        for (Runnable request : bellRequests) {
            request.run();
        }
        // Runs whatever the requests posted back to the main thread before the page is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(context.getString(R.string.text_offline), ((TextView) details.findViewById(R.id.text_online)).getText().toString());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The waiting dialog (a spinner) is closed; other dialogs are the main screen's.
            assertFalse(dialog.findViewById(android.R.id.progress) != null && dialog.isShowing());
        }
    }
}
