/*
 * Checks that saving a TV remote key as a scene action stores the code from the TV's cloud code
 * file. It reads the cloud library's first TV brand and that brand's first model over HTTP, then
 * adds a TV sub-device bound to that model's file id under the first host. It walks the scene
 * screens to the key screen for that TV, checks that the number pad swaps with the main keys, and
 * presses the key that saves the action into Global.tempAction. The saved code is then compared
 * with the code the shipped library gives for the matching model.
 */
package com.sylarex.thinker.scene.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DatabaseType;
import com.gl.DbTvKeyType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SubDevInfo;
import com.gl.VendorWebServer;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.sylarex.thinker.ManagementCentre;
import com.sylarex.thinker.OldAppHome;
import com.sylarex.thinker.mine.ScenesManageActivity;
import com.sylarex.thinker.scene.ActionDeviceChooseActivity;
import com.sylarex.thinker.scene.AddSceneMainActivity;
import com.sylarex.thinker.scene.CustomSceneTypeChooseActivity;

import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A cloud library TV remote's key as a scene action: its code comes from the cloud code server (RcCodeSender). */
@RunWith(RobolectricTestRunner.class)
public class CloudRemoteActionTest {
    /**
     * Kept in a field so that closeKeys can destroy the key screen after the test, even when an
     * assertion fails.
     */
    private ActivityController<TVActionSetActivity> keys;

    @After
    public void closeKeys() {
        // Stays null when the test fails before the key screen is built.
        if (keys != null) keys.destroy();
    }

    /**
     * Fetches one page of the vendor server's /cloudir/ service and parses the whole reply as a
     * JSON array; the try block closes the stream.
     */
    private static JSONArray cloudIr(String page) throws Exception {
        try (Scanner in = new Scanner(new java.net.URL(VendorWebServer.get().address() + "/cloudir/" + page).openStream())) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token; an empty
            // reply makes next() throw NoSuchElementException.
            return new JSONArray(in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void aCloudTvKeyIsSavedWithTheCodeOfItsCloudFile() throws Exception {
        String homeId = OldAppHome.home(ApplicationProvider.getApplicationContext(), "hostmd5cloudrc").mHomeId;
        OldAppHome.addControlCenter();
        // Takes the first host of the home that addControlCenter set up, and throws if the list is
        // empty.
        DeviceInfo host = Global.soLib.roomHandle.getHostList(homeId).get(0);
        // the TV is bound to the first model of the cloud library's first TV brand, as RemoteControlBindActivity binds it
        String brand = cloudIr("getbrandlist.php?type=1&lang=en").getJSONObject(0).getString("id");
        int fileId = cloudIr("getmodellist.php?type=1&bid=" + brand).getJSONObject(0).getInt("id");
        // The new sub-device carries fileId as its code file and the name "Cloud TV", which is how
        // its row is found in the device list below.
        Global.soLib.thinkerHandle.thinkerSubSetReqHost(homeId, host.mDeviceId, 0, ActionFullType.INSERT, new SubDevInfo(0,
                DeviceMainType.DATABASE, DatabaseType.TV.ordinal(), host.mSubId, fileId, CarrierType.CARRIER_38, "Cloud TV",
                new ArrayList<>(), "", 0), false);
        // Runs the work posted to the main looper, so the new device is in place before the scene
        // screens read it.
        ShadowLooper.idleMainLooper();

        ScenesManageActivity scenes = ManagementCentre.open(R.string.text_scene_manage, ScenesManageActivity.class);
        OldAppHome.pressRight(scenes, R.id.title);
        AddSceneMainActivity add = OldAppHome.next(scenes, AddSceneMainActivity.class);
        add.findViewById(R.id.addCustomScene).performClick();
        CustomSceneTypeChooseActivity kind = OldAppHome.next(add, CustomSceneTypeChooseActivity.class);
        kind.findViewById(R.id.addMannulScene).performClick();
        ActionDeviceChooseActivity devices = OldAppHome.next(kind, ActionDeviceChooseActivity.class);
        RecyclerView list = devices.findViewById(R.id.recyclerView);
        // Looks only at rows that are laid out; if none is named "Cloud TV", nothing is started
        // and building the key screen below fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.nameTv);
            if (name instanceof TextView && "Cloud TV".contentEquals(((TextView) name).getText())) {
                OldAppHome.tapRow(list, list.getChildAdapterPosition(list.getChildAt(i)));
            }
        }
        // the key screen is closed after the test: its key list receiver reads the action's device
        keys = Robolectric.buildActivity(TVActionSetActivity.class, shadowOf(devices).getNextStartedActivity()).setup().visible();
        TVActionSetActivity tv = keys.get();
        // the number pad shows only after "123", in place of the main keys, and Back brings those again
        assertFalse(tv.findViewById(R.id.num1).isShown());
        tv.findViewById(R.id.numImgv).performClick();
        assertTrue(tv.findViewById(R.id.num1).isShown());
        assertFalse(tv.findViewById(R.id.switchImgV).isShown());
        tv.findViewById(R.id.backBtn).performClick();
        // Cleared so that the wait below ends only on the action this click saves, not on one left
        // by an earlier test.
        Global.tempAction = null;
        // The expected code below is the TV_POWER key's, so this button is treated as the power
        // key.
        tv.findViewById(R.id.switchImgV).performClick();
        // Polls until the key screen has stored the new action.
        OldAppHome.await(() -> Global.tempAction != null);

        // the cloud file is the shipped library's model of the file id less 10000
        String code = LibRcCodeUtil.getKeyCode(tv, fileId - 10000, DbTvKeyType.TV_POWER.ordinal(), DatabaseType.TV);
        // Both sides are compared in lower case, so the two codes may differ only in letter case.
        assertEquals(code.toLowerCase(), Global.tempAction.mMtsName.toLowerCase());
        // Saving the key also opens ActionSetInfoActivity, which is the screen that follows in the
        // action flow.
        assertEquals(ActionSetInfoActivity.class.getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());
    }
}
