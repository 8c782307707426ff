/*
 * Checks the main screen's device tiles and the control sheets they open. openMain creates a fresh
 * home with a control center and adds one device named Hall. Hall is either a slave paired through
 * a scan request or a code-library remote of the given DatabaseType. openMain stores its id in
 * deviceId, builds the main screen and taps the Hall tile, and sheet() then finds the open
 * fragment of the wanted class. The TV tests go on from the sheet into the channel list and check
 * what the so-lib's rc handle saved for deviceId. Every test calls openMain before it uses
 * deviceId.
 */
package com.sylarex.smartPartner.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.ActionFullType;
import com.gl.ChannelInfo;
import com.gl.CarrierType;
import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.RcStateInfo;
import com.gl.SlaveType;
import com.gl.SubDevInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.AirConBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.FanBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.TVBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.ChannelListMainAty;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.TemplateChannelListActivity;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.TemplateDirectoryListAty;
import com.sylarex.smartPartner.activity.device.deviceDialog.slave.THISensorBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Tiles of the main screen that open their control sheet: a plain relay, a code-library fan, an AC remote. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTileTest {
    /**
     * Id of the Hall device, set by openMain. The later checks use it to read the remote's state
     * and channel list.
     */
    private int deviceId;

    /** A home with its host and a device named "Hall" that the host pairs (slave) or keeps (remote, if kind != null). */
    private MainActivity openMain(SlaveType slave, DatabaseType kind) {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        String homeId = Global.homeInfo.mHomeId;
        int hostId = Global.soLib.roomHandle.getHostList(homeId).get(0).mDeviceId;
        // A null kind means a slave, which is paired by its SlaveType ordinal, so slave must not
        // be null in this branch. Otherwise the remote is inserted as a DATABASE sub-device with
        // the kind's ordinal.
        if (kind == null) {
            Global.soLib.thinkerHandle.thinkerScanReq(homeId, hostId, 0, "", slave.ordinal(), "Hall");
        } else {
            Global.soLib.thinkerHandle.thinkerSubSetReqHost(homeId, hostId, 0, ActionFullType.INSERT, new SubDevInfo(0,
                    DeviceMainType.DATABASE, kind.ordinal(), 0, 10, CarrierType.CARRIER_38, "Hall", new ArrayList<>(), "", 0), false);
        }
        ShadowLooper.idleMainLooper();
        // The id is found by name, and if several devices are named Hall the last one wins. If
        // none is found, deviceId stays 0, since JUnit makes a new instance for each test.
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(homeId)) {
            if ("Hall".equals(device.mName)) deviceId = device.mDeviceId;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // One second of looper time lets the tile list load and lay out before its children are
        // read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        RecyclerView tiles = main.findViewById(R.id.commonDeviceView);
        // Only laid-out children are searched, so the Hall tile must be on screen; its adapter
        // position is then tapped.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if ("Hall".equals(((TextView) tile.findViewById(R.id.nameTv)).getText().toString())) {
                OldAppHome.tapRow(tiles, tiles.getChildAdapterPosition(tile));
                return main;
            }
        }
        // Reached when no visible tile shows the name Hall.
        throw new AssertionError("no Hall tile");
    }

    /**
     * Returns the first fragment in the main screen's manager that is of the given class, or fails
     * naming that class.
     */
    private static <T extends Fragment> T sheet(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " is not open");
    }

    @Test
    public void aRelayTileOpensItsTemperatureSheet() {
        MainActivity main = openMain(SlaveType.RELAY, null);
        // A relay added as a slave must open the temperature sheet, and its dialog must be
        // showing.
        assertTrue(sheet(main, THISensorBottomSheetDialogFragment.class).getDialog().isShowing());
    }

    @Test
    public void aLibraryFanTileOpensItsSheet() {
        MainActivity main = openMain(null, DatabaseType.FAN);
        assertTrue(sheet(main, FanBottomSheetDialogFragment.class).getDialog().isShowing());
    }

    @Test
    public void theAcSheetSendsTheKeyPressedWithTheStateItSet() {
        MainActivity main = openMain(null, DatabaseType.AC);
        // The dialog's android.R.id.content is the root that holds the sheet's buttons.
        View sheet = sheet(main, AirConBottomSheetDialogFragment.class).getDialog().findViewById(android.R.id.content);
        // The state object is read once and checked after each tap without being read again.
        RcStateInfo state = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, deviceId);

        // After the wind-direction tap, the state must show direction 1 and temperature 26.
        sheet.findViewById(R.id.set_wind_dir).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, state.mAcDirection);
        assertEquals(26, state.mAcTemperature);

        // The power switch must leave power state 1.
        sheet.findViewById(R.id.switch_img).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, state.mAcPowerState);
    }

    @Test
    public void theFirstChannelOfALibraryTvIsAddedAndSaved() {
        MainActivity main = openMain(null, DatabaseType.TV);
        sheet(main, TVBottomSheetDialogFragment.class).getDialog().findViewById(R.id.channelImgv).performClick();
        ShadowLooper.idleMainLooper();
        ChannelListMainAty channels = OldAppHome.next(main, ChannelListMainAty.class);
        RecyclerView list = channels.findViewById(R.id.channel_list);
        // Row 0 of the channel list holds the add-by-hand control, which opens a dialog for name
        // and number.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_add_self).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("News");
        ((EditText) dialog.findViewById(R.id.channel)).setText("13");
        // Confirming adds the channel to the list. The title bar's right button then saves the
        // list, after which the rc handle returns it.
        OldAppHome.confirmDialog();
        OldAppHome.pressRight(channels, R.id.title);

        ChannelInfo saved = Global.soLib.rcHandle.getChannelList(Global.homeInfo.mHomeId, deviceId).get(0);
        assertEquals("News", saved.mName);
        assertEquals("13", saved.mChannel);
    }

    /** Channel > settings: a favourite channel deleted from the list is no longer among the favourites that a tap sends. */
    @Test
    public void aDeletedFavouriteChannelLeavesTheFavourites() {
        MainActivity main = openMain(null, DatabaseType.TV);
        ArrayList<ChannelInfo> saved = new ArrayList<>();
        // The favourite channel is stored before the screen opens, so the favourites list starts
        // with one row.
        saved.add(new ChannelInfo("News", "13", true));
        Global.soLib.rcHandle.setChannelList(Global.homeInfo.mHomeId, deviceId, saved);
        sheet(main, TVBottomSheetDialogFragment.class).getDialog().findViewById(R.id.channelImgv).performClick();
        ShadowLooper.idleMainLooper();
        ChannelListMainAty channels = OldAppHome.next(main, ChannelListMainAty.class);
        RecyclerView favourites = channels.findViewById(R.id.common_list);
        assertEquals(1, favourites.getAdapter().getItemCount());
        // btn_set switches the list to its settings mode. Tapping row 0 then opens a dialog, whose
        // second list row (index 1) is picked and confirmed.
        channels.findViewById(R.id.btn_set).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = channels.findViewById(R.id.channel_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_parent).performClick();
        ShadowLooper.idleMainLooper();
        OldAppHome.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.home_list), 1);
        OldAppHome.confirmDialog();

        // This is the same favourites adapter read earlier, so its count shows the deletion
        // without the screen being reopened.
        assertEquals(0, favourites.getAdapter().getItemCount());
    }

    /** Channel > add from template: the vendor's channel templates (the stand-in) list regions, then a region's channels, which are saved. */
    @Test
    public void aRegionsTemplateChannelsAreSaved() {
        MainActivity main = openMain(null, DatabaseType.TV);
        sheet(main, TVBottomSheetDialogFragment.class).getDialog().findViewById(R.id.channelImgv).performClick();
        ShadowLooper.idleMainLooper();
        ChannelListMainAty channels = OldAppHome.next(main, ChannelListMainAty.class);
        RecyclerView list = channels.findViewById(R.id.channel_list);
        // Row 0's template control opens the region directory.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_add_template).performClick();
        ShadowLooper.idleMainLooper();
        TemplateDirectoryListAty directories = OldAppHome.next(channels, TemplateDirectoryListAty.class);
        RecyclerView regions = directories.findViewById(R.id.directory_list);
        // The regions load asynchronously; the test expects exactly three and picks the second.
        OldAppHome.await(() -> regions.getChildCount() == 3);
        OldAppHome.tapRow(regions, 1);
        TemplateChannelListActivity region = OldAppHome.next(directories, TemplateChannelListActivity.class);
        RecyclerView regionChannels = region.findViewById(R.id.directory_list);
        // Waits until the region shows more than one channel row, then saves with the title's
        // right button.
        OldAppHome.await(() -> regionChannels.getAdapter().getItemCount() > 1);
        OldAppHome.pressRight(region, R.id.title);

        java.util.List<ChannelInfo> saved = Global.soLib.rcHandle.getChannelList(Global.homeInfo.mHomeId, deviceId);
        // The chosen region gives two channels, the first being North TV on 21.
        assertEquals(2, saved.size());
        assertEquals("North TV", saved.get(0).mName);
        assertEquals("21", saved.get(0).mChannel);
    }
}
