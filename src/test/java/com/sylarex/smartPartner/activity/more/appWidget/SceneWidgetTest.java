/*
 * Robolectric tests that pick scenes or devices on the app's widget-setup screens, place the
 * matching widget through the LauncherWidgets shadow of AppWidgetManager, and check what the
 * widget's grid shows and what tapping one of its items does. openMine gives each test a new home
 * with a host, optional switches and MainActivity open on Mine. pickDevices runs Widgets > add
 * quick control and hands the pick screen's result back to the manage screen. place and deviceGrid
 * read the grid that the launcher hosts. A grid is only read after run and settle have been called
 * for the widget's service, and again after each later pick.
 */
package com.sylarex.smartPartner.activity.more.appWidget;

import static com.sylarex.smartPartner.activity.more.appWidget.LauncherWidgets.run;
import static com.sylarex.smartPartner.activity.more.appWidget.LauncherWidgets.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.HomeInfo;
import com.gl.MacroFullInfo;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.more.appWidget.bean.WidgetDevInfo;
import com.sylarex.smartPartner.activity.more.appWidget.manage.WidgetDevSetActivity;
import com.sylarex.smartPartner.activity.more.appWidget.manage.WidgetManageActivity;
import com.sylarex.smartPartner.activity.more.appWidget.manage.WidgetSceneSetActivity;
import com.sylarex.smartPartner.activity.more.appWidget.service.DeviceActionExecuteService;
import com.sylarex.smartPartner.activity.more.appWidget.service.DeviceCtrlService;
import com.sylarex.smartPartner.activity.more.appWidget.service.DeviceCtrlWidgetGridService;
import com.sylarex.smartPartner.activity.more.appWidget.service.SceneCtrlService;
import com.sylarex.smartPartner.activity.more.appWidget.service.SceneCtrlWidgetGridService;
import com.sylarex.smartPartner.activity.more.appWidget.service.SceneExecuteService;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.thinker.OldAppHome;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Mine > Widgets > add scene / add quick control: the scenes and devices picked for the widgets
 * show on them, and a tapped one runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherWidgets.class)
