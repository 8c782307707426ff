/*
 * Robolectric test of RoomCollectionManageActivity on a home whose one room holds only the control
 * centre. The test ticks that device's row and leaves through the toolbar's back icon. It then
 * reads the home's quick-device list from Global.soLib and expects exactly the control centre's
 * id. The check runs only after the back press and an idle, because the save happens on leaving.
 */
package com.sylarex.smartPartner.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.HomeInfo;
import com.gl.HomeQuickInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.OldAppHome;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A device ticked on the favourites screen is saved as a home quick device when the screen is left. */
@RunWith(RobolectricTestRunner.class)
public class RoomCollectionManageTest {

    @Test
    public void tickedDeviceBecomesAFavourite() {
        Context context = ApplicationProvider.getApplicationContext();
        HomeInfo home = OldAppHome.home(context, "hostmd5favourite");
        OldAppHome.addControlCenter();
        RoomCollectionManageActivity manage = Robolectric.buildActivity(RoomCollectionManageActivity.class,
                new Intent(context, RoomCollectionManageActivity.class)).setup().visible().get();
        // Idling lets the list load and lay out; findViewHolderForAdapterPosition returns null for
        // a position that is not laid out, which is why the activity is also made visible.
        ShadowLooper.idleMainLooper();
        // the room's header comes first, then its one device
        RecyclerView list = manage.findViewById(R.id.recyclerView);
        // Position 0 is the room header, so 1 is the device.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((CommonToolbar) manage.findViewById(R.id.title)).getBackIconView().performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(manage.isFinishing());
        List<HomeQuickInfo> quick = Global.soLib.homeHandle.getHomeQuickDeviceList(home.mHomeId);
        assertEquals(1, quick.size());
        // The single quick device must be Global.controlCenter, the device added by
        // addControlCenter.
        assertEquals(Global.controlCenter.mDeviceId, quick.get(0).mDeviceId);
    }
}
