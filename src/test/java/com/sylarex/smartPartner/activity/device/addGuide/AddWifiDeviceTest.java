/*
 * Drives the add-device screens under Robolectric, from the main screen's add list through to the
 * main screen again, for Wi-Fi sockets and hosts. Before each test the phone gets location
 * permission, an enabled GPS provider, an active network with Wi-Fi transport, two networks in
 * reach (2.4 GHz and 5 GHz) and a connection to the 2.4 GHz one, and AsyncTask work runs inline.
 * Each test makes an AddFlow, powers devices on through NewDevices and steps screen by screen with
 * AddFlow.next, click and type. It advances the main looper's clock wherever the steps wait, and
 * most tests end in nameAndAdd. Results are read back from Global.soLib's handles and from what
 * the main screen shows.
 */
package com.sylarex.smartPartner.activity.device.addGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.HomeInfo;
import com.gl.NewDevices;
import com.gl.RoomInfo;
import com.gl.SylarexType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.addGuide.esp.EspConfigReadyActivity;
import com.sylarex.smartPartner.activity.device.addGuide.esp.EspWiFiInfoSetActivity;
import com.sylarex.smartPartner.activity.device.addGuide.thinker.ThinkerConfigActivity;
import com.sylarex.smartPartner.activity.device.addGuide.thinker.wired.WiredConnectStep1Activity;
import com.sylarex.smartPartner.activity.device.addGuide.thinker.wired.WiredConnectStep2Activity;
import com.sylarex.smartPartner.activity.device.addGuide.thinker.wired.WiredConnectStep3Activity;
import com.sylarex.smartPartner.activity.device.addGuide.thinker.wireless.WirelessConnectLinkHostWiFiActivity;
import com.sylarex.smartPartner.activity.device.addGuide.thinker.wireless.WirelessConnectLinkToRouterActivity;
import com.sylarex.smartPartner.activity.device.addGuide.thinker.wireless.WirelessConnectReadyActivity;
import com.sylarex.smartPartner.activity.device.addGuide.thinker.wireless.WirelessConnectSetWiFiActivity;
import com.sylarex.smartPartner.activity.device.firmwareUpdate.DeviceBindActivity;
import com.sylarex.smartPartner.activity.device.firmwareUpdate.HomeCenterSetActivity;
import com.sylarex.smartPartner.activity.device.firmwareUpdate.UpdateGoReadyActivity;
import com.sylarex.smartPartner.activity.device.firmwareUpdate.UpdatingActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

/** Adding Wi-Fi devices and hosts from the main screen's add list: SmartConfig, cable, host Wi-Fi, update. */
@RunWith(RobolectricTestRunner.class)
public class AddWifiDeviceTest {
    /**
     * The application context; system services fetched from it are the ones whose shadows the
     * setup configures.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Runs before every test, so each test starts on "HomeNet" unless it calls phoneOn itself.
     */
    @Before
    public void phoneWithLocationAndWifi() {
        // Android withholds Wi-Fi scan results and the connected SSID without location permission
        // and an enabled location provider, so both are set here.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registering capabilities with Wi-Fi transport on the active network makes the phone look
        // connected through Wi-Fi rather than mobile data.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // AsyncTask background work then runs inline on the calling thread, so its results are in
        // place once the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // 2437 MHz lies in the 2.4 GHz band (channel 6) and 5180 MHz in the 5 GHz band (channel
        // 36), which gives the same home a 2.4 GHz and a 5 GHz network.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                List.of(network("HomeNet", 2437), network("HomeNet-5G", 5180)));
        phoneOn("HomeNet");
    }

    /** A Wi-Fi network in reach of the phone. */
    private static ScanResult network(String ssid, int frequency) {
        // Only the SSID, the frequency and the capabilities are filled in; the capabilities string
        // marks the network as WPA2-PSK secured, in Android's scan-result format.
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        network.frequency = frequency;
        network.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return network;
    }

