package com.sylarex.smartPartner.activity.more.appWidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.gl.ActionFullType;
import com.gl.HomeInfo;
import com.gl.MacroFullInfo;
import com.gl.SecurityModeType;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.more.appWidget.manage.WidgetManageActivity;
import com.sylarex.smartPartner.activity.more.appWidget.manage.WidgetSceneSetActivity;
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

/** Mine > App widget > add scene: the scenes picked for the widget show on it, and a tapped one runs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherWidgets.class)
public class SceneWidgetTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /** Lets the widget's background loads answer on the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the last start of the given service that the app asked for, as Android would. */
    private <T extends Service> T run(Class<T> type) {
        Intent start = null;
        for (Intent next; (next = shadowOf((Application) context).getNextStartedService()) != null; ) {
            if (type.getName().equals(next.getComponent().getClassName())) start = next;
        }
        if (start == null) throw new AssertionError(type.getSimpleName() + " was not started");
        return Robolectric.buildService(type, start).create().startCommand(0, 1).get();
    }

    @Test
    public void theTappedSceneOfTheWidgetRuns() throws InterruptedException {
        HomeInfo home = OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        SharePrefUtil.putBoolean2(context, "HAS_LOGIN", true); // as the log-in screen keeps it
        for (String scene : new String[]{"Morning", "Evening"}) {
            Global.soLib.macroHandle.macroSetReq(home.mHomeId, ActionFullType.INSERT, new MacroFullInfo(0, scene, 0, false,
                    false, "", new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 0, SecurityModeType.NONE));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(3);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.appWidgetLayout).performClick();
        WidgetManageActivity manage = OldAppHome.next(main, WidgetManageActivity.class);
        settle();
        manage.findViewById(R.id.add_scene).performClick();
        WidgetSceneSetActivity pick = OldAppHome.next(manage, WidgetSceneSetActivity.class);
        settle();
        OldAppHome.tapRow(pick.findViewById(R.id.recyclerView), 0);
        OldAppHome.tapRow(pick.findViewById(R.id.recyclerView), 1);
        OldAppHome.pressRight(pick, R.id.title_bar);

        LauncherWidgets launcher = (LauncherWidgets) shadowOf(AppWidgetManager.getInstance(context));
        launcher.createWidget(SceneWidgetProvider.class, R.layout.widget_scene_control);
        run(SceneCtrlService.class);
        settle();
        View widget = launcher.host(new ComponentName(context, SceneWidgetProvider.class));
        AdapterView<?> grid = widget.findViewById(R.id.gridview);
        assertEquals("Evening", ((TextView) grid.getChildAt(1).findViewById(R.id.name)).getText().toString());
        LauncherWidgets.tapItem(grid, 1, Robolectric.buildService(SceneCtrlWidgetGridService.class).create().get()
                .onGetViewFactory(new Intent()));
        run(SceneExecuteService.class);
        settle();
        assertEquals(context.getString(R.string.text_macro_executed_success), ShadowToast.getTextOfLatestToast());
        assertEquals("scene Evening", Global.soLib.homeHandle.getHomeRecordList(home.mHomeId, 1).get(0).mMessage);
    }
}
