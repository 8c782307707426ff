/*
 * Exercises the classic hotel main screen and the BLE configuration and MAC input screens. hotel()
 * builds a room, binds a music-panel device to it and opens the main screen, so tests that use it
 * start from a list whose first row is that panel. The template-fetch tests wait, idling the main
 * looper, for the success or failure toast the request ends with. One of them points the local
 * server property at a closed port to force the failure path and restores it in finally, so later
 * tests reach the server again. Each BLE configuration screen is destroyed at the end of its test.
 */
package com.sylarex.smartPartner.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.HomeInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.addGuide.BleDevicePlayer;
import com.sylarex.smartPartner.activity.hotel.ble.BleConfigurableActivity2;
import com.sylarex.smartPartner.activity.hotel.ble.BleMacInputActivity;
import com.sylarex.smartPartner.activity.hotel.configurable.ConfigurableActivity;
import com.sylarex.smartPartner.activity.hotel.music.HotelMusicPanelFirmwareUpgradeActivity;
import com.sylarex.smartPartner.activity.hotel.music.HotelMusicPanelPropertyActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.network.OkHttpUtil;
import com.sylarex.thinker.OldAppHome;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.wandersnail.ble.BleManager;
import cn.wandersnail.ble.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The classic hotel's main screen, as its log-in opens it, for a room with a music panel. */
@RunWith(RobolectricTestRunner.class)
public class HotelClassicTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    private HotelMainActivity hotel() {
        HomeInfo room = OldAppHome.home(context, "");
        // Binds a music-panel device of main type GUOGEE, not yet in any home, to the room; idling
        // lets the binding reach the device list before the main screen reads it.
        Global.soLib.deviceHandle.deviceHomeSetReq(room.mHomeId, 0, new DiscoverDeviceInfo("a1b2c3d4e5f60009", "Music",
                "", DeviceMainType.GUOGEE, 0, DiscoverType.NO_HOME, "", null, null), "hotel", false);
        ShadowLooper.idleMainLooper();
        HotelMainActivity hotel = Robolectric.buildActivity(HotelMainActivity.class).setup().visible().get();
        // A second idle lets the main screen's own loads finish before the tests tap its rows.
        ShadowLooper.idleMainLooper();
        return hotel;
    }

    @Test
    public void theMusicPanelsFirmwareRowOpensItsUpgrade() {
        HotelMainActivity hotel = hotel();
        // Row 0 is the music panel bound in hotel().
        OldAppHome.tapRow(hotel.findViewById(R.id.recycler_view), 0);
        HotelMusicPanelPropertyActivity panel = OldAppHome.next(hotel, HotelMusicPanelPropertyActivity.class);
        panel.findViewById(R.id.rl_ota).performClick();
        assertEquals(HotelMusicPanelFirmwareUpgradeActivity.class.getName(),
                shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configSlaveShowsWhatTheTemplateRequestGave() throws InterruptedException {
        HotelMainActivity hotel = hotel();
        hotel.findViewById(R.id.add_dev_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's item with id 1 is clicked through its listener, as tapping it in the menu
        // would, and it must open the configuration screen.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        OldAppHome.next(hotel, ConfigurableActivity.class);
        // the answer comes on OkHttp's thread; its toast shows on the main thread
        List<String> answers = Arrays.asList("获取配置数据成功", "获取配置数据失败");
        // Waits at most 20 seconds of uptime, idling every 50 ms so the toast posted from OkHttp's
        // thread can show; if neither toast arrives, the assertion message prints whatever toast
        // was last seen.
        long end = SystemClock.uptimeMillis() + 20_000;
        while (!answers.contains(ShadowToast.getTextOfLatestToast()) && SystemClock.uptimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), answers.contains(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theBleConfigurationShowsWhatTheTemplateRequestGave() {
        // no screen of the running app reaches the BLE host scan that opens it
        OldAppHome.home(context, "");
        ActivityController<BleConfigurableActivity2> config = Robolectric.buildActivity(BleConfigurableActivity2.class).setup().visible();
        // OldAppHome.await idles until the success toast is the latest; the assertion after it
        // states the expected outcome.
        OldAppHome.await(() -> "获取配置数据成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取配置数据成功", ShadowToast.getTextOfLatestToast());
        // closed, so it hears no later test's Bluetooth devices
        config.destroy();
    }

    @Test
    public void theBleConfigurationsMacroListOpensWhenTheTemplateFetchFailed() {
        OldAppHome.home(context, "");
        // the phone is offline: nothing answers the template request
        String server = System.getProperty(OkHttpUtil.LOCAL_SERVER);
        System.setProperty(OkHttpUtil.LOCAL_SERVER, "http://127.0.0.1:1");
        ActivityController<BleConfigurableActivity2> config;
        try {
            config = Robolectric.buildActivity(BleConfigurableActivity2.class).setup().visible();
            OldAppHome.await(() -> "获取配置数据失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty(OkHttpUtil.LOCAL_SERVER, server);
        }
        assertEquals("获取配置数据失败", ShadowToast.getTextOfLatestToast());
        // With no template, the macro list dialog still opens and its message starts with a scene
        // count of 0.
        config.get().findViewById(R.id.check_macro_list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("场景数量：0"));
        config.destroy();
    }

    @Test
    public void theBleConfigurationConnectsToTheHostTheScanFound() {
        BleDevicePlayer.phoneReady();
        // The host is a BleDevicePlayer with its MAC and name, whose handler answers every JSON
        // request with null; the phone is readied before it and BleManager is initialised on the
        // application after it.
        BleDevicePlayer host = new BleDevicePlayer("C4:7F:51:00:56:78", "host", true, json -> null);
        BleManager.getInstance().initialize((Application) context);
        OldAppHome.home(context, "");
        // The host's device is handed in through the Device extra, the way the BLE host scan hands
        // it over.
        ActivityController<BleConfigurableActivity2> config = Robolectric.buildActivity(BleConfigurableActivity2.class,
                new Intent(context, BleConfigurableActivity2.class).putExtra("Device", new Device(host.device))).setup().visible();
        OldAppHome.await(() -> "获取配置数据成功".equals(ShadowToast.getTextOfLatestToast()));
        // Advancing the main looper by 6 seconds lets the connection's timed steps run; the
        // success toast must still be the latest afterwards.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("获取配置数据成功", ShadowToast.getTextOfLatestToast());
        config.destroy();
    }

    @Test
    public void aTypedMacIsHandedBackAndTheInputCloses() {
        // no screen of the running app opens it
        OldAppHome.home(context, "");
        BleMacInputActivity input = Robolectric.buildActivity(BleMacInputActivity.class).setup().visible().get();
        ((EditText) input.findViewById(R.id.mac_edt)).setText("C47F51005678");
        // Confirm hands the typed text back unchanged under QR_STR and closes the input.
        input.findViewById(R.id.confirm_btn).performClick();
        assertTrue(input.isFinishing());
        assertEquals("C47F51005678", shadowOf(input).getResultIntent().getStringExtra("QR_STR"));
    }
}
