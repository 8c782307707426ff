/*
 * Adds an air switch named Heater to the home and switches its first road on from
 * MtAirSwitchMainActivity. AddFromList supplies the main screen, text tapping and the
 * next-activity lookup. closeAll runs after every test so screens opened here do not carry into
 * the next test.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceMainType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.addGuide.AddFromList;
import com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui.MtAirSwitchMainActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** An air switch's road switched on from its page shows on once the switch reports its new state. */
@RunWith(RobolectricTestRunner.class)
public class MtAirSwitchControlTest {
    @After
    public void closeScreens() {
        AddFromList.closeAll();
    }

    @Test
    public void aRoadSwitchedOnShowsOn() {
        MainActivity main = AddFromList.main(false);
        Global.soLib.roomHandle.roomDeviceSet(Global.homeInfo.mHomeId, ActionFullType.INSERT, new DeviceBaseInfo(0,
                "Heater", DeviceMainType.MT, "A1B2C3D4E5F6", 1, 0, "A1B2C3D4E5F6", "", "", 0, 0));
        ShadowLooper.idleMainLooper();
        AddFromList.tapText(main.findViewById(R.id.commonDeviceView), "Heater");
        MtAirSwitchMainActivity page = AddFromList.next(main, MtAirSwitchMainActivity.class);
        RecyclerView roads = page.findViewById(R.id.recyclerView);
        // Row 0 is selected before the switch image is clicked, so the click and its confirm
        // dialog act on that road.
        OldAppHome.tapRow(roads, 0);
        page.findViewById(R.id.switchImgV).performClick();
        ShadowLooper.idleMainLooper();
        OldAppHome.confirmDialog();
        // The confirm is followed by one second of looper time, giving the switch's reported state
        // time to arrive before the label is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        TextView road = page.findViewById(R.id.controlPanel).findViewById(R.id.nameTv);
        // The control panel's name label must end with the on text in parentheses, appended after
        // the road's name.
        assertTrue(road.getText().toString().endsWith("(" + page.getString(R.string.text_mt_road_on) + ")"));
    }
}
