/*
 * Shows and edits the details of one slave device of the current home, taking the device, the home
 * and the native-library handles from Global. onCreate registers for the library's broadcast
 * actions, and initView fills the header and sends a state check. When thinkerSubStateOk reaches
 * onMyReceive, refreshSlaveView reloads the slave type and state and inflates the ViewStub section
 * that matches the device, once per type. Edits such as rename, room change, delete, macro panel
 * safe mode, connect module clear and AC panel unbind are sent as requests, mostly behind a
 * loading dialog and a posted timeout runnable that the matching response broadcast removes.
 * slaveState and slaveType are shared by every section and must be loaded before a section
 * renders, and finish reports renames, room moves or deletion through a deviceInfoChange
 * broadcast.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.DoorLockHistoryActivity;
import com.sylarex.smartPartner.activity.device.SlaveHistoryActivity;
import com.sylarex.smartPartner.activity.device.addGuide.AddSlaveHostChooseActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.bellSong.ChooseSongAty;
import com.sylarex.smartPartner.activity.device.detailSylarex.gasHelp.GasHelpActivity;
import com.sylarex.smartPartner.activity.device.remoteControl.AddRemoteControlActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.PanelInfoAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.decoration.SpaceItemDecoration;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.AddDevUtils;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.HomeUtils;
import com.sylarex.smartPartner.utils.SharePrefUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.CustomItemDialog;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.PannelSecurityView;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.gl.RoomInfo;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.gl.SubDevInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for one slave device. Each device family has its own ViewStub section, with its fields
 * declared next to the init method that fills them, while the online, power, status and type text
 * fields are shared and re-pointed at whichever section was inflated.
 */
public class GLSlaveDetail extends BaseActivity {

