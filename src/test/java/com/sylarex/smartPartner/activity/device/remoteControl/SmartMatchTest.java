/*
 * Adds an air conditioner remote by smart match and binds it to the home's host. Once MainActivity
 * has copied the IR library database and read the app settings, the test opens
 * AddRemoteControlActivity in air conditioner mode. It reads one key code straight from that
 * database and feeds it in as a key pressed at the host. The matching result row is tested,
 * confirmed and bound, and the new DATABASE device must then be an AC carrying the model's file
 * id.
 */
package com.sylarex.smartPartner.activity.device.remoteControl;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.NewDevices;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.addGuide.RC.RemoteControlBindActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.utils.rc.IrLibManager;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** An air conditioner remote added by smart match: a key of the user's remote pressed at the host, the cloud lists the model whose code it is. */
@RunWith(RobolectricTestRunner.class)
public class SmartMatchTest {

    @Test
    public void aKeyPressedAtTheHostListsItsModelWhichIsBoundAsAnAc() {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        // One wait covers both conditions: the library database file exists and the cloud IR base
        // URL has been read.
        OldAppHome.await(() -> context.getDatabasePath(IrLibManager.DB_NAME).exists() && Global.CLOUD_IR_2019_BASE_URL != null);
        Global.addSlaveHost = Global.addDevThinker = Global.soLib.roomHandle.getHostList(Global.homeInfo.mHomeId).get(0);
        AddRemoteControlActivity add = Robolectric.buildActivity(AddRemoteControlActivity.class,
                new Intent(context, AddRemoteControlActivity.class).putExtra("devType", AddDevType.AirCondition.ordinal()))
                .setup().visible().get();

        // the user's remote is a "Midea 3": its power key, as the IR library has it
        String code;
        // The code comes from the same database the app copied, joining keys to models on model_id
        // and keeping key 0 of the named model; try-with-resources closes the cursor and then the
        // database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(IrLibManager.DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery("SELECT code FROM keys k JOIN models m"
                + " ON k.model_id = m.model_id WHERE m.name = 'Midea 3' AND k.key = 0", null)) {
            // moveToFirst's result is not checked, so a query with no row makes getString throw.
            c.moveToFirst();
            code = c.getString(0);
        }
        NewDevices.pressRemoteKey(code);
        RecyclerView results = add.findViewById(R.id.result_list);
        // The wait needs more than one result and row 0 bound, since
        // findViewHolderForAdapterPosition returns null for a row not laid out.
        OldAppHome.await(() -> results.getAdapter().getItemCount() > 1 && results.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, results.getAdapter().getItemCount()); // the one model, and the tip below
        android.view.View row = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Midea 3", ((TextView) row.findViewById(R.id.text_result_name)).getText().toString());
        // The row's test button is pressed before its confirm button, and confirm starts the bind
        // screen that next() returns.
        row.findViewById(R.id.btn_result_test).performClick();
        row.findViewById(R.id.btn_confirm).performClick();
        RemoteControlBindActivity bind = OldAppHome.next(add, RemoteControlBindActivity.class);
        bind.findViewById(R.id.okBtn).performClick();
        ShadowLooper.idleMainLooper();

        DeviceInfo ac = null;
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            // The last DATABASE device in the list is kept, and ac stays null if none was added.
            if (device.mMainType == DeviceMainType.DATABASE) ac = device;
        }
        assertEquals(DatabaseType.AC.ordinal(), ac.mSubType);
        // The bound state's file id is expected to be 10003 for this model.
        assertEquals(10003, Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, ac.mDeviceId).mFileId);
    }
}
