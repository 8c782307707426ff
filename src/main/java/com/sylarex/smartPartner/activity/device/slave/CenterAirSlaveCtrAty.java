/*
 * Lists the air-conditioning devices that share Global.deviceInfo's md5 and whose sub type matches
 * the "ctrType" extra, and lets the user tick any number of them. Control buttons are forwarded to
 * an AirConController, and the real-control and OK handlers also receive the ticked list. The
 * control type is read before initView because loadDevices filters by it, and each row's status
 * text is chosen by it: 0 gives the air-con summary, 1 the fresh-air summary, and anything else
 * the heating summary. A sub-state success broadcast reloads the list so that rows re-read their
 * states.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.activity.device.slave.controller.AirConController;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.DevDrawableAndStateInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.decoration.ColorDividerDecoration;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.gl.AirConState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;

import java.util.ArrayList;
import java.util.List;

public class CenterAirSlaveCtrAty extends BaseActivity {
    private RecyclerView airList;
    private AirConController controller;
    /**
     * Byte read from the intent. Its value picks one of the three summary builders, and the value
     * plus one is the slave sub type used when filtering.
     */
    private byte ctrType;
    /**
     * Checked for null before removal, since it may not have been set.
     */
    private TimeoutRunnable timeoutTask;
    /**
     * Matches against rows use mDeviceId, so selections still match rows after a reload even if
     * the DeviceInfo objects differ.
     */
    private ArrayList<DeviceInfo> selectedDevices;
    private CommonAdapter<DeviceInfo> adapter;
    /**
     * The adapter holds this same list instance, and loadDevices clears and refills it in place
     * rather than replacing it.
     */
    private List<DeviceInfo> deviceList;

    /**
     * Builds the air-con row summary as labelled fields: target temperature, mode, fan speed and
     * room temperature, separated by single spaces. A mode or speed outside the listed cases
     * appends nothing and leaves its label bare. For example, a temperature of 26 gives the label
     * followed by "26 " before the mode label.
     */
    private String buildAirConState(AirConState curState) {
        StringBuilder switchState = new StringBuilder();
        switchState.append(getResources().getString(R.string.text_slave_temperature));
        switchState.append(curState.mAirConTemperature + " ");
        switchState.append(getResources().getString(R.string.text_ir_lib_wind_model));
        switch (curState.mAirConMode) {
            case COOLING:
                switchState.append(getResources().getString(R.string.text_ac_mode_cold));
                break;
            case HEATING:
                switchState.append(getResources().getString(R.string.text_ac_mode_heat));
                break;
            case AIR_SUPPLY:
                switchState.append(getResources().getString(R.string.text_ac_mode_wind));
                break;
            case DRYING:
                switchState.append(getResources().getString(R.string.text_ac_mode_clearwet));
                break;
            default:
                break;
        }
        switchState.append(" ");
        switchState.append(getResources().getString(R.string.text_ir_lib_wind_speed));
        switch (curState.mAirConSpeed) {
            case HIGH:
                switchState.append(getResources().getString(R.string.text_wind_speed_high));
                break;
            case MEDIUM:
                switchState.append(getResources().getString(R.string.text_mid_level));
                break;
            case LOW:
                switchState.append(getResources().getString(R.string.text_wind_speed_low));
                break;
            default:
                break;
        }
        switchState.append(" ");
        switchState.append(getResources().getString(R.string.text_room_temp));
        switchState.append(": "); //每个功能参数之间空格
        switchState.append(curState.mRoomTemperature);
        return switchState.toString();
    }

    /**
     * Builds the fresh-air summary. It starts with a space and has no target temperature. It shows
     * the fresh mode and the fan speed, read from the same mAirConSpeed field as the air-con
     * summary. Raw PM2.5 and VOC values follow, each padded with a space on both sides, and then
     * the room temperature. A PM2.5 of 35 appears as "PM2.5: 35 ".
     */
    private String buildFreshState(AirConState curState) {
        StringBuilder switchState = new StringBuilder();
        switchState.append(" ");
        switchState.append(getResources().getString(R.string.text_ir_lib_wind_model));
        switch (curState.mFreshMode) {
            case AUTO:
                switchState.append(getResources().getString(R.string.text_ac_mode_auto));
                break;
            case EXHAUST:
                switchState.append(getResources().getString(R.string.text_exhaust_air));
                break;
            case EXCHANGE:
                switchState.append(getResources().getString(R.string.text_change_of_air));
                break;
            case SAVING:
                switchState.append(getResources().getString(R.string.text_power_save));
                break;
            case SMART:
                switchState.append(getResources().getString(R.string.text_smart_air));
                break;
            case STRONG:
                switchState.append(getResources().getString(R.string.text_strong_air));
                break;
            default:
                break;
        }
        switchState.append(" ");
        switchState.append(getResources().getString(R.string.text_ir_lib_wind_speed));
        switch (curState.mAirConSpeed) {
            case HIGH:
                switchState.append(getResources().getString(R.string.text_wind_speed_high));
                break;
            case MEDIUM:
                switchState.append(getResources().getString(R.string.text_mid_level));
                break;
            case LOW:
                switchState.append(getResources().getString(R.string.text_wind_speed_low));
                break;
            default:
                break;
        }
        switchState.append(" ");
        switchState.append("PM2.5:");
        switchState.append(" " + curState.mFreshPM25 + " ");
        switchState.append("VOC:");
        switchState.append(" " + curState.mFreshVOC + " ");
        switchState.append(getResources().getString(R.string.text_room_temp));
        switchState.append(": "); //每个功能参数之间空格
        switchState.append(curState.mRoomTemperature);
        return switchState.toString();
    }

    /**
     * Builds the heating summary: target heating temperature, sensor temperature, frost protection
     * shown as the open or off string from the boolean, and room temperature.
     */
    private String buildHeatingState(AirConState curState) {
        StringBuilder switchState = new StringBuilder();
        switchState.append(getResources().getString(R.string.text_slave_temperature));
        switchState.append(curState.mHeatingTemperature + " ");
        switchState.append(getResources().getString(R.string.text_sensor_temperature));
        switchState.append(": "); //每个功能参数之间空格
        switchState.append(curState.mHeatingDetectTemperature);
        switchState.append(" ");
        switchState.append(getResources().getString(R.string.text_frost_protection));
        switchState.append(": "); //每个功能参数之间空格
        if (curState.mHeatingFrostProtection) {
            switchState.append(getResources().getString(R.string.text_open));
        } else {
            switchState.append(getResources().getString(R.string.text_switch_off));
        }
        switchState.append(" ");
        switchState.append(getResources().getString(R.string.text_room_temp));
        switchState.append(": "); //每个功能参数之间空格
        switchState.append(curState.mRoomTemperature);
        return switchState.toString();
    }

    private void loadDevices() {
        // Created first so the adapter always receives a non-null list, even when no home is
        // loaded.
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        // Without a home, the earlier contents are kept rather than cleared.
        if (Global.homeInfo == null) {
            return;
        }
        deviceList.clear();
        List<DeviceInfo> allDevices = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        // sub type of the slaves is the control type plus one
        int subType = this.ctrType + 1;
        // The byte is widened to int before the addition. For ctrType 1, only AIR_CON devices with
        // sub type 2 and the matching md5 are kept.
        for (DeviceInfo deviceInfo : allDevices) {
            if (deviceInfo.mMainType == DeviceMainType.AIR_CON && deviceInfo.mMd5.equals(Global.deviceInfo.mMd5)) {
                if (deviceInfo.mSubType == subType) {
                    this.deviceList.add(deviceInfo);
                }
            }
        }
    }

    @Override
    public void initView() {
        airList = (RecyclerView) findViewById(R.id.air_list);
        findViewById(R.id.text_tip).setVisibility(View.VISIBLE);
        selectedDevices = new ArrayList<>();
        // loadDevices runs before the adapter is built, so the adapter gets the list instance that
        // later reloads refill.
        loadDevices();
        airList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<DeviceInfo>(context, R.layout.cen_air_control_slave_item, deviceList) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo itemData, int position) {
                // State is fetched on every bind, so calling notifyDataSetChanged is enough to
                // show fresh values after a reload.
                AirConState curAirConState = Global.soLib.airConHandle.getState(Global.homeInfo.mHomeId, itemData.mDeviceId);
                holder.setText(R.id.dev_name, itemData.mName);
                DevDrawableAndStateInfo info = NewDeviceUtils.getDevDrawableAndState(CenterAirSlaveCtrAty.this.context, itemData);
                holder.setImageResource(R.id.slave_img, info.getDevIcon());
                ImageView icon = (ImageView) holder.getView(R.id.slave_img);
                // Offline devices get a grey tint, and every other state uses the theme colour.
                if (info.getState() == DevDrawableAndStateInfo.State.OFFLINE) {
                    icon.setColorFilter(Color.GRAY);
                } else {
                    icon.setColorFilter(CenterAirSlaveCtrAty.this.context.getResources().getColor(R.color.app_theme));
                }
                // The power line shows the status label, a space, and then the open or off string,
                // chosen from mPower.
                int text = curAirConState.mPower ? R.string.text_open : R.string.text_switch_off;
                holder.setText(R.id.power_state, getResources().getString(R.string.text_slave_status) + " "
                        + getResources().getString(text));
                switch (ctrType) {
                    case 0:
                        holder.setText(R.id.other_state, buildAirConState(curAirConState));
                        break;
                    case 1:
                        holder.setText(R.id.other_state, buildFreshState(curAirConState));
                        break;
                    default:
                        holder.setText(R.id.other_state, buildHeatingState(curAirConState));
                        break;
                }
                // Recycled views keep the old marker visibility, so it is set on both paths. On
                // the first id match it is shown and the method returns; otherwise it is hidden
                // below.
                for (DeviceInfo device : selectedDevices) {
                    if (device.mDeviceId == itemData.mDeviceId) {
                        holder.getView(R.id.ctr_select_img).setVisibility(View.VISIBLE);
                        return;
                    }
                }
                holder.getView(R.id.ctr_select_img).setVisibility(View.GONE);
            }
        };
        airList.setAdapter(adapter);
        airList.addItemDecoration(new ColorDividerDecoration(context, 15.0F, 0,
                context.getResources().getColor(R.color.theme_line_bg)));
        airList.addOnItemTouchListener(new RecyclerItemClickListener(context, airList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping toggles membership by device id: a ticked row is removed and an unticked
                // one is appended.
                DeviceInfo curInfo = deviceList.get(position);
                for (DeviceInfo deviceInfo : selectedDevices) {
                    if (deviceInfo.mDeviceId == curInfo.mDeviceId) {
                        // The immediate return after removal means the for-each iterator is never
                        // advanced again, so no ConcurrentModificationException is raised.
                        selectedDevices.remove(deviceInfo);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                selectedDevices.add(curInfo);
                // The whole list is redrawn so that the tick marker updates.
                adapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Icon buttons only forward to the controller. The real-control and OK buttons also pass
        // the current selection and Global.homeInfo.
        switch (v.getId()) {
            case R.id.mode_icom:
                controller.onModeIconClick();
                break;
            case R.id.speed_icon:
                controller.onSpeedIconClick();
                break;
            case R.id.switch_icon:
                controller.onSwitchIconClick();
                break;
            case R.id.temp_icon:
                controller.onTempIconClick();
                break;
            case R.id.real_ctr_icon1:
                controller.onRealCtrIcon1Click(selectedDevices, Global.homeInfo);
                break;
            case R.id.real_ctr_icon2:
                controller.onRealCtrIcon2Click(selectedDevices, Global.homeInfo);
                break;
            case R.id.real_ctr_icon3:
                controller.onRealCtrIcon3Click(selectedDevices, Global.homeInfo);
                break;
            case R.id.real_ctr_icon4:
                controller.onRealCtrIcon4Click(selectedDevices, Global.homeInfo);
                break;
            case R.id.real_ctr_icon5:
                controller.onRealCtrIcon5Click(selectedDevices, Global.homeInfo);
                break;
            case R.id.real_ctr_icon6:
                controller.onRealCtrIcon6Click(selectedDevices, Global.homeInfo);
                break;
            case R.id.text_btn_back:
                controller.onBackClick();
                break;
            case R.id.text_btn_ok:
                controller.onOkClick(selectedDevices, Global.homeInfo);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp_center_air_layout);
        // The three actions registered here arrive at onMyReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceStateCtrlOk");
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceStateCtrlFail");
        registerReceiver(filter);
        // Defaults to 0, which selects the air-con summary and slave sub type 1.
        ctrType = getIntent().getByteExtra("ctrType", (byte) 0);
        initView();
        // Given the same control type that filtered the list, so the commands and the listed
        // slaves use one type.
        controller = new AirConController(context, this, Global.deviceInfo, this.ctrType);
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every received action first cancels the pending timeout, if there is one, and closes the
        // loading dialog.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        LoadingDialogUtils.dismiss();
        switch (intent.getAction()) {
            case "deviceStateCtrlOk":
                // Success shows the success dialog. A failure only leaves the loading dialog
                // closed.
                LoadingDialogUtils.showSuccess(context);
                break;
            case "deviceStateCtrlFail":
                break;
            case "thinkerSubStateOk":
                LoadingDialogUtils.dismiss();
                // Reloading refills the same list instance, then setDatas and notifyDataSetChanged
                // redraw the rows, which re-read each device's state in convert. Ticks stay
                // because rows are matched by id.
                loadDevices();
                adapter.setDatas(deviceList);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
