/*
 * Test helpers that drive the app's screens under Robolectric the way a user would. main opens a
 * logged-in main screen, pick presses Add device and walks the kind list, and next follows each
 * started intent into the screen it names. Every screen built here goes into the static opened
 * list, which only closeAll tears down, so a test class using these helpers must call closeAll
 * after each test. find, tapText, device and onMain then let a test locate text in a view tree,
 * tap list rows, and check what the home's device list and main screen hold.
 */
package com.sylarex.smartPartner.activity.device.addGuide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The add list as a user reaches it: logged in, a home, the main screen, "Add device", a kind tapped. The
 * screens opened here are destroyed by closeAll, so that none of them still hears the next test's broadcasts.
 */
public final class AddFromList {
    /**
     * Shared by every test running in the JVM and kept in opening order. It empties only in
     * closeAll, so a missed closeAll leaves earlier screens registered and alive into the next
     * test.
     */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private AddFromList() {
    }

    /** Opens the screen the given one started last, with the intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each start can be
        // followed only once. A second next for the same start sees the following intent, or null.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Compares the component's full class name, so a screen with the same simple name in
        // another package does not match.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // setup runs create, start, postCreate and resume. visible then attaches the decor view to
        // the window, as a shown screen would have.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        opened.add(controller);
        // Runs what the new screen posted while starting, so its first state is in place before
        // the caller reads it.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Destroys every screen opened here, the last first. */
    public static void closeAll() {
        // Walks backwards, so each screen is torn down before the screen that was opened ahead of
        // it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a screen that finished on its own may refuse a second teardown
            }
        }
        // Cleared even when some teardowns threw, so the next test starts with no screens listed.
        opened.clear();
    }

    /** The phone on the given Wi-Fi (with internet), seeing it and the other networks named around it. */
    public static void phoneOnWifi(String ssid, String... around) {
        Context context = ApplicationProvider.getApplicationContext();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID(ssid);
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        // Only the names in around become scan results. The connected ssid shows up among them
        // only if it is also passed in around.
        List<ScanResult> networks = new ArrayList<>();
        for (String name : around) {
            ScanResult network = new ScanResult();
            network.SSID = name;
            network.capabilities = "[WPA2-PSK-CCMP][ESS]";
            networks.add(network);
        }
        Shadows.shadowOf(wifi).setScanResults(networks);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network gets both the internet capability and the Wi-Fi transport, so code
        // checking either one sees a Wi-Fi connection with internet.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** A logged-in account with one home (and its host when withHost), on the main screen. */
    public static MainActivity main(boolean withHost) {
        Context context = ApplicationProvider.getApplicationContext();
        // System.nanoTime makes the host id different on every call, so tests sharing a JVM never
        // reuse a host id.
        OldAppHome.home(context, withHost ? "host" + System.nanoTime() : "");
        if (withHost) OldAppHome.addControlCenter();
        return openMain();
    }

    /** Opens the main screen of the account logged in. */
    public static MainActivity openMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        opened.add(main);
        // Idles one simulated second, so work the main screen delayed within that span has run
        // before the screen is returned.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main.get();
    }

    /** Presses the main screen's "Add device" and taps the kind whose tile shows the given name. */
    public static <T extends Activity> T pick(MainActivity main, String kind, Class<T> guide) {
        main.findViewById(R.id.addDevBtn).performClick();
        ShadowLooper.idleMainLooper();
        // The add list must be the screen that Add device started, or next throws.
        DeviceAddMainActivity list = next(main, DeviceAddMainActivity.class);
        RecyclerView kinds = list.findViewById(R.id.device_list);
        // RecyclerView binds only the rows it lays out, so each position is scrolled into view
        // before the tree is searched. A kind at position 12 is found as soon as a scroll brings
        // it on screen, and at the latest when position reaches 12.
        for (int position = 0; position < kinds.getAdapter().getItemCount(); position++) {
            kinds.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            TextView tile = find(kinds, kind);
            if (tile != null) {
                tile.performClick();
                ShadowLooper.idleMainLooper();
                return next(list, guide);
            }
        }
        // Reached only after every position was scrolled to and no tile's text equalled kind.
        throw new AssertionError("no kind " + kind);
    }

    /** The text view under root showing the given text, or null. */
    public static TextView find(View root, String text) {
        // Searches depth-first, parent before children, so the first match in child order wins.
        // The text must equal the whole displayed text, case included.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps, as a finger would, the row of a list under root that shows the given text. */
    public static void tapText(View root, String text) {
        // The text must be shown inside a RecyclerView row. The loop climbs until the parent is
        // the RecyclerView, leaving row as the direct child whose adapter position is tapped.
        View row = find(root, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        OldAppHome.tapRow(list, list.getChildAdapterPosition(row));
    }

    /** The home's device of the given name (the cloud stand-in's state), or null. */
    public static DeviceInfo device(String name) {
        // Searches every device of the current Global.homeInfo home and returns the first whose
        // mName equals name exactly.
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            if (name.equals(device.mName)) return device;
        }
        return null;
    }

    /** Whether the main screen's device tiles show the name. */
    public static boolean onMain(MainActivity main, String name) {
        // Idles first, so UI updates posted after an add have reached the tiles before they are
        // searched.
        ShadowLooper.idleMainLooper();
        return find(main.findViewById(R.id.commonDeviceView), name) != null;
    }
}
