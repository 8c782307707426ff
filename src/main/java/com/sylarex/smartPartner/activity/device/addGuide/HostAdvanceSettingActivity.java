/*
 * Lets the user name a newly found device, pick its room and set its home-hub and quick-access
 * options, then sends one home-set request and waits for its result broadcast. initView decides
 * which options are visible and preselected from the device's type and the hotel flag. It also
 * finds any matching device already in the home and loads rooms with the last used room
 * preselected. On confirm the request goes out with a five-second timeout. The success broadcast
 * closes the page with RESULT_OK, but a SYLAREX device set as hub first updates the home's md5 and
 * closes only on homeSetOk.
 */
package com.sylarex.smartPartner.activity.device.addGuide;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.DeviceIconUtil;
import com.sylarex.smartPartner.activity.device.detailSylarex.smartPi.AddYKBControlDevActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.thinker.dialog.RoomListDilagUtils;
import com.sylarex.thinker.utils.EmojiUtils;
import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.HomeInfo;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备名称、房间及中枢设置页面
 */
public class HostAdvanceSettingActivity extends BaseActivity {
    private EditText nameEditText;
    private TextView roomText;
    private ImageView stepImage, centerImage, quickImage;
    /**
     * Room sent with the request; loadRooms always sets it, so it is non-null once the view is
     * built.
     */
    private RoomInfo selectedRoom;
    /**
     * Timeout posted on confirm and removed by each result broadcast handled here; onCreate
     * creates it right after initView, before any click can post it.
     */
    private TimeoutRunnable hostDiscoverHelper;
    /**
     * Rooms of the current home, or a single default room with id 0 when the home has none.
     */
    private List<RoomInfo> roomList = new ArrayList<>();
    /**
     * Index of the current room in roomList, passed to the chooser as its preselected row.
     */
    private int roomIndex = 0;
    private String nameText = "";
    /**
     * Existing home device with the same md5, main type and sub type; null when none matches.
     */
    private DeviceInfo hostDevice;

    @Override
    public void initView() {
        // Result actions of the two requests this page can send, deviceHomeSetReq and homeSetReq.
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeSetOk");
        filter.addAction("homeSetFail");
        filter.addAction("deviceHomeSetOk");
        filter.addAction("deviceHomeSetFail");
        registerReceiver(filter);
        nameEditText = findViewById(R.id.nameEdt);

        //1.房间
        RelativeLayout roomLayout = findViewById(R.id.setRoomLayout);
        //房间名
        roomText = findViewById(R.id.roomTv);
        //步骤
        stepImage = findViewById(R.id.stepView);

        //2.家庭中枢
        RelativeLayout centerLayout = findViewById(R.id.setCtrlCenterLayout);
        centerImage = findViewById(R.id.isSetCenterImgv);

        //3.常用
        RelativeLayout quickLayout = findViewById(R.id.setHomeQuickLayout);
        quickImage = findViewById(R.id.isHomeQuickImgv);

        //确定
        Button okButton = findViewById(R.id.okBtn);

        LinearLayout roomLayout2 = findViewById(R.id.roomLayout);
        LinearLayout centerLayout2 = findViewById(R.id.centerLayout);
        LinearLayout collectionLayout = findViewById(R.id.collectionLayout);
        roomLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        quickLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);

        //取消emoji
        nameEditText.setFilters(EmojiUtils.createEmojiFilters(context));

