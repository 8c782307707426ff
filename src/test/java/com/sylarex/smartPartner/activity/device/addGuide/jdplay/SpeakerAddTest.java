/*
 * Drives the speaker add flow end to end under Robolectric. From the main screen the add list
 * opens the search screen, where a dialog is confirmed, the first found row is tapped and a second
 * dialog is confirmed. The bind screen then takes the name. The home's device list is filtered to
 * BGM devices to check that exactly one was added under the typed name and that the main screen
 * shows it.
 */
package com.sylarex.smartPartner.activity.device.addGuide.jdplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.addGuide.AddFromList;
import com.sylarex.smartPartner.activity.device.thirdDevice.jdplay.JdPlayAddDeviceActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A speaker found on the LAN is added, then named on the bind screen: one speaker in the home. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerAddTest {
    @After
    public void closeScreens() {
        // Runs after every test, passing or failing, so screens opened here are closed before the
        // next test starts.
        AddFromList.closeAll();
    }

    @Test
    public void theSpeakerFoundOnTheLanIsAddedOnceUnderItsNewName() {
        MainActivity main = AddFromList.main(false);
        JdPlayAddDeviceActivity search = AddFromList.pick(main, "Background music speaker", JdPlayAddDeviceActivity.class);
        OldAppHome.confirmDialog();
        OldAppHome.tapRow(search.findViewById(R.id.recyclerView), 0);
        OldAppHome.confirmDialog();
        JdPlayBindActivity bind = AddFromList.next(search, JdPlayBindActivity.class);
        ((EditText) bind.findViewById(R.id.nameEdt)).setText("Kitchen music");
        bind.findViewById(R.id.okBtn).performClick();
        // The work the OK click posts is run on the main looper before the home's devices are
        // read.
        ShadowLooper.idleMainLooper();

        // Only BGM devices are counted, so other devices in the home don't change the count;
        // adding the speaker twice would make it 2.
        List<DeviceInfo> speakers = new ArrayList<>();
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            if (device.mMainType == DeviceMainType.BGM) speakers.add(device);
        }
        assertEquals(1, speakers.size());
        assertEquals("Kitchen music", speakers.get(0).mName);
        assertTrue(AddFromList.onMain(main, "Kitchen music"));
    }
}
