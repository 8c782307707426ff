package com.sylarex.smartPartner.activity.device.remoteControl;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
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

    /** Opens the add page for a TV from a home with one control center, as the add-device list does. */
    private static ActivityController<AddRemoteControlActivity> openAddTv() throws InterruptedException {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        await(() -> context.getDatabasePath(IrLibManager.DB_NAME).exists());
        // the main screen reads the app settings, which name the cloud IR library (the vendor server stand-in)
        await(() -> Global.CLOUD_IR_2019_BASE_URL != null);
        // as the add-device list does for a home with one host
        Global.addSlaveHost = Global.addDevThinker = Global.soLib.roomHandle.getHostList(Global.homeInfo.mHomeId).get(0);
        return Robolectric.buildActivity(AddRemoteControlActivity.class,
                new Intent(context, AddRemoteControlActivity.class).putExtra("devType", AddDevType.TV.ordinal()))
                .setup().visible();
    }

    /** Taps Sony in the brand list once it has loaded; the key test page then answers. */
    private static void tapSony(AddRemoteControlActivity add) throws InterruptedException {
        RecyclerView brands = ((IndexableLayout) add.findViewById(R.id.indexableLayout)).getRecyclerView();
        await(() -> brands.getAdapter() != null && brands.getChildCount() > 0);

        View sony = null;
        for (int i = 0; i < brands.getChildCount(); i++) {
            View row = brands.getChildAt(i);
            for (TextView text : texts(row)) if ("Sony".contentEquals(text.getText()) || "索尼".contentEquals(text.getText())) sony = row;
        }
        sony.performClick();
        await(() -> add.findViewById(R.id.btn_sw).hasOnClickListeners());
    }

    @Test
    public void aTvAddedByBrandIsSavedAsATvWithTheTestedModel() throws InterruptedException {
        AddRemoteControlActivity add = openAddTv().get();
        tapSony(add);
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
    public void aBrandTappedAfterThePageIsRebuiltOpensItsKeyTest() throws InterruptedException {
        ActivityController<AddRemoteControlActivity> controller = openAddTv();
        // as Android rebuilds the page after a configuration change, its steps with it
        controller.recreate();
        AddRemoteControlActivity add = controller.get();
        tapSony(add);
        Global.dbTestKeyList.clear();
        add.findViewById(R.id.btn_sw).performClick();
        await(() -> !Global.dbTestKeyList.isEmpty());
        assertEquals("010012", Global.dbTestKeyList.get(0).getFileId());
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