        //酒店系统不显示房间和常用选项
        //中控显示中枢选项，其他非SMART_PI设备显示常用选项
        if (Global.isHotelSystem) {
            // In a hotel system the room and quick choices are hidden, the hub row keeps the
            // visibility the layout gives it, and centerImage starts unselected.
            roomLayout2.setVisibility(View.GONE);
            collectionLayout.setVisibility(View.GONE);
        } else {
            //音乐面板不显示中枢和常用选项
            if (Global.discoverDeviceInfo.getMainType() == DeviceMainType.GUOGEE) {
                centerLayout2.setVisibility(View.GONE);
                collectionLayout.setVisibility(View.GONE);
                // A hidden quick row still counts: quickImage stays selected, so the request is
                // sent with quick access on.
                quickImage.setSelected(true);
            } else {
                // A host shows the hub option already selected; SMART_PI shows neither option and
                // sends quick access off; any other device shows the quick option already
                // selected.
                if (Global.discoverDeviceInfo.getSylarexTypeInfo().getIsHost()) {
                    centerLayout2.setVisibility(View.VISIBLE);
                    collectionLayout.setVisibility(View.GONE);
                    centerImage.setSelected(true);
                } else {
                    if (Global.discoverDeviceInfo.getSylarexType() == SylarexType.SMART_PI) {
                        centerLayout2.setVisibility(View.GONE);
                        collectionLayout.setVisibility(View.GONE);
                    } else {
                        centerLayout2.setVisibility(View.GONE);
                        collectionLayout.setVisibility(View.VISIBLE);
                        quickImage.setSelected(true);
                    }
                }
            }
        }
        //重设设备名
        Log.e("DEBUG", "Global.editDiscDevInfo.mName:" + Global.discoverDeviceInfo.mName);
        // The discovered name is set first and then replaced by showDefaultName. findHostDevice
        // must run before loadRooms, which moves the found device into the chosen room.
        nameEditText.setText(Global.discoverDeviceInfo.mName);
        nameEditText.setSelection(Global.discoverDeviceInfo.mName.length());
        showDefaultName();
        findHostDevice();
        loadRooms();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //1.房间
            case R.id.setRoomLayout: {
                showRoomChooser();
            }
            break;
            //2.控制中心
            case R.id.setCtrlCenterLayout: {
                // Toggling only flips the selected state, which is read at submit for quick access
                // and on deviceHomeSetOk for the hub.
                centerImage.setSelected(!centerImage.isSelected());
            }
            break;
            //3.常用
            case R.id.setHomeQuickLayout: {
                quickImage.setSelected(!quickImage.isSelected());
            }
            break;
            //4.确定
            case R.id.okBtn: {
                submitDeviceName();
            }
            break;
        }
    }

    private void submitDeviceName() {
        Log.e("HostBindActivity", "run: deviceHomeSet");
        //取得名称 nickName
        nameText = nameEditText.getText().toString();
        // An empty name only shows a toast and sends nothing.
        boolean nameNoEmpty = !TextUtils.isEmpty(nameText);
        if (nameNoEmpty) {
            //名字不大于24个字节
            if (nameText.getBytes().length > 24) {
                ToastUtils.show(context, R.string.text_number_limit);
                return;
            }
            LoadingDialogUtils.show(context, false);
            // The timeout starts before the request, and each result broadcast removes it.
            handler.postDelayed(hostDiscoverHelper, 5000);
            // The name is written into the shared discovered-device info, which is what the
            // request sends.
            Global.discoverDeviceInfo.mName = nameText;
            Global.soLib.deviceHandle.deviceHomeSetReq(
                    Global.homeInfo.mHomeId,
                    selectedRoom.mRoomId,
                    Global.discoverDeviceInfo,
                    Global.isHotelSystem ? "hotel" : "home",
                    quickImage.isSelected());
        } else {
            //名称不能为空
            ToastUtils.show(context, R.string.text_name_no_empty);
        }
    }

    /**
     * Matches by md5 as well as by type, so only the found device itself, if the home already
     * holds it, is used.
     */
    private void findHostDevice() {
        List<DeviceInfo> infos = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo info : infos) {
            if (info.mMainType == Global.discoverDeviceInfo.mMainType && info.mSubType == Global.discoverDeviceInfo.mType
                    && info.mMd5.equals(Global.discoverDeviceInfo.mMD5)) {
                hostDevice = info;
                break;
            }
        }

    }

    /**
     * Saves the choice under ROOM_ID so the next visit preselects it.
     */
    private void selectRoom(int index) {
        roomIndex = index;
        selectedRoom = roomList.get(index);
        SharePrefUtil.putInt2(context, "ROOM_ID", selectedRoom.mRoomId);
        roomText.setText(selectedRoom.mName);
    }

    /**
     * The name comes from the music-panel string or from the type's name. The step image changes
     * only for the music panel and the three THINKER types; others keep the layout's image.
     */
    private void showDefaultName() {
        String text;
        if (Global.discoverDeviceInfo.getMainType() == DeviceMainType.GUOGEE) {
            text = context.getResources().getString(R.string.text_hotel_music_panel);
            stepImage.setImageResource(R.drawable.icon_step3_3);
        } else {
            text = context.getResources().getString(DeviceIconUtil.getDeviceTypeName
                    (Global.discoverDeviceInfo.getSylarexType()));
            switch (Global.discoverDeviceInfo.getSylarexType()) {
                case THINKER:
                case THINKER_PRO:
                case THINKER_485:
                    stepImage.setImageResource(R.drawable.icon_step5_5);
                    break;
                default:
                    break;
            }
        }
        Log.e("DEBUG", "setDevDrawable devName:" + text);
        nameEditText.setText(text);
        nameEditText.setSelection(text.length());
    }

    //更新HomeInfo[主要是md5]
    private void updateHomeInfo() {
        // Copies the current home's fields but swaps in the discovered device's md5; the answer
        // arrives as homeSetOk or homeSetFail.
        HomeInfo info = new HomeInfo(Global.homeInfo.mHomeId,
                Global.homeInfo.mName, Global.homeInfo.mImgId, Global.homeInfo.mAdmin,
                Global.discoverDeviceInfo.getMD5());
        Global.soLib.homeHandle.homeSetReq(ActionFullType.UPDATE, info);
    }

    private void loadRooms() {
        // The saved room id defaults to 0, which also matches the default room added below.
        // Example: with nothing saved and no rooms, the id is 0, the list becomes the one default
        // room, and index 0 is selected.
        int roomId = SharePrefUtil.getInt(context, "ROOM_ID", 0);

        roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
        if (roomList == null || roomList.size() == 0) {
            if (roomList == null) {
                roomList = new ArrayList<>();
            }
            RoomInfo info = new RoomInfo(0, getResources().getString(R.string.text_default_room),
                    1, "", 0);
            roomList.add(0, info);
        }

        boolean selected = false;
        for (int i = 0; i < roomList.size(); ++i) {
            if (roomId == roomList.get(i).mRoomId) {
                selectedRoom = roomList.get(i);
                selected = true;
                roomIndex = i;
                break;
            }
        }
        // A saved id that is not in the list falls back to the first room and overwrites the saved
        // id.
        if (!selected) {
            selectedRoom = roomList.get(0);
            roomIndex = 0;
            SharePrefUtil.putInt2(context, "ROOM_ID", selectedRoom.mRoomId);
        }

        // A device the home already holds is moved into the selected room right away, before the
        // user confirms.
        if (hostDevice != null) {
            hostDevice.mRoomId = selectedRoom.mRoomId;
            Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, hostDevice);
        }

        roomText.setText(selectedRoom.mName);
    }

    private void showRoomChooser() {
        // The chooser lists names in roomList order, so the index it returns maps straight back to
        // a room.
        List<String> names = new ArrayList<>();
        for (RoomInfo info : roomList) {
            names.add(info.mName);
        }
        RoomListDilagUtils.showSelectableListDialog(context, names,
                (index) -> selectRoom(index),
                roomIndex);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        Log.e("HostBindActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            // On failure the page stays open so the user can try again.
            case "homeSetFail":
            case "deviceHomeSetFail":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(hostDiscoverHelper);
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            //绑定中枢完成
            case "homeSetOk":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(hostDiscoverHelper);
                ToastUtils.show(context, R.string.text_operate_success);
                setResult(RESULT_OK);
                finish();
                break;
            case "deviceHomeSetOk":
                // With the hub selected, a SYLAREX device's success is followed by a home update,
                // and the page waits for homeSetOk with the loading dialog and timeout still up.
                if (centerImage.isSelected()) {
                    //中枢是针对于geeklink，等待homeSetOk再结束
                    if (Global.discoverDeviceInfo.getMainType() == DeviceMainType.SYLAREX) {
                        updateHomeInfo();
                    }
                    break;
                } else {
                    // Without the hub, a SMART_PI device opens the next setup page with the
                    // first-add flag and its md5, and this page still closes afterwards.
                    if (Global.discoverDeviceInfo.getMainType() == DeviceMainType.SYLAREX && Global.discoverDeviceInfo.getSylarexType() == SylarexType.SMART_PI) {
                        //SMART_PI设备跳到下一页
                        Intent intent2 = new Intent(context, AddYKBControlDevActivity.class);
                        intent2.putExtra("PI_MINI_FIRST_ADD", true);
                        intent2.putExtra("PI_MINI_MD5", Global.discoverDeviceInfo.getMD5());
                        startActivity(intent2);
                    }
                }
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(hostDiscoverHelper);
                ToastUtils.show(context, R.string.text_operate_success);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_bind_activity);
        initView();
        //超时处理
        hostDiscoverHelper = new TimeoutRunnable(context);
    }

}
