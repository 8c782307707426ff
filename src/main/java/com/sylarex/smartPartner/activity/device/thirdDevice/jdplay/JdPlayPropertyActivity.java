/*
 * Shows and edits the properties of a jdplay speaker described by Global.deviceInfo: its name,
 * room, online state, software versions and the next power-on and power-off timers. onCreate reads
 * whether the current user is the home admin and binds the views. setupView then registers the
 * click handlers and asks JdDeviceDetailsPresenter for device info; that callback sets the online
 * state, fills the version rows and, when the device is online, starts the alarm load. Alarm
 * results come back through the JdAlarmContract.View callbacks, which store them, split them by
 * type and render the first power-on and power-off timer. Name, room and delete changes go through
 * Global.soLib.roomHandle and set infoChanged, which finish turns into a deviceInfoChange
 * broadcast; firmware update results come back through DeviceUpdateManager.UpdateCallBack.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.CustomItemDialog;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.RoomInfo;
import com.judian.support.jdplay.api.JdDeviceManager;
import com.judian.support.jdplay.api.data.JdDeviceInfo;
import com.judian.support.jdplay.entity.AlarmEntity;
import com.judian.support.jdplay.sdk.JdAlarmContract;
import com.judian.support.jdplay.sdk.JdAlarmPresenter;
import com.judian.support.jdplay.sdk.JdDeviceDetailsContract;
import com.judian.support.jdplay.sdk.JdDeviceDetailsPresenter;
import com.judian.support.jdplay.sdk.manager.DeviceUpdateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Jd属性页面
 */

public class JdPlayPropertyActivity extends BaseActivity implements JdAlarmContract.View, SwipeRefreshLayout.OnRefreshListener, DeviceUpdateManager.UpdateCallBack {

    /**
     * Pull-to-refresh container; a pull reloads the alarm list, and the spinner is stopped either
     * by the load result or by the 3-second timeout posted in onRefresh.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    //设备名
    private TextView textHostName;
    /**
     * Room the device belongs to; set in setupView, replaced when a room is picked, and used to
     * mark the selected row in the room dialog.
     */
    private RoomInfo currentRoom;
    /**
     * Fetched lazily on the first room tap and kept for later taps; it is never reset, so it keeps
     * the rooms as they were at that first tap.
     */
    private List<RoomInfo> roomList;
    //房间名
    private TextView roomNameText;
    /**
     * Set by rename, room change and deletion; when true, finish sends the deviceInfoChange
     * broadcast.
     */
    private boolean infoChanged = false;
    /**
     * Read once in onCreate; it decides which listeners setupView registers and gates every
     * settings action in onClick.
     */
    private boolean isHomeAdmin = false;
    //在线状态（离线/在线）
    private TextView onlineText;
    //判断设备是否在线
    private boolean isOnline = false;
    //设备固件版本，发布版本，开发版本
    private TextView firmwareVersionText, osVersionText, devVersionText;
    //定时开机、定时关机、其他闹钟及全部闹钟列表
    private final List<AlarmEntity> powerOnAlarms = new ArrayList<>();
    private final List<AlarmEntity> powerOffAlarms = new ArrayList<>();
    private final List<AlarmEntity> otherAlarms = new ArrayList<>();
    /**
     * Latest full alarm list from the presenter; classifyAlarms rebuilds the three lists above
     * from it on each load.
     */
    private final List<AlarmEntity> allAlarms = new ArrayList<>();
    /**
     * Created in setupView and used both to fetch device info and, in renameDevice, to push a new
     * name, so renameDevice must not run before setupView.
     */
    private JdDeviceDetailsPresenter deviceDetailsPresenter;
    /**
     * Replaced by a new JdAlarmPresenter on every reload rather than reused.
     */
    private JdAlarmContract.Presenter alarmPresenter;
    //开机时间，关机时间
    private TextView powerOnTimeText, powerOffTimeText;
    /**
     * Becomes true only in the delete confirmation and is sent as the isDevDel extra.
     */
    private boolean isDeviceDeleted = false;
    //固件版本，OS版本，开发版本，设备升级，播放模式切换，闹钟设置，开关机定时
    private RelativeLayout firmwareVersionLayout, osVersionLayout, deviceVersionLayout,
            deviceUpgradeLayout, playModeSwitchLayout, alarmSettingLayout, timingStartLayout,
            timingShutDownLayout;

