/*
 * Shows the current home's devices in a three-column grid, grouped into room sections, with an
 * empty view when no groups come back. The devices list is the same instance the adapter holds,
 * and refreshDevices refills it in place. Any of four device broadcasts triggers a full reload.
 * Tapping a device stores it in Global.deviceInfo and opens its detail screen, and the toolbar's
 * right action opens the add-device flow.
 */
package com.sylarex.thinker.mine;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.base.adapter.DeviceChooseAdapter;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.activity.device.addGuide.DeviceAddMainActivity;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.bean.RoomDevicesInfo;
import com.gl.DeviceInfo;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageActivity extends BaseActivity implements DeviceChooseAdapter.ItemClickListener {

    /**
     * Handed to the adapter in initView; never replaced, only cleared and refilled.
     */
    private final List<RoomDevicesInfo> devices = new ArrayList<>();
    private DeviceChooseAdapter adapter;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private CommonToolbar toolbar;

    /**
     * Reloads the room groups for Global.homeInfo's home and pushes them to the adapter.
     */
    private void refreshDevices() {
        devices.clear();
        devices.addAll(NewDeviceUtils.getNonEmptyRoomDevices(context, Global.homeInfo.mHomeId));
        adapter.setDatas(devices);
        // The empty view shows only when zero groups were returned.
        emptyView.setVisibility(devices.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_room_manage_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceDelete");
        filter.addAction("thinkerSubSetOk");
        filter.addAction("deviceInfoChange");
        // The actions added here are exactly those handled in onMyReceive.
        registerReceiver(filter);
        // Must run before refreshDevices, which uses the adapter and emptyView that initView
        // creates.
        initView();

        refreshDevices();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        emptyView = (TextView) findViewById(com.sylarex.smart.v2.R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(com.sylarex.smart.v2.R.id.recyclerView);
        adapter = new DeviceChooseAdapter(context, devices);
        adapter.setOnItemClickListener(this);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(adapter);
        GridLayoutManager manager =
                new GridLayoutManager(context, 3);
        // The lookup gets both the adapter and the manager to decide how many of the three columns
        // each position spans.
        manager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, manager));
        recyclerView.setLayoutManager(manager);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(context, DeviceAddMainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // All four actions lead to the same full reload; any other action is ignored.
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
            case "thinkerSubStateOk":
            case "deviceDelete":
            case "deviceInfoChange":
                refreshDevices();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View v, int row, int pos) {
        // row picks the room group and pos picks the device inside that group's mDevices.
        DeviceInfo deviceInfo = devices.get(row).mDevices.get(pos);
        if (deviceInfo != null) {
            Global.deviceInfo = deviceInfo;
            NewDeviceUtils.openDeviceDetail(context, deviceInfo);
        }
    }
}
