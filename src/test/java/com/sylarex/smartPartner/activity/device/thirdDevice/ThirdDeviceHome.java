/*
 * Shared helpers for the third-party device tests. openMain builds a home holding one device named
 * Hall, with a given type, subtype and uid, and starts MainActivity. tapTile and openDetail then
 * navigate from that activity to the device's control screen or its detail screen. hallRow finds
 * the device's row by its visible text and serves both routes. Each step waits for the next
 * started activity through OldAppHome.next, so openMain must be called first and its MainActivity
 * passed on.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceMainType;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;
import com.sylarex.thinker.mine.DeviceManageActivity;
import com.sylarex.thinker.mine.ManageCenterActivity2;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A logged-in home with one camera, door bell or speaker named "Hall", and the ways a user opens its screens. */
public final class ThirdDeviceHome {
    /**
     * Private so the class is only used through its static helpers.
     */
    private ThirdDeviceHome() {
    }

    /** Logs in, adds the device to a new home through the device SDK and opens the main screen. */
    public static MainActivity openMain(DeviceMainType type, int subType, String uid) {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "");
        // Global.homeInfo is read only after OldAppHome.home has run; the device is inserted
        // before MainActivity is built so its first layout can list it.
        Global.soLib.roomHandle.roomDeviceSet(Global.homeInfo.mHomeId, ActionFullType.INSERT,
                new DeviceBaseInfo(0, "Hall", type, "", subType, 0, uid, "admin", "secret1", 0, 0));
        ShadowLooper.idleMainLooper();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Advances the looper clock by one second so delayed startup work also runs before the
        // activity is returned.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    /** The shown row of a list whose text view (id) says "Hall". */
    public static View hallRow(RecyclerView list, int textId) {
        // Only attached children are searched, so a Hall row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(textId);
            // contentEquals compares against any CharSequence, such as styled text; rows without
            // the text view are skipped.
            if (name != null && "Hall".contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        // An AssertionError makes a missing row fail the calling test.
        throw new AssertionError("no row shows Hall");
    }

    /** Taps the device's tile on the home page and returns the screen it opens. */
    public static <T extends Activity> T tapTile(MainActivity main, Class<T> type) {
        RecyclerView tiles = main.findViewById(R.id.commonDeviceView);
        // hallRow returns a child view, which is turned into its adapter position for tapRow.
        OldAppHome.tapRow(tiles, tiles.getChildAdapterPosition(hallRow(tiles, R.id.nameTv)));
        return OldAppHome.next(main, type);
    }

    /** Mine > Management centre > Device manage > the device: the detail screen it opens. */
    public static <T extends Activity> T openDetail(MainActivity main, Class<T> type) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(3);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.managementCenterLayout).performClick();
        ManageCenterActivity2 centre = OldAppHome.next(main, ManageCenterActivity2.class);
        RecyclerView groups = centre.findViewById(R.id.recyclerView);
        // Position 0 of the first group's inner list is the entry that opens DeviceManageActivity.
        OldAppHome.tapRow(groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemRecyclerView), 0);
        DeviceManageActivity manage = OldAppHome.next(centre, DeviceManageActivity.class);
        hallRow(manage.findViewById(R.id.recyclerView), R.id.nameTv).performClick();
        ShadowLooper.idleMainLooper();
        return OldAppHome.next(manage, type);
    }
}
