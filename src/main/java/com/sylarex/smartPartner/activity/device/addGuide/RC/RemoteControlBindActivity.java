/*
 * Collects a name and a room for a new sub-device, then asks the host to insert it and waits for a
 * broadcast reply. initView registers the result actions and reads the device type, sub type, file
 * id, carrier and default name from intent extras. It also preselects a room. The ok button runs
 * bindDevice, which checks the name, sends thinkerSubSetReqHost, shows a loading dialog and posts
 * timeoutRunnable on the shared handler. onMyReceive dismisses the dialog and removes that timeout
 * on success, failure or repeat, and closes the screen only on success.
 */
package com.sylarex.smartPartner.activity.device.addGuide.RC;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.dialog.RoomListDilagUtils;
import com.sylarex.thinker.utils.EmojiUtils;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DeviceMainType;
import com.gl.RoomInfo;
import com.gl.SubDevInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: RemoteControlBindActivity
 * @Description: 智能遥控器绑定界面
 */
public class RemoteControlBindActivity extends BaseActivity {
    private DeviceMainType deviceMainType;
    private int subType;
    private int fileId;
    private CarrierType carrierType;
    private EditText nameEdit;
    private RelativeLayout roomLayout;
    private RelativeLayout homeQuickLayout;
    private ImageView homeQuickImage;
    private Button okButton;
    private String devName;
    RoomInfo room;
    List<RoomInfo> rooms = new ArrayList<>();
    TextView roomText;
    /**
     * Room id remembered from the last pick under "ROOM_ID"; 0 when nothing was saved, which
     * matches the id of the default room that selectRoom may prepend.
     */
    int savedRoomId = 0;
    /**
     * Position of room inside rooms, passed to the room dialog so the current choice shows as
     * selected.
     */
    int roomIndex = 0;
    /**
     * Created in onCreate only after initView returns; it is posted only from bindDevice, so it
     * exists before any click can use it.
     */
    private TimeoutRunnable timeoutRunnable;

    @Override
    public void initView() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerSubSetOk");
        intentFilter.addAction("thinkerSubSetFail");
        intentFilter.addAction("thinkerSubSetFull");
        intentFilter.addAction("thinkerSubSetRepeat");
        registerReceiver(intentFilter);
        CommonToolbar commonToolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        nameEdit = (EditText) findViewById(R.id.nameEdt);
        roomLayout = (RelativeLayout) findViewById(R.id.setRoomLayout);
        roomText = (TextView) findViewById(R.id.roomTv);
        homeQuickLayout = (RelativeLayout) findViewById(R.id.setHomeQuickLayout);
        homeQuickImage = (ImageView) findViewById(R.id.isHomeQuickImgv);
        okButton = (Button) findViewById(R.id.okBtn);
        roomLayout.setOnClickListener(this);
        homeQuickLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        //酒店功能时不显示房间和收藏到家选项
        if (Global.isHotelSystem) {
            findViewById(R.id.roomLayout).setVisibility(View.GONE);
            findViewById(R.id.collectionLayout).setVisibility(View.GONE);
        }
        nameEdit.setFilters(EmojiUtils.createEmojiFilters(context));

        Intent intent = getIntent();
        // The extra is an enum ordinal; a missing extra yields the first constant, and an ordinal
        // outside values() throws ArrayIndexOutOfBoundsException.
        deviceMainType =
                DeviceMainType.values()[intent.getIntExtra("DEV_MAIN_TYPE",
                        0)];
        subType = intent.getIntExtra("SUB_TYPE", 0);
        fileId = intent.getIntExtra("FILE_ID", 0);
        carrierType =
                CarrierType.values()[intent.getIntExtra("CARRIER_TYPE"
                        , 0)];
        devName = intent.getStringExtra("DEV_NAME");
        // Favourite-to-home starts selected; onClick toggles it and bindDevice sends its state as
        // the last argument of the request.
        homeQuickImage.setSelected(true);

        nameEdit.setText(devName);
        // Needs a non-null DEV_NAME extra, because length() is called on it to put the cursor at
        // the end.
        nameEdit.setSelection(devName.length());

