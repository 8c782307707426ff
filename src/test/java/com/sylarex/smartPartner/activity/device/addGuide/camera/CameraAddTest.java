package com.sylarex.smartPartner.activity.device.addGuide.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.MainActivity;
import com.sylarex.smartPartner.activity.device.addGuide.AddFlow;
import com.sylarex.thinker.OldAppHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Cameras from the add list: a camera typed in by its UID. */
@RunWith(RobolectricTestRunner.class)
public class CameraAddTest {
    @Test
    public void aCameraTypedInByItsUidJoinsTheHome() {
        MainActivity main = AddFlow.main(false);
        AddCameraGuideAty guide = AddFlow.pick(main, "Camera", AddCameraGuideAty.class);
        guide.findViewById(R.id.add_by_other).performClick();
        ShadowLooper.idleMainLooper();
        CameraSearchListActivity search = OldAppHome.next(guide, CameraSearchListActivity.class);
        search.findViewById(R.id.manualBtn).performClick();
        TutkCameraBindActivity bind = OldAppHome.next(search, TutkCameraBindActivity.class);
        ((EditText) bind.findViewById(R.id.uidEdt)).setText("ABCDEFGHIJKLMNOPQRST");
        ((EditText) bind.findViewById(R.id.pswEdt)).setText("cam123");
        ((EditText) bind.findViewById(R.id.nameEdt)).setText("Porch");
        bind.findViewById(R.id.okBtn).performClick();
        ShadowLooper.idleMainLooper();

        DeviceInfo camera = AddFlow.device("Porch");
        assertEquals(DeviceMainType.CAMERA, camera.mMainType);
        assertEquals("ABCDEFGHIJKLMNOPQRST", camera.mCamUID);
        assertTrue(AddFlow.onMain(main, "Porch"));
    }
}