    /**
     * Splits allAlarms by getAlarmType: type 2 goes to powerOnAlarms, type 3 to powerOffAlarms and
     * any other value to otherAlarms. The three lists are cleared first so repeated loads never
     * pile up duplicates, and the views are refreshed even for an empty list, which shows the none
     * text for both timers.
     */
    private void classifyAlarms() {
        if (allAlarms != null) {
            powerOnAlarms.clear();
            otherAlarms.clear();
            powerOffAlarms.clear();
            for (AlarmEntity alarmEntity : allAlarms) {
                switch (alarmEntity.getAlarmType()) {
                    //定时开机
                    case 2:
                        powerOnAlarms.add(alarmEntity);
                        break;
                    //定时关机
                    case 3:
                        powerOffAlarms.add(alarmEntity);
                        break;
                    default:
                        otherAlarms.add(alarmEntity);
                        break;
                }
            }
        }
        //刷新开关机时间显示
        refreshAlarmViews();
    }

    /**
     * Selects this device's mCamUID on the shared JdDeviceManager, then asks a new presenter for
     * its alarms. The activity is the presenter's view, so the list comes back in
     * onLoadAlarmsSuccess. Only the device-info callback calls this, and only when the device is
     * online.
     */
    private void loadDeviceAlarms() {
        JdDeviceManager.getInstance(context.getApplication()).selectDevice(Global.deviceInfo.mCamUID);
        alarmPresenter = new JdAlarmPresenter(this, JdPlayPropertyActivity.this);
        ((JdAlarmPresenter) alarmPresenter).loadAlarms();
    }

    /**
     * Applies a name from the rename dialog in three places: Global.deviceInfo and the header
     * text, the home's device data via roomDeviceSetUpdate, and the speaker itself via the details
     * presenter, whose success shows a toast in onSetDeviceNameSuccess.
     */
    private void renameDevice(String name) {
        infoChanged = true;
        Global.deviceInfo.mName = name;
        textHostName.setText(name);
        //gosL更新名称
        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
        deviceDetailsPresenter.setDeviceName(name);
    }

    /**
     * Shows only the first alarm of each timer list, in the order the presenter returned them; for
     * example, with two power-on alarms only the first one's time is shown. An empty list shows
     * the none text.
     */
    private void refreshAlarmViews() {
        if (powerOnAlarms.size() == 0) {
            powerOnTimeText.setText(R.string.text_none);
        } else {
            setAlarmText(powerOnAlarms.get(0), powerOnTimeText);
        }
        if (powerOffAlarms.size() == 0) {
            powerOffTimeText.setText(R.string.text_none);
        } else {
            setAlarmText(powerOffAlarms.get(0), powerOffTimeText);
        }

    }

    /**
     * Turns the alarm's repeat string into seven day flags and formats the label. An empty or null
     * repeat leaves all flags false, which buildAlarmText shows as the today/tomorrow text.
     */
    private void setAlarmText(AlarmEntity alarmEntity, TextView view) {
        boolean[] repeatList = new boolean[7];
        Log.e("BgmSpeakerDetailActivit", "setRepeat: " + alarmEntity.getRepeat());
        // The repeat string is parsed in base 2: for example, "1111100" gives 124, which
        // decodeRepeatDays maps to Monday through Friday. A string with any character other than 0
        // or 1 makes Integer.valueOf throw NumberFormatException, and nothing here catches it.
        if (!TextUtils.isEmpty(alarmEntity.getRepeat())) {
            //repeat是二进制字符串
            repeatList = decodeRepeatDays(Integer.valueOf(alarmEntity.getRepeat(),2));
        }
        buildAlarmText(view, repeatList, alarmEntity);
    }

