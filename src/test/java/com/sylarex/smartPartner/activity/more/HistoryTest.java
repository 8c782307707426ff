/*
 * Checks that Record in the management centre lists the home's records. A home with a control
 * center is set up and its security mode is set to LEAVE, which creates a record. The test then
 * opens ManageCenterActivity2, taps entry 4 of its first group to reach HistoryActivity, waits for
 * the expandable list to fill, and checks the first child of the first group.
 */
package com.sylarex.smartPartner.activity.more;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.SecurityModeType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.been.HistoryCategory;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;
import com.sylarex.thinker.mine.ManageCenterActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Management centre > Record lists the home's records from the vendor's server (the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void recordShowsTheHomesRecords() {
        Context context = ApplicationProvider.getApplicationContext();
        // The nano-time suffix gives each run its own control id for the home.
        OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        // Setting the mode to LEAVE adds the "security LEAVE" record that the last check expects.
        Global.soLib.securityHandle.securityModeSetReq(Global.homeInfo.mHomeId, SecurityModeType.LEAVE);
        ManageCenterActivity2 centre = Robolectric.buildActivity(ManageCenterActivity2.class,
                new Intent(context, ManageCenterActivity2.class)).setup().visible().get();
        RecyclerView groups = centre.findViewById(R.id.recyclerView);
        // The entries are the inner list inside the first group row of the centre's list.
        RecyclerView entries = groups.getChildAt(0).findViewById(R.id.itemRecyclerView);
        OldAppHome.tapRow(entries, 4);
        HistoryActivity history = OldAppHome.next(centre, HistoryActivity.class);
        ExpandableListView list = history.findViewById(R.id.expendablelistview);
        // The records arrive in the background, so the adapter is read only once it has at least
        // one group.
        OldAppHome.await(() -> list.getExpandableListAdapter().getGroupCount() > 0);

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The first group must hold exactly two records.
        assertEquals(2, adapter.getChildrenCount(0));
        // Child 0 of group 0 is the security change, shown with "[Home]" as its device name.
        HistoryCategory newest = (HistoryCategory) adapter.getChild(0, 0);
        assertEquals("[Home]", newest.devName);
        assertEquals("security LEAVE", newest.action);
    }
}
