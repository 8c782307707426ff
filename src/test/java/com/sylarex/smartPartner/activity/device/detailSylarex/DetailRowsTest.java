/*
 * Opens the detail page of Wi-Fi devices under Robolectric and follows its rows. open adds a
 * device of the given kind to the current home under a given md5, makes it Global.deviceInfo and
 * builds the page. walk taps every row in turn and builds each screen that a tap starts,
 * collecting their classes. One test walks host, wall switch, socket and gas help pages. Another
 * renames a dimmer road through the row's menu and checks the colour-temperature screen's range
 * and time-out toasts. A third opens a host's Wi-Fi screen and switches its hide switch on.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.SylarexType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.detailSylarex.bellSong.ChooseSongAty;
import com.sylarex.smartPartner.activity.device.detailSylarex.connectDevice.ThinkerConnectDevs;
import com.sylarex.smartPartner.activity.device.detailSylarex.dimmer.ColorTemperatureSettingActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.gasHelp.GasHelpActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.renameDebug.HostRemoteDebugAty;
import com.sylarex.smartPartner.activity.device.detailSylarex.updateHistory.FirmwareUpdataHistory;
import com.sylarex.smartPartner.activity.device.detailSylarex.wanSetting.HostWanSetActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.wifiSetting.HostWiFiSetActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.wifiSwitch.SwitchCtrHistoryActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.wifiSwitch.SwitchTimerActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Rows of a Wi-Fi device's page (host, switch, socket, gas help, dimmer) open their screens; a road's note shows. */
@RunWith(RobolectricTestRunner.class)
public class DetailRowsTest {
    /**
     * Set at the start of each test before open or walk use it.
     */
    private Context context;

    /** Adds a Wi-Fi device of the given kind to the current home and opens its page. */
    private DetailSylarexActivity open(SylarexType type, String md5) {
        // The md5 is the device's key: it is looked up by that key straight after being added.
        Global.soLib.deviceHandle.deviceHomeSetReq(Global.homeInfo.mHomeId, 0, new DiscoverDeviceInfo(md5, type.name(), "",
                DeviceMainType.SYLAREX, 0, DiscoverType.NO_HOME, "", type, null), "home", false);
        ShadowLooper.idleMainLooper();
        for (DeviceInfo device : Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            // If no device matches, Global.deviceInfo keeps whatever it held before.
            if (md5.equals(device.mMd5)) Global.deviceInfo = device;
        }
        // The intent carries no extras; the device goes in through Global.deviceInfo, set above,
        // before the page is built.
        DetailSylarexActivity detail = Robolectric.buildActivity(DetailSylarexActivity.class,
                new Intent(context, DetailSylarexActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return detail;
    }

    /** Taps every row of the page and opens each screen a row starts; returns their classes. */
    private Set<Class<?>> walk(DetailSylarexActivity detail) throws ClassNotFoundException {
        Set<Class<?>> opened = new HashSet<>();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and idling first make sure the row at position i has a view to tap.
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            OldAppHome.tapRow(list, i);
            // getNextStartedActivity removes the intent it returns, so each tap reads only the
            // screen that it started itself; rows that start nothing add nothing.
            Intent next = shadowOf(detail).getNextStartedActivity();
            if (next != null) {
                Class<? extends android.app.Activity> screen =
                        Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class);
                // Building the screen with the very intent that was started checks that it opens
                // from what the row passes it.
                Robolectric.buildActivity(screen, next).setup().visible();
                ShadowLooper.idleMainLooper();
                opened.add(screen);
            }
        }
        return opened;
    }

