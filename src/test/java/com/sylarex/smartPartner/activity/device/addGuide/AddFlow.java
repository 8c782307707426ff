/*
 * Walks the old app's device-adding screens with Robolectric ActivityControllers, keeping exactly
 * one screen in front. The constructor builds the home and the visible main screen. openAddList
 * and addKind reach the add list, and next builds whichever screen the front one started last,
 * moving the front one through pause and stop. mainShows returns to the main screen and reads its
 * tiles. current always holds the front controller, so calls must follow the order in which
 * screens start each other.
 */
package com.sylarex.smartPartner.activity.device.addGuide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceInfo;
import com.gl.HomeInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.thinker.OldAppHome;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * A user adding a device: logged in with a home, the main screen open, "+" > Add device, then each
 * screen the last one starts; the screen left behind is paused and stopped, as Android does.
 */
final class AddFlow {
    final HomeInfo home;
    final MainActivity main;
    /**
     * The main controller is kept apart from current, so mainShows can tell whether the main
     * screen is in front and bring it back.
     */
    private final ActivityController<MainActivity> mainScreen;
    /**
     * This holds the front screen's controller; next and mainShows replace it.
     */
    private ActivityController<? extends Activity> current;

    /** A new account's home with the given control center md5 ("" for none) and, if asked, its host. */
    AddFlow(String ctrlCenter, boolean withHost) {
        home = OldAppHome.home(ApplicationProvider.getApplicationContext(), ctrlCenter);
        if (withHost) {
            // The host is added before the main screen is built, so that screen's first load
            // already includes it.
            OldAppHome.addControlCenter();
        }
        // setup runs create through resume, and visible attaches the window so that clicks and
        // findViewById work.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup().visible();
        current = mainScreen;
        main = mainScreen.get();
        // Idling runs whatever the main screen posted while starting, before the first click.
        ShadowLooper.idleMainLooper();
    }

    /** "+" on the home page, then "Add device". */
    DeviceAddMainActivity openAddList() {
        main.findViewById(R.id.addBtn).performClick();
        // The shadow keeps the popup the click showed; the menu item with id 0 is run directly as
        // Add device.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        ShadowLooper.idleMainLooper();
        // next reads the intent from current, so this works only while the main screen is in
        // front.
        return next(DeviceAddMainActivity.class);
    }

    /** Opens the add list and taps the kind of device with the given name. */
    Activity addKind(String kind) {
        DeviceAddMainActivity list = openAddList();
        RecyclerView kinds = list.findViewById(R.id.device_list);
        // Each position is scrolled to and laid out before its holder is read, since
        // findViewHolderForAdapterPosition gives null for a row not laid out.
        for (int i = 0; i < kinds.getAdapter().getItemCount(); i++) {
            kinds.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View item = kinds.findViewHolderForAdapterPosition(i).itemView;
            // A row matches only when its root view is itself a TextView whose whole text equals
            // the kind.
            if (item instanceof TextView && kind.equals(((TextView) item).getText().toString())) {
                item.performClick();
                ShadowLooper.idleMainLooper();
                // This returns the add list, not the started screen; callers reach that screen
                // with next.
                return list;
            }
        }
        throw new AssertionError("the add list has no " + kind);
    }

    /** Opens the screen the current one started last, with the intent it was started with. */
    <T extends Activity> T next(Class<T> type) {
        return next(current.get(), type);
    }

    /** Opens the screen the given one started last; the one in front is paused, stopped and, if finishing, destroyed. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // A null intent or another class fails with the intent in the message; getComponent is
        // read only once the intent is non-null.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // The front screen is paused before the new one is created and stopped only after the new
        // one is visible, the order Android uses when one activity starts another.
        ActivityController<? extends Activity> left = current.pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        current = controller;
        leave(left);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void leave(ActivityController<? extends Activity> left) {
        left.stop();
        // A left screen is destroyed only if it is finishing; otherwise it stays stopped.
        if (left.get().isFinishing()) {
            left.destroy();
        }
    }

    /**
     * This sets the text directly without key events, and unlike click no looper idle follows.
     */
    static void type(Activity activity, int editId, String text) {
        ((EditText) activity.findViewById(editId)).setText(text);
    }

    /**
     * Idling after the click lets anything it posted, such as a started screen, be in place before
     * the next call reads it.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The device of the home with the given name, or null. */
    DeviceInfo device(String name) {
        return AddFromList.device(name);
    }

    /** Back on the main screen: whether the home page's device tiles show one with the given name. */
    boolean mainShows(String name) {
        // Whatever screen is in front is paused and stopped (and destroyed if finishing) before
        // the main screen restarts and resumes.
        if (current != mainScreen) {
            leave(current.pause());
            current = mainScreen.restart().resume();
        }
        ShadowLooper.idleMainLooper();
        RecyclerView tiles = main.findViewById(R.id.commonDeviceView);
        // Only laid-out child views are searched, so a tile outside the visible rows counts as not
        // shown.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (name.equals(((TextView) tiles.getChildAt(i).findViewById(R.id.nameTv)).getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