    /**
     * Builds "HH:MM(days)" from the alarm time and the day flags. Only the first five characters
     * of getTime are kept, so "07:30:00" becomes "07:30"; the time must therefore be at least five
     * characters long.
     */
    private void buildAlarmText(TextView textView, boolean[] repeatList,
                                AlarmEntity alarm) {
        StringBuffer buff = new StringBuffer();
        buff.append(alarm.getTime().substring(0, 5));

        buff.append("(");
        // Index 0 is Monday and index 6 is Sunday, as in decodeRepeatDays. The first matching
        // branch wins: no day set, all seven days, Monday to Friday only, then Saturday and Sunday
        // only. Monday to Saturday matches none of these and falls through to the per-day list.
        if (repeatList[0] == false && repeatList[1] == false && repeatList[2] == false
                && repeatList[3] == false && repeatList[4] == false && repeatList[5] == false
                && repeatList[6] == false) {
            // 当天
            buff.append(context.getString(R.string.timer_today_tomorrow));
        } else if (repeatList[0] == true && repeatList[1] == true && repeatList[2] == true
                && repeatList[3] == true && repeatList[4] == true && repeatList[5] == true
                && repeatList[6] == true) {
            // 每天
            buff.append(context.getString(R.string.text_every_day));
        } else if (repeatList[0] && repeatList[1] && repeatList[2]
                && repeatList[3] && repeatList[4] && repeatList[5] == false && repeatList[6] == false) {
            // 周一到周五
            buff.append(context.getString(R.string.text_work_day));
        } else if (repeatList[0] == false && repeatList[1] == false && repeatList[2] == false
                && repeatList[3] == false && repeatList[4] == false && repeatList[5] && repeatList[6]) {
            // 周六周日
            buff.append(context.getString(R.string.text_weekend));
        } else if (repeatList[0] == false && repeatList[1] == false && repeatList[2] == false
                && repeatList[3] == false && repeatList[4] == false && repeatList[5] == false
                && repeatList[6] == false) {
            //没有值的情况
            buff.append(context.getString(R.string.text_one_time));
        } else {
            //周一~周日
            if (repeatList[0]) {
                // Each set day adds its short name, and every day except Sunday adds a comma after
                // it; for Monday and Sunday the text is the Monday name, a comma, then the Sunday
                // name.
                buff.append(context.getResources().getString(R.string.text_dot_mon));
                buff.append(",");
            }
            if (repeatList[1]) {
                buff.append(context.getResources().getString(R.string.text_dot_tues));
                buff.append(",");
            }
            if (repeatList[2]) {
                buff.append(context.getResources().getString(R.string.text_dot_wed));
                buff.append(",");
            }
            if (repeatList[3]) {
                buff.append(context.getResources().getString(R.string.text_dot_thur));
                buff.append(",");
            }
            if (repeatList[4]) {
                buff.append(context.getResources().getString(R.string.text_dot_fri));
                buff.append(",");
            }
            if (repeatList[5]) {
                buff.append(context.getResources().getString(R.string.text_dot_sat));
                buff.append(",");
            }
            if (repeatList[6]) {
                buff.append(context.getResources().getString(R.string.text_dot_sun));
            }
        }

        buff.append(")");
        textView.setText(buff.toString());
    }

