/*
 * Opens the GSM module screen for the first host of a new home and adds an alarm SMS number
 * through the first action row and its dialog. The host's GSM info is then read back from
 * Global.soLib.deviceHandle to check that exactly that number was stored and that the list shows
 * three rows afterwards.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.GSM;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** The GSM module row of a host's page: an alarm SMS number added there is kept by the host's module. */
@RunWith(RobolectricTestRunner.class)
public class GsmModelTest {

    @Test
    public void addedAlarmNumberIsKeptByTheModule() {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "host" + System.nanoTime());
        OldAppHome.addControlCenter();
        Global.deviceInfo = Global.soLib.deviceHandle.getHostList(Global.homeInfo.mHomeId).get(0);
        GsmModelAty gsm = Robolectric.buildActivity(GsmModelAty.class, new Intent(context, GsmModelAty.class))
                .setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = gsm.findViewById(R.id.action_list);

        // Row 0 opens the number dialog; the number typed into edit_text is submitted by
        // confirmDialog.
        OldAppHome.tapRow(list, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("13800000000");
        OldAppHome.confirmDialog();

        // mSmsList must equal a one-element list, so an extra or duplicated entry fails the check.
        assertEquals(Collections.singletonList("13800000000"),
                Global.soLib.deviceHandle.getGSMInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId).mSmsList);
        // The action list is expected to hold three rows once one number is stored.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
