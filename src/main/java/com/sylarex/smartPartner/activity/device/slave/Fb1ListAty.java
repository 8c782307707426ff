/*
 * Lists the feedback-switch sub-devices of the current device, lets the user pick one, then choose
 * between two kinds of action for it. Each choice opens the matching panel action screen with a
 * ConditionDevInfo built from the picked device and the road received in the start intent. The
 * screen closes itself when a thinkerMacroPanelSetOk broadcast arrives.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.decoration.SpaceItemDecoration;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.ConditionDevType;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.gl.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择一个fb1设备的一路以添加到到情景面板作为动作
 */
public class Fb1ListAty extends BaseActivity {

    private RecyclerView recyclerView;
    private List<DeviceInfo> deviceList;
    /**
     * Built lazily on the first tap and reused afterwards; entry 0 is state control and entry 1
     * negation, matching the index test in the dialog listener.
     */
    private ArrayList<String> actionOptions;
    /**
     * Road number forwarded unchanged to the action screen; defaults to 1 when the start intent
     * has none.
     */
    private int road;

    private void openPanelAction(Class<?> cls, DeviceInfo info) {
        // Copies only the identity fields of the device and fixes the condition type to SWITCH.
        ConditionDevInfo devInfo = new ConditionDevInfo();
        devInfo.mMainType = info.mMainType;
        devInfo.mSubId = info.mSubId;
        devInfo.devId = info.mDeviceId;
        devInfo.subType = info.mSubType;
        devInfo.type = ConditionDevType.SWITCH;
        Intent intent = new Intent(context, cls);
        intent.putExtra("fb1Info", devInfo);
        intent.putExtra("road", road);
        startActivity(intent);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.listview);
        road = getIntent().getIntExtra("road", 1);
        // The adapter and the click handler both index into this same list, so a row position
        // picks the matching device.
        deviceList = DeviceTypeUtils.getSubDevices(Global.deviceInfo, DeviceTypeUtils.SUB_FEEDBACK_SWITCH);
        CommonAdapter adapter = new CommonAdapter<DeviceInfo>(context, R.layout.home_member_item, deviceList) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo info, int i) {
                holder.setBackgroundRes(R.id.member_photo, R.mipmap.ic_launcher);
                holder.setText(R.id.mamber_name, info.mName);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(2);
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView,
                new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (actionOptions == null) {
                            actionOptions = new ArrayList<>();
                            actionOptions.add(getResources().getString(R.string.text_state_ontrol));
                            actionOptions.add(getResources().getString(R.string.text_negation_state));
                        }
                        AlertDialogUtils.showListDialog(context, actionOptions, new OnItemClickListenerImp() {
                            @Override
                            public void onItemClick(View view, int index) {
                                if (index == 0) {
                                    // position comes from the outer row click, so the device is
                                    // the row tapped before the dialog opened; any index other
                                    // than 0 goes to the negation screen.
                                    openPanelAction(PanelFb1ActionAty.class, deviceList.get(position));
                                } else {
                                    openPanelAction(PanelFb1NegationStateAty.class, deviceList.get(position));
                                }
                            }
                        });
                    }
                }
        ));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_fb1_list);
        // The receiver is registered in onCreate, ahead of building the list in initView.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerMacroPanelSetOk");
        registerReceiver(intentFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every other action is ignored.
        if ("thinkerMacroPanelSetOk".equals(intent.getAction())) {
            finish();
        }
    }
}
