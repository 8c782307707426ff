/*
 * Lists the devices of the current home whose firmware is behind the latest version, or a "newest"
 * layout when none are. loadUpdateList runs from initView, on pull-to-refresh, and when
 * FirmwareGoUpdateActivity returns RESULT_OK for request code 10. It keeps only devices of main
 * type SYLAREX, sends each a "check" request, then reads each one's state info and keeps those
 * whose current version is lower. Tapping a row stores that entry in Global.updateDeviceInfo
 * before opening the detail screen, which reads it from there.
 */
package com.sylarex.thinker.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.DeviceIconUtil;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.UpdateDevInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.GlDevStateInfo;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 固件更新列表
 */
public class FirmwareUpgradeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView listView;
    private LinearLayout newestLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shared with the adapter and refilled in place, so notifyDataSetChanged is enough to show new
     * contents.
     */
    private final ArrayList<UpdateDevInfo> updateList = new ArrayList<>();
    private UpdateListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_firmare_upgrade);
        initView();
    }

    /**
     * Binds each row: device name, current and latest versions formatted into string resources,
     * and an icon chosen by device type.
     */
    class UpdateListAdapter extends CommonAdapter<UpdateDevInfo> {

        UpdateListAdapter(List<UpdateDevInfo> datas) {
            super(FirmwareUpgradeActivity.this.context, com.sylarex.smart.v2.R.layout.item_fireware_upgrade, datas);
        }

        @Override
        public void convert(ViewHolder holder, UpdateDevInfo data, int position) {
            DeviceInfo deviceInfo = data.updateDev;
            holder.setText(com.sylarex.smart.v2.R.id.devName, deviceInfo.mName);
            holder.setText(com.sylarex.smart.v2.R.id.current_version, String.format(FirmwareUpgradeActivity.this.context.getString(com.sylarex.smart.v2.R.string.text_current_version), data.curVer));
            holder.setText(com.sylarex.smart.v2.R.id.last_version, String.format(FirmwareUpgradeActivity.this.context.getString(com.sylarex.smart.v2.R.string.text_newest_version), data.lastVer));
            // The subtype is first mapped through DeviceTypeUtils, then to an icon resource.
            int resId = DeviceIconUtil.getDeviceIcon(DeviceTypeUtils.getSylarexType(deviceInfo.mSubType));
            holder.setBackgroundRes(R.id.icon, resId);
        }
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.title);
        newestLayout = (LinearLayout) findViewById(com.sylarex.smart.v2.R.id.rl_newest_show);
        listView = (RecyclerView) findViewById(com.sylarex.smart.v2.R.id.firmware_updata_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(com.sylarex.smart.v2.R.id.refresh);
        refreshLayout.setColorSchemeResources(com.sylarex.smart.v2.R.color.app_theme);

        adapter = new UpdateListAdapter(updateList);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView,
                new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes updateList directly because the adapter shows that same
                        // list.
                        Global.updateDeviceInfo = updateList.get(position);
                        Intent intent = new Intent(context, FirmwareGoUpdateActivity.class);
                        // Request code 10 is the one onActivityResult matches.
                        startActivityForResult(intent, 10);
                    }
                }));
        refreshLayout.setOnRefreshListener(this);
        loadUpdateList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out or any other result leaves the list as it was.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            loadUpdateList();
        }
    }

    /**
     * Sends a "check" request for every SYLAREX device first. The list is then built from the
     * state info read right afterwards.
     */
    private void loadUpdateList() {
        ArrayList<DeviceInfo> deviceArr = new ArrayList<>();
        for (DeviceInfo deviceInfo : Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            // Devices of every other main type are skipped, both for the check request and for the
            // list.
            if (deviceInfo.mMainType == DeviceMainType.SYLAREX) {
                deviceArr.add(deviceInfo);
                Global.soLib.glDeviceHandle.deviceFirmwareUpdateReq(Global.homeInfo.mHomeId, deviceInfo.mDeviceId, "check");
            }
        }
        updateList.clear();
        Log.e("FirmwareUpdateActivity", "getUpdataList: ---------------------->");
        for (DeviceInfo device : deviceArr) {
            GlDevStateInfo deviceStateInfo = Global.soLib.glDeviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId,
                    device.mDeviceId);
            // A device is listed only when its current version is lower than the latest one.
            boolean upState = GatherUtil.isVersionLower(deviceStateInfo.mCurVer, deviceStateInfo.mLatestVer);
            if (upState) {
                UpdateDevInfo updateDevInfo = new UpdateDevInfo(device, deviceStateInfo.mCurVer, deviceStateInfo.mLatestVer);
                updateList.add(updateDevInfo);
            }
        }
        // Exactly one of the list and the "newest" layout is visible; the adapter is notified only
        // in the branch that shows the list.
        if (updateList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            newestLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            newestLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onRefresh() {
        loadUpdateList();
        // The spinner is cleared after a fixed two seconds rather than when loading ends;
        // loadUpdateList has already returned by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }
}
