/*
 * Adds a room through room management and checks it is saved in the home and shown in the list.
 * The test keeps the activity controller so it can pause and resume the management screen after
 * the add screen closes, which makes the list show the saved room.
 */
package com.sylarex.thinker.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.HomeInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.room.RoomSettingActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A room added from room management is saved in the home and listed. */
@RunWith(RobolectricTestRunner.class)
public class RoomsManageTest {

    @Test
    public void addedRoomIsSavedAndListed() {
        Context context = ApplicationProvider.getApplicationContext();
        // A fresh home has no rooms, so the new one is the first and only room.
        HomeInfo home = OldAppHome.home(context, "");
        // The controller is kept, not just the activity, so the screen can be paused and resumed
        // below.
        ActivityController<RoomsManageActivity> controller = Robolectric.buildActivity(RoomsManageActivity.class,
                new Intent(context, RoomsManageActivity.class)).setup().visible();
        RoomsManageActivity manage = controller.get();
        manage.findViewById(R.id.addRoomLayout).performClick();
        RoomSettingActivity add = OldAppHome.next(manage, RoomSettingActivity.class);
        ((EditText) add.findViewById(R.id.nameEdt)).setText("Attic");
        // The right-hand toolbar button saves the name, and the add screen then finishes.
        OldAppHome.pressRight(add, R.id.title);
        // Pausing and resuming acts as coming back from the add screen, so the list is shown again
        // with the saved room.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();

        assertTrue(add.isFinishing());
        // The room is checked in the library's room list, not only on screen.
        assertEquals("Attic", Global.soLib.roomHandle.getRoomList(home.mHomeId).get(0).mName);
        RecyclerView list = manage.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // The first row's label shows the saved name.
        assertEquals("Attic", ((TextView) list.getChildAt(0).findViewById(R.id.nameTv)).getText().toString());
    }
}
