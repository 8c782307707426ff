package com.sylarex.smartPartner.activity.device.remoteControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SlaveType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.addGuide.RC.RemoteControlBindActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.utils.rc.IrLibManager;
import com.sylarex.thinker.OldAppHome;

import me.yokeyword.indexablerv.IndexableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A TV remote added by brand from the cloud IR library (the vendor server stand-in serves the shipped one): brands, models, key test, bind. */
@RunWith(RobolectricTestRunner.class)
public class AddRemoteControlTest {

    /** Lets the main looper run until the condition holds (the library copy and brand list load off it). */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Opens the add page for a remote kind from a home with one control center, as the add-device list does. */
    private static ActivityController<AddRemoteControlActivity> openAdd(AddDevType devType, boolean isAcPanel2BindAc)
            throws InterruptedException {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        await(() -> context.getDatabasePath(IrLibManager.DB_NAME).exists());
        // the main screen reads the app settings, which name the cloud IR library (the vendor server stand-in)
        await(() -> Global.CLOUD_IR_2019_BASE_URL != null);
        // as the add-device list does for a home with one host
        Global.addSlaveHost = Global.addDevThinker = Global.soLib.roomHandle.getHostList(Global.homeInfo.mHomeId).get(0);
        if (isAcPanel2BindAc) {
            // an AC panel paired to the host, whose page opens this one as GLSlaveDetail.bindAcPanel does
            Global.soLib.thinkerHandle.thinkerScanReq(Global.homeInfo.mHomeId, Global.addSlaveHost.mDeviceId, 0, "",
                    SlaveType.AIR_CON_PANEL.ordinal(), "Panel");
            ShadowLooper.idleMainLooper();
            for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
                if (device.mMainType == DeviceMainType.SLAVE) Global.deviceInfo = Global.boundAcPanel = device;
            }
        }
        return Robolectric.buildActivity(AddRemoteControlActivity.class,
                new Intent(context, AddRemoteControlActivity.class).putExtra("devType", devType.ordinal())
                        .putExtra("isAcPanel2BindAc", isAcPanel2BindAc))
                .setup().visible();
    }

    /** Taps the brand in the brand list once it has loaded; the key test page then answers. */
    private static void tapBrand(AddRemoteControlActivity add, String name, String chineseName) throws InterruptedException {
        RecyclerView brands = ((IndexableLayout) add.findViewById(R.id.indexableLayout)).getRecyclerView();
        await(() -> brands.getAdapter() != null && brands.getChildCount() > 0);

        View brand = null;
        for (int i = 0; i < brands.getChildCount(); i++) {
            View row = brands.getChildAt(i);
            for (TextView text : texts(row)) if (name.contentEquals(text.getText()) || chineseName.contentEquals(text.getText())) brand = row;
        }
        brand.performClick();
        await(() -> add.findViewById(R.id.btn_sw).hasOnClickListeners());
    }

    @Test
    public void aTvAddedByBrandIsSavedAsATvWithTheTestedModel() throws InterruptedException {
        AddRemoteControlActivity add = openAdd(AddDevType.TV, false).get();
        tapBrand(add, "Sony", "索尼");
        Global.dbTestKeyList.clear();
        add.findViewById(R.id.btn_sw).performClick();
        await(() -> !Global.dbTestKeyList.isEmpty());
        assertEquals("010012", Global.dbTestKeyList.get(0).getFileId());
        OldAppHome.pressRight(add, R.id.text_title);
        RemoteControlBindActivity bind = OldAppHome.next(add, RemoteControlBindActivity.class);
        bind.findViewById(R.id.okBtn).performClick();
        ShadowLooper.idleMainLooper();

        DeviceInfo tv = null;
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            if (device.mMainType == DeviceMainType.DATABASE) tv = device;
        }
        assertEquals(DatabaseType.TV.ordinal(), tv.mSubType);
        assertEquals(10012, Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, tv.mDeviceId).mFileId);
    }

    @Test
    public void aBrandTappedAfterTheAcPanelBindPageIsRebuiltIsBoundToThePanel() throws InterruptedException {
        ActivityController<AddRemoteControlActivity> controller = openAdd(AddDevType.AirCondition, true);
        // as Android rebuilds the page after a configuration change, its steps with it
        controller.recreate();
        AddRemoteControlActivity add = controller.get();
        add.findViewById(R.id.rl_add_other_way).performClick();
        tapBrand(add, "Midea", "美的");
        OldAppHome.pressRight(add, R.id.text_title);

        assertEquals(10003, Global.soLib.slaveHandle.getSlaveState(Global.homeInfo.mHomeId, Global.boundAcPanel.mDeviceId).mFileId);
        assertTrue(add.isFinishing());
    }

    private static java.util.List<TextView> texts(View view) {
        java.util.List<TextView> found = new java.util.ArrayList<>();
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(texts(group.getChildAt(i)));
        }
        return found;
    }
}
