package com.sylarex.smartPartner.activity.device.addGuide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The add list as a user reaches it: logged in, a home, the main screen, "Add device", a kind tapped. */
public final class AddFlow {
    private AddFlow() {
    }

    /** A logged-in account with one home (and its host when withHost), on the main screen. */
    public static MainActivity main(boolean withHost) {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, withHost ? "host" + System.nanoTime() : "");
        if (withHost) OldAppHome.addControlCenter();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    /** Presses the main screen's "Add device" and taps the kind whose tile shows the given name. */
    public static <T extends Activity> T pick(MainActivity main, String kind, Class<T> guide) {
        main.findViewById(R.id.addDevBtn).performClick();
        ShadowLooper.idleMainLooper();
        DeviceAddMainActivity list = OldAppHome.next(main, DeviceAddMainActivity.class);
        RecyclerView kinds = list.findViewById(R.id.device_list);
        for (int position = 0; position < kinds.getAdapter().getItemCount(); position++) {
            kinds.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            TextView tile = find(kinds, kind);
            if (tile != null) {
                tile.performClick();
                ShadowLooper.idleMainLooper();
                return OldAppHome.next(list, guide);
            }
        }
        throw new AssertionError("no kind " + kind);
    }

    /** The text view under root showing the given text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The home's device of the given name (the cloud stand-in's state), or null. */
    public static DeviceInfo device(String name) {
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            if (name.equals(device.mName)) return device;
        }
        return null;
    }

    /** Whether the main screen's device tiles show the name. */
    public static boolean onMain(MainActivity main, String name) {
        ShadowLooper.idleMainLooper();
        return find(main.findViewById(R.id.commonDeviceView), name) != null;
    }
}