    /**
     * Shows or hides the eight version, upgrade, play-mode, alarm and timer rows together. It is
     * called with the online flag once device info arrives and with false when that request fails;
     * the Bluetooth and LED rows are not in this set.
     */
    private void setControlsVisible(boolean visible) {
        firmwareVersionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        osVersionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        deviceVersionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        deviceUpgradeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        playModeSwitchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        alarmSettingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        timingStartLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        timingShutDownLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reports changes with a global broadcast, not the local one used for JdPlaySubStateOk, and
     * sends nothing when nothing changed. After a deletion the isDevDel extra is true; otherwise
     * it is false.
     */
    @Override
    public void finish() {
        if (infoChanged) {
            Intent intent = new Intent("deviceInfoChange");
            intent.putExtra("isDevDel", isDeviceDeleted);
            sendBroadcast(intent);
        }
        super.finish();
    }

    /**
     * Only looks up views and wires the refresh listener. It must run after setContentView and
     * before setupView, which writes into these fields.
     */
    @Override
    public void initView() {
        //初始化刷新控件
        swipeRefreshLayout = findViewById(R.id.refresh_view);
        swipeRefreshLayout.setOnRefreshListener(this);
        textHostName = (TextView) findViewById(R.id.text_host_name);
        roomNameText = (TextView) findViewById(R.id.room_name);
        //在线状态（在线/离线）
        onlineText = (TextView) findViewById(R.id.text_online);
        //设备固件版本，发布版本，开发版本
        firmwareVersionText = (TextView) findViewById(R.id.firmware_version);
        osVersionText = (TextView) findViewById(R.id.os_version_show);
        devVersionText = (TextView) findViewById(R.id.dev_version_show);
        //开关机时间
        powerOnTimeText = findViewById(R.id.power_on_time);
        powerOffTimeText = findViewById(R.id.power_off_time);
        //固件版本，OS版本，开发版本，设备升级，播放模式切换，蓝牙设置，灯光设置，闹钟设置，开关机定时
        firmwareVersionLayout = findViewById(R.id.rl_firmware_version);
        osVersionLayout = findViewById(R.id.rl_os_version);
        deviceVersionLayout = findViewById(R.id.rl_device_version);
        deviceUpgradeLayout = findViewById(R.id.device_upgrade);
        playModeSwitchLayout = findViewById(R.id.play_mode_switch);
        RelativeLayout bluetoothSettingLayout = findViewById(R.id.bluetooth_setting);
        RelativeLayout ledSettingLayout = findViewById(R.id.led_setting);
        alarmSettingLayout = findViewById(R.id.alarm_setting);
        timingStartLayout = findViewById(R.id.timing_start);
        timingShutDownLayout = findViewById(R.id.timing_shut_down);
    }

    /**
     * Any RESULT_OK triggers a fresh alarm load whatever the request code, so returning from
     * either timer screen (1101 power-on, 1102 power-off) redraws both timer labels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            alarmPresenter = null;
            alarmPresenter = new JdAlarmPresenter(this, JdPlayPropertyActivity.this);
            ((JdAlarmPresenter) alarmPresenter).loadAlarms();
        }
    }

    /**
     * Dispatches every clickable view. The settings rows are always wired, so each case checks
     * isHomeAdmin itself and shows a no-authority toast when the user is not the admin. The name,
     * room and delete views are wired only for admins in setupView, so their cases skip that
     * check.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //设备升级layout
            case R.id.device_upgrade:
                if (isHomeAdmin) {
                    // Only starts the check; the result arrives later through onNoUpdate,
                    // onHasUpdate, onUpdateMsg or onNoDevice.
                    DeviceUpdateManager.getInstance().checkUpdate();
                } else {
                    ToastUtils.show(context, R.string.text_no_authority);
                }
                break;
            //播放模式切换
            case R.id.play_mode_switch:
                if (isHomeAdmin) {
                    // The play-mode, Bluetooth, LED and alarm-list screens are started without a
                    // result, so changes made there do not reload the timer labels here.
                    Intent modeIntent = new Intent(JdPlayPropertyActivity.this, JdPlaySettingModeActivity.class);
                    startActivity(modeIntent);
                } else {
                    ToastUtils.show(context, R.string.text_no_authority);
                }
                break;
            //开机定时
            case R.id.timing_start:
                if (isHomeAdmin) {
                    Intent startIntent = new Intent(context, JdTimmingPowerSwitchActivity.class);
                    // isPowerOn tells the shared timer screen which timer to edit: true here,
                    // false for the shutdown row.
                    startIntent.putExtra("isPowerOn", true);
                    startActivityForResult(startIntent, 1101);
                } else {
                    ToastUtils.show(context, R.string.text_no_authority);
                }
                break;
            //关机定时
            case R.id.timing_shut_down:
                if (isHomeAdmin) {
                    Intent intent = new Intent(context, JdTimmingPowerSwitchActivity.class);
                    intent.putExtra("isPowerOn", false);
                    startActivityForResult(intent, 1102);
                } else {
                    ToastUtils.show(context, R.string.text_no_authority);
                }
                break;
            //蓝牙设置
            case R.id.bluetooth_setting:
                if (isHomeAdmin) {
                    startActivity(new Intent(this, JdPlaySetBluetoothActivity.class));
                } else {
                    ToastUtils.show(context, R.string.text_no_authority);
                }
                break;
            //LED设置
            case R.id.led_setting:
                if (isHomeAdmin) {
                    startActivity(new Intent(this, JdLedSetActivity.class));
                } else {
                    ToastUtils.show(context, R.string.text_no_authority);
                }
                break;
            //报警
            case R.id.alarm_setting:
                if (isHomeAdmin) {
                    Intent intent = new Intent(context, JdPlayAlarmListActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.show(context, R.string.text_no_authority);
                }
                break;

            case R.id.rl_host_name:
            case R.id.text_host_name:
                initDialog();
                break;
            case R.id.rl_room:
                // The list is fetched once per activity. When hasDevicesOutsideRooms reports true,
                // a default-room entry with room id 0 is inserted at index 0 as a selectable
                // choice.
                if (roomList == null) {
                    //通过gosL获取房间列表
                    roomList = Global.soLib.roomHandle.getRoomList(Global.homeInfo.mHomeId);
                    //判断是否在外面
                    if (GatherUtil.hasDevicesOutsideRooms(roomList)) {
                        RoomInfo roomInfo = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        roomList.add(0, roomInfo);
                    }
                }
                // With one room or none there is nothing to choose, so no dialog opens.
                if (roomList.size() <= 1) {
                    return;
                }
                CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
                // A row is marked as selected when its mRoomId equals currentRoom.mRoomId.
                builder.show(context, new CommonAdapter<RoomInfo>(context, R.layout.home_edit_list_item, roomList) {
                    @Override
                    public void convert(ViewHolder holder, RoomInfo roomItem, int position) {
                        //文字
                        holder.setText(R.id.item_name, roomItem.mName);
                        //选中
                        if (roomItem.mRoomId == currentRoom.mRoomId) {
                            holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.item_slected).setVisibility(View.GONE);
                        }
                    }
                }, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Updates the label and Global.deviceInfo first, then pushes the whole
                        // device info through roomDeviceSetUpdate.
                        currentRoom = roomList.get(position);
                        roomNameText.setText(currentRoom.mName);
                        //设置设备的房间id
                        Global.deviceInfo.mRoomId = currentRoom.mRoomId;
                        infoChanged = true;
                        //请求修改设备信息
                        Global.soLib.roomHandle.roomDeviceSetUpdate(Global.homeInfo.mHomeId, Global.deviceInfo);
                    }
                }).show();
                break;
            case R.id.btn_del_home:
                // Deletion happens only after confirmation. The device is removed from the home
                // through roomDeviceSetDelete, and both flags are set before finish so that the
                // broadcast carries isDevDel as true.
                AlertDialogUtils.showTipResDialog(context, R.string.text_delete_this_device,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                //gosL接口删除
                                Global.soLib.roomHandle.roomDeviceSetDelete(Global.homeInfo.mHomeId, Global.deviceInfo.getDeviceId());
                                infoChanged = true;
                                isDeviceDeleted = true;
                                finish();
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            default:
                break;
        }
    }


    /**
     * Opens a name input prefilled with the name currently shown; the entered text goes straight
     * to renameDevice.
     */
    private void initDialog() {
        AlertDialogUtils.showNameInputDialog(context, R.string.text_change_name,
                textHostName.getText().toString(), new AlertDialogUtils.ResultCallback() {
                    @Override
                    public void onResult(String text) {
                        renameDevice(text);
                    }
                });
    }

    /**
     * Fills the name and room from Global.deviceInfo, wires the click listeners, and starts the
     * device-info request that drives the rest of the page.
     */
    private void setupView() {
        textHostName.setText(Global.deviceInfo.mName);
        //房间信息
        currentRoom = DeviceTypeUtils.getDeviceRoom(context, Global.homeInfo.mHomeId, Global.deviceInfo);
        roomNameText.setText(currentRoom.mName);
        if (isHomeAdmin) {//是管理员，则可操作
            findViewById(R.id.rl_host_name).setOnClickListener(this);
            findViewById(R.id.text_host_name).setOnClickListener(this);
            findViewById(R.id.rl_room).setOnClickListener(this);
            Button delHomeButton = (Button) findViewById(R.id.btn_del_home);
            delHomeButton.setVisibility(View.VISIBLE);
            delHomeButton.setOnClickListener(this);
        }
        //设备升级
        findViewById(R.id.device_upgrade).setOnClickListener(this);
        //播放模式切换
        findViewById(R.id.play_mode_switch).setOnClickListener(this);
        //蓝牙设置
        findViewById(R.id.bluetooth_setting).setOnClickListener(this);
        //led设置
        findViewById(R.id.led_setting).setOnClickListener(this);
        //alarm设置
        findViewById(R.id.alarm_setting).setOnClickListener(this);
        //开机定时
        findViewById(R.id.timing_start).setOnClickListener(this);
        //关机定时
        findViewById(R.id.timing_shut_down).setOnClickListener(this);
        //初始化设备详情
        deviceDetailsPresenter = new JdDeviceDetailsPresenter(this, new JdDeviceDetailsContract.View() {
            @Override
            public void onGetJdDeviceInfoSuccess(final JdDeviceInfo jdDeviceInfo) {
                // The SDK result is moved onto the UI thread before any view is touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("test", "jdDeviceInfo.getSoftwareInfo():" + jdDeviceInfo.getSoftwareInfo());
                        String deviceInfo;
                        //设备昵称
                        if (TextUtils.isEmpty(jdDeviceInfo.getNickName())) {
                            deviceInfo = jdDeviceInfo.getName();
                        } else {
                            deviceInfo = jdDeviceInfo.getNickName();
                        }
                        textHostName.setText(deviceInfo);
                        //判断设备是否在线
                        isOnline = jdDeviceInfo.getOnlineStatus() == 1;
                        onlineText.setText(isOnline ? getString(R.string.text_online) : getString(R.string.text_offline));
                        // Sent on every successful info result, whether the device is online or
                        // not.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("JdPlaySubStateOk"));
                        if (isOnline) {
                            //获取OS固件版本，发布信息，开发信息
                            osVersionText.setText(jdDeviceInfo.getSoftwareInfo().getOs());
                            firmwareVersionText.setText(jdDeviceInfo.getSoftwareInfo().getRelease());
                            devVersionText.setText(jdDeviceInfo.getSoftwareInfo().getJdplay());
                            // Alarms are requested only here, so an offline device never starts an
                            // alarm load from this callback.
                            loadDeviceAlarms();
                        }
                        setControlsVisible(isOnline);
                    }
                });
            }

            @Override
            public void onOperationFail(int i, String s) {
                Log.e("BgmSpeakerDetailActivit", s + "errCode:" + i);
                //不在线
                onlineText.setText(R.string.offline);
                setControlsVisible(false);
            }

            @Override
            public void onSetDeviceNameSuccess() {
                ToastUtils.show(context, R.string.text_operate_success);
            }
        });
        // Device info is requested only after the listener exists and the speaker is selected, and
        // its result drives the online state and the alarm load.
        JdDeviceManager.getInstance(context.getApplication()).selectDevice(Global.deviceInfo.mCamUID);
        deviceDetailsPresenter.getJdDeviceInfo();
        //监听固件升级结果
        DeviceUpdateManager.getInstance().setUpdateCallBack(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initView looks up views, and isHomeAdmin
        // must be read before setupView decides which listeners to register.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgm_speaker_detail);
        isHomeAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        initView();
        setupView();
    }

    /*-------- AlarmContract --------*/
    @Override
    public void onDeleteAlarmSuccess(String alarmId) {
        // Every successful alarm delete, add or update reloads the whole list through a new
        // presenter, so the timer labels always come from a fresh load rather than from the
        // returned entity.
        Log.d("BgmSpeakerDetailActivit", "alarmId:" + alarmId);
        //删除成功重新加载
        alarmPresenter = null;
        alarmPresenter = new JdAlarmPresenter(this, JdPlayPropertyActivity.this);
        ((JdAlarmPresenter) alarmPresenter).loadAlarms();
    }

    @Override
    public void onLoadAlarmsSuccess(List<AlarmEntity> list) {
        // Ends both the loading dialog and the pull spinner, then replaces the stored alarms with
        // the new list and reclassifies them.
        Log.e("BgmSpeakerDetailActivit", "onLoadAlarmsSuccess: ");
        LoadingDialogUtils.dismiss();
        swipeRefreshLayout.setRefreshing(false);
        allAlarms.clear();
        allAlarms.addAll(list);
        classifyAlarms();
    }

    @Override
    public void onSetAlarmSuccess(AlarmEntity alarmEntity) {
        //添加成功
        alarmPresenter = null;
        alarmPresenter = new JdAlarmPresenter(this, JdPlayPropertyActivity.this);
        ((JdAlarmPresenter) alarmPresenter).loadAlarms();
    }

    @Override
    public void onUpdateAlarmSuccess(AlarmEntity alarmEntity) {
        //设置成功
        alarmPresenter = null;
        alarmPresenter = new JdAlarmPresenter(this, JdPlayPropertyActivity.this);
        ((JdAlarmPresenter) alarmPresenter).loadAlarms();
    }

    @Override
    public void onOperationFail(int i, String s) {
        // Alarm failures are only logged. The labels keep their last values, and a pull spinner is
        // left to the 3-second timeout in onRefresh.
        Log.d("BgmSpeakerDetailActivit", "onOperationFail errCode:" + i + "     erroMsg:" + s);
    }

    //刷新
    @Override
    public void onRefresh() {
        // The spinner is forced off after 3000 ms even if no load result arrives; a successful
        // load turns it off sooner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 3000);
        alarmPresenter = null;
        alarmPresenter = new JdAlarmPresenter(this, JdPlayPropertyActivity.this);
        ((JdAlarmPresenter) alarmPresenter).loadAlarms();
    }
    /*-------- UpdateCallback --------*/

    @Override
    public void onNoUpdate() {
        // Each update callback posts to the UI thread, so its toast or dialog is created there
        // whatever thread calls it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context, R.string.text_no_update_avalible);
            }
        });

    }

    @Override
    public void onHasUpdate(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the update message from the manager. Only the confirm button starts the
                // update; the cancel button has no listener of its own.
                AlertDialogUtils.showTipMessageDialog(context, s,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DeviceUpdateManager.getInstance().startUpdate();
                            }
                        }, (DialogInterface.OnClickListener) null, true, R.string.text_go_update, R.string.text_cancel);
            }
        });
    }

    @Override
    public void onUpdateMsg(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context, s);
            }
        });
    }

    @Override
    public void onNoDevice() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context, R.string.text_no_device);
            }
        });
    }

    //二进制位从高到低依次对应周一到周日
    private boolean[] decodeRepeatDays(int repeat) {
        // Bit 0x40 maps to Monday and so on down to bit 1 for Sunday; bits above the seventh are
        // ignored. For example, 3 (binary 11) sets only Saturday and Sunday, which buildAlarmText
        // shows as the weekend text.
        boolean[] days = new boolean[7];
        if ((repeat & 0x40) > 0) {
            days[0] = true;
        }
        if ((repeat & 0x20) > 0) {
            days[1] = true;
        }
        if ((repeat & 0x10) > 0) {
            days[2] = true;
        }
        if ((repeat & 8) > 0) {
            days[3] = true;
        }
        if ((repeat & 4) > 0) {
            days[4] = true;
        }
        if ((repeat & 2) > 0) {
            days[5] = true;
        }
        if ((repeat & 1) > 0) {
            days[6] = true;
        }
        return days;
    }

}