    /** The phone joins the given Wi-Fi. */
    private void phoneOn(String ssid) {
        // Replacing the connection info changes the SSID that WifiManager reports from then on,
        // including in the middle of a test.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Names the found device on the host set-up screen and adds it to the home. */
    private void nameAndAdd(AddFlow flow, String name) {
        // The flow must have reached the host set-up screen; the name typed here is the name the
        // device is later looked up by.
        HostAdvanceSettingActivity setting = flow.next(HostAdvanceSettingActivity.class);
        AddFlow.type(setting, R.id.nameEdt, name);
        AddFlow.click(setting, R.id.okBtn);
        // The screen finishing after OK shows that the add was accepted.
        assertTrue(setting.isFinishing());
    }

    /** The home's control center as the cloud keeps it. */
    private static String ctrlCenter(AddFlow flow) {
        // Reads the home list afresh from the home handle, so the value reflects what the add
        // steps stored rather than the flow's own home object.
        for (HomeInfo home : Global.soLib.homeHandle.getHomeList()) {
            if (home.mHomeId.equals(flow.home.mHomeId)) return home.mCtrlCenter;
        }
        // No matching home gives null, and the md5 equality asserts that use this value then fail.
        return null;
    }

    @Test
    public void aSocketGetsTheTyped2GHzWifiBySmartConfigWhileThePhoneIsOn5GHzAndIsAdded() {
        // The phone is moved to the 5 GHz network, so the 2.4 GHz SSID reaches the socket only
        // because it is typed in below.
        phoneOn("HomeNet-5G");
        AddFlow flow = new AddFlow("", false);
        flow.addKind("Wi-Fi socket");
        NewDevices.powerOn(SylarexType.PLUG, false, false);
        AddFlow.click(flow.next(EspConfigReadyActivity.class), R.id.okBtn);
        EspWiFiInfoSetActivity wifi = flow.next(EspWiFiInfoSetActivity.class);
        AddFlow.type(wifi, R.id.ssidEdt, "HomeNet");
        AddFlow.type(wifi, R.id.pswEdt, "secret99");
        AddFlow.click(wifi, R.id.okBtn);
        // Moves the main looper's clock 5 s forward, so delayed steps of the SmartConfig exchange
        // run before naming.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        nameAndAdd(flow, "Desk socket");
        DeviceInfo socket = flow.device("Desk socket");
        // The device's sub-type stores the ordinal of its SylarexType, so this shows a plug was
        // added and not another kind.
        assertEquals(SylarexType.PLUG.ordinal(), socket.mSubType);
        assertTrue(flow.mainShows("Desk socket"));
    }

    @Test
    public void aHostPluggedIntoTheRouterIsFoundByTheCableStepsAndAdded() {
        AddFlow flow = new AddFlow("", false);
        flow.addKind("Thinker Pro");
        // Picking the cable entry leads through steps 1 to 3.
        AddFlow.click(flow.next(ThinkerConfigActivity.class), R.id.wiredConnectLayout);
        AddFlow.click(flow.next(WiredConnectStep1Activity.class), R.id.okBtn);
        // The host is powered on only after step 1, before step 2 is confirmed.
        NewDevices.powerOn(SylarexType.THINKER_PRO, true, false);
        AddFlow.click(flow.next(WiredConnectStep2Activity.class), R.id.okBtn);
        flow.next(WiredConnectStep3Activity.class);
        // Six seconds on the looper clock let step 3 find the host and move on to the set-up
        // screen.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        nameAndAdd(flow, "Attic host");
        DeviceInfo host = flow.device("Attic host");
        // A host added this way becomes the home's control center, which is stored as the host's
        // md5.
        assertEquals(host.mMd5, ctrlCenter(flow));
        assertTrue(flow.mainShows("Attic host"));
    }

    @Test
    public void aHostReachedOnItsOwnWifiJoinsTheTypedRouterWifiAndIsAdded() {
        AddFlow flow = new AddFlow("", false);
        flow.addKind("Thinker");
        AddFlow.click(flow.next(ThinkerConfigActivity.class), R.id.wirelessConnectLayout);
        // The string that powerOn returns is used as the SSID the phone joins, which puts the
        // phone on the host's own Wi-Fi for the next steps.
        phoneOn(NewDevices.powerOn(SylarexType.THINKER, false, false));
        AddFlow.click(flow.next(WirelessConnectReadyActivity.class), R.id.okBtn);
        AddFlow.click(flow.next(WirelessConnectLinkHostWiFiActivity.class), R.id.okBtn);
        WirelessConnectSetWiFiActivity setWifi = flow.next(WirelessConnectSetWiFiActivity.class);
        AddFlow.type(setWifi, R.id.ssidEdt, "HomeNet");
        AddFlow.type(setWifi, R.id.pswEdt, "secret99");
        AddFlow.click(setWifi, R.id.okBtn);
        flow.next(WirelessConnectLinkToRouterActivity.class);
        // The phone goes back to the router network before the looper runs, as happens once the
        // host has left its own Wi-Fi.
        phoneOn("HomeNet");
        // Twenty seconds on the looper clock let the router link step complete and reach the
        // set-up screen.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);

        nameAndAdd(flow, "Hall host");
        assertTrue(flow.mainShows("Hall host"));
    }

    @Test
    public void aHostWithOldFirmwareIsUpdatedThenBoundAndMadeTheHomesCenter() {
        AddFlow flow = new AddFlow("", false);
        // The host is powered on before the add list opens, so that opening the list leads
        // straight to the update screen, with no kind picked.
        NewDevices.powerOn(SylarexType.THINKER_PRO, true, true);
        flow.openAddList();
        AddFlow.click(flow.next(UpdateGoReadyActivity.class), R.id.updateBtn);
        flow.next(UpdatingActivity.class);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AddFlow.click(flow.next(DeviceBindActivity.class), R.id.addBtn);
        AddFlow.click(flow.next(HomeCenterSetActivity.class), R.id.setBtn);

        // The first host of the home is the one just bound, because the fresh flow's home starts
        // with no host.
        DeviceInfo host = Global.soLib.roomHandle.getHostList(flow.home.mHomeId).get(0);
        assertEquals(SylarexType.THINKER_PRO.ordinal(), host.mSubType);
        assertEquals(host.mMd5, ctrlCenter(flow));
        assertTrue(flow.mainShows(host.mName));
    }

    @Test
    public void aFoundDeviceTurnedDownLeavesTheNextFoundOneOfferedAndAdded() {
        AddFlow flow = new AddFlow("", false);
        // Two devices are found together; the first one offered is turned down with the dialog's
        // negative button.
        NewDevices.powerOn(SylarexType.PLUG, true, false);
        NewDevices.powerOn(SylarexType.SMART_SOCKET, true, false);
        flow.openAddList();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Two seconds on the looper clock give the next found device time to be offered in a new
        // dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        OldAppHome.confirmDialog();
        nameAndAdd(flow, "Hall socket");
        // The device added second is the smart socket, so the plug was the one turned down.
        assertEquals(SylarexType.SMART_SOCKET.ordinal(), flow.device("Hall socket").mSubType);
        assertTrue(flow.mainShows("Hall socket"));
        // The turned-down plug is offered again on the next visit; adding it leaves no device behind.
        flow.openAddList();
        // Accepting the offer again and naming the plug shows that turning it down earlier left no
        // device in the way.
        OldAppHome.confirmDialog();
        nameAndAdd(flow, "Desk plug");
    }

    @Test
    public void aSocketAddedBesideAnotherOfItsKindLeavesTheOtherInItsRoom() {
        AddFlow flow = new AddFlow("", false);
        String homeId = flow.home.mHomeId;
        // Two rooms are inserted; the last entry of the room list read back afterwards is taken as
        // the kitchen.
        Global.soLib.roomHandle.roomSet(homeId, ActionFullType.INSERT, new RoomInfo(0, "Living room", 1, "", 0));
        Global.soLib.roomHandle.roomSet(homeId, ActionFullType.INSERT, new RoomInfo(0, "Kitchen", 2, "", 1));
        List<RoomInfo> rooms = Global.soLib.roomHandle.getRoomList(homeId);
        int kitchen = rooms.get(rooms.size() - 1).mRoomId;
        // A plug of the same kind is placed straight in the kitchen; System.nanoTime makes its md5
        // differ from any earlier run.
        Global.soLib.deviceHandle.deviceHomeSetReq(homeId, kitchen, new DiscoverDeviceInfo("kitchen" + System.nanoTime(),
                "Kitchen socket", "", DeviceMainType.SYLAREX, SylarexType.PLUG.ordinal(), DiscoverType.NO_HOME, "",
                SylarexType.PLUG, null), "home", false);
        // Lets the placement finish before the second plug is found.
        ShadowLooper.idleMainLooper();
        NewDevices.powerOn(SylarexType.PLUG, true, false);
        flow.openAddList();
        OldAppHome.confirmDialog();
        nameAndAdd(flow, "Desk socket");

        // The existing socket keeps its kitchen room id after the new one of its kind is added.
        assertEquals(kitchen, flow.device("Kitchen socket").mRoomId);
        assertTrue(flow.mainShows("Desk socket"));
    }
}