    @Test
    public void hostSwitchSocketAndGasRowsOpenTheirScreens() throws ClassNotFoundException {
        context = ApplicationProvider.getApplicationContext();
        // The same unique string is passed to OldAppHome.home and used as the host's md5; the
        // other devices prefix it so every md5 is distinct.
        String center = "ctrl" + System.nanoTime();
        OldAppHome.home(context, center);
        // containsAll is used because a page may open more screens than the ones listed.
        assertTrue(walk(open(SylarexType.THINKER_PRO, center)).containsAll(Arrays.asList(ThinkerConnectDevs.class,
                HostWiFiSetActivity.class, HostWanSetActivity.class, HostRemoteDebugAty.class, ChooseSongAty.class,
                FirmwareUpdataHistory.class)));
        assertTrue(walk(open(SylarexType.SMART_WALL_SWITCH, "switch" + center))
                .containsAll(Arrays.asList(SwitchTimerActivity.class, SwitchCtrHistoryActivity.class)));
        assertTrue(walk(open(SylarexType.SMART_SOCKET, "socket" + center)).contains(SwitchCtrHistoryActivity.class));
        assertTrue(walk(open(SylarexType.GAS_HELP, "gas" + center)).contains(GasHelpActivity.class));
    }

    /** Picks an item of the menu of the dimmer's road row. */
    private static void roadMenu(RecyclerView list, int row, int item) {
        OldAppHome.tapRow(list, row);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aDimmerPageShowsItsRoadsNewNoteAndItsColourTemperatureChecksTheRangeAndTimesOutUnanswered() {
        context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "");
        DetailSylarexActivity detail = open(SylarexType.DIMMER, "dimmer" + System.nanoTime());
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Stays 0 when no row shows the "not set" label.
        int road = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            TextView label = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text1);
            // The first row whose label is the "not set" text is taken as the road to use.
            if (label != null && context.getString(R.string.text_no_setting).contentEquals(label.getText())) {
                road = i;
                break;
            }
        }
        // Menu item 0 renames the road through a text dialog; item 1, used below, opens the
        // colour-temperature screen.
        roadMenu(list, road, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("Lamp");
        OldAppHome.confirmDialog();
        assertEquals("Lamp", ((TextView) list.findViewHolderForAdapterPosition(road).itemView.findViewById(R.id.text1))
                .getText().toString());

        roadMenu(list, road, 1);

        ColorTemperatureSettingActivity colour = OldAppHome.next(detail, ColorTemperatureSettingActivity.class);
        // The default of 0 makes the assert fail if the "road" extra is missing.
        assertEquals(1, colour.getIntent().getIntExtra("road", 0));
        ((EditText) colour.findViewById(R.id.maxTempEdt)).setText("99999999999");
        colour.findViewById(R.id.okBtn).performClick();
        // The eleven-digit value is beyond int's maximum of 2147483647, and the range error toast
        // is expected.
        assertEquals(context.getString(R.string.text_color_temp_region_error), ShadowToast.getTextOfLatestToast());
        ((EditText) colour.findViewById(R.id.maxTempEdt)).setText("6000");

        // The dimmer's answer is held back past the 5 s wait.
        Global.soLib.networkHandle.networkStop();
        // The request goes out while the network handle is stopped, so no answer comes back in
        // time.
        colour.findViewById(R.id.okBtn).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The network resumes only after the 5 s wait has run out, so the time-out toast must
        // already have shown.
        Global.soLib.networkHandle.networkContinue();
        assertTrue(ShadowToast.showedToast(context.getString(R.string.text_request_time_out)));
    }

    /** A host's Wi-Fi screen: its hide switch, switched on, hides the host's Wi-Fi and so stays on. */
    @Test
    public void theHostsWifiHideSwitchSwitchedOnStaysOn() {
        context = ApplicationProvider.getApplicationContext();
        String center = "wifi" + System.nanoTime();
        OldAppHome.home(context, center);
        DetailSylarexActivity detail = open(SylarexType.THINKER_PRO, center);
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        Intent next;
        // Post-incremented on each tap, so rows are tried from the top one by one.
        int row = 0;
        do {
            list.scrollToPosition(row);
            ShadowLooper.idleMainLooper();
            OldAppHome.tapRow(list, row++);
            next = shadowOf(detail).getNextStartedActivity();
        } while (next == null || !HostWiFiSetActivity.class.getName().equals(next.getComponent().getClassName()));
        HostWiFiSetActivity wifi = Robolectric.buildActivity(HostWiFiSetActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        Switch hide = wifi.findViewById(R.id.switchHide);

        hide.performClick();
        ShadowLooper.idleMainLooper();

        // The switch must still be checked after the looper has handled the host's answer.
        assertTrue(hide.isChecked());
    }
}
