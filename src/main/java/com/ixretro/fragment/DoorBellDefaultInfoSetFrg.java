/*
 * Final step of the add guide: it lets the user name the new doorbell and saves it into the
 * current room. The device uid, admin password, sub-channel and camera flag come from the
 * arguments. On next, it builds a DeviceBaseInfo and inserts it through Global.soLib.roomHandle
 * into the current home. It then sends a local "DoorBellAddOk" broadcast carrying the uid and
 * starts SubscribeIntentService with the uid and channel.
 */
package com.ixretro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.data.Global;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceMainType;
import com.ixretro.push.SubscribeIntentService;

public class DoorBellDefaultInfoSetFrg extends BaseFragment {
    private EditText deviceNameEdit;
    private Button nextButton;
    private String deviceUid = "";
    private String adminPassword = "";
    private String defaultName;
    private int subChannel;
    private boolean isToSeeCamera = false;

    @Override
    public void loadData() {

    }

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        deviceUid = bundle.getString("did");
        bundle.getString("ssid");
        adminPassword = bundle.getString("adminPwd");
        // getInt yields 0 when "sub_chan" is absent.
        subChannel = bundle.getInt("sub_chan");

        nextButton = view.findViewById(R.id.next_btn);
        deviceNameEdit = view.findViewById(R.id.deviceNameEdt);

        nextButton.setOnClickListener(this);
        isToSeeCamera = getArguments().getBoolean("IS_TOSEE_CAMERA", false);
        // The default name depends on the camera flag; it is shown as the hint and used whenever
        // the field is left blank.
        if (isToSeeCamera) {
            defaultName = mActivity.getString(R.string.text_tosee_camera);
        } else {
            defaultName = mActivity.getString(R.string.text_doorbell_default_name);
        }
        deviceNameEdit.setHint(defaultName);

    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_doorbell_add_guide_five, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                String getCustomName = deviceNameEdit.getText().toString().trim();

                // The device id string joins uid and channel with a colon, e.g. "ABC" and 2 give
                // "ABC:2". The camera flag becomes 1 or 0 in its slot, and the room id, order and
                // username come from the current global session.
                DeviceBaseInfo deviceInfo = new DeviceBaseInfo(
                        0,
                        TextUtils.isEmpty(getCustomName) ? defaultName : getCustomName,
                        DeviceMainType.DOORBELL,
                        "",
                        isToSeeCamera ? 1 : 0,
                        0,
                        deviceUid + ":" + subChannel,
                        Global.soLib.userHandle.getCurUsername(),
                        adminPassword,
                        Global.currentRoom.mRoomId,
                        Global.currentRoom.mOrder);
                // The insert is issued before the broadcast and the subscription service start
                // that follow.
                Global.soLib.roomHandle.roomDeviceSet(Global.homeInfo.mHomeId, ActionFullType.INSERT, deviceInfo);

                Intent intent = new Intent();
                intent.putExtra("dev_uid", deviceUid);
                intent.setAction("DoorBellAddOk");
                sendLocalBroadcast(intent);
                Intent service = new Intent(mActivity, SubscribeIntentService.class);
                service.putExtra("did", deviceUid);
                service.putExtra("sub_chan", subChannel);
                mActivity.startService(service);
                break;
        }
    }

}
