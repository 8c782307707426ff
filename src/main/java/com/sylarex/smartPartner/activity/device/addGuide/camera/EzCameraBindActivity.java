/*
 * Collects the name, UID, password and room for an EZ camera and inserts it into the current home
 * as a camera device. The name and UID arrive as intent extras from the search list. onCreate
 * snapshots the home's devices before initView, so the duplicate check in onClick has data.
 * loadSavedRoom picks the room from the shared "ROOM_ID" preference, and showRoomDialog lets the
 * user change it. On OK the fields are validated, the device is inserted and "CameraAddOk" is
 * broadcast before the screen finishes.
 */
package com.sylarex.smartPartner.activity.device.addGuide.camera;

import android.content.DialogInterface;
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
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.dialog.RoomListDilagUtils;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class EzCameraBindActivity extends BaseActivity {

  /**
   * UID 输入框（文本编辑框）
   * 密码输入框（文本编辑框）
   * 房间文本（文本视图）
   * 名字输入框（文本编辑框）
   * 设置房间布局
   * 确定按钮（按钮）
   */
  private EditText uidEdit;
  private EditText pswEdit;
  private TextView roomText;
  private EditText nameEdit;
  private RelativeLayout setRoomLayout;
  private Button okButton;
  // 房间列表
  private List<RoomInfo> roomList = new ArrayList<>();
  // 数据
  private int savedRoomId = 0; // 保存的房间 ID
  // 选定房间
  private RoomInfo selectedRoom; // 选定房间信息
  // 存储用于存储当前所选房间索引的变量
  private int selectedRoomIndex = 0;
  /**
   * Snapshot of the home's devices taken in onCreate; a camera added elsewhere after that is not
   * seen by the duplicate check.
   */
  private ArrayList<DeviceInfo> deviceList;

  /**
   * 加载保存的房间 ID 的方法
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
    // Matches by room id. For example, with saved id 5 and rooms with ids [3, 5], selectedRoom
    // becomes the second room and selectedRoomIndex becomes 1.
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
      // An unknown or stale saved id falls back to the first room, which always exists because an
      // empty list gets a default room above.
      selectedRoom = roomList.get(0);
      selectedRoomIndex = 0;
    }

    // 在 UI 上显示选定房间的名称
    roomText.setText(selectedRoom.mName);
  }

  /**
   * Names are added in roomList order, so the position returned by the dialog indexes roomList
   * directly. selectedRoomIndex preselects the current choice.
   */
  private void showRoomDialog() {
    List<String> roomNames = new ArrayList<>();
    // 将房间列表中的房间名称添加到 roomNames 列表中
    for (RoomInfo room : this.roomList) {
      roomNames.add(room.mName);
    }
    // 显示房间选择对话框，并设置默认选中的房间
    RoomListDilagUtils.showSelectableListDialog(this.context, roomNames, new RoomListDilagUtils.RoomListDialogListener() {
      @Override
      public void OnItemClick(int position) {
        // 存储选定的房间信息
        selectedRoomIndex = position;
        // The "ROOM_ID" key is also read and written by ToSeeBindActivity, so the last room chosen
        // on either screen becomes the default on both.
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
    uidEdit = findViewById(R.id.uidEdt);
    pswEdit = findViewById(R.id.pswEdt);
    roomText = findViewById(R.id.roomTv);
    nameEdit = findViewById(R.id.nameEdt);
    setRoomLayout = findViewById(R.id.setRoomLayout);
    okButton = findViewById(R.id.okBtn);
    // 获取从上一个活动传递的设备名称和设备 UID
    Intent intent = getIntent();
    String devName = intent.getStringExtra("dev_name");
    String devUid = intent.getStringExtra("dev_uid");
    // 将设备名称设置到名称输入框
    nameEdit.setText(devName);
    // Both extras must be present: a missing "dev_name" or "dev_uid" makes length() throw here.
    nameEdit.setSelection(devName.length());
    // 将设备 UID 设置为 UIDEditText
    uidEdit.setText(devUid);
    uidEdit.setSelection(devUid.length());
    // loadSavedRoom runs last because it writes to roomText, which must already be found.
    setRoomLayout.setOnClickListener(this);
    okButton.setOnClickListener(this);
    // 加载保存的房间并设置房间列表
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
        String devUid = uidEdit.getText().toString();
        String devPsw = pswEdit.getText().toString();
        // 检查 UID 是否为空
        if (TextUtils.isEmpty(devUid)) {
          // 显示提示消息
          ToastUtils.show(this.context, R.string.text_input_uid);
          return;
        }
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
        // The check is done after field validation and ignores case, so "AB12" is rejected if
        // "ab12" is stored.
        boolean duplicate = false;
        for (DeviceInfo i : deviceList) {
          if (devUid.equalsIgnoreCase(i.mCamUID)) {
            duplicate = true;
            break;
          }
        }
        if (duplicate) {
          // The dialog only informs; both buttons leave the form open so the UID can be edited.
          AlertDialogUtils.showTipResDialog(context, R.string.tips_add_camera_duplicated,
              new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  super.onClick(dialog, which);
                }
              }, null, false, R.string.text_confirm, R.string.text_cancel);
          return;
        }
        // 创建新的device信息对象
        DeviceBaseInfo deviceInfo = new DeviceBaseInfo(
            0,
            devName,
            DeviceMainType.CAMERA,
            "",
            1,
            0,
            devUid,
            "admin",
            devPsw,
            selectedRoom.mRoomId,
            selectedRoom.mOrder);
        // 添加新设备至设备列表
        Global.soLib.roomHandle.roomDeviceSet(Global.homeInfo.mHomeId, ActionFullType.INSERT, deviceInfo);
        // The broadcast carries the UID under "dev_uid" and makes EZCameraSearchListActivity,
        // which listens for "CameraAddOk", close as well.
        Intent intent = new Intent();
        intent.putExtra("dev_uid", devUid);
        // 发送广播 "CameraAddOk"
        intent.setAction("CameraAddOk");
        sendBroadcast(intent);
        finish();
        break;
      case R.id.setRoomLayout:
        showRoomDialog();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_camera);
    // Loaded before initView so the duplicate check in onClick always has a list to scan.
    deviceList = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
    initView();
  }
}
