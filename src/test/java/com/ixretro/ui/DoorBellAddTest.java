/*
 * Walks the door bell add guide from the device list while the phone is on the bell's access
 * point. It steps through next, picks the only listed network, and enters its password, the bell's
 * admin password and a name. It then expects a door bell stored under that name, the guide
 * finishing, and the main screen listing the bell.
 */
package com.ixretro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.addGuide.AddFromList;
import com.sylarex.thinker.OldAppHome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** A door bell on its own access point is given the home Wi-Fi and named: it joins the home. */
@RunWith(RobolectricTestRunner.class)
public class DoorBellAddTest {
    @After
    public void closeScreens() {
        // Closes the screens the test opened so the next test does not start on them.
        AddFromList.closeAll();
    }

    /** Lets the bell's answers (background tasks) arrive. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times at 20 ms each, about five seconds, running main-thread work each
        // time. On timeout it returns quietly and leaves the next assertion to fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theBellOnTheNetworkPickedJoinsTheHome() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        // Both location permissions are granted before the guide opens, so the guide finds them
        // already held.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AddFromList.phoneOnWifi("TOSEE_5A7B", "TOSEE_5A7B", "HomeNet");
        MainActivity main = AddFromList.main(false);

        AddDoorBellActivity add = AddFromList.pick(main, "Doorbell", AddDoorBellActivity.class);
        add.findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView networks = add.findViewById(R.id.wifi_list);
        // The network list fills from background answers, so the test waits for a first row
        // instead of idling the looper once.
        waitFor(() -> networks.getAdapter().getItemCount() > 0);
        assertEquals(1, networks.getAdapter().getItemCount());
        OldAppHome.tapRow(networks, 0);
        ((EditText) add.findViewById(R.id.wifiPasswdEdt)).setText("wifi-secret");
        add.findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) add.findViewById(R.id.adminPasswdEdt)).setText("bell-admin");
        add.findViewById(R.id.next_btn).performClick();
        // The name field exists only after the admin step has been answered, so the test waits for
        // it to appear.
        waitFor(() -> add.findViewById(R.id.deviceNameEdt) != null);
        ((EditText) add.findViewById(R.id.deviceNameEdt)).setText("Front door");
        add.findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();

        DeviceInfo bell = AddFromList.device("Front door");
        assertEquals(DeviceMainType.DOORBELL, bell.mMainType);
        // The expected UID repeats the suffix of the access point name that the phone was put on,
        // followed by ":0".
        assertEquals("5A7B:0", bell.mCamUID);
        assertTrue(add.isFinishing());
        // Checks the main screen as well as stored data, so the new bell must be shown on it and
        // not only saved.
        assertTrue(AddFromList.onMain(main, "Front door"));
    }
}
