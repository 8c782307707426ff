/*
 * Drives the host detail screen under Robolectric. Each test builds a new home with one control
 * centre, points Global.deviceInfo at its first host and opens DetailSylarexActivity on it. The
 * tests act through the screen's RecyclerView rows and dialogs, then read the host back from
 * Global.soLib.deviceHandle, so a change must reach the device layer and not just the view. Order
 * matters: the home and host must exist and Global.deviceInfo must be set before the activity is
 * built. The main looper is idled after each action so posted work runs before anything is read.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.DeviceInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.detailSylarex.updateHistory.FirmwareUpdataHistory;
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
        // The host is chosen before the activity is built so the screen opens on it; get(0) needs
        // addControlCenter to have left at least one host in the home.
        Global.deviceInfo = hosts().get(0);
        detail = Robolectric.buildActivity(DetailSylarexActivity.class,
                new Intent(context, DetailSylarexActivity.class)).setup().visible().get();
        // Runs the work the activity posted while starting, so the rows are laid out before the
        // list is looked up and tapped.
        ShadowLooper.idleMainLooper();
        list = detail.findViewById(R.id.recyclerView);
    }

    /**
     * Reads the host list afresh on each call, so assertions see what the device layer stores
     * rather than the object picked in setup.
     */
    private static List<DeviceInfo> hosts() {
        return Global.soLib.deviceHandle.getHostList(Global.homeInfo.mHomeId);
    }

    @Test
    public void renamedHostKeepsTheNewName() {
        // Row 1 is taken as the rename row; its dialog's edit_text gets the new name, and
        // confirmDialog then submits it.
        OldAppHome.tapRow(list, 1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("Hall host");
        OldAppHome.confirmDialog();

        assertEquals("Hall host", hosts().get(0).mName);
        // The view holder at position 1 must be bound, and its text2 must already show the new
        // name after the confirm.
        assertEquals("Hall host", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text2))
                .getText().toString());
    }

    @Test
    public void deletedHostLeavesTheHomeAndTheScreenCloses() {
        // The delete button sits in the last row, and the row is scrolled there and the looper
        // idled first, since findViewHolderForAdapterPosition returns null for a row that is not
        // laid out.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
        // Two dialogs follow the delete click in turn, and the test confirms both before it checks
        // the home.
        OldAppHome.confirmDialog();
        OldAppHome.confirmDialog();

        assertTrue(hosts().isEmpty());
        // isFinishing() shows that the activity called finish() once the host was removed.
        assertTrue(detail.isFinishing());
    }

    /**
     * The firmware update history row lists the versions the vendor's server (the stand-in) knows for the host's
     * type, and a pull to refresh lists a version offered since.
     */
    @Test
    public void updateHistoryListsTheHostsVersions() {
        DeviceInfo host = hosts().get(0);
        // The latest version is set on the host's state before the history opens, so its first
        // load already has 1.2.0 to list.
        Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, host.mDeviceId).mLatestVer = "1.2.0";
        String title = detail.getString(R.string.text_firmware_updata_history);
        // The history row's position is not fixed, so each row is scrolled into view and bound in
        // turn and its text1 compared with the row title. Rows without text1 are passed over by
        // the null check, and the loop stops at the first match.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            TextView text = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text1);
            if (text != null && title.contentEquals(text.getText())) {
                OldAppHome.tapRow(list, position);
                break;
            }
        }
        // OldAppHome.next returns the activity started from detail, here the history screen opened
        // by the tap.
        FirmwareUpdataHistory history = OldAppHome.next(detail, FirmwareUpdataHistory.class);
        RecyclerView versions = history.findViewById(R.id.updata_list);
        // The version list fills after the screen opens, so the wait needs an adapter and at least
        // two rows.
        OldAppHome.await(() -> versions.getAdapter() != null && versions.getChildCount() >= 2);

        // newest first, with the versions other hosts of the type run or are offered
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < versions.getChildCount(); i++) {
            shown.add(((TextView) versions.getChildAt(i).findViewById(R.id.firmware_ver)).getText().toString());
        }
        // If "1.0.0" were absent, indexOf would give -1 and the order check would fail even with
        // 1.2.0 present; the shown list is the failure message.
        assertTrue(shown.toString(), shown.contains("1.2.0") && shown.indexOf("1.2.0") < shown.indexOf("1.0.0"));

        // a newer version offered later is listed after a pull to refresh
        Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, host.mDeviceId).mLatestVer = "1.3.0";
        // onRefresh is called directly, as a pull gesture would; 1.3.0 is set before it so the
        // reload can see it.
        history.onRefresh();
        // Child 0 is read afresh on each call, since the list rebinds after the refresh.
        java.util.function.Supplier<String> newest = () -> ((TextView) versions.getChildAt(0).findViewById(R.id.firmware_ver)).getText().toString();
        OldAppHome.await(() -> newest.get().equals("1.3.0"));
        assertEquals("1.3.0", newest.get());
    }
}
