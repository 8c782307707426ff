/*
 * Walks the user's path to a management centre item: start MainActivity, tap the management centre
 * entry on the Mine fragment, then find the item's tile by its shown name in the nested group and
 * item lists. Each screen change is taken through OldAppHome.next, which fails unless the expected
 * activity was started.
 */
package com.sylarex.thinker;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.MainMineFragment;
import com.sylarex.thinker.mine.ManageCenterActivity2;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The way a user opens a management screen: main screen, Mine, Management centre, the item's tile. */
public final class ManagementCentre {
    private ManagementCentre() {
    }

    /** Opens the main screen of the current home, then the management centre's item of the given name. */
    public static <T extends Activity> T open(int itemName, Class<T> type) {
        // The screen is made visible so its views are laid out, which the list lookups and taps
        // below need.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Running the main looper a second ahead lets delayed startup work finish before the
        // fragments are searched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only the MainMineFragment holds the management centre entry, so every other fragment is
        // skipped.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof MainMineFragment) {
                page.getView().findViewById(R.id.managementCenterLayout).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        ManageCenterActivity2 centre = OldAppHome.next(main, ManageCenterActivity2.class);
        String name = centre.getString(itemName);
        RecyclerView groups = centre.findViewById(R.id.recyclerView);
        // Each group is scrolled into view first, because a view holder exists only for a position
        // on screen and the lookup below would return null otherwise.
        for (int g = 0; g < groups.getAdapter().getItemCount(); g++) {
            groups.scrollToPosition(g);
            ShadowLooper.idleMainLooper();
            RecyclerView items = groups.findViewHolderForAdapterPosition(g).itemView.findViewById(R.id.itemRecyclerView);
            for (int i = 0; i < items.getChildCount(); i++) {
                // Tiles are matched by their label text from R.id.nameTv, resolved from the string
                // id in the screen's own resources.
                if (name.equals(((TextView) items.getChildAt(i).findViewById(R.id.nameTv)).getText().toString())) {
                    // The tap goes through touch events at the tile's centre, so the tile's real
                    // click handling runs.
                    OldAppHome.tapRow(items, items.getChildAdapterPosition(items.getChildAt(i)));
                    return OldAppHome.next(centre, type);
                }
            }
        }
        // Reaching this line means no tile in any group bore the name.
        throw new AssertionError("no management centre item " + name);
    }
}
