/*
 * Reaches AddCustomKeyAty the way a user would, then adds one key in two ways. addKey builds a
 * home with a host and a custom remote named Hall, opens the main screen and taps the Hall tile.
 * From there it opens the key manager from the bottom sheet and presses the title's right button.
 * One test picks a key kind on CustomKeyTypeChooseActivity, hands the result back by hand and
 * makes a code. The other names a key and learns a code pressed at the host. Both read the saved
 * keys from Global.soLib.rcHandle.
 */
package com.sylarex.smartPartner.activity.device.remoteBtnKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.CustomType;
import com.gl.DeviceMainType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.NewDevices;
import com.gl.SubDevInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.deviceDialog.rc.CustomBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;
import com.sylarex.thinker.custom.CustomKeyManageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A custom remote's key manager: a new key gets the kind picked on the icon page and a made or learned code. */
@RunWith(RobolectricTestRunner.class)
public class AddCustomKeyTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /** A home with its host and a custom remote "Hall"; the remote's tile > key manager > "+". */
    private AddCustomKeyAty addKey() {
        OldAppHome.home(context, "ctrl" + System.nanoTime());
        OldAppHome.addControlCenter();
        String homeId = Global.homeInfo.mHomeId;
        int hostId = Global.soLib.roomHandle.getHostList(homeId).get(0).mDeviceId;
        // The remote is inserted on the host as a CUSTOM sub-device with CarrierType.CARRIER_38
        // and the name Hall, the name used to find its tile below.
        Global.soLib.thinkerHandle.thinkerSubSetReqHost(homeId, hostId, 0, ActionFullType.INSERT, new SubDevInfo(0,
                DeviceMainType.CUSTOM, CustomType.CUSTOM.ordinal(), 0, 0, CarrierType.CARRIER_38, "Hall", new ArrayList<>(), "", 0), false);
        ShadowLooper.idleMainLooper();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Idling the looper through one second of clock time lets delayed work posted by the main
        // screen run, so the device tiles are present.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        RecyclerView tiles = main.findViewById(R.id.commonDeviceView);
        // Every visible tile whose nameTv reads Hall is tapped; there is no break, so a second
        // tile with that name would be tapped too.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if ("Hall".equals(((TextView) tiles.getChildAt(i).findViewById(R.id.nameTv)).getText().toString())) {
                OldAppHome.tapRow(tiles, i);
            }
        }
        // The tap shows the remote's bottom sheet as a fragment, and its dialog holds the key
        // manager button.
        for (Fragment sheet : main.getSupportFragmentManager().getFragments()) {
            if (sheet instanceof CustomBottomSheetDialogFragment) {
                ((CustomBottomSheetDialogFragment) sheet).getDialog().findViewById(R.id.keyManageBtn).performClick();
            }
        }
        CustomKeyManageActivity keys = OldAppHome.next(main, CustomKeyManageActivity.class);
        // The right button of the key manager's title starts AddCustomKeyAty, which next()
        // returns.
        OldAppHome.pressRight(keys, R.id.title);
        return OldAppHome.next(keys, AddCustomKeyAty.class);
    }

    @Test
    public void aNewKeyTakesThePickedKindAndIsSaved() {
        AddCustomKeyAty add = addKey();
        add.findViewById(R.id.rl_key_photo).performClick();
        ShadowLooper.idleMainLooper();
        CustomKeyTypeChooseActivity kinds = OldAppHome.next(add, CustomKeyTypeChooseActivity.class);
        RecyclerView kindList = kinds.findViewById(R.id.list_view);
        int last = kindList.getAdapter().getItemCount() - 1;
        // The last kind may lie off screen, so it is scrolled into view and bound before the tap.
        kindList.scrollToPosition(last);
        ShadowLooper.idleMainLooper();
        OldAppHome.tapRow(kindList, last);
        // Robolectric does not deliver activity results on its own, so the result code and intent
        // the kind screen set are fed to add through receiveResult.
        Intent picked = shadowOf(kinds).getResultIntent();
        shadowOf(add).receiveResult(new Intent(add, CustomKeyTypeChooseActivity.class), shadowOf(kinds).getResultCode(), picked);
        ShadowLooper.idleMainLooper();

        // Making a code raises a dialog, and tapping its first list row picks the code kind, which
        // saves the key.
        add.findViewById(R.id.create_code).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView codeKinds = ShadowDialog.getLatestDialog().findViewById(R.id.home_list);
        OldAppHome.tapRow(codeKinds, 0);

        List<KeyInfo> saved = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // The picked last kind is expected to be CTL_PURITY, and the key's default name is the
        // text_custom_key_name entry at that kind's ordinal.
        assertEquals(KeyType.CTL_PURITY, saved.get(0).mIcon);
        assertEquals(context.getResources().getStringArray(R.array.text_custom_key_name)[KeyType.CTL_PURITY.ordinal()],
                saved.get(0).mName);
    }

    @Test
    public void aKeyPressedAtTheHostWhileLearningIsSaved() {
        AddCustomKeyAty add = addKey();
        ((EditText) add.findViewById(R.id.text_key_name)).setText("Fan");
        add.findViewById(R.id.learn_code).performClick();
        ShadowLooper.idleMainLooper();
        // NewDevices.pressRemoteKey feeds a key code as if pressed at the host during learning,
        // and the looper is idled so the result reaches the screen.
        NewDevices.pressRemoteKey("a1b2c3");
        ShadowLooper.idleMainLooper();

        List<KeyInfo> saved = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        assertEquals("Fan", saved.get(0).mName);
        // Saving the learned key closes the add screen, as isFinishing() shows.
        assertTrue(add.isFinishing());
    }
}
