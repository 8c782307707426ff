/*
 * Lists the motion sensors of the current home that belong to the control center or to one of its
 * linked centers. Tapping a sensor turns it into a DEVICE condition in Global.macroFullInfo, then
 * opens AcActionDeviceListActivity. This screen finishes with OK when that screen returns OK.
 * Tapping another sensor, or the same one again, first removes the condition this screen added
 * before.
 */
package com.sylarex.thinker.scene.recommend.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.AddDevUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.CenterLinkInfo;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DeviceInfo;
import com.gl.SecurityModeType;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class IRAdditionDeviceListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CommonAdapter<DeviceInfo> adapter;
    /**
     * Filled by loadMotionSensors and shown by the adapter in the same order, so click positions
     * index straight into it.
     */
    private final List<DeviceInfo> deviceList = new ArrayList<>();
    /** The condition this screen last appended to the macro's additions. */
    private ConditionInfo addedCondition;

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        recyclerView = findViewById(com.sylarex.smart.v2.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<DeviceInfo>(context, com.sylarex.smart.v2.R.layout.item_motion_sensor_layout, deviceList) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo info, int position) {
                holder.setText(com.sylarex.smart.v2.R.id.roomNameTv,
                        AddDevUtils.getRoomName(IRAdditionDeviceListActivity.this.context, info));
                holder.setText(com.sylarex.smart.v2.R.id.devNameTv, info.mName);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                addDoorMotionCondition(deviceList.get(position));
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_motion_sensor_adition_set_layout);
        initView();
        loadMotionSensors();
    }

    private void loadMotionSensors() {
        // Cleared first so that a repeat call does not duplicate entries.
        deviceList.clear();
        List<DeviceInfo> otherInfoList;
        otherInfoList = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo info : otherInfoList) {
            // Only SLAVE devices whose slave type is MOTION_SENSOR are kept; every other type
            // falls through without being added.
            switch (info.mMainType) {
                case SLAVE:
                    switch (Global.soLib.deviceHandle.getSlaveType(info.mSubType)) {
                        case MOTION_SENSOR:
                            // A sensor counts if its md5 matches the control center or any linked
                            // center. The break stops at the first match, so each sensor is added
                            // once.
                            if (info.mMd5.equals(Global.controlCenter.mMd5)) {
                                deviceList.add(info);
                            } else {
                                for (CenterLinkInfo link : Global.linkInfos) {
                                    if (info.mMd5.equals(link.mMd5)) {
                                        deviceList.add(info);
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                    break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void addDoorMotionCondition(DeviceInfo info) {
        List<ConditionInfo> newConditions = new ArrayList<>();
        // The same value string, built with true, is used whichever sensor is chosen; the
        // condition ties it to the sensor through md5 and sub id.
        String irValue = Global.soLib.slaveValueHandle.getDoorMotionValueString(true);
        ConditionInfo conditionInfo = new ConditionInfo(ConditionType.DEVICE, info.mMd5, info.mSubId, irValue, 0, 0, 0, 0, 0, 0, SecurityModeType.NONE);
        newConditions.add(conditionInfo);
        // On the first tap nothing has been added yet; later taps take out the previous condition
        // before the new one goes in.
        Global.macroFullInfo.mAdditions.remove(addedCondition);
        Global.macroFullInfo.mAdditions.addAll(newConditions);
        addedCondition = conditionInfo;
        startActivityForResult(new Intent(context, AcActionDeviceListActivity.class), 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply from the device list closes this screen; any other result leaves it
        // open for another choice.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

}