  /**
   * True when the current user is the home admin; set once in initView and checked again in
   * onClick before each edit, because the section layouts attach rename listeners for every user.
   */
  private boolean isAdmin;
  private ImageView devIcon;
  private TextView roomNameText;
  private TextView devNameText;
  private TextView hostNameText;
  private TextView ioTypeText;
  private TextView onlineText;
  private TextView statusText;
  /**
   * Set only in refreshSlaveView; the init*View methods read it, so they must run after that
   * assignment.
   */
  private SlaveType slaveType;
  /**
   * Latest state snapshot from thinkerHandle; reloaded in refreshSlaveView, and its macro panel
   * safe mode flag is also changed locally before the device confirms it.
   */
  private SlaveStateInfo slaveState;
  /**
   * Room currently shown; the room picker ticks the row with this id, and the field is replaced
   * when the user picks another row.
   */
  private RoomInfo room;
  /**
   * Built on the first room click and then reused for the life of the screen, so the list is not
   * read again on later clicks.
   */
  private List<RoomInfo> roomList;
  /**
   * Filled in initView with two menu labels.
   */
  private final ArrayList<String> menuItems = new ArrayList<>();
  /**
   * Posted for 5 s after a name update and removed when thinkerSubStateOk or thinkerSubSetOk
   * arrives.
   */
  private TimeoutRunnable timeoutRunnable;
  /**
   * Set by a device rename, a room change or a delete; finish broadcasts deviceInfoChange only
   * when this is true.
   */
  private boolean infoChanged;
  /**
   * Sent as the isDevDel extra in finish; only the delete confirmation sets it.
   */
  private boolean deviceDeleted;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.slave_item_info_aty);
    // The seven actions added here are exactly the ones onMyReceive switches on.
    IntentFilter mFilter = new IntentFilter();
    mFilter.addAction("thinkerSubStateOk");
    mFilter.addAction("thinkerMacroPanelCheckOk");
    mFilter.addAction("thinkerMacroPanelSetOk");
    mFilter.addAction("thinkerSubSetOk");
    mFilter.addAction("fromDeviceMacroPanelModeOk");
    mFilter.addAction("fromDeviceMacroPanelModeFail");
    mFilter.addAction("fromConnectModuleClearRespOk");
    registerReceiver(mFilter);
    // Created before initView so that a later rename can post it to the handler.
    timeoutRunnable = new TimeoutRunnable(context);
    initView();
  }

  /**
   * Wires the fixed header: name, room, host name and icon. The delete button, room row and name
   * row get listeners only when the current user is admin. It also sends a single state check; the
   * type-specific section is not built here but in refreshSlaveView, after the state response
   * arrives.
   */
  @Override
  public void initView() {
    menuItems.add(getResources().getString(R.string.text_rechristen));
    menuItems.add(getResources().getString(R.string.text_delete));
    devIcon = findViewById(R.id.dev_icon);
    roomNameText = findViewById(R.id.room_name);
    hostNameText = findViewById(R.id.host_name);
    devNameText = findViewById(R.id.dev_name);
    devNameText.setText(Global.deviceInfo.mName);

    // Admin status is read once here and is not read again while the screen stays open.
    isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
    if (isAdmin) {
      Button deleteButton = findViewById(R.id.btn_del_dev);
      deleteButton.setVisibility(View.VISIBLE);
      deleteButton.setOnClickListener(this);
      findViewById(R.id.rl_room).setOnClickListener(this);
      findViewById(R.id.rl_dev_name).setOnClickListener(this);
    }

    // The room name is shown to every user; non-admins only lack the click listener on the row.
    room = DeviceTypeUtils.getDeviceRoom(context, Global.homeInfo.mHomeId, Global.deviceInfo);
    roomNameText.setText(room.mName);

    // Asks for fresh state; the thinkerSubStateOk handler is the path that calls refreshSlaveView
    // and builds the detail section.
    Global.soLib.deviceStateHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    // RF315M devices skip the cached state and host lookup here, and refreshSlaveView hides their
    // icon instead. For other devices slaveState must be loaded before refreshHostName, which
    // reads its host id.
    if (Global.deviceInfo.mMainType != DeviceMainType.RF315M) {
      slaveState = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
      refreshHostName();
      // Picks the header icon from the slave type. Several types share one drawable, and types not
      // listed keep the layout's default image. refreshSlaveView sets the icon again for the IO
      // and outlet types, so a feedback outlet ends up with its own drawable once state arrives.
      switch (Global.soLib.deviceHandle.getSlaveType(Global.deviceInfo.mSubType)) {
        case RELAY:
        case RELAY_BETTER:
          devIcon.setImageResource(R.drawable.room_extension);
          break;
        case DOOR_LOCK:
        case DOOR_LOCK_V2:
          devIcon.setImageResource(R.drawable.room_doorlock);
          break;
        case IO_MODULAR: case IO_MODULAR_NEUTRAL:
        case FEEDBACK_OUTLET:
        case FB1_1: case FB1_2: case FB1_3:
        case FB1_NEUTRAL_1: case FB1_NEUTRAL_2: case FB1_NEUTRAL_3:
          devIcon.setImageResource(R.drawable.room_fb2);
          break;
        case FEEDBACK_SWITCH_WITH_SCENARIO_1:
        case FBE_LIVE_1:
          devIcon.setImageResource(R.drawable.icon_fb_switch_with_scene_1);
          break;
        case FEEDBACK_SWITCH_WITH_SCENARIO_2:
        case FBE_LIVE_2:
          devIcon.setImageResource(R.drawable.icon_fb_switch_with_scene_2);
          break;
        case FEEDBACK_SWITCH_WITH_SCENARIO_3:
        case FEEDBACK_SWITCH_4_SCENARIO_2:
        case FBE_LIVE_3:
          devIcon.setImageResource(R.drawable.icon_fb_switch_with_scene_3);
          break;
        case DOOR_SENSOR:
          devIcon.setImageResource(R.drawable.room_doorsensor);
          break;
        case MOTION_SENSOR:
          devIcon.setImageResource(R.drawable.room_motionsensor);
          break;
        case MACRO_KEY_1:
        case MACRO_KEY_4:
          devIcon.setImageResource(R.drawable.room_macropane);
          break;
        case AIR_CON_PANEL:
        case AIR_CON_PANEL_2:
          devIcon.setImageResource(R.drawable.add_feekback_acpanel_guide);
          break;
        case SIREN:
          devIcon.setImageResource(R.drawable.room_soundlightsiren);
          break;
        case SMOKE_SENSOR:
          devIcon.setImageResource(R.drawable.icon_smoke_sensor);
          break;
        case WATER_LEAK_SENSOR:
          devIcon.setImageResource(R.drawable.icon_waterleak_sensor);
          break;
        case SHAKE_SENSOR:
          devIcon.setImageResource(R.drawable.icon_shake_sensor);
          break;
        case THI_SENSOR:
          devIcon.setImageResource(R.drawable.icon_thi_sensor);
          break;
        case CARD_MODULE:
          devIcon.setImageResource(R.drawable.icon_card_module);
          break;
        case CONNECT_MODULE:
          devIcon.setImageResource(R.drawable.icon_connect_module);
          break;
        case RELAYSWITCH:
          devIcon.setImageResource(R.drawable.icon_relay_switch);
          break;
        case MANIPULATOR:
          devIcon.setImageResource(R.drawable.icon_manipulator);
          break;
        default:
          break;
      }
    }
  }


  /**
   * Handles only request code 83, which openHumitureCalibration uses, and only with result code
   * 82. In that case the view is redrawn from the cached state and a fresh state check is sent.
   * Other results, such as request code 10 from bindAcPanel, are ignored here.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (82 == resultCode) {
      if (requestCode == 83) {
        refreshSlaveView();
        Global.soLib.deviceStateHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
      }
    }
  }

  /**
   * Single click handler for the header and every inflated section. Rename rows A to H pass roads
   * 1 to 8 to showRenameDialog together with their own TextView, so the new name appears in that
   * row. The E to H rows get listeners only in the connect module and relay switch sections. The
   * admin-only cases return silently for other users.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_a_name:
        if (!isAdmin) {
          return;
        }
        showRenameDialog(
            switchNameA.getText().toString(),
            true,
            (byte) 1,
            switchNameA
        );
        break;
      case R.id.ll_b_name:
        if (!isAdmin) {
          return;
        }
        showRenameDialog(
            switchNameB.getText().toString(),
            true,
            (byte) 2,
            switchNameB);
        break;
      case R.id.ll_c_name:
        if (!isAdmin) {
          return;
        }
        showRenameDialog(
            switchNameC.getText().toString(),
            true,
            (byte) 3,
            switchNameC
        );
        break;
      case R.id.ll_d_name:
        if (!isAdmin) {
          return;
        }
        showRenameDialog(
            switchNameD.getText().toString(),
            true,
            (byte) 4,
            switchNameD
        );
        break;
      case R.id.ll_e_name:
        if (!isAdmin) {
          return;
        }
        showRenameDialog(
            switchNameE.getText().toString(),
            true,
            (byte) 5,
            switchNameE
        );
        break;
      case R.id.ll_f_name:
        if (!isAdmin) {
          return;
        }
        showRenameDialog(
            switchNameF.getText().toString(),
            true,
            (byte) 6,
            switchNameF
        );
        break;
      case R.id.ll_g_name:
        if (!isAdmin) {
          return;
        }
        showRenameDialog(
            switchNameG.getText().toString(),
            true,
            (byte) 7,
            switchNameG
        );
        break;
      case R.id.ll_h_name:
        if (!isAdmin) {
          return;
        }
        showRenameDialog(
            switchNameH.getText().toString(),
            true,
            (byte) 8,
            switchNameH
        );
        break;
      // An AC panel with mFileId 0 counts as unbound and goes straight to binding; otherwise the
      // user chooses between unbinding and rebinding.
      case R.id.rl_ac_bind:
        if (slaveState.mFileId == 0) {
          bindAcPanel();
        } else {
          showAcBindOptions();
        }
        break;
      // Deletion needs the device online: the rcHandle state for this device is checked first, and
      // an OFFLINE value stops with a toast before any confirmation dialog appears.
      case R.id.btn_del_dev:
        if (!isAdmin) {
          return;
        }
        if (Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId).mOnline
            == DevConnectState.OFFLINE) {
          ToastUtils.show(context, R.string.text_host_offline);
          return;
        }
        // isSafeModeChange false makes the confirmation dialog take the delete branch, and the
        // third argument is not used on that path.
        showConfirmDialog(
            R.string.text_delete_this_device,
            false,
            false
        );
        break;

      case R.id.rl_dev_name:
        if (!isAdmin) {
          return;
        }
        showRenameDialog(
            Global.deviceInfo.mName,
            false,
            (byte) 0,
            null
        );
        break;
      case R.id.rl_room:
        if (!isAdmin) {
          return;
        }

        // When GatherUtil reports devices outside any room, a default room with id 0 is inserted
        // at index 0 of the list.
        if (roomList == null) {
          roomList = Global.soLib.deviceHandle.getRoomList(Global.homeInfo.mHomeId);
          if (GatherUtil.hasDevicesOutsideRooms(roomList)) {
            RoomInfo defaultRoom = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
            roomList.add(0, defaultRoom);
          }
        }
        // With one room or none there is nothing to choose, so no dialog opens. For example, a
        // home with a single room and no devices outside rooms ends here.
        if (roomList.size() <= 1) {
          return;
        }
        CommonAdapter<RoomInfo> adapter = new CommonAdapter<RoomInfo>(
            context,
            R.layout.home_edit_list_item,
            roomList
        ) {
          @Override
          public void convert(ViewHolder holder, RoomInfo roomInfo, int position) {
            holder.setText(R.id.item_name, roomInfo.mName);
            // The tick marks the row whose id equals the current room, so a device whose room id
            // is 0 gets the inserted default row ticked.
            if (roomInfo.mRoomId == room.mRoomId) {
              holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
            } else {
              holder.getView(R.id.item_slected).setVisibility(View.GONE);
            }
          }
        };
        CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
        builder.show(
            context,
            adapter,
            new OnItemClickListenerImp() {
              @Override
              public void onItemClick(View view, int position) {
                // Picking a row changes the local room and the global device room at once and
                // sends the update. This request has no loading dialog or timeout, and picking the
                // current room sends it again.
                room = roomList.get(position);
                roomNameText.setText(room.mName);

                Global.deviceInfo.mRoomId = room.mRoomId;
                infoChanged = true;
                Global.soLib.deviceHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
              }
            }
        ).show();
        break;
      case R.id.pannl_swicht_btn:
        // The switch has already toggled when onClick runs, so isChecked is the requested mode.
        // Turning safe mode on from normal mode asks for confirmation first, while turning it off
        // is applied directly.
        if (!slaveState.mMacroPanelSafeMode) {
          showConfirmDialog(
              R.string.text_panel_switch_mode_change_tip,
              true,
              safeModeSwitch.isChecked()
          );
        } else {
          setMacroPanelSafeMode(safeModeSwitch.isChecked());
        }
        break;
      case R.id.ll_clean:
        if (!isAdmin) {
          return;
        }
        // The loading dialog and the 3 s macroPanelTimeout are set up before the clear request, so
        // a fast fromConnectModuleClearRespOk still finds the callback to remove.
        LoadingDialogUtils.show(context);
        handler.postDelayed(macroPanelTimeout, 3000);
        Global.soLib.thinkerHandle.toConnectModuleClearReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        break;
      // The bell row and the siren row open the same chooser and differ only in the bellType flag.
      case R.id.item_bell_layout:
          openBellSongChooser(true);
        break;
      case R.id.item_siren_layout:
          openBellSongChooser(false);
        break;
      // The humidity row opens calibration with humiture true and the temperature row with false;
      // both results come back through onActivityResult with request code 83.
      case R.id.rl_hum_battery:
          openHumitureCalibration(true);
          break;
      case R.id.rl_tem_battery:
        openHumitureCalibration(false);
        break;
      case R.id.rl_notify:
        Intent intentSlaveNoti = new Intent(context, SlaveNotificationSetActivity.class);
        startActivity(intentSlaveNoti);
        break;
      case R.id.rl_help:
        Intent intent = new Intent(context, GasHelpActivity.class);
        startActivity(intent);
        break;
      case R.id.rl_history:
        // V2 door locks have their own history screen, and every other type that shows a history
        // row uses the shared slave history.
        if (Global.soLib.deviceHandle.getSlaveType(Global.deviceInfo.mSubType) == SlaveType.DOOR_LOCK_V2) {
          Intent intent2 = new Intent(context, DoorLockHistoryActivity.class);
          startActivity(intent2);
        } else {
          Intent intent1 = new Intent(context, SlaveHistoryActivity.class);
          startActivity(intent1);
        }
      default:
        break;
    }
  }

  /**
   * Handles the library's response broadcasts. A response to a request sent from this screen
   * dismisses the loading dialog and removes the timeout runnable posted with that request, so the
   * timeout does not also fire after the reply.
   */
  @Override
  public void onMyReceive(Intent intent) {
    switch (intent.getAction()) {
      case "fromDeviceMacroPanelModeFail":
        // setMacroPanelSafeMode stored the requested mode before sending, so a failure flips it
        // back to the previous value.
        slaveState.mMacroPanelSafeMode = !slaveState.mMacroPanelSafeMode;
        ToastUtils.show(context, R.string.text_operate_fail);
        // 失败后同样关闭加载框并刷新面板
      case "fromDeviceMacroPanelModeOk":
        // Removing macroPanelTimeout here stops it from flipping the mode a second time;
        // refreshMacroPanel(false) redraws from the flag without sending another check.
        LoadingDialogUtils.dismiss();
        handler.removeCallbacks(macroPanelTimeout);
        refreshMacroPanel(false);
        break;
      case "thinkerMacroPanelCheckOk":
        // Copies the first macroPanelCount entries of the shared list into the adapter's list.
        // Global.panelInfoList must then hold at least that many entries, for example four for a
        // four-key panel, and panelInfos exists only once the macro panel section has been
        // inflated.
        if (Global.panelInfoList.size() > 0) {
          for (int i = 0; i < macroPanelCount; i++) {
            panelInfos.set(i, Global.panelInfoList.get(i));
          }
          panelAdapter.refreshData(panelInfos);
        }
        // needSync defaults to true, so the sync toast appears unless the sender set the extra to
        // false.
        if (intent.getBooleanExtra("needSync", true)) {
          ToastUtils.show(context, R.string.text_sync_macropanel);
        }
        break;
      case "thinkerMacroPanelSetOk":
        // A successful set is followed by a fresh check, and that check's thinkerMacroPanelCheckOk
        // reply refreshes the key list.
        Global.soLib.thinkerHandle.thinkerMacroPanelCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        break;
      case "thinkerSubStateOk":
        LoadingDialogUtils.dismiss();
        handler.removeCallbacks(timeoutRunnable);
        refreshSlaveView();
        break;
      case "thinkerSubSetOk":
        LoadingDialogUtils.dismiss();
        handler.removeCallbacks(timeoutRunnable);
        // After a set, the state is requested again and the view is also redrawn from the cached
        // state at once, so the reply to the new request redraws it a second time.
        Global.soLib.deviceStateHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        refreshSlaveView();
        break;
      case "fromConnectModuleClearRespOk":
        LoadingDialogUtils.dismiss();
        handler.removeCallbacks(macroPanelTimeout);
        break;
      default:
        break;
    }
  }

  /**
   * Does its cleanup after super.finish(). It empties the shared panel list, which
   * thinkerMacroPanelCheckOk reads, so the entries of this device do not carry over. It broadcasts
   * deviceInfoChange only when a device rename, a room change or a delete happened on this screen.
   */
  @Override
  public void finish() {
    super.finish();
    if (Global.panelInfoList != null) {
      Global.panelInfoList.clear();
    }

    if (infoChanged) {
      Intent intent = new Intent("deviceInfoChange");
      intent.putExtra("isDevDel", deviceDeleted);
      sendBroadcast(intent);
    }
  }

  /* 设备详情公有 */
  private void refreshSlaveView() {
    // Rebuilds the type-specific section from fresh data. slaveType and slaveState are reloaded
    // first because every init*View reads them, and each init method inflates its stub only on its
    // first call.
    if (Global.deviceInfo == null) {
      return;
    }
    slaveType = Global.soLib.deviceHandle.getSlaveType(Global.deviceInfo.mSubType);
    slaveState = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    refreshHostName();
    // RF315M devices get no icon and a plain section with a history row.
    if (Global.deviceInfo.mMainType == DeviceMainType.RF315M) {
      devIcon.setVisibility(View.GONE);
      initRf315mView();
    } else {
      switch (slaveType) {
        case RELAY:
          initBatteryView(true);
          break;
        case RELAY_BETTER:
          initBatteryView(false);
          break;
        case DOOR_LOCK:
          initDoorLockView();
          break;
        case DOOR_LOCK_V2:
          initDoorLockV2View();
          break;
        case IO_MODULAR: case IO_MODULAR_NEUTRAL:
        case FB1_1: case FB1_2: case FB1_3:
        case FB1_NEUTRAL_1: case FB1_NEUTRAL_2: case FB1_NEUTRAL_3:
          devIcon.setImageResource(R.drawable.room_fb2);
          initIoModelView();
          break;
        case FEEDBACK_OUTLET:
          devIcon.setImageResource(R.drawable.room_sankongchazuo);
          initIoModelView();
          break;
        case FEEDBACK_SWITCH_WITH_SCENARIO_1:
        case FEEDBACK_SWITCH_WITH_SCENARIO_2:
        case FEEDBACK_SWITCH_WITH_SCENARIO_3:
        case FBE_LIVE_1:
        case FEEDBACK_SWITCH_4_SCENARIO_2:
        case FBE_LIVE_2:
        case FBE_LIVE_3:
          initFbSceneSwitchView();
          break;
        case DOOR_SENSOR:
          initDoorSensorView();
          break;
        case MOTION_SENSOR:
          initIrSensorView();
          break;
        case MACRO_KEY_1:
          // macroPanelCount must be set before initMacroPanelView because it sizes the placeholder
          // list and the security icon when the stub is first inflated.
          macroPanelCount = 1;
          initMacroPanelView();
          break;
        case MACRO_KEY_4:
          macroPanelCount = 4;
          initMacroPanelView();
          break;
        case SIREN:
          initSoundView();
          break;
        case AIR_CON_PANEL:
        case AIR_CON_PANEL_2:
          initAcPanelView();
          break;
        case SMOKE_SENSOR:
          initSmokeSensorView();
          break;
        case WATER_LEAK_SENSOR:
          initWaterLeakSensorView();
          break;
        case SHAKE_SENSOR:
          initShakeSensorView();
          break;
        case THI_SENSOR:
          initThiSensorView();
          break;
        case CARD_MODULE:
          initIoModelView();
          break;
        case CONNECT_MODULE:
          initConnectModuleView();
          break;
        case RELAYSWITCH:
          initRelaySwitchView();
          break;
        case MANIPULATOR:
          initManipulatorView();
          break;
        default:
          break;
      }
    }
  }


  /**
   * Finds the host by comparing each device id in the home with slaveState.mHostDeviceId, so
   * slaveState must already be loaded. If no device matches, the previous host text stays.
   */
  private void refreshHostName() {
    List<DeviceInfo> deviceInfos = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
    for (DeviceInfo info : deviceInfos) {
      if (info.mDeviceId == slaveState.mHostDeviceId) {
        hostNameText.setText(info.mName);
        break;
      }
    }
  }

  /**
   * Builds a label made of a status word and the elapsed time. isIR picks the person present or
   * absent texts instead of on and off. A duration of 0 shows the just-now text; any other value
   * is split into days, hours, minutes and seconds, where zero days, hours and minutes are left
   * out but seconds are always printed.
   */
  private void showDurationText(int duration, TextView durationText, boolean status, boolean isIR) {
    StringBuilder sBuilder = new StringBuilder();
    if (status) {
      if (isIR) {
        sBuilder.append(getString(R.string.text_slave_status_has_person));
      } else {
        sBuilder.append(getString(R.string.text_ON));
      }
    } else {
      if (isIR) {
        sBuilder.append(getString(R.string.text_slave_status_no_person));
      } else {
        sBuilder.append(getString(R.string.text_OFF));
      }
    }
    if (duration == 0) {
      sBuilder.append("(")
          .append(getString(R.string.text_just_now))
          .append(")");
    } else {
      // Example: 90061 s gives day 1, hour (90061 - 86400) / 3600 = 1, min (3661 - 3600) / 60 = 1
      // and sec 1, printed in brackets as 1 day 1 hour 1 minute 1 second. 3600 s prints only 1
      // hour and 0 second.
      int day = duration / 86400;
      int hour = (duration - day * 86400) / 3600;
      int min = (duration - day * 86400 - hour * 3600) / 60;
      int sec = (duration - day * 86400 - hour * 3600 - min * 60);
      sBuilder.append("(");
      if (day != 0) {
        sBuilder.append(day)
            .append(getString(R.string.text_day));
      }
      if (hour != 0) {
        sBuilder.append(hour)
            .append(getString(R.string.text_hour));
      }
      if (min != 0) {
        sBuilder.append(min)
            .append(getString(R.string.text_minute));
      }
      sBuilder.append(sec)
          .append(getString(R.string.text_second))
          .append(")");
    }
    durationText.setText(sBuilder.toString());
  }

  /**
   * One confirmation dialog serves two uses. With isSafeModeChange true, confirming applies
   * safeMode and cancelling puts the switch back. With false, confirming deletes the device.
   */
  private void showConfirmDialog(int titleResId, final boolean isSafeModeChange, final boolean safeMode) {
    AlertDialogUtils.showTipResDialog(
        context,
        titleResId,
        new OnDialogBtnClickListenerImp() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
            if (isSafeModeChange) {
              setMacroPanelSafeMode(safeMode);
            } else {
              // The delete request carries the current id, types, name and md5, an empty note list
              // and carrier CARRIER_38.
              SubDevInfo subDevInfo = new SubDevInfo(
                  Global.deviceInfo.mSubId,
                  Global.deviceInfo.mMainType,
                  Global.deviceInfo.mSubType,
                  0,
                  0,
                  CarrierType.CARRIER_38,
                  Global.deviceInfo.mName,
                  new ArrayList<String>(),
                  Global.deviceInfo.mMd5,
                  0
              );
              Global.soLib.thinkerHandle.thinkerSubSetReqSub(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.DELETE, subDevInfo);
              // The deviceDelete broadcast goes out right after the request, without waiting for a
              // reply. Both flags are set before finish because finish reads them to build the
              // deviceInfoChange broadcast.
              Intent intent = new Intent("deviceDelete");
              sendBroadcast(intent);
              infoChanged = true;
              deviceDeleted = true;
              finish();
            }
          }
        },
        new OnDialogBtnClickListenerImp() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
            if (isSafeModeChange) {
              // The click had already toggled the switch, so cancelling restores it to !safeMode,
              // the value it had before the click.
              safeModeSwitch.setChecked(!safeMode);
            }
          }
        },
        true,
        R.string.text_confirm,
        R.string.text_cancel
    );
  }

  /**
   * Road 0 with a null nameText renames the device itself; roads 1 to 8 rename one switch note and
   * show the result in nameText.
   */
  private void showRenameDialog(String name, boolean isSwitchNote, byte road, TextView nameText) {
    AlertDialogUtils.showNameInputDialog(context, R.string.text_input_new_name, name,
        newName -> updateSubDevName(isSwitchNote, nameText, road, newName));
  }

  private void updateSubDevName(boolean isSwitchNote, TextView nameText, byte road, String newName) {
    // The note list is read again from deviceHandle on each update and sent back whole, with at
    // most one entry replaced.
    ArrayList<String> switchNoteList = Global.soLib.deviceHandle.getSwitchNoteList(Global.homeInfo.mHomeId,
        Global.deviceInfo.mDeviceId);
    Log.e("\u8bbe\u5907\uff1a", "initDialog: notes = " + new Gson().toJson(switchNoteList));
    if (isSwitchNote) {
      nameText.setText(newName);
      if (switchNoteList.isEmpty()) {
        // 没有备注时按开关路数补齐当前名称
        SlaveType type = Global.soLib.deviceHandle.getSlaveType(Global.deviceInfo.mSubType);
        // The road count comes from the gang checks in the order one, two, three, four, and falls
        // back to 8 for types that match none. Example: an empty list on a two-gang switch is
        // filled with the current names of roads 1 and 2, then road 2 replaces index 1.
        int roadCount = Global.soLib.feedbackSwitchHandle.isOneGangFeedbackSwitch(type) ? 1
            : Global.soLib.feedbackSwitchHandle.isTwoGangFeedbackSwitch(type) ? 2
            : Global.soLib.feedbackSwitchHandle.isThreeGangFeedbackSwitch(type) ? 3
            : Global.soLib.feedbackSwitchHandle.isFourGangFeedbackSwitch(type) ? 4 : 8;
        for (int i = 1; i <= roadCount; i++) {
          switchNoteList.add(Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId,
              Global.deviceInfo.mDeviceId, i));
        }
      }
      // A road beyond the list leaves the list unchanged; for example, road 5 on a four-entry list
      // replaces nothing, and the request below is still sent.
      if (road > 0 && road <= switchNoteList.size()) {
        switchNoteList.set(road - 1, newName);
      }
    } else {
      // Only a device rename sets infoChanged; a switch note rename does not lead to
      // deviceInfoChange on finish.
      infoChanged = true;
      Global.deviceInfo.mName = newName;
      devNameText.setText(newName);
    }
    // The update request uses CARRIER_20 and carries the full note list, so the device name and
    // all the notes are written together.
    SubDevInfo subDevInfo = new SubDevInfo(
        Global.deviceInfo.mSubId,
        Global.deviceInfo.mMainType,
        Global.deviceInfo.mSubType,
        0,
        0,
        CarrierType.CARRIER_20,
        Global.deviceInfo.mName,
        switchNoteList,
        Global.deviceInfo.mMd5,
        0
    );
    Log.e("\u8bbe\u5907\uff1a", subDevInfo.mName + "\nonClick = " + new Gson().toJson(subDevInfo));
    Global.soLib.thinkerHandle.thinkerSubSetReqSub(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.UPDATE, subDevInfo);
    // The 5 s timeoutRunnable is removed when thinkerSubSetOk or thinkerSubStateOk arrives.
    handler.postDelayed(timeoutRunnable, 5000);
    LoadingDialogUtils.show(context);
  }


  /* 门锁 */
  private ViewStub lockStub;
  /**
   * Lock state label of the V2 door lock; lockStub is shared by both lock versions.
   */
  private TextView lockStatusText;

  /* 门锁 v1.0 */
  private void initDoorLockView() {
    // Both lock versions inflate the same item_lock stub, so the null check on lockStub stops a
    // second inflate. The V1 section adds a history row and shows the battery only while online,
    // as the raw mDoorLockV2Battery value without a unit.
    if (lockStub == null) {
      lockStub = findViewById(R.id.item_lock);
      lockStub.inflate();
      onlineText = findViewById(R.id.item_lock_online);

      powerText = findViewById(R.id.item_lock_power);

      RelativeLayout historyLayout = findViewById(R.id.rl_history);
      historyLayout.setVisibility(View.VISIBLE);
      historyLayout.setOnClickListener(this);
    }
    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else {
      onlineText.setText(R.string.connstus_connected);
      powerText.setText(String.valueOf(slaveState.mDoorLockV2Battery));
    }
  }


  /* 门锁 v2.0 */
  private void initDoorLockV2View() {
    // Same stub as V1. The V2 section hides the power row and shows the lock state row only while
    // online, where state 0 means closed and any other value means open.
    if (lockStub == null) {
      lockStub = findViewById(R.id.item_lock);
      lockStub.inflate();
      onlineText = findViewById(R.id.item_lock_online);
      powerText = findViewById(R.id.item_lock_power);
      lockStatusText = findViewById(R.id.item_lock_status);

      // 电量
      RelativeLayout powerLayout = findViewById(R.id.rl_power_doorlock);
      powerLayout.setVisibility(View.GONE);
      powerLayout.setOnClickListener(this);
    }
    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else {
      onlineText.setText(R.string.connstus_connected);
      powerText.setText(String.valueOf(slaveState.mDoorLockV2Battery));

      // 状态
      RelativeLayout statusLayout = findViewById(R.id.rl_doorlock_status);
      statusLayout.setVisibility(View.VISIBLE);
      statusLayout.setOnClickListener(this);
      lockStatusText.setText(slaveState.mDoorLockV2State == 0 ? R.string.text_new_door_close_status : R.string.text_new_door_open_status);
    }
  }

  /* 开关门传感器 */
  private ViewStub doorSensorStub;
  /**
   * Elapsed-time label for the door sensor, filled from its first duration entry.
   */
  private TextView doorSensorDurationText;

  /**
   * Door sensor section: online state, battery, open or closed state and how long that state has
   * lasted. The battery level is multiplied by 20, so 4 shows as 80%. Only the first duration
   * entry is used, and an empty list shows the just-now text.
   */
  private void initDoorSensorView() {
    if (doorSensorStub == null) {
      doorSensorStub = findViewById(R.id.item_doorsensor);
      doorSensorStub.inflate();
      onlineText = findViewById(R.id.item_doorsensor_online);
      doorSensorDurationText = findViewById(R.id.text_duration);
      statusText = findViewById(R.id.item_doorsensor_status);
      powerText = findViewById(R.id.item_doorsensor_power);
      TextView typeText = findViewById(R.id.item_doorsensor_type);
      typeText.setText(R.string.text_slave_type_door_sensor);
      RelativeLayout notifyLayout = findViewById(R.id.rl_notify);
      notifyLayout.setVisibility(View.VISIBLE);
      notifyLayout.setOnClickListener(this);
      RelativeLayout historyLayout = findViewById(R.id.rl_history);
      historyLayout.setVisibility(View.VISIBLE);
      historyLayout.setOnClickListener(this);
    }
    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else {
      onlineText.setText(R.string.connstus_connected);
      powerText.setText(slaveState.mSensorBattery * 20 + "%");
      if (slaveState.mSensorState) {
        statusText.setText(R.string.text_door_open);
      } else {
        statusText.setText(R.string.text_door_close);
      }
      if (slaveState.mDurations.size() > 0) {
        showDurationText(
            slaveState.mDurations.get(0),
            doorSensorDurationText,
            slaveState.mSensorState,
            false
        );
      } else {
        showDurationText(
            0,
            doorSensorDurationText,
            slaveState.mSensorState,
            false
        );
      }
    }
  }

  /* 单 a/b/c/d 路开关 */
  private ViewStub fbSceneSwitchStub;
  /**
   * Switch note labels A to D; each multi-road section (scene switch, IO module, connect module,
   * relay switch) re-points them at its own inflated views.
   */
  private TextView switchNameA;
  private TextView switchNameB;
  private TextView switchNameC;
  private TextView switchNameD;
  private TextView aDurationText;
  private TextView bDurationText;
  private TextView cDurationText;
  private TextView dDurationText;

  /**
   * Scene switch section. Everything here, including the names, the online text and the durations,
   * is filled inside the first-inflate block, so this code runs only when the stub is first
   * inflated.
   */
  private void initFbSceneSwitchView() {
    if (fbSceneSwitchStub == null) {
      fbSceneSwitchStub = findViewById(R.id.fb_scene_switch);
      fbSceneSwitchStub.inflate();

      switchNameA = findViewById(R.id.fb_a_name);
      switchNameB = findViewById(R.id.fb_b_name);
      switchNameC = findViewById(R.id.fb_c_name);
      switchNameD = findViewById(R.id.fb_d_name);

      aDurationText = findViewById(R.id.a_duration);
      bDurationText = findViewById(R.id.b_duration);
      cDurationText = findViewById(R.id.c_duration);
      dDurationText = findViewById(R.id.d_duration);

      onlineText = findViewById(R.id.item_io_online);
      ioTypeText = findViewById(R.id.item_io_type);

      findViewById(R.id.ll_a_name).setOnClickListener(this);
      findViewById(R.id.ll_b_name).setOnClickListener(this);
      findViewById(R.id.ll_c_name).setOnClickListener(this);
      findViewById(R.id.ll_d_name).setOnClickListener(this);

      // Note names are fetched for roads 1 to 4, and an empty name shows the no-setting text.
      String aName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 1);
      String bName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 2);
      String cName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 3);
      String dName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 4);
      if (TextUtils.isEmpty(aName)) {
        switchNameA.setText(R.string.text_no_setting);
      } else {
        switchNameA.setText(aName);
      }
      if (TextUtils.isEmpty(bName)) {
        switchNameB.setText(R.string.text_no_setting);
      } else {
        switchNameB.setText(bName);
      }
      if (TextUtils.isEmpty(cName)) {
        switchNameC.setText(R.string.text_no_setting);
      } else {
        switchNameC.setText(cName);
      }
      if (TextUtils.isEmpty(dName)) {
        switchNameD.setText(R.string.text_no_setting);
      } else {
        switchNameD.setText(dName);
      }

      RelativeLayout notifyLayout = findViewById(R.id.rl_notify);
      notifyLayout.setVisibility(View.VISIBLE);
      notifyLayout.setOnClickListener(this);

      if (slaveState.mOnline == DevConnectState.OFFLINE) {
        onlineText.setText(R.string.connstus_disconnect);
      } else {
        onlineText.setText(R.string.connstus_connected);

        // Durations map by index to roads A to D and entries beyond four are ignored; with no
        // entries, each row shows the just-now text.
        if (slaveState.mDurations.size() > 0) {
          for (int i = 0; i < slaveState.mDurations.size(); i++) {
            switch (i) {
              case 0:
                showDurationText(
                    slaveState.mDurations.get(i),
                    aDurationText,
                    slaveState.mSwitchA,
                    false
                );

                break;
              case 1:
                showDurationText(
                    slaveState.mDurations.get(i),
                    bDurationText,
                    slaveState.mSwitchB,
                    false
                );

                break;
              case 2:
                showDurationText(
                    slaveState.mDurations.get(i),
                    cDurationText,
                    slaveState.mSwitchC,
                    false
                );

                break;
              case 3:
                showDurationText(
                    slaveState.mDurations.get(i),
                    dDurationText,
                    slaveState.mSwitchD,
                    false
                );

                break;
              default:
                break;
            }
          }
        } else {
          showDurationText(
              0,
              aDurationText,
              slaveState.mSwitchA,
              false
          );
          showDurationText(
              0,
              bDurationText,
              slaveState.mSwitchB,
              false
          );
          showDurationText(
              0,
              cDurationText,
              slaveState.mSwitchC,
              false
          );
          showDurationText(
              0,
              dDurationText,
              slaveState.mSwitchD,
              false
          );
        }
      }
      // Sets the road count and hides unused rows: three-road types hide D, two-road types hide C
      // and D, and one-road types hide B to D. The four-switch, two-scene type keeps all four rows
      // but sets macroPanelCount to 2.
      switch (slaveType) {
        case FEEDBACK_SWITCH_WITH_SCENARIO_3:
        case FBE_LIVE_3:
          macroPanelCount = 3;
          ioTypeText.setText(R.string.text_slave_type_fb_scene_switch_3);
          findViewById(R.id.ll_d_name).setVisibility(View.GONE);
          findViewById(R.id.ll_d_time).setVisibility(View.GONE);
          break;
        case FEEDBACK_SWITCH_WITH_SCENARIO_2:
        case FBE_LIVE_2:
          macroPanelCount = 2;
          ioTypeText.setText(R.string.text_slave_type_fb_scene_switch_2);
          findViewById(R.id.ll_c_name).setVisibility(View.GONE);
          findViewById(R.id.ll_c_time).setVisibility(View.GONE);
          findViewById(R.id.ll_d_name).setVisibility(View.GONE);
          findViewById(R.id.ll_d_time).setVisibility(View.GONE);
          break;
        case FEEDBACK_SWITCH_WITH_SCENARIO_1:
        case FBE_LIVE_1:
          macroPanelCount = 1;
          ioTypeText.setText(R.string.text_slave_type_fb_scene_switch_1);
          findViewById(R.id.ll_b_name).setVisibility(View.GONE);
          findViewById(R.id.ll_c_name).setVisibility(View.GONE);
          findViewById(R.id.ll_b_time).setVisibility(View.GONE);
          findViewById(R.id.ll_c_time).setVisibility(View.GONE);
          findViewById(R.id.ll_d_name).setVisibility(View.GONE);
          findViewById(R.id.ll_d_time).setVisibility(View.GONE);
          break;
        case FEEDBACK_SWITCH_4_SCENARIO_2:
          macroPanelCount = 2;
          ioTypeText.setText(R.string.text_slave_type_fb_scene_switch_4);
          break;
        default:
          break;
      }
    }
  }

  /* IO 模块 */
  private ViewStub ioModelStub;
  /**
   * Per-road on and off labels A to H, used only by the connect module and relay switch sections.
   */
  private TextView aStateText;
  private TextView bStateText;
  private TextView cStateText;
  private TextView dStateText;
  private TextView eStateText;
  private TextView fStateText;
  private TextView gStateText;
  private TextView hStateText;
  /**
   * Elapsed-time labels for roads E to H, looked up only in the relay switch section.
   */
  private TextView eDurationText;
  private TextView fDurationText;
  private TextView gDurationText;
  private TextView hDurationText;

  /**
   * Section for IO modules, feedback outlets, FB1 switches and card modules. The note names are
   * read only on the first inflate, the online state and durations are refreshed on every call,
   * and the type text and visible rows are chosen from slaveType at the end.
   */
  private void initIoModelView() {
    if (ioModelStub == null) {
      ioModelStub = findViewById(R.id.io_model);
      ioModelStub.inflate();

      switchNameA = findViewById(R.id.fb_a_name);
      switchNameB = findViewById(R.id.fb_b_name);
      switchNameC = findViewById(R.id.fb_c_name);
      switchNameD = findViewById(R.id.fb_d_name);

      aDurationText = findViewById(R.id.a_duration);
      bDurationText = findViewById(R.id.b_duration);
      cDurationText = findViewById(R.id.c_duration);
      dDurationText = findViewById(R.id.d_duration);

      onlineText = findViewById(R.id.item_io_online);
      ioTypeText = findViewById(R.id.item_io_type);

      findViewById(R.id.ll_a_name).setOnClickListener(this);
      findViewById(R.id.ll_b_name).setOnClickListener(this);
      findViewById(R.id.ll_c_name).setOnClickListener(this);
      findViewById(R.id.ll_d_name).setOnClickListener(this);

      String aName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 1);
      String bName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 2);
      String cName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 3);
      String dName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 4);
      if (TextUtils.isEmpty(aName)) {
        switchNameA.setText(R.string.text_no_setting);
      } else {
        switchNameA.setText(aName);
      }
      if (TextUtils.isEmpty(bName)) {
        switchNameB.setText(R.string.text_no_setting);
      } else {
        switchNameB.setText(bName);
      }
      if (TextUtils.isEmpty(cName)) {
        switchNameC.setText(R.string.text_no_setting);
      } else {
        switchNameC.setText(cName);
      }
      if (TextUtils.isEmpty(dName)) {
        switchNameD.setText(R.string.text_no_setting);
      } else {
        switchNameD.setText(dName);
      }
    }
    // Unlike the names, the notify row is shown and wired again on every call.
    RelativeLayout notifyLayout = findViewById(R.id.rl_notify);
    notifyLayout.setVisibility(View.VISIBLE);
    notifyLayout.setOnClickListener(this);

    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else {
      onlineText.setText(R.string.connstus_connected);

      if (slaveState.mDurations.size() > 0) {
        for (int i = 0; i < slaveState.mDurations.size(); i++) {
          switch (i) {
            case 0:
              showDurationText(
                  slaveState.mDurations.get(i),
                  aDurationText,
                  slaveState.mSwitchA,
                  false
              );

              break;
            case 1:
              showDurationText(
                  slaveState.mDurations.get(i),
                  bDurationText,
                  slaveState.mSwitchB,
                  false
              );

              break;
            case 2:
              showDurationText(
                  slaveState.mDurations.get(i),
                  cDurationText,
                  slaveState.mSwitchC,
                  false
              );

              break;
            case 3:
              showDurationText(
                  slaveState.mDurations.get(i),
                  dDurationText,
                  slaveState.mSwitchD,
                  false
              );

              break;
            default:
              break;
          }
        }
      } else {
        showDurationText(
            0,
            aDurationText,
            slaveState.mSwitchA,
            false
        );
        showDurationText(
            0,
            bDurationText,
            slaveState.mSwitchB,
            false
        );
        showDurationText(
            0,
            cDurationText,
            slaveState.mSwitchC,
            false
        );
        showDurationText(
            0,
            dDurationText,
            slaveState.mSwitchD,
            false
        );
      }
    }
    // Two-road types hide C and D, three-road types hide D, and the outlet, one-road and card
    // module types keep only road A. Types not listed, such as the IO module types, keep all four
    // rows and get the generic IO control text.
    switch (slaveType) {
      case FB1_2:
      case FB1_NEUTRAL_2:
        if (slaveType == SlaveType.FB1_2) {
          ioTypeText.setText(R.string.text_fb_2);
        }
        if (slaveType == SlaveType.FB1_NEUTRAL_2) {
          ioTypeText.setText(R.string.text_fb_neutral_2);
        }
        findViewById(R.id.ll_c_name).setVisibility(View.GONE);
        findViewById(R.id.ll_d_name).setVisibility(View.GONE);
        findViewById(R.id.ll_c_time).setVisibility(View.GONE);
        findViewById(R.id.ll_d_time).setVisibility(View.GONE);
        break;
      case FB1_3:
      case FB1_NEUTRAL_3:
        if (slaveType == SlaveType.FB1_3) {
          ioTypeText.setText(R.string.text_fb_3);
        }
        if (slaveType == SlaveType.FB1_NEUTRAL_3) {
          ioTypeText.setText(R.string.text_fb_neutral_3);
        }
        findViewById(R.id.ll_d_name).setVisibility(View.GONE);
        findViewById(R.id.ll_d_time).setVisibility(View.GONE);
        break;
      case FEEDBACK_OUTLET:
      case FB1_1:
      case FB1_NEUTRAL_1:
      case CARD_MODULE:
        if (slaveType == SlaveType.FEEDBACK_OUTLET) {
          ioTypeText.setText(R.string.text_feedback_socket);
        }
        if (slaveType == SlaveType.FB1_1) {
          ioTypeText.setText(R.string.text_fb_1);
        }
        if (slaveType == SlaveType.FB1_NEUTRAL_1) {
          ioTypeText.setText(R.string.text_fb_neutral_1);
        }
        if (slaveType == SlaveType.CARD_MODULE) {
          ioTypeText.setText(R.string.text_slave_type_card_module);
        }
        findViewById(R.id.ll_b_name).setVisibility(View.GONE);
        findViewById(R.id.ll_c_name).setVisibility(View.GONE);
        findViewById(R.id.ll_d_name).setVisibility(View.GONE);
        findViewById(R.id.ll_b_time).setVisibility(View.GONE);
        findViewById(R.id.ll_c_time).setVisibility(View.GONE);
        findViewById(R.id.ll_d_time).setVisibility(View.GONE);
        break;
      default:
        ioTypeText.setText(R.string.text_io_control);
        break;
    }
  }

  /* 人体红外传感器 */
  private ViewStub irSensorStub;
  private TextView irDurationText;

  /**
   * Motion sensor section. It passes isIR true to showDurationText, so the label reads person
   * present or absent rather than on or off. The battery uses the same x20 scale as the door
   * sensor.
   */
  private void initIrSensorView() {
    if (irSensorStub == null) {
      irSensorStub = findViewById(R.id.item_irsensor);
      irSensorStub.inflate();

      onlineText = findViewById(R.id.item_irsensor_online);
      irDurationText = findViewById(R.id.text_ir_duration);
      powerText = findViewById(R.id.item_irsensor_power);
      statusText = findViewById(R.id.item_irsensor_status);
      TextView typeText = findViewById(R.id.item_irsensor_type);
      typeText.setText(R.string.text_slave_type_ir_sensor);

      RelativeLayout notifyLayout = findViewById(R.id.rl_notify);
      notifyLayout.setVisibility(View.VISIBLE);
      notifyLayout.setOnClickListener(this);

      RelativeLayout historyLayout = findViewById(R.id.rl_history);
      historyLayout.setVisibility(View.VISIBLE);
      historyLayout.setOnClickListener(this);
    }
    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else {
      onlineText.setText(R.string.connstus_connected);
      powerText.setText(slaveState.mSensorBattery * 20 + "%");

      if (slaveState.mSensorState) {
        statusText.setText(R.string.text_slave_status_has_person);
      } else {
        statusText.setText(R.string.text_slave_status_no_person);
      }
      if (slaveState.mDurations.size() > 0) {
        showDurationText(
            slaveState.mDurations.get(0),
            irDurationText,
            slaveState.mSensorState,
            true
        );
      } else {
        showDurationText(
            0,
            irDurationText,
            slaveState.mSensorState,
            true
        );
      }
    }
  }

  /* 机械手 */
  private ViewStub manipulatorStub;

  /**
   * Manipulator section with only a type label, the online state and a help row that opens the gas
   * help screen.
   */
  private void initManipulatorView() {
    if (manipulatorStub == null) {
      manipulatorStub = findViewById(R.id.manipulator_view);
      manipulatorStub.inflate();
      findViewById(R.id.rl_help).setOnClickListener(this);
      ioTypeText = findViewById(R.id.item_manipulator_type);
      onlineText = findViewById(R.id.item_manipulator_online);
    }
    ioTypeText.setText(R.string.text_manipulator);
    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else {
      onlineText.setText(R.string.connstus_connected);
    }
  }

  /* 宏按键面板 */
  private ViewStub macroPanelStub;
  /**
   * Mirrors mMacroPanelSafeMode; its click goes to onClick, where isChecked is the requested mode.
   */
  private Switch safeModeSwitch;
  /**
   * Number of keys in the macro panel list. refreshSlaveView sets 1 or 4, the scene switch section
   * sets 1 to 3, and the default is 4.
   */
  private int macroPanelCount = 4;
  /**
   * Adapter data with one entry per key; thinkerMacroPanelCheckOk overwrites the entries in place.
   */
  private List<MacroPanelInfo> panelInfos;
  private RecyclerView panelInfoRecycler;
  private PanelInfoAdapter panelAdapter;
  private LinearLayout securityIconLayout;

  //模式改变超时检测
  private final Runnable macroPanelTimeout = new Runnable() {
    // Runs 3 or 3.5 s after a request unless a reply removed it first. It flips
    // mMacroPanelSafeMode, redraws without a new check, shows a network timeout toast and closes
    // the loading dialog.
    @Override
    public void run() {
      slaveState.mMacroPanelSafeMode = !slaveState.mMacroPanelSafeMode;
      refreshMacroPanel(false);
      ToastUtils.show(context, R.string.text_net_out_time);
      LoadingDialogUtils.dismiss();
    }
  };


  /**
   * On the first inflate it builds macroPanelCount placeholder entries of type CLEAN, with roads
   * numbered from 1, so the list has rows before the check reply fills them. Clicking a row (admin
   * only) opens the key setup screen with the zero-based position as road, so the first row passes
   * 0 while its placeholder road is 1.
   */
  private void initMacroPanelView() {
    if (macroPanelStub == null) {
      macroPanelStub = findViewById(R.id.item_macropanel);
      macroPanelStub.inflate();

      safeModeSwitch = findViewById(R.id.pannl_swicht_btn);
      securityIconLayout = findViewById(R.id.ll_security_icon);
      panelInfoRecycler = findViewById(R.id.pannel_info);
      PannelSecurityView pannelSecurityView = findViewById(R.id.security_icon);
      pannelSecurityView.setImgAndRoad((byte) macroPanelCount);

      panelInfos = new ArrayList<>();
      for (int i = 0; i < macroPanelCount; i++) {
        MacroPanelInfo panelInfo = new MacroPanelInfo(i + 1, MacroPanelType.CLEAN, 0, "");
        panelInfos.add(panelInfo);
      }
      panelAdapter = new PanelInfoAdapter(context, panelInfos, true);

      panelInfoRecycler.setLayoutManager(new LinearLayoutManager(context));
      SpaceItemDecoration decoration = new SpaceItemDecoration(2);
      panelInfoRecycler.addItemDecoration(decoration);
      panelInfoRecycler.setAdapter(panelAdapter);

      TextView typeText = (TextView) findViewById(R.id.item_macropanel_type);
      if (slaveType == SlaveType.MACRO_KEY_1) {
        typeText.setText(R.string.text_slave_type_macro_panel_1);
      } else {
        typeText.setText(R.string.text_slave_type_macro_panel_4);
      }

      safeModeSwitch.setOnClickListener(this);
      panelInfoRecycler.addOnItemTouchListener(
          new RecyclerItemClickListener(
              context,
              panelInfoRecycler,
              new OnItemClickListenerImp() {
                @Override
                public void onItemClick(View view, int position) {
                  if (!isAdmin) {
                    return;
                  }
                  Intent intent = new Intent(context, SetMacroKeyChooseAty.class);
                  intent.putExtra("road", position);
                  startActivity(intent);
                }
              }
          )
      );
    }
    // canCheck true lets refreshMacroPanel request the key settings when the panel is not in safe
    // mode.
    refreshMacroPanel(true);
  }

  /**
   * Returns early when the macro panel section was never inflated. Otherwise it shows the security
   * icon in safe mode and the key list when safe mode is off. A check request is sent only when
   * canCheck is true and safe mode is off; replies, timeouts and local toggles pass false so they
   * send no new request.
   */
  private void refreshMacroPanel(boolean canCheck) {
    if (macroPanelStub == null) {
      return;
    }
    safeModeSwitch.setChecked(slaveState.mMacroPanelSafeMode);
    if (slaveState.mMacroPanelSafeMode) {
      securityIconLayout.setVisibility(View.VISIBLE);
      panelInfoRecycler.setVisibility(View.GONE);
    } else {
      securityIconLayout.setVisibility(View.GONE);
      panelInfoRecycler.setVisibility(View.VISIBLE);

      if (!canCheck) {
        return;
      }
      Global.soLib.thinkerHandle.thinkerMacroPanelCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }
  }

  /**
   * Stores the requested mode before the device answers and redraws at once.
   * fromDeviceMacroPanelModeOk keeps the new mode, while the fail broadcast or macroPanelTimeout
   * after 3.5 s flips it back.
   */
  private void setMacroPanelSafeMode(boolean safeMode) {
    slaveState.mMacroPanelSafeMode = safeMode;
    refreshMacroPanel(false);
    Global.soLib.thinkerHandle.toDeviceMacroPanelMode(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, slaveState.mMacroPanelSafeMode);
    LoadingDialogUtils.show(context, false);
    handler.postDelayed(macroPanelTimeout, 3500);
  }


  /* 震动传感器 */
  private ViewStub shakeSensorStub;

  /**
   * Shake sensor section. Its layout reuses the door sensor view ids, the status reads shaken or
   * not shaken, and the battery uses the x20 scale.
   */
  private void initShakeSensorView() {
    if (shakeSensorStub == null) {
      shakeSensorStub = findViewById(R.id.item_shakesensor);
      shakeSensorStub.inflate();
      onlineText = findViewById(R.id.item_doorsensor_online);
      statusText = findViewById(R.id.item_doorsensor_status);
      powerText = findViewById(R.id.item_doorsensor_power);
      TextView typeText = findViewById(R.id.item_doorsensor_type);
      typeText.setText(R.string.text_slave_type_shake_sensor);

      RelativeLayout historyLayout = findViewById(R.id.rl_history);
      historyLayout.setVisibility(View.VISIBLE);
      historyLayout.setOnClickListener(this);

      RelativeLayout notifyLayout = findViewById(R.id.rl_notify);
      notifyLayout.setVisibility(View.VISIBLE);
      notifyLayout.setOnClickListener(this);
    }

    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else {
      onlineText.setText(R.string.connstus_connected);
      powerText.setText(slaveState.mSensorBattery * 20 + "%");
      if (slaveState.mSensorState) {
        statusText.setText(R.string.text_has_shaked);
      } else {
        statusText.setText(R.string.text_none_shaked);
      }
    }
  }


  /* 烟雾传感器 */
  private TextView smokeStatusText;
  private ViewStub smokeSensorStub;

  /**
   * Smoke sensor section. Besides online and offline it has a NEED_BIND_AGAIN state, shown with
   * its own text; the battery and the smoke status are filled only in the connected case.
   */
  private void initSmokeSensorView() {
    if (smokeSensorStub == null) {
      smokeSensorStub = findViewById(R.id.item_smokesensor);
      smokeSensorStub.inflate();
      onlineText = findViewById(R.id.item_smokesensor_online);
      TextView durationText = findViewById(R.id.text_duration);
      smokeStatusText = findViewById(R.id.item_smokesensor_status);
      powerText = findViewById(R.id.item_smokesensor_power);
      TextView typeText = findViewById(R.id.item_smokesensor_type);
      typeText.setText(R.string.text_slave_type_smoke_sensor);
      RelativeLayout historyLayout = findViewById(R.id.rl_history);
      historyLayout.setVisibility(View.VISIBLE);
      historyLayout.setOnClickListener(this);
      RelativeLayout notifyLayout = findViewById(R.id.rl_notify);
      notifyLayout.setVisibility(View.VISIBLE);
      notifyLayout.setOnClickListener(this);
    }
    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else if (slaveState.mOnline == DevConnectState.NEED_BIND_AGAIN) {
      onlineText.setText(R.string.text_need_bind_host_again);
    } else {
      onlineText.setText(R.string.connstus_connected);
      powerText.setText(slaveState.mSensorBattery * 20 + "%");
      if (slaveState.mSensorState) {
        smokeStatusText.setText(R.string.text_slave_status_has_smoke);
      } else {
        smokeStatusText.setText(R.string.text_slave_status_no_smoke);
      }
    }
  }


  /* 铃声灯闪 */
  private ViewStub soundStub;

  /**
   * Siren section with the online state and two rows that open the song chooser, one for bell
   * sounds and one for siren sounds.
   */
  private void initSoundView() {
    if (soundStub == null) {
      soundStub = findViewById(R.id.item_sound);
      soundStub.inflate();
      TextView typeText = findViewById(R.id.item_sound_type);
      typeText.setText(R.string.text_slave_type_sound);
      onlineText = findViewById(R.id.item_sound_online);
      findViewById(R.id.item_bell_layout).setOnClickListener(this);
      findViewById(R.id.item_siren_layout).setOnClickListener(this);

    }
    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else {
      onlineText.setText(R.string.connstus_connected);
    }
  }

  /* 温湿度灯光传感器 */
  private ViewStub thiSensorStub;
  private TextView temperatureText;
  private TextView humidityText;
  private TextView lightIntensityText;

  /**
   * Temperature, humidity and light sensor. Temperature arrives in tenths of a degree, so 235
   * becomes 23.5℃. When the TEM_UNIT preference is non-zero, the same value goes through
   * HomeUtils.celsiusToFahrenheit and is shown with ℉. Humidity and illuminance are shown as raw
   * numbers followed by % and LUX.
   */
  private void initThiSensorView() {
    if (thiSensorStub == null) {
      thiSensorStub = findViewById(R.id.item_thi_sensor);
      thiSensorStub.inflate();
      temperatureText = findViewById(R.id.tem);
      humidityText = findViewById(R.id.hum);
      lightIntensityText = findViewById(R.id.lightIntensity);

      findViewById(R.id.hostHum).setOnClickListener(this);
      findViewById(R.id.hostTem).setOnClickListener(this);
      findViewById(R.id.hostLightIntensity).setOnClickListener(this);
      TextView typeText = findViewById(R.id.item_thi_sensor_type);
      typeText.setText(R.string.text_thi_sensor);

      onlineText = findViewById(R.id.item_thi_sensor_online);
    }
    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else {
      onlineText.setText(R.string.connstus_connected);
      if (SharePrefUtil.getInt(context, "TEM_UNIT", 0) == 0) {
        temperatureText.setText(slaveState.mRelayTemperatureTen / 10f + "℃");
      } else {
        temperatureText.setText(HomeUtils.celsiusToFahrenheit(slaveState.mRelayTemperatureTen / 10f) + "℉");
      }
      humidityText.setText(slaveState.mRelayHumidity + "%");
      lightIntensityText.setText(slaveState.mIlluminance + "LUX");
    }
  }

  /* 水浸传感器 */
  private TextView waterLeakStatusText;
  private ViewStub waterLeakStub;

  /**
   * Water leak sensor. It reuses the door sensor view ids in its own layout, shows leak or no
   * leak, and uses the x20 battery scale.
   */
  private void initWaterLeakSensorView() {
    if (waterLeakStub == null) {
      waterLeakStub = findViewById(R.id.item_waterleaksensor);
      waterLeakStub.inflate();
      onlineText = findViewById(R.id.item_doorsensor_online);
      TextView durationText = findViewById(R.id.text_duration);
      waterLeakStatusText = findViewById(R.id.item_doorsensor_status);
      powerText = findViewById(R.id.item_doorsensor_power);
      TextView typeText = findViewById(R.id.item_doorsensor_type);
      typeText.setText(R.string.text_slave_type_waterleak_sensor);
      RelativeLayout historyLayout = findViewById(R.id.rl_history);
      historyLayout.setVisibility(View.VISIBLE);
      historyLayout.setOnClickListener(this);
      RelativeLayout notifyLayout = findViewById(R.id.rl_notify);
      notifyLayout.setVisibility(View.VISIBLE);
      notifyLayout.setOnClickListener(this);
    }
    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else {
      onlineText.setText(R.string.connstus_connected);
      powerText.setText(slaveState.mSensorBattery * 20 + "%");
      if (slaveState.mSensorState) {
        waterLeakStatusText.setText(R.string.text_slave_status_has_waterleak);
      } else {
        waterLeakStatusText.setText(R.string.text_slave_status_no_waterleak);
      }
    }
  }

  /* 空调面板 */
  private ViewStub acPanelStub;
  private RelativeLayout acBindLayout;
  private TextView bindStateText;

  /**
   * Starts binding an AC panel to an air conditioner. It returns without feedback when the device,
   * its md5 or the control center is missing, and shows a tip when the device's md5 differs from
   * the control center's. Otherwise it records the panel in Global.boundAcPanel. With more than
   * one selectable host it opens the host chooser; otherwise it takes the first entry as host and
   * opens the remote control setup.
   */
  private void bindAcPanel() {
    if (Global.deviceInfo == null) {
      return;
    }
    if (Global.deviceInfo.mMd5 == null) {
      return;
    }
    if (Global.controlCenter == null) {
      return;
    }
    if (!TextUtils.equals(Global.deviceInfo.mMd5, Global.controlCenter.mMd5)) {
      AlertDialogUtils.showTipResDialog(
          context,
          R.string.text_only_local_net_can_bound,
          new OnDialogBtnClickListenerImp(),
          null,
          false,
          R.string.text_confirm,
          R.string.text_cancel
      );
      return;
    }

    Global.boundAcPanel = Global.deviceInfo;

    AddDevType addDevType = AddDevType.AirCondition;
    // Selectable devices are looked up by the ordinal of AddDevType.AirCondition, and the same
    // ordinal is passed on as devType.
    List<DeviceInfo> deviceList = AddDevUtils.getSelectableDevices(addDevType.ordinal());
    Intent intent = new Intent();
    if (deviceList.size() > 1) {
      intent.setClass(context, AddSlaveHostChooseActivity.class);
    } else {
      intent.setClass(context, AddRemoteControlActivity.class);
      Global.addSlaveHost = deviceList.get(0);
      Global.addDevThinker = Global.addSlaveHost;
    }
    intent.putExtra("devType", addDevType.ordinal());
    intent.putExtra("isAcPanel2BindAc", true);
    startActivityForResult(intent, 10);
  }

  /**
   * AC panel section with the online state and a bound or unbound label, using the same mFileId
   * test as the bind row click.
   */
  private void initAcPanelView() {
    if (acPanelStub == null) {
      acPanelStub = findViewById(R.id.ac_panel);
      acPanelStub.inflate();
      TextView typeText = findViewById(R.id.item_ac_panel_type);
      typeText.setText(R.string.text_slave_type_acpanel);
      onlineText = findViewById(R.id.item_ac_panel_online);

      bindStateText = findViewById(R.id.bind_state_tv);
      acBindLayout = findViewById(R.id.rl_ac_bind);
      acBindLayout.setOnClickListener(this);
    }
    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else {
      onlineText.setText(R.string.connstus_connected);
    }

    if (slaveState.mFileId == 0) {
      bindStateText.setText(R.string.text_unbound);
    } else {
      bindStateText.setText(R.string.text_bound);
    }
  }

  /**
   * Two fixed options: position 0 unbinds and any other position rebinds.
   */
  private void showAcBindOptions() {
    List<String> lists = new ArrayList<>();
    lists.add(context.getString(R.string.text_unbind_ac));
    lists.add(context.getString(R.string.text_rebind_ac));
    AlertDialogUtils.showListDialog(context, lists, new OnItemClickListenerImp() {
      @Override
      public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        if (position == 0) {
          unbindAcPanel();
        } else {
          bindAcPanel();
        }
      }
    });
  }

  /**
   * After confirmation it sends an UPDATE with CARRIER_38 and an empty note list, behind a loading
   * dialog and the 3.5 s macroPanelTimeout.
   */
  private void unbindAcPanel() {
    AlertDialogUtils.showMessageDialog(context, context.getString(R.string.text_unbind_ac),
        context.getString(R.string.text_unbind_ac_confirm_tip), new OnDialogBtnClickListenerImp () {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
            LoadingDialogUtils.show(context, false);
            handler.postDelayed(macroPanelTimeout, 3500);
            SubDevInfo subDevInfo = new SubDevInfo(
                Global.deviceInfo.mSubId,
                Global.deviceInfo.mMainType,
                Global.deviceInfo.mSubType,
                0,
                0,
                CarrierType.CARRIER_38,
                Global.deviceInfo.mName,
                new ArrayList<String>(),
                Global.deviceInfo.mMd5,
                0
            );
            Global.soLib.thinkerHandle.thinkerSubSetReqSub(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.UPDATE, subDevInfo);
          }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
  }

  // 设置铃声或警哨的声音
  private void openBellSongChooser(boolean bellType){
    Bundle bundle = new Bundle();
    bundle.putBoolean("bellType",bellType);
    Intent intent = new Intent();
    intent.putExtras(bundle);
    intent.setClass(context,ChooseSongAty.class);
    startActivity(intent);
  }

  /**
   * Opens calibration for humidity (humiture true) or temperature (false), with fixed slaveType
   * and slave extras passed alongside. Result code 82 for request code 83 triggers a redraw and a
   * state check in onActivityResult.
   */
  private void openHumitureCalibration(boolean humiture) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("slaveType", true);
    bundle.putString("slave", "slave");
    bundle.putBoolean("humiture", humiture);
    Intent intent = new Intent();
    intent.putExtras(bundle);
    intent.setClass(context, HumitureCalibrationAty.class);
    startActivityForResult(intent, 83);
  }


  /**
   * Connect module section with eight roads. Views and listeners, including the clear row, are set
   * up once; the type text, all eight note names and the on and off states are refreshed on each
   * call. The rows show no durations.
   */
  private void initConnectModuleView() {
    if (connectModuleStub == null) {
      connectModuleStub = findViewById(R.id.connect_module);
      connectModuleStub.inflate();
      switchNameA = findViewById(R.id.fb_a_name);
      switchNameB = findViewById(R.id.fb_b_name);
      switchNameC = findViewById(R.id.fb_c_name);
      switchNameD = findViewById(R.id.fb_d_name);
      switchNameE = findViewById(R.id.fb_e_name);
      switchNameF = findViewById(R.id.fb_f_name);
      switchNameG = findViewById(R.id.fb_g_name);
      switchNameH = findViewById(R.id.fb_h_name);

      aStateText = findViewById(R.id.a_state);
      bStateText = findViewById(R.id.b_state);
      cStateText = findViewById(R.id.c_state);
      dStateText = findViewById(R.id.d_state);
      eStateText = findViewById(R.id.e_state);
      fStateText = findViewById(R.id.f_state);
      gStateText = findViewById(R.id.g_state);
      hStateText = findViewById(R.id.h_state);

      ioTypeText = findViewById(R.id.item_io_type);
      onlineText = findViewById(R.id.item_io_online);

      findViewById(R.id.ll_a_name).setOnClickListener(this);
      findViewById(R.id.ll_b_name).setOnClickListener(this);
      findViewById(R.id.ll_c_name).setOnClickListener(this);
      findViewById(R.id.ll_d_name).setOnClickListener(this);
      findViewById(R.id.ll_e_name).setOnClickListener(this);
      findViewById(R.id.ll_f_name).setOnClickListener(this);
      findViewById(R.id.ll_g_name).setOnClickListener(this);
      findViewById(R.id.ll_h_name).setOnClickListener(this);
      findViewById(R.id.ll_clean).setOnClickListener(this);
    }
    ioTypeText.setText(R.string.text_slave_type_connect_module);
    String aName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 1);
    String bName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 2);
    String cName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 3);
    String dName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 4);
    String eName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 5);
    String fName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 6);
    String gName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 7);
    String hName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 8);
    if (TextUtils.isEmpty(aName)) {
      switchNameA.setText(R.string.text_no_setting);
    } else {
      switchNameA.setText(aName);
    }
    if (TextUtils.isEmpty(bName)) {
      switchNameB.setText(R.string.text_no_setting);
    } else {
      switchNameB.setText(bName);
    }
    if (TextUtils.isEmpty(cName)) {
      switchNameC.setText(R.string.text_no_setting);
    } else {
      switchNameC.setText(cName);
    }
    if (TextUtils.isEmpty(dName)) {
      switchNameD.setText(R.string.text_no_setting);
    } else {
      switchNameD.setText(dName);
    }
    if (TextUtils.isEmpty(eName)) {
      switchNameE.setText(R.string.text_no_setting);
    } else {
      switchNameE.setText(eName);
    }
    if (TextUtils.isEmpty(fName)) {
      switchNameF.setText(R.string.text_no_setting);
    } else {
      switchNameF.setText(fName);
    }
    if (TextUtils.isEmpty(gName)) {
      switchNameG.setText(R.string.text_no_setting);
    } else {
      switchNameG.setText(gName);
    }
    if (TextUtils.isEmpty(hName)) {
      switchNameH.setText(R.string.text_no_setting);
    } else {
      switchNameH.setText(hName);
    }
    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else {
      onlineText.setText(R.string.connstus_connected);
      // Each road shows on or off from its own flag in slaveState, and only while the module is
      // online.
      aStateText.setText(slaveState.mSwitchA ? R.string.text_on : R.string.text_off);
      bStateText.setText(slaveState.mSwitchB ? R.string.text_on : R.string.text_off);
      cStateText.setText(slaveState.mSwitchC ? R.string.text_on : R.string.text_off);
      dStateText.setText(slaveState.mSwitchD ? R.string.text_on : R.string.text_off);
      eStateText.setText(slaveState.mSwitchE ? R.string.text_on : R.string.text_off);
      fStateText.setText(slaveState.mSwitchF ? R.string.text_on : R.string.text_off);
      gStateText.setText(slaveState.mSwitchG ? R.string.text_on : R.string.text_off);
      hStateText.setText(slaveState.mSwitchH ? R.string.text_on : R.string.text_off);
    }
  }

  /**
   * Relay switch section. Like the connect module it has eight name and on/off rows, and it adds a
   * notify row and durations for all eight roads, mapped by index to A to H. With no duration
   * entries, each row shows the just-now text.
   */
  private void initRelaySwitchView() {

    if (relaySwitchStub == null) {
      relaySwitchStub = findViewById(R.id.relay_switch);
      relaySwitchStub.inflate();

      ioTypeText = findViewById(R.id.item_io_type);
      onlineText = findViewById(R.id.item_io_online);
      switchNameA = findViewById(R.id.fb_a_name);
      switchNameB = findViewById(R.id.fb_b_name);
      switchNameC = findViewById(R.id.fb_c_name);
      switchNameD = findViewById(R.id.fb_d_name);
      switchNameE = findViewById(R.id.fb_e_name);
      switchNameF = findViewById(R.id.fb_f_name);
      switchNameG = findViewById(R.id.fb_g_name);
      switchNameH = findViewById(R.id.fb_h_name);
      aStateText = findViewById(R.id.a_state);
      bStateText = findViewById(R.id.b_state);
      cStateText = findViewById(R.id.c_state);
      dStateText = findViewById(R.id.d_state);
      eStateText = findViewById(R.id.e_state);
      fStateText = findViewById(R.id.f_state);
      gStateText = findViewById(R.id.g_state);
      hStateText = findViewById(R.id.h_state);
      aDurationText = findViewById(R.id.a_duration);
      bDurationText = findViewById(R.id.b_duration);
      cDurationText = findViewById(R.id.c_duration);
      dDurationText = findViewById(R.id.d_duration);
      eDurationText = findViewById(R.id.e_duration);
      fDurationText = findViewById(R.id.f_duration);
      gDurationText = findViewById(R.id.g_duration);
      hDurationText = findViewById(R.id.h_duration);

      findViewById(R.id.ll_a_name).setOnClickListener(this);
      findViewById(R.id.ll_b_name).setOnClickListener(this);
      findViewById(R.id.ll_c_name).setOnClickListener(this);
      findViewById(R.id.ll_d_name).setOnClickListener(this);
      findViewById(R.id.ll_e_name).setOnClickListener(this);
      findViewById(R.id.ll_f_name).setOnClickListener(this);
      findViewById(R.id.ll_g_name).setOnClickListener(this);
      findViewById(R.id.ll_h_name).setOnClickListener(this);
      findViewById(R.id.ll_clean).setOnClickListener(this);

      RelativeLayout nofityLayout = findViewById(R.id.rl_notify);
      nofityLayout.setVisibility(View.VISIBLE);
      nofityLayout.setOnClickListener(this);

    }
    ioTypeText.setText(R.string.text_slave_type_relay_switch);
    String aName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 1);
    String bName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 2);
    String cName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 3);
    String dName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 4);
    String eName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 5);
    String fName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 6);
    String gName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 7);
    String hName = Global.soLib.deviceHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 8);
    if (TextUtils.isEmpty(aName)) {
      switchNameA.setText(R.string.text_no_setting);
    } else {
      switchNameA.setText(aName);
    }
    if (TextUtils.isEmpty(bName)) {
      switchNameB.setText(R.string.text_no_setting);
    } else {
      switchNameB.setText(bName);
    }
    if (TextUtils.isEmpty(cName)) {
      switchNameC.setText(R.string.text_no_setting);
    } else {
      switchNameC.setText(cName);
    }
    if (TextUtils.isEmpty(dName)) {
      switchNameD.setText(R.string.text_no_setting);
    } else {
      switchNameD.setText(dName);
    }
    if (TextUtils.isEmpty(eName)) {
      switchNameE.setText(R.string.text_no_setting);
    } else {
      switchNameE.setText(eName);
    }
    if (TextUtils.isEmpty(fName)) {
      switchNameF.setText(R.string.text_no_setting);
    } else {
      switchNameF.setText(fName);
    }
    if (TextUtils.isEmpty(gName)) {
      switchNameG.setText(R.string.text_no_setting);
    } else {
      switchNameG.setText(gName);
    }
    if (TextUtils.isEmpty(hName)) {
      switchNameH.setText(R.string.text_no_setting);
    } else {
      switchNameH.setText(hName);
    }


    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else {
      onlineText.setText(R.string.connstus_connected);
      aStateText.setText(slaveState.mSwitchA ? R.string.text_on : R.string.text_off);
      bStateText.setText(slaveState.mSwitchB ? R.string.text_on : R.string.text_off);
      cStateText.setText(slaveState.mSwitchC ? R.string.text_on : R.string.text_off);
      dStateText.setText(slaveState.mSwitchD ? R.string.text_on : R.string.text_off);
      eStateText.setText(slaveState.mSwitchE ? R.string.text_on : R.string.text_off);
      fStateText.setText(slaveState.mSwitchF ? R.string.text_on : R.string.text_off);
      gStateText.setText(slaveState.mSwitchG ? R.string.text_on : R.string.text_off);
      hStateText.setText(slaveState.mSwitchH ? R.string.text_on : R.string.text_off);

      if (slaveState.mDurations.size() > 0) {
        for (int i = 0; i < slaveState.mDurations.size(); i++) {
          switch (i) {
            case 0:
              showDurationText(
                  slaveState.mDurations.get(i),
                  aDurationText,
                  slaveState.mSwitchA,
                  false
              );
              break;
            case 1:
              showDurationText(
                  slaveState.mDurations.get(i),
                  bDurationText,
                  slaveState.mSwitchB,
                  false
              );
              break;
            case 2:
              showDurationText(
                  slaveState.mDurations.get(i),
                  cDurationText,
                  slaveState.mSwitchC,
                  false
              );
              break;
            case 3:
              showDurationText(
                  slaveState.mDurations.get(i),
                  dDurationText,
                  slaveState.mSwitchD,
                  false
              );
              break;
            case 4:
              showDurationText(
                  slaveState.mDurations.get(i),
                  eDurationText,
                  slaveState.mSwitchE,
                  false
              );
              break;
            case 5:
              showDurationText(
                  slaveState.mDurations.get(i),
                  fDurationText,
                  slaveState.mSwitchF,
                  false
              );
              break;
            case 6:
              showDurationText(
                  slaveState.mDurations.get(i),
                  gDurationText,
                  slaveState.mSwitchG,
                  false
              );
              break;
            case 7:
              showDurationText(
                  slaveState.mDurations.get(i),
                  hDurationText,
                  slaveState.mSwitchH,
                  false
              );
              break;
            default:
              break;
          }
        }
      } else {
        showDurationText(
            0,
            aDurationText,
            slaveState.mSwitchA,
            false
        );
        showDurationText(
            0,
            bDurationText,
            slaveState.mSwitchB,
            false
        );
        showDurationText(
            0,
            cDurationText,
            slaveState.mSwitchC,
            false
        );
        showDurationText(
            0,
            dDurationText,
            slaveState.mSwitchD,
            false
        );
        showDurationText(
            0,
            eDurationText,
            slaveState.mSwitchE,
            false
        );
        showDurationText(
            0,
            fDurationText,
            slaveState.mSwitchF,
            false
        );
        showDurationText(
            0,
            gDurationText,
            slaveState.mSwitchG,
            false
        );
        showDurationText(
            0,
            hDurationText,
            slaveState.mSwitchH,
            false
        );
      }
    }
  }

  /* RF315M 设备 */
  private ViewStub rf315mStub;

  /**
   * Section for RF315M devices with a type label and a history row and no state; its layout reuses
   * the item_macropanel_type id for the label.
   */
  private void initRf315mView() {
    if (rf315mStub == null) {
      rf315mStub = findViewById(R.id.item_rf315m);
      rf315mStub.inflate();
      TextView rf315mTypeText = findViewById(R.id.item_macropanel_type);
      rf315mTypeText.setText(R.string.text_other_dev);

      RelativeLayout historyLayout = findViewById(R.id.rl_history);
      historyLayout.setVisibility(View.VISIBLE);
      historyLayout.setOnClickListener(this);
    }
  }

  /**
   * Battery section stub, used by RELAY and RELAY_BETTER.
   */
  private ViewStub batteryStub;
  private ViewStub connectModuleStub;
  /**
   * Battery label, re-pointed by each section that shows one.
   */
  private TextView powerText;
  /**
   * Note labels for roads E to H, looked up only in the connect module and relay switch sections.
   */
  private TextView switchNameE;
  private TextView switchNameF;
  private TextView switchNameG;
  private TextView switchNameH;
  private ViewStub relaySwitchStub;

  /* 电量 */
  private void initBatteryView(boolean isRelayInfo) {
    // Battery section for relays. isRelayInfo true (RELAY) hides the power row and never looks up
    // powerText. RELAY_BETTER shows the battery scaled by 10, so 7 becomes 70%. Temperature in
    // tenths and humidity are shown as in the temperature sensor section, and both rows open
    // calibration.
    if (batteryStub == null) {
      batteryStub = findViewById(R.id.item_battery);
      batteryStub.inflate();
      onlineText = findViewById(R.id.item_battery_online);
      if (isRelayInfo) {
        findViewById(R.id.rl_power_battery).setVisibility(View.GONE);
      } else {
        powerText = findViewById(R.id.item_battery_power);
      }
      temperatureText = findViewById(R.id.item_battery_temperature);
      humidityText = findViewById(R.id.item_battery_humidity);
      findViewById(R.id.rl_hum_battery).setOnClickListener(this);
      findViewById(R.id.rl_tem_battery).setOnClickListener(this);
    }
    if (slaveState.mOnline == DevConnectState.OFFLINE) {
      onlineText.setText(R.string.connstus_disconnect);
    } else {
      onlineText.setText(R.string.connstus_connected);
      float temperTen = slaveState.mRelayTemperatureTen / 10f;
      if (!isRelayInfo) {
        powerText.setText(slaveState.mRelayBattery * 10 + "%");
      }
      if (SharePrefUtil.getInt(context, "TEM_UNIT", 0) == 0) {
        temperatureText.setText(temperTen + "℃");
      } else {
        temperatureText.setText(HomeUtils.celsiusToFahrenheit(temperTen) + "℉");
      }
      humidityText.setText(slaveState.mRelayHumidity + "%");
    }
  }
}
