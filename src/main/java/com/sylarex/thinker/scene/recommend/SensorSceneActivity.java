/*
 * Starts a recommended scene from a motion or door sensor. It lists the matching sensors so the
 * user can pick one as the trigger. It then builds a new Global.macroFullInfo with that sensor as
 * its only condition and opens FeedbackSwitchChooseActivity to add switch actions. The extras
 * isHasPeople and isDoorSensor decide the sensor kind, the scene name, the trigger value and
 * whether the chosen switches turn on. When the chooser returns RESULT_OK for request code 10,
 * this screen passes RESULT_OK to its own caller and closes.
 */
package com.sylarex.thinker.scene.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.AddDevUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.CenterLinkInfo;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DeviceInfo;
import com.gl.MacroFullInfo;
import com.gl.SecurityModeType;

import java.util.ArrayList;
import java.util.List;

public class SensorSceneActivity extends BaseActivity {

    private TextView noteTextView;
    private RecyclerView recyclerView;
    private CommonAdapter<DeviceInfo> adapter;

    private final List<DeviceInfo> deviceList = new ArrayList<>();
    /**
     * Both flags come from intent extras in onCreate and default to false; hasPeople only matters
     * when isDoorSensor is false.
     */
    private boolean hasPeople;
    private boolean isDoorSensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_sensor_scene_layout);
        hasPeople = getIntent().getBooleanExtra("isHasPeople", false);
        isDoorSensor = getIntent().getBooleanExtra("isDoorSensor", false);
        // initView must create the adapter before filterDevices refreshes it.
        initView();
        filterDevices();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        noteTextView = (TextView) findViewById(R.id.noteTv);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<DeviceInfo>(context, R.layout.item_motion_sensor_layout, deviceList) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo deviceInfo, int position) {
                holder.setText(R.id.roomNameTv, AddDevUtils.getRoomName(context, deviceInfo));
                holder.setText(R.id.devNameTv, deviceInfo.mName);
            }
        };
        recyclerView.setAdapter(adapter);
        // The macro is built before the chooser starts, because the chooser appends its actions
        // and addition to Global.macroFullInfo. isCtrlOn is hasPeople || isDoorSensor, so switches
        // turn on for a door-opened or people-come scene and off for a people-away scene.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                buildMacro(deviceList.get(position));
                Intent intent = new Intent(context, FeedbackSwitchChooseActivity.class);
                intent.putExtra("isCtrlOn", hasPeople || isDoorSensor);
                startActivityForResult(intent, 10);
            }
        }));

        if (isDoorSensor) {
            noteTextView.setText(R.string.text_door_sensor_choose_note);
        } else {
            noteTextView.setText(R.string.text_motion_sensor_choose_note);
        }
    }

    /**
     * Keeps slave devices whose type matches the chosen sensor kind and whose md5 is the control
     * center's or appears in Global.linkInfos. The inner loop stops at the first matching link, so
     * each sensor is added only once. Clearing first stops a repeated call from duplicating rows.
     */
    private void filterDevices() {
        deviceList.clear();
        List<DeviceInfo> infoList = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo info : infoList) {
            // 添加触发设备
            switch (info.mMainType) {
                case SLAVE:
                    switch (Global.soLib.roomHandle.getSlaveType(info.mSubType)) {
                        case MOTION_SENSOR:
                            if (!isDoorSensor) {
                                if (info.mMd5.equals(Global.controlCenter.mMd5)) {
                                    deviceList.add(info);
                                } else {
                                    for (CenterLinkInfo centerLinkInfo : Global.linkInfos) {
                                        if (info.mMd5.equals(centerLinkInfo.mMd5)) {
                                            deviceList.add(info);
                                            break;
                                        }
                                    }
                                }
                            }

                            break;
                        case DOOR_SENSOR:
                            if (isDoorSensor) {
                                if (info.mMd5.equals(Global.controlCenter.mMd5)) {
                                    deviceList.add(info);
                                } else {
                                    for (CenterLinkInfo centerLinkInfo : Global.linkInfos) {
                                        if (info.mMd5.equals(centerLinkInfo.mMd5)) {
                                            deviceList.add(info);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces Global.macroFullInfo with a new scene named after the trigger. It holds one DEVICE
     * condition on the picked sensor, plus empty addition and action lists for the chooser to
     * fill. A door scene always encodes true; a motion scene encodes hasPeople, so people-away
     * passes false.
     */
    private void buildMacro(DeviceInfo info) {
        ArrayList<ConditionInfo> conditionList = new ArrayList<>();
        String name;
        String value;
        if (isDoorSensor) {
            name = context.getString(R.string.text_door_opened_scene);
            value = Global.soLib.slaveConditionHandle.getDoorMotionValueString(true);
        } else {
            name = context.getString(hasPeople ? R.string.text_people_come_scene : R.string.text_people_away_scene);
            value = Global.soLib.slaveConditionHandle.getDoorMotionValueString(hasPeople);
        }
        conditionList.add(new ConditionInfo(ConditionType.DEVICE, info.mMd5,
                info.mSubId, value, 0, 0, 0, 0, 0, 0, SecurityModeType.NONE));
        ArrayList<ConditionInfo> additionLists = new ArrayList<>();
        ArrayList<ActionInfo> actionList = new ArrayList<>();
        Global.macroFullInfo = new MacroFullInfo(0, name, 0, true, false, "", conditionList, additionLists, actionList, 0, SecurityModeType.NONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the chooser started from the item click; any other result, such
        // as a cancel, leaves this list open for another pick.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