public class SceneWidgetTest {
    /**
     * Every helper uses this one application context, and the ComponentName lookups into the
     * launcher are built against it.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /** A logged-in home with its host; the main screen open on Mine. */
    private MainActivity openMine(String... switches) {
        // The nanoTime suffix passes a different host string on each call, so tests run in the
        // same process never reuse one.
        OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        SharePrefUtil.putBoolean2(context, "HAS_LOGIN", true); // as the log-in screen keeps it
        String homeId = Global.homeInfo.mHomeId;
        // The first host in the new home's list is the parent of every scanned switch; each name
        // is scanned as an FB1_1 slave, so openMine("Hall", "Porch") gives two switches named Hall
        // and Porch.
        int hostId = Global.soLib.roomHandle.getHostList(homeId).get(0).mDeviceId;
        for (String name : switches) {
            Global.soLib.thinkerHandle.thinkerScanReq(homeId, hostId, 0, "", SlaveType.FB1_1.ordinal(), name);
        }
        // Idling before the activity is built lets the work posted by the scan requests run first,
        // so the main screen starts with those devices.
        ShadowLooper.idleMainLooper();
        // After the build, item id 3 of the bottom navigation is selected to show Mine, and the
        // looper is idled so the tab's views exist before callers look up R.id.appWidgetLayout.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(3);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Places a widget of the provider on the launcher and returns its grid, once its service drew it. */
    private AdapterView<?> place(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Service> service)
            throws InterruptedException {
        // The cast holds because @Config installs LauncherWidgets as the shadow; the same launcher
        // object keeps every placed widget for later reads.
        LauncherWidgets launcher = (LauncherWidgets) shadowOf(AppWidgetManager.getInstance(context));
        launcher.createWidget(provider, layout);
        run(service);
        settle();
        // The grid is looked up under the provider's ComponentName, which is why the provider
        // class passed in must match the placed widget.
        return launcher.host(new ComponentName(context, provider)).findViewById(R.id.gridview);
    }

    /**
     * Re-reads the quick-control grid without placing a second widget, so a test sees the same
     * widget after it has been redrawn.
     */
    private AdapterView<?> deviceGrid() {
        LauncherWidgets launcher = (LauncherWidgets) shadowOf(AppWidgetManager.getInstance(context));
        return launcher.host(new ComponentName(context, DeviceCtrlWidgetProvider.class)).findViewById(R.id.gridview);
    }

    /** Widgets > add quick control: ticks the switch key of each named device and saves. */
    private static void pickDevices(MainActivity main, String... names) throws InterruptedException {
        main.findViewById(R.id.appWidgetLayout).performClick();
        WidgetManageActivity manage = OldAppHome.next(main, WidgetManageActivity.class);
        settle();
        manage.findViewById(R.id.add_quick_ctrl).performClick();
        // The request intent is captured before the pick screen is built, because receiveResult at
        // the end must name the same request to reach manage's result handling.
        Intent started = shadowOf(manage).peekNextStartedActivityForResult().intent;
        WidgetDevSetActivity pick = OldAppHome.next(manage, WidgetDevSetActivity.class);
        settle();
        ExpandableListView keys = pick.findViewById(R.id.expendablelistview);
        for (String name : names) {
            // Groups are matched on the device name in their WidgetDevInfo: a name with no group
            // ticks nothing, and a name held by several groups ticks each of them.
            for (int group = 0; group < keys.getExpandableListAdapter().getGroupCount(); group++) {
                if (name.equals(((WidgetDevInfo) keys.getExpandableListAdapter().getGroup(group)).devInfo.name)) {
                    // Clicking the group row expands it, and the idle lets the children appear;
                    // only then can the flat position of child 0, the switch key, be found and
                    // clicked.
                    keys.performItemClick(null, keys.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
                    ShadowLooper.idleMainLooper();
                    keys.performItemClick(null, keys.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
                    ShadowLooper.idleMainLooper();
                }
            }
        }
        OldAppHome.pressRight(pick, R.id.title_bar);
        // Robolectric does not route a finished activity's result back to its caller on its own,
        // so the pick screen's code and intent are fed to manage here.
        shadowOf(manage).receiveResult(started, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theTappedSceneOfTheWidgetRuns() throws InterruptedException {
        MainActivity main = openMine();
        String homeId = Global.homeInfo.mHomeId;
        for (String scene : new String[]{"Morning", "Evening"}) {
            // Both scenes are inserted with the same arguments and differ only by name, in the
            // order Morning and then Evening.
            Global.soLib.macroHandle.macroSetReq(homeId, ActionFullType.INSERT, new MacroFullInfo(0, scene, 0, false,
                    false, "", new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 0, SecurityModeType.NONE));
        }
        main.findViewById(R.id.appWidgetLayout).performClick();
        WidgetManageActivity manage = OldAppHome.next(main, WidgetManageActivity.class);
        settle();
        manage.findViewById(R.id.add_scene).performClick();
        WidgetSceneSetActivity pick = OldAppHome.next(manage, WidgetSceneSetActivity.class);
        settle();
        // Rows 0 and 1 select both scenes before the right title-bar button saves them.
        OldAppHome.tapRow(pick.findViewById(R.id.recyclerView), 0);
        OldAppHome.tapRow(pick.findViewById(R.id.recyclerView), 1);
        OldAppHome.pressRight(pick, R.id.title_bar);

        AdapterView<?> grid = place(SceneWidgetProvider.class, R.layout.widget_scene_control, SceneCtrlService.class);
        // Child 1 shows Evening, so the widget keeps the order in which the scenes were picked.
        assertEquals("Evening", ((TextView) grid.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // Building the grid service gives the same view factory the widget uses, so tapItem can
        // resolve item 1's fill-in intent, which should start SceneExecuteService.
        LauncherWidgets.tapItem(grid, 1, Robolectric.buildService(SceneCtrlWidgetGridService.class).create().get()
                .onGetViewFactory(new Intent()));
        run(SceneExecuteService.class);
        settle();
        assertEquals(context.getString(R.string.text_macro_executed_success), ShadowToast.getTextOfLatestToast());
        // The record at index 0 of the home's record list must name the scene that just ran, not
        // Morning.
        assertEquals("scene Evening", Global.soLib.homeHandle.getHomeRecordList(homeId, 1).get(0).mMessage);
    }

    /** A placed device widget is redrawn with the devices as soon as they are picked and saved in the app. */
    @Test
    public void thePlacedDeviceWidgetShowsTheDevicesJustPicked() throws InterruptedException {
        MainActivity main = openMine("Hall", "Porch");
        // A widget placed before any pick must show an empty grid, which proves that the later
        // count comes from the pick alone.
        assertEquals(0, place(DeviceCtrlWidgetProvider.class, R.layout.widget_quick_control, DeviceCtrlService.class).getCount());

        pickDevices(main, "Hall", "Porch");
        // The widget service is run again after saving, which redraws the already placed widget
        // with the new selection.
        run(DeviceCtrlService.class);
        settle();
        AdapterView<?> grid = deviceGrid();
        assertEquals(2, grid.getCount());
        assertEquals("Hall", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Porch", ((TextView) grid.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    /** Tapping a switch and a Wi-Fi socket on the device widget switches them on, and their tiles show it. */
    @Test
    public void theDevicesTappedOnTheWidgetSwitchOn() throws InterruptedException {
        MainActivity main = openMine("Hall");
        String homeId = Global.homeInfo.mHomeId;
        // A Wi-Fi socket is added as a PLUG directly into the home, so the widget holds one FB1_1
        // switch and one plug.
        Global.soLib.deviceHandle.deviceHomeSetReq(homeId, 0, new DiscoverDeviceInfo("socket" + System.nanoTime(), "Socket",
                "", DeviceMainType.SYLAREX, 0, DiscoverType.NO_HOME, "", SylarexType.PLUG, null), "home", false);
        ShadowLooper.idleMainLooper();
        place(DeviceCtrlWidgetProvider.class, R.layout.widget_quick_control, DeviceCtrlService.class);
        pickDevices(main, "Hall", "Socket");
        run(DeviceCtrlService.class);
        settle();

        // Each tap only queues DeviceActionExecuteService, so that service is run before the next
        // item is tapped.
        for (int item = 0; item < 2; item++) {
            LauncherWidgets.tapItem(deviceGrid(), item, Robolectric.buildService(DeviceCtrlWidgetGridService.class).create()
                    .get().onGetViewFactory(new Intent()));
            run(DeviceActionExecuteService.class);
        }
        int hall = 0;
        int socket = 0;
        // The ids stay 0 if no device of that name is found, and the state checks would then query
        // id 0.
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(homeId)) {
            if (device.mName.equals("Hall")) hall = device.mDeviceId;
            if (device.mName.equals("Socket")) socket = device.mDeviceId;
        }
        // Copies into effectively final locals so the lambda passed to await can read them.
        int hallId = hall;
        int socketId = socket;
        // await polls until both the switch's A channel and the plug's first outlet report on,
        // since the actions complete asynchronously.
        OldAppHome.await(() -> Global.soLib.thinkerHandle.getSlaveState(homeId, hallId).mSwitchA
                && Global.soLib.plugHandle.getPlugState(homeId, socketId).mPlugOneState);
        assertTrue(Global.soLib.thinkerHandle.getSlaveState(homeId, hallId).mSwitchA);
        assertTrue(Global.soLib.plugHandle.getPlugState(homeId, socketId).mPlugOneState);

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(0);
        // Selecting item 0 returns to the home tab, and idling lets its common-device list bind
        // before the tiles are read.
        ShadowLooper.idleMainLooper();
        RecyclerView tiles = main.findViewById(R.id.commonDeviceView);
        int lit = 0;
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            String name = ((TextView) tile.findViewById(R.id.nameTv)).getText().toString();
            // A tile counts as lit when its card colour equals R.color.app_theme; only the Hall
            // and Socket tiles are counted, so other tiles cannot raise the total.
            if ((name.equals("Hall") || name.equals("Socket")) && ((CardView) tile.findViewById(R.id.itemContainer))
                    .getCardBackgroundColor().getDefaultColor() == main.getResources().getColor(R.color.app_theme)) lit++;
        }
        assertEquals(2, lit);
    }
}
