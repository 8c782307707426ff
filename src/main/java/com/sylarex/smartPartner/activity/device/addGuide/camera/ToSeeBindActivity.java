/*
 * Binds a doorbell-type camera, either a ToSee camera or a doorbell, to a room in the current
 * home. initView reads the device id, admin password, sub channel and camera kind from the intent
 * bundle, fills a default name and loads the saved room. On OK it validates name and password,
 * inserts a DOORBELL device, broadcasts "DoorBellAddOk" and starts SubscribeIntentService for the
 * device. The room selection logic and the "ROOM_ID" preference are shared with the EZ camera bind
 * screen.
 */
package com.sylarex.smartPartner.activity.device.addGuide.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.dialog.RoomListDilagUtils;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceMainType;
import com.gl.RoomInfo;
import com.ixretro.push.SubscribeIntentService;

import java.util.ArrayList;
import java.util.List;

public class ToSeeBindActivity extends BaseActivity {

  /**
   * 视图控件
   */
  private EditText pswEdit;
  private TextView roomText;
  private EditText nameEdit;
  private RelativeLayout setRoomLayout;
  private Button okButton;
  // 变量
  private String deviceId = ""; // 设备 ID
  private String adminPassword = ""; // 管理员密码
  private String defaultName;
  /**
   * Read from "sub_chan". It is joined to deviceId to form the stored UID and is also sent to the
   * push subscription service.
   */
  private int subChannel; // 子通道
  private List<RoomInfo> roomList = new ArrayList<>();
  private int savedRoomId = 0; // 保存的房间 ID
  /**
   * Chooses the default name string and the flag value passed to DeviceBaseInfo, 1 for a ToSee
   * camera and 0 otherwise.
   */
  private boolean isToSeeCamera = false; // 是否是 ToSee 摄像头
  // 创建一个 RoomInfo 类型变量
  private RoomInfo selectedRoom;
  // 存储用于存储当前所选房间索引的变量
  private int selectedRoomIndex = 0;

  /**
   * 加载保存的房间信息，设置默认房间信息并显示所选房间的名称。
   */
  private void loadSavedRoom() {
    // 从 SharedPreferences 中读取保存的房间 ID，如果不存在则使用默认值 0
    savedRoomId = SharePrefUtil.getInt(context, "ROOM_ID", 0);

    // 从 Global 中获取房间列表
    roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);

    // 检查房间列表是否为空
    if (GatherUtil.isEmpty(roomList)) {
      // 获取默认房间名称
      String defaultRoomName = getResources().getString(R.string.text_default_room);
      // 创建默认房间信息对象
      RoomInfo defaultRoomInfo = new RoomInfo(0, defaultRoomName, 1, "", 0);
      // 将默认房间信息添加到房间列表的第一个位置
      roomList.add(0, defaultRoomInfo);
    }

    // 循环遍历房间列表，查找保存的房间 ID 对应的房间信息
    boolean flag = false;
    // A saved id that matches no room leaves flag false, so the first room is used below.
    for (int i = 0; i < roomList.size(); i++) {
      if (savedRoomId == roomList.get(i).mRoomId) {
        // 找到匹配的房间信息
        flag = true;
        selectedRoom = roomList.get(i);
        selectedRoomIndex = i;
        break;
      }
    }

    // 如果未找到匹配的房间信息，默认设置为第一个房间
    if (!flag) {
      selectedRoom = roomList.get(0);
      selectedRoomIndex = 0;
    }

