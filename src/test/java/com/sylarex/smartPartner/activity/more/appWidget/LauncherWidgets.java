/*
 * Replaces Robolectric's AppWidgetManager shadow so that widget updates are applied the way a
 * launcher applies them. updateAppWidget puts each provider's new views into one host view kept
 * per provider and lays it out, so tests can find and click the widget's children. The static
 * helpers finish the rest: settle lets background loads post back, run starts the service the app
 * asked for, and tapItem fills in a grid item and clicks it. Host views are created on first use
 * by host and replaced in full on each update.
 */
package com.sylarex.smartPartner.activity.more.appWidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's widget manager, with a launcher's host view for each provider: an update sent to a
 * provider is applied in it, as a launcher applies it (grids get their remote adapters there).
 */
@Implements(AppWidgetManager.class)
public class LauncherWidgets extends ShadowAppWidgetManager {
    /**
     * One host view per provider, created lazily by host and kept for the life of this shadow.
     */
    private final Map<ComponentName, AppWidgetHostView> hosts = new HashMap<>();

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // The removeAllViews call drops the previous update's views, so the host holds only the
        // latest one.
        AppWidgetHostView host = host(provider);
        host.removeAllViews();
        // apply inflates the remote views against the host, which also sets up the remote adapters
        // of any grids in them.
        host.addView(views.apply(host.getContext(), host));
        // A fixed 1080 by 720 pixel layout gives the children real bounds, so grids create child
        // views that getChildAt can return.
        host.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        host.layout(0, 0, 1080, 720);
    }

    /** Lets the widgets' background loads answer on the main thread. */
    public static void settle() throws InterruptedException {
        // Twenty rounds of 20 ms give background threads about 400 ms of wall time, idling the
        // main looper after each so their posted replies run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the last start of the given service that the app asked for, as Android would. */
    public static <T extends Service> T run(Class<T> type) {
        Intent start = null;
        // This drains the whole queue of started services, keeping the last match, so earlier and
        // unrelated starts are discarded.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (type.getName().equals(next.getComponent().getClassName())) start = next;
        }
        if (start == null) throw new AssertionError(type.getSimpleName() + " was not started");
        // The service is created and then given one start command with flags 0 and start id 1.
        return Robolectric.buildService(type, start).create().startCommand(0, 1).get();
    }

    /** Taps the item at the position of a widget's grid, whose items the factory makes, as the launcher hands it on. */
    public static void tapItem(AdapterView<?> grid, int position, RemoteViewsService.RemoteViewsFactory items) {
        // onCreate runs before getViewAt, since the factory's items may be prepared there.
        items.onCreate();
        // The grid child at the position must already exist, which the layout in updateAppWidget
        // provides.
        View view = grid.getChildAt(position);
        RemoteViews item = items.getViewAt(position);
        // the launcher's adapter marks each item as one of the grid's, so that its fill-in intent counts
        ReflectionHelpers.callInstanceMethod(item, "addFlags", ClassParameter.from(int.class,
                ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
        // reapply copies the item's views, including its fill-in intent, onto the grid's existing
        // child.
        item.reapply(grid.getContext(), view);
        // The click goes through the grid's item click handling, where the item's fill-in intent
        // is merged with the grid's pending intent.
        grid.performItemClick(view, position, grid.getItemIdAtPosition(position));
    }

    /** The provider's widget as the launcher shows it. */
    public AppWidgetHostView host(ComponentName provider) {
        // A missing host is built on the application context, so later updates for the same
        // provider reuse it.
        return hosts.computeIfAbsent(provider, p -> new AppWidgetHostView(RuntimeEnvironment.getApplication()));
    }
}
