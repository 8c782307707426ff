/*
 * Adds a home through home management and checks which rooms it is created with. The test opens
 * the list of homes, taps the row after the account's only home, types a name on the add screen
 * and saves with the toolbar's right-hand button. It then finds the new home by its name and
 * compares its rooms, in order, with three entries of the default room name array.
 */
package com.sylarex.thinker.mine.homeManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.HomeInfo;
import com.gl.RoomInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A home added from home management is created with the three rooms the add screen preselects. */
@RunWith(RobolectricTestRunner.class)
public class AddHomeTest {

    @Test
    public void addedHomeIsCreatedWithThePreselectedRooms() {
        Context context = ApplicationProvider.getApplicationContext();
        // The account starts with exactly one home, so the add row is at position 1.
        OldAppHome.home(context, "");
        HomeManageMainActivity manage = Robolectric.buildActivity(HomeManageMainActivity.class,
                new Intent(context, HomeManageMainActivity.class)).setup().visible().get();
        // the row after my one home is "add a home"
        OldAppHome.tapRow(manage.findViewById(R.id.adminRecyclerView), 1);
        // The tap has to start the add screen, or next() fails.
        AddHomeActivity add = OldAppHome.next(manage, AddHomeActivity.class);
        ((EditText) add.findViewById(R.id.text_home_name)).setText("Beach House");
        // Saving finishes the add screen and creates the home with the rooms preselected on it.
        OldAppHome.pressRight(add, R.id.title);

        assertTrue(add.isFinishing());
        HomeInfo created = null;
        // The new home is found by its name; if none matches, created stays null and the room
        // lookup below throws.
        for (HomeInfo home : Global.soLib.homeHandle.getHomeList()) {
            if (home.mName.equals("Beach House")) {
                created = home;
            }
        }
        List<String> rooms = new ArrayList<>();
        for (RoomInfo room : Global.soLib.roomHandle.getRoomList(created.mHomeId)) {
            rooms.add(room.mName);
        }
        // The expected names come from the same resource array the add screen uses, so they do not
        // depend on the locale's wording.
        String[] names = context.getResources().getStringArray(R.array.default_room_name);
        // Only entries 0, 1 and 5 of the array are preselected, and they are stored in that order.
        assertEquals(List.of(names[0], names[1], names[5]), rooms);
    }
}
