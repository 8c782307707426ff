/*
 * Shows the UID and login password of the camera being edited and saves a new password. Saving
 * writes the change into the shared device record, stores it through the room handle, and updates
 * any live camera object for that UID.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.camera;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

/**
 * Advanced settings of the camera in Global.editCameraDevInfo: its UID and the password the app
 * logs in with. A new password is saved to the device record and the camera reconnects with it.
 */
public class AdvancedSettingActivity extends BaseActivity {
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_advanced_setting);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.uidTv)).setText("UID: " + Global.editCameraDevInfo.mCamUID);
        passwordEdit = findViewById(R.id.passwordEdit);
        passwordEdit.setText(Global.editCameraDevInfo.mCamPwd);
        findViewById(R.id.saveBtn).setOnClickListener(v -> savePassword(passwordEdit.getText().toString()));
    }

    private void savePassword(String password) {
        // An empty field is ignored with no message; the screen stays open and the old password is
        // kept.
        if (password.isEmpty()) {
            return;
        }
        // The shared record is changed in place before the update call, so anything reading
        // Global.editCameraDevInfo sees the new password.
        Global.editCameraDevInfo.mCamPwd = password;
        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.editCameraDevInfo);
        IotcCamera camera = DeviceTypeUtils.getCamera(Global.editCameraDevInfo.mCamUID);
        if (camera != null) {
            // The password is set before disconnect, so the camera object already holds the new
            // one when its current session ends.
            camera.setPassword(password);
            camera.disconnect();
        }
        ToastUtils.show(context, "Saved");
        setResult(RESULT_OK);
        finish();
    }
}
