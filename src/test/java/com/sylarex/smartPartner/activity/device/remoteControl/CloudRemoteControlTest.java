package com.sylarex.smartPartner.activity.device.remoteControl;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import com.sylarex.thinker.OldAppHome;

import me.yokeyword.indexablerv.IndexableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A set-top box remote added by brand from the cloud IR library (the stand-in serves the shipped library): brands, models, keys, bind. */
@RunWith(RobolectricTestRunner.class)
public class CloudRemoteControlTest {

    private static View rowNamed(ViewGroup list, String... names) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (String name : names) {
                if (hasText(row, name)) return row;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void aSetTopBoxFromTheCloudLibraryIsSavedWithItsModel() {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        // The main screen reads the app settings, which name the cloud IR library.
        Global.CLOUD_IR_2019_BASE_URL = null;
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        OldAppHome.await(() -> Global.CLOUD_IR_2019_BASE_URL != null);
        // as the add-device list does for a home with one host
        Global.addSlaveHost = Global.addDevThinker = Global.soLib.roomHandle.getHostList(Global.homeInfo.mHomeId).get(0);
        AddRemoteControlActivity add = Robolectric.buildActivity(AddRemoteControlActivity.class,
                new Intent(context, AddRemoteControlActivity.class).putExtra("devType", AddDevType.STB.ordinal()))
                .setup().visible().get();
        RecyclerView brands = ((IndexableLayout) add.findViewById(R.id.indexableLayout)).getRecyclerView();
        OldAppHome.await(() -> rowNamed(brands, "Huawei", "华为") != null);

        rowNamed(brands, "Huawei", "华为").performClick();
        Global.dbTestKeyList.clear();
        OldAppHome.await(() -> add.findViewById(R.id.btn_sw).hasOnClickListeners());
        add.findViewById(R.id.btn_sw).performClick();
        OldAppHome.await(() -> !Global.dbTestKeyList.isEmpty());
        assertEquals("020", Global.dbTestKeyList.get(0).getFileId());
        OldAppHome.pressRight(add, R.id.text_title);
        RemoteControlBindActivity bind = OldAppHome.next(add, RemoteControlBindActivity.class);
        bind.findViewById(R.id.okBtn).performClick();
        ShadowLooper.idleMainLooper();

        DeviceInfo box = null;
        for (DeviceInfo device : Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            if (device.mMainType == DeviceMainType.DATABASE) box = device;
        }
        assertEquals(DatabaseType.STB.ordinal(), box.mSubType);
        assertEquals(20, Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, box.mDeviceId).mFileId);
    }
}
