/*
 * Robolectric tests of RoomSettingActivity reached from RoomsManageActivity. openTheRoom runs
 * before each test: it makes a home, inserts one room named Attic, opens room management, taps row
 * 0 and keeps the settings screen it starts. Each test then works on that single room. The rename
 * test saves through the right button of the title bar, and the delete test confirms the dialog.
 * Both expect the settings screen to finish and the room list in Global.soLib to show the change.
 */
package com.sylarex.smartPartner.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.gl.ActionFullType;
import com.gl.HomeInfo;
import com.gl.RoomInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;
import com.sylarex.thinker.mine.RoomsManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A room tapped in room management is renamed or deleted on its settings screen. */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingTest {
    private HomeInfo home;
    private RoomSettingActivity settings;

    @Before
    public void openTheRoom() {
        Context context = ApplicationProvider.getApplicationContext();
        home = OldAppHome.home(context, "");
        Global.soLib.roomHandle.roomSet(home.mHomeId, ActionFullType.INSERT, new RoomInfo(0, "Attic", 0, "", 1));
        // Idling after the insert lets the room reach the list before the management screen is
        // built and reads it.
        ShadowLooper.idleMainLooper();
        RoomsManageActivity manage = Robolectric.buildActivity(RoomsManageActivity.class,
                new Intent(context, RoomsManageActivity.class)).setup().visible().get();
        OldAppHome.tapRow(manage.findViewById(R.id.recyclerView), 0);
        settings = OldAppHome.next(manage, RoomSettingActivity.class);
    }

    @Test
    public void renamedRoomKeepsItsIdWithTheNewName() {
        // The id is taken before the rename so the test can show that the same room was renamed,
        // not replaced by a new one; the new name is then typed into nameEdt.
        int id = Global.soLib.roomHandle.getRoomList(home.mHomeId).get(0).mRoomId;
        ((EditText) settings.findViewById(R.id.nameEdt)).setText("Study");
        OldAppHome.pressRight(settings, R.id.title);

        assertTrue(settings.isFinishing());
        RoomInfo room = Global.soLib.roomHandle.getRoomList(home.mHomeId).get(0);
        assertEquals(id, room.mRoomId);
        assertEquals("Study", room.mName);
    }

    @Test
    public void deletedRoomIsGoneAfterConfirming() {
        settings.findViewById(R.id.delBtn).performClick();
        OldAppHome.confirmDialog();

        assertTrue(settings.isFinishing());
        // Attic was the only room, so an empty list means that room was deleted.
        assertTrue(Global.soLib.roomHandle.getRoomList(home.mHomeId).isEmpty());
    }
}
