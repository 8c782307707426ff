/*
 * Adds cameras under Robolectric through the add list's camera guide, and closes all opened
 * screens after each test. One test goes through manual entry by UID, password and name, and
 * checks the stored camera and the main screen. One checks the message of the dialog behind the
 * Wi-Fi setup entry. One runs in the Chinese locale and checks that the EZVIZ entry stops at its
 * sign-in, with a toast and no device in the home.
 */
package com.sylarex.smartPartner.activity.device.addGuide.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.addGuide.AddFromList;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.thinker.OldAppHome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Cameras from the add list: a camera typed in by its UID; an EZVIZ camera as far as its sign-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraAddTest {
    @After
    public void closeScreens() {
        // Runs after each test, so screens left open by one test cannot affect the next.
        AddFromList.closeAll();
    }

    @Test
    public void aCameraTypedInByItsUidJoinsTheHome() {
        MainActivity main = AddFromList.main(false);
        AddCameraGuideAty guide = AddFromList.pick(main, "Camera", AddCameraGuideAty.class);
        guide.findViewById(R.id.add_by_other).performClick();
        // Lets the tap's effects run before the next screen is looked for.
        ShadowLooper.idleMainLooper();
        CameraSearchListActivity search = AddFromList.next(guide, CameraSearchListActivity.class);
        search.findViewById(R.id.manualBtn).performClick();
        TutkCameraBindActivity bind = AddFromList.next(search, TutkCameraBindActivity.class);
        ((EditText) bind.findViewById(R.id.uidEdt)).setText("ABCDEFGHIJKLMNOPQRST");
        ((EditText) bind.findViewById(R.id.pswEdt)).setText("cam123");
        ((EditText) bind.findViewById(R.id.nameEdt)).setText("Porch");
        bind.findViewById(R.id.okBtn).performClick();
        // The bind request is answered on the main looper, so the camera is read back only after
        // it idles.
        ShadowLooper.idleMainLooper();

        DeviceInfo camera = AddFromList.device("Porch");
        assertEquals(DeviceMainType.CAMERA, camera.mMainType);
        // The camera keeps the exact 20-character UID that was typed in.
        assertEquals("ABCDEFGHIJKLMNOPQRST", camera.mCamUID);
        assertTrue(AddFromList.onMain(main, "Porch"));
    }

    @Test
    public void theWifiSetupEntryTellsHowToSetUpTheCameraWithoutTheSetupApp() {
        MainActivity main = AddFromList.main(false);
        AddCameraGuideAty guide = AddFromList.pick(main, "Camera", AddCameraGuideAty.class);
        guide.findViewById(R.id.rl_add_config).performClick();
        ShadowLooper.idleMainLooper();
        // AlertDialog shows its message in the view with id android.R.id.message, which is where
        // SetupGuideDialog's text_setup_app_guide ends up.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(guide.getString(R.string.text_setup_app_guide), message.getText().toString());
    }

    /** The EZVIZ entry (offered in Chinese) asks for the EZVIZ sign-in, which its stand-in never completes. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void anEzvizCameraWaitsForTheEzvizSignIn() throws InterruptedException {
        MainActivity main = AddFromList.main(false);
        AddCameraGuideAty guide = AddFromList.pick(main, "Camera", AddCameraGuideAty.class);
        guide.findViewById(R.id.rl_add_ying_shi).performClick();
        // Thread.sleep lets real wall-clock time pass, which idling the looper would not, before
        // the same entry is tapped a second time.
        Thread.sleep(600);
        guide.findViewById(R.id.rl_add_ying_shi).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowToast.showedToast(guide.getString(R.string.text_getting_login_info)));
        // The home's device list stays empty, so the sign-in wait added no camera.
        assertTrue(Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId).isEmpty());
    }
}
