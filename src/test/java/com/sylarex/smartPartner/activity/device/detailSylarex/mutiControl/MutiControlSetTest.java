/*
 * Builds a home with a host, a relay switch found by a scan request and one multi-control group
 * "Hall" on roads A and E, then opens the group list with Global.deviceInfo set to the host.
 * Editing the group adds roads B and F and saves it; the stored group is read back to check that
 * all four roads are set. A new group is then begun, and its row for road E must show the default
 * name with "E" and the marker for a road already in a group.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.mutiControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.LightCtrlInfo;
import com.gl.LightMultCtrlInfo;
import com.gl.SlaveType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** A host's multi-control groups (nothing in the app opens this list): a group is edited, and a new one is begun. */
@RunWith(RobolectricTestRunner.class)
public class MutiControlSetTest {

    @Test
    public void aRelayGroupsFifthRoadStaysInItWhenEditedAndIsTakenForANewGroup() {
        Context context = ApplicationProvider.getApplicationContext();
        String homeId = OldAppHome.home(context, "host" + System.nanoTime()).mHomeId;
        // Makes the host the home's control center before the host list is read.
        OldAppHome.addControlCenter();
        DeviceInfo host = Global.soLib.deviceHandle.getHostList(homeId).get(0);
        Global.soLib.thinkerHandle.thinkerScanReq(homeId, host.mDeviceId, 0, "", SlaveType.RELAYSWITCH.ordinal(), "Relay");
        // Lets the scan answer arrive before the slave device is looked for.
        ShadowLooper.idleMainLooper();
        DeviceInfo relay = null;
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(homeId)) {
            // The last SLAVE device in the list becomes the relay switch.
            if (device.mMainType == DeviceMainType.SLAVE) relay = device;
        }
        // the group "Hall" holds roads A and E of the relay switch
        ArrayList<LightCtrlInfo> roads = new ArrayList<>();
        // The eight flags after md5 and sub-id are roads A to H in order; the first and fifth are
        // set.
        roads.add(new LightCtrlInfo(relay.mMd5, relay.mSubId, true, false, false, false, true, false, false, false));
        Global.soLib.deviceHandle.deviceLightMultCtrlSetReq(homeId, host.mDeviceId, ActionFullType.INSERT,
                new LightMultCtrlInfo(0, "Hall", roads));
        // The group must be stored before the list screen loads it.
        ShadowLooper.idleMainLooper();
        Global.deviceInfo = host;
        MutiControlSetActivity set = Robolectric.buildActivity(MutiControlSetActivity.class,
                new Intent(context, MutiControlSetActivity.class)).setup().visible().get();
        // One second on the looper clock lets the group list fill.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView groups = set.findViewById(R.id.recyclerView);

        // roads B and F are added to the group; A and E stay in it
        OldAppHome.tapRow(groups, 0);
        AddMutiControlActivity edit = OldAppHome.next(set, AddMutiControlActivity.class);
        // Zero-based rows 1 and 5 are roads B and F.
        OldAppHome.tapRow(scrollTo(edit.findViewById(R.id.recyclerView), 1), 1);
        OldAppHome.tapRow(scrollTo(edit.findViewById(R.id.recyclerView), 5), 5);
        // The title bar's right-hand press saves the edited group.
        OldAppHome.pressRight(edit, R.id.muti_control_title);
        LightCtrlInfo saved = Global.soLib.deviceHandle.getLightMultCtrlList(homeId, host.mDeviceId).get(0).mLightCtrls.get(0);
        assertTrue(saved.mACtrl && saved.mBCtrl && saved.mECtrl && saved.mFCtrl);

        // a new group shows road E as already added to one
        OldAppHome.tapRow(groups, 1);
        AddMutiControlActivity add = OldAppHome.next(set, AddMutiControlActivity.class);
        // Row 4 is road E.
        View roadE = scrollTo(add.findViewById(R.id.recyclerView), 4).findViewHolderForAdapterPosition(4).itemView;
        assertEquals(context.getString(R.string.text_fb_name_def) + "E", ((TextView) roadE.findViewById(R.id.dev_name)).getText().toString());
        assertEquals(View.VISIBLE, roadE.findViewById(R.id.added_status).getVisibility());
    }

    /** Scrolls the list, as a finger would, until the row at the given position shows. */
    private static RecyclerView scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // One second on the looper clock lets the list lay out, so the view holder at that
        // position exists when callers look it up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return list;
    }
}
