package com.sylarex.smartPartner.activity.device.detailSylarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** A host's page, opened from device management: the host is renamed or taken out of the home. */
@RunWith(RobolectricTestRunner.class)
public class DetailSylarexTest {
    private DetailSylarexActivity detail;
    private RecyclerView list;

    @Before
    public void openTheHost() {
        Context context = ApplicationProvider.getApplicationContext();
        OldAppHome.home(context, "host" + System.nanoTime());
        OldAppHome.addControlCenter();
        Global.deviceInfo = hosts().get(0);
        detail = Robolectric.buildActivity(DetailSylarexActivity.class,
                new Intent(context, DetailSylarexActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        list = detail.findViewById(R.id.recyclerView);
    }

    private static List<DeviceInfo> hosts() {
        return Global.soLib.deviceHandle.getHostList(Global.homeInfo.mHomeId);
    }

    @Test
    public void renamedHostKeepsTheNewName() {
        OldAppHome.tapRow(list, 1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("Hall host");
        OldAppHome.confirmDialog();

        assertEquals("Hall host", hosts().get(0).mName);
    }

    @Test
    public void deletedHostLeavesTheHomeAndTheScreenCloses() {
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
        OldAppHome.confirmDialog();
        OldAppHome.confirmDialog();

        assertTrue(hosts().isEmpty());
        assertTrue(detail.isFinishing());
    }
}