        //设置设备名最多24个字节
        textChangeListener();//编辑文本的监听
        //房间部分
        selectRoom();
    }

    private void bindDevice() {
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(context, R.string.text_name_no_empty);
            return;
        } else if (name.getBytes(StandardCharsets.UTF_8).length > 12 * 2) {
            ToastUtils.show(context, R.string.text_outof_limit);
            return;
        }
        Log.e("RemoteControlBindAct", "bindDevice: Global.addDevThinker = " + Global.addDevThinker.mName);
        // The sub id comes from Global.addSlaveHost, so that host must be set before this screen
        // is used.
        SubDevInfo subDevInfo = new SubDevInfo(0, deviceMainType, subType, Global.addSlaveHost.mSubId, fileId, carrierType, name, new ArrayList<>(), "", 0);
        // room is always set by selectRoom during initView, so room.mRoomId is available here.
        Global.soLib.thinkerHandle.thinkerSubSetReqHost(Global.homeInfo.mHomeId, Global.addDevThinker.mDeviceId, room.mRoomId, ActionFullType.INSERT, subDevInfo, homeQuickImage.isSelected());
        LoadingDialogUtils.show(context);
        // The timeout fires after 3500 ms unless a result broadcast removes it first.
        handler.postDelayed(timeoutRunnable, 3500);
    }

    /**
     * 设置设备名最多24个字节
     */
    private void textChangeListener() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            int editStart;
            int editEnd;

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Bytes left under the 24-byte cap; a 25-byte name gives -1.
                int user = 24 - s.toString().getBytes(StandardCharsets.UTF_8).length;
                editStart = nameEdit.getSelectionStart();
                editEnd = nameEdit.getSelectionEnd();

                // Removes the character before the cursor, or the selected range plus that
                // character. Changing s here and calling setText both call this watcher again.
                // Trimming repeats until the name fits or the cursor reaches 0, and a 3-byte
                // character frees 3 bytes per pass.
                if (user < 0 && editStart > 0) {
                    ToastUtils.show(context, R.string.text_outof_limit);
                    s.delete(editStart - 1, editEnd);
                    nameEdit.setText(s);
                    nameEdit.setSelection(s.length());
                }
            }
        });
        // Replaces the filter array set in initView with a new one from the same call.
        nameEdit.setFilters(EmojiUtils.createEmojiFilters(context));
    }

    private void selectRoom() {
        savedRoomId = SharePrefUtil.getInt(context, "ROOM_ID", 0);
        rooms = Global.soLib.homeHandle.getRoomList(Global.homeInfo.mHomeId);
        //判断主机房间信息是否异常，异常就手动添加
        if (GatherUtil.hasDevicesOutsideRooms(rooms)) {
            RoomInfo roomInfo = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
            rooms.add(0, roomInfo);
        }

        // 找到要选中的房间
        boolean findRoom = false;
        // The first room whose id equals the saved id wins.
        for (int j = 0; j < rooms.size(); j++) {
            if (savedRoomId == rooms.get(j).mRoomId) {
                room = rooms.get(j);
                roomIndex = j;
                findRoom = true;
                break;
            }
        }

        // 如果没找到，就选择默认房间
        if (!findRoom) {
            // Needs a non-empty room list; get(0) on an empty list throws
            // IndexOutOfBoundsException.
            room = rooms.get(0);
            roomIndex = 0;
        }

        roomText.setText(room.mName);
    }

    //弹出房间选择dialog
    private void showRoomDialog() {
        List<String> strName = new ArrayList<>();
        for (RoomInfo roomInfo : rooms) {
            strName.add(roomInfo.mName);
        }
        RoomListDilagUtils.showSelectableListDialog(context, strName, new RoomListDilagUtils.RoomListDialogListener() {
            @Override
            public void OnItemClick(int index) {
                roomIndex = index;
                room = rooms.get(index);
                // Saving the id makes selectRoom preselect this room the next time the screen
                // opens.
                SharePrefUtil.putInt2(context, "ROOM_ID", room.mRoomId);
                roomText.setText(room.mName);
            }
        }, roomIndex);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.okBtn:
                bindDevice();
                break;
            case R.id.setHomeQuickLayout:// 家居报警收藏
                homeQuickImage.setSelected(!homeQuickImage.isSelected());
                break;
            case R.id.setRoomLayout:// 设置房间
                showRoomDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control_bind);
        initView();
        timeoutRunnable = new TimeoutRunnable(context);
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("RemoteControlBindAct", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                // Only success closes the screen; failure and repeat leave it open so the user can
                // edit and retry.
                finish();
                break;
            case "thinkerSubSetFail":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "thinkerSubSetRepeat":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutRunnable);// 停止超时计时器
                ToastUtils.show(context, R.string.text_repeat_device);
                break;
        }
    }
}