    // 在 UI 上显示选定房间的名称
    roomText.setText(selectedRoom.mName);
  }


  /**
   * The dialog shows rooms in roomList order, so the selected position maps straight back to
   * roomList.
   */
  private void showRoomDialog() {
    List<String> roomNames = new ArrayList<>();
    // 将房间列表中的房间名称添加到 roomNames 列表中
    for (RoomInfo roomInfo : roomList) {
      roomNames.add(roomInfo.mName);
    }
    // 显示房间选择对话框，并设置默认选中的房间
    RoomListDilagUtils.showSelectableListDialog(this.context, roomNames, new RoomListDilagUtils.RoomListDialogListener() {
      @Override
      public void OnItemClick(int position) {
        // 存储选定的房间信息
        selectedRoomIndex = position;
        // Saving to "ROOM_ID" makes this room the default on the next bind screen, here or in
        // EzCameraBindActivity.
        selectedRoom = roomList.get(position);
        // 保存新选择的房间 ID 到SharedPreferences
        SharePrefUtil.putInt2(context, "ROOM_ID", selectedRoom.mRoomId);
        // 更新roomText以显示所选房间名称
        roomText.setText(selectedRoom.mName);
      }
    }, selectedRoomIndex);
  }

  @Override
  public void initView() {
    CommonToolbar toolbar = findViewById(R.id.title);
    pswEdit = findViewById(R.id.pswEdt);
    roomText = findViewById(R.id.roomTv);
    nameEdit = findViewById(R.id.nameEdt);
    setRoomLayout = findViewById(R.id.setRoomLayout);
    okButton = findViewById(R.id.okBtn);
    // The activity must be started with extras; a null bundle fails on the first getString.
    Bundle bundle = this.getIntent().getExtras();
    // 从 Intent 附加数据中读取参数
    this.deviceId = bundle.getString("did");
    // The "ssid" value is read but not kept.
    bundle.getString("ssid");
    this.adminPassword = bundle.getString("adminPwd");
    this.subChannel = bundle.getInt("sub_chan");
    // If the extra is absent, the device is treated as a doorbell and gets the doorbell default
    // name.
    this.isToSeeCamera = bundle.getBoolean("IS_TOSEE_CAMERA", false);
    // 根据是否为 ToSee 摄像头设置默认名称
    if (this.isToSeeCamera) {
      this.defaultName = this.context.getString(R.string.text_tosee_camera);
    } else {
      this.defaultName = this.context.getString(R.string.text_doorbell_default_name);
    }
    // 设置默认名称并将光标移到末尾
    nameEdit.setText(defaultName);
    // The cursor is placed after the default name so the user can edit or append to it.
    nameEdit.setSelection(defaultName.length());
    setRoomLayout.setOnClickListener(this);
    okButton.setOnClickListener(this);
    loadSavedRoom();
  }

  /**
   * 定义点击监听器
   */
  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.okBtn:
        String devName = nameEdit.getText().toString();
        String devPsw = pswEdit.getText().toString();
        // 检查设备名称是否为空
        if (TextUtils.isEmpty(devName)) {
          // 显示提示消息
          ToastUtils.show(this.context, R.string.text_input_nick_name);
          return;
        }
        // 检查密码是否为空
        if (TextUtils.isEmpty(devPsw)) {
          // 显示提示消息
          ToastUtils.show(this.context, R.string.text_input_pwd);
          return;
        }
        // The stored UID combines device id and channel. For example, did "abc" with sub_chan 2
        // gives "abc:2". The current account's username is stored with the password.
        DeviceBaseInfo deviceInfo = new DeviceBaseInfo(
            0, TextUtils.isEmpty(devName) ? this.defaultName : devName,
            DeviceMainType.DOORBELL,
            "",
            this.isToSeeCamera ? 1 : 0, 0,
            this.deviceId + ":" + this.subChannel, Global.soLib.userHandle.getCurUsername(),
            devPsw, selectedRoom.mRoomId,
            selectedRoom.mOrder);
        // 插入设备
        Global.soLib.roomHandle.roomDeviceSet(Global.homeInfo.mHomeId, ActionFullType.INSERT, deviceInfo);
        Intent intent = new Intent();
        // The broadcast carries the bare device id, without the ":channel" suffix used in the
        // stored UID.
        intent.putExtra("dev_uid", this.deviceId);
        intent.setAction("DoorBellAddOk");
        this.sendBroadcast(intent);
        // 启动推送订阅服务
        Intent subIntent = new Intent(this.context, SubscribeIntentService.class);
        // 将设备 ID 添加到子意图
        subIntent.putExtra("did", this.deviceId);
        // 将子通道添加到子意图
        subIntent.putExtra("sub_chan", this.subChannel);
        // The subscription service gets the same did and sub_chan pair that forms the stored UID.
        this.context.startService(subIntent);
        this.finish();
        break;
      case R.id.setRoomLayout:
        showRoomDialog();
        break;
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_tosee);
    // 获取设备列表
    Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
    // initView needs the layout set above and reads the launching intent's extras.
    initView();
  }
}
