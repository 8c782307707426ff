/*
 * Lists the home's SYLAREX-type devices whose firmware is older than the latest version and lets
 * the user start an update for one. loadUpdateDevices rebuilds the devices list from the device
 * state held in Global. Tapping a row starts a FirmwareDetailTask, and its reply, through
 * onDetailLoaded, opens a confirm dialog that sends the "update" request. The static
 * Global.updatingArray, keyed by device id, marks devices that are mid-update: it drives each
 * row's progress bar and blocks taps. A reload that finds the device current, or a failure
 * broadcast, clears the mark. Broadcasts handled in onMyReceive cancel the 90-second timeout.
 */
package com.sylarex.smartPartner.activity.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.UpdateDevInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.utils.server.FirmwareDetailTask;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.GlDevStateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 固件升级
 * 
 */
public class FirmwareUpdateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, FirmwareDetailTask.FirmwareDetailListener {
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout noUpdateLayout;
    private RecyclerView updateList;
    private FirmwareUpdateAdapter adapter;
    private final ArrayList<UpdateDevInfo> devices = new ArrayList<>();
    /**
     * Created on the first confirmed update and reused afterwards; any received broadcast removes
     * it from the handler.
     */
    private TimeoutRunnable timeoutTask;
    /**
     * Set when a row is tapped and read in onDetailLoaded, so it must be assigned before the
     * detail task starts.
     */
    private UpdateDevInfo selectedDevice;

    class FirmwareUpdateAdapter extends CommonAdapter<UpdateDevInfo> {

        public FirmwareUpdateAdapter(List<UpdateDevInfo> mDatas) {
            super(FirmwareUpdateActivity.this.context, R.layout.item_fireware_update, mDatas);
        }

        @Override
        public void convert(ViewHolder holder, UpdateDevInfo item, int position) {
            holder.setText(R.id.devName, item.updateDev.mName);
            holder.setText(R.id.current_version, "Ver " + item.curVer);
            holder.setText(R.id.last_version, "Ver " + item.lastVer);
            holder.getView(R.id.icon).setVisibility(View.VISIBLE);
            holder.setBackgroundRes(R.id.img_remote_chose, R.drawable.more_m_updata_button_def);
            // A device marked in the updating array shows a progress bar in place of the update
            // button.
            if (Global.updatingArray.get(item.updateDev.mDeviceId)) {
                holder.getView(R.id.update_progress_bar).setVisibility(View.VISIBLE);
                holder.getView(R.id.img_remote_chose).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.update_progress_bar).setVisibility(View.GONE);
                holder.getView(R.id.img_remote_chose).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Sends a "check" request for each SYLAREX device, then reads the state held right now.
     * Answers to these checks only show up on a later load.
     */
    private void loadUpdateDevices() {
        ArrayList<DeviceInfo> list = new ArrayList<>();
        List<DeviceInfo> devInfos = Global.soLib.deviceHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo dev : devInfos) {
            if (dev.mMainType == DeviceMainType.SYLAREX) {
                list.add(dev);
                Global.soLib.glDeviceHandle.deviceFirmwareUpdateReq(Global.homeInfo.mHomeId, dev.mDeviceId, "check");
            }
        }
        devices.clear();
        Log.e("FirmwareUpdateActivity","getUpdataList: ---------------------->");
        for (DeviceInfo dev : list) {
            GlDevStateInfo info = Global.soLib.glDeviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, dev.mDeviceId);
            // Only devices whose current version is lower than the latest, as judged by
            // GatherUtil.isVersionLower, get a row.
            if (GatherUtil.isVersionLower(info.mCurVer, info.mLatestVer)) {
                UpdateDevInfo updateDevInfo = new UpdateDevInfo(dev, info.mCurVer, info.mLatestVer);
                devices.add(updateDevInfo);
            } else {
                // A device that no longer needs an update has its in-progress mark cleared; this
                // is how a finished update leaves the updating array.
                if (Global.updatingArray.get(dev.mDeviceId)) {
                    Global.updatingArray.delete(dev.mDeviceId);
                }
            }
        }
        // With no rows, the list is hidden and the no-update layout is shown. The adapter is only
        // notified when there are rows to show.
        if (devices.size() > 0) {
            updateList.setVisibility(View.VISIBLE);
            noUpdateLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            updateList.setVisibility(View.GONE);
            noUpdateLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showUpdateConfirm(final UpdateDevInfo devInfo, String detail) {
        // Builds the dialog text as four lines: current version, new version, a detail heading,
        // and then the detail text.
        StringBuffer s = new StringBuffer();
        s.append(getResources().getString(R.string.text_current_firmware_version)).append(devInfo.curVer).append("\n");
        s.append(getResources().getString(R.string.text_updata_firmware_version)).append(devInfo.lastVer).append("\n").append(getString(R.string.text_updata_detial)).append("\n")
                .append(detail);
        AlertDialogUtils.showMessageDialog(context, devInfo.updateDev.mName, s.toString(), new OnDialogBtnClickListenerImp() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                // Only the confirm button sends the request. The reply is expected as one of the
                // broadcasts registered in initView.
                Global.soLib.glDeviceHandle.deviceFirmwareUpdateReq(Global.homeInfo.mHomeId, devInfo.updateDev.mDeviceId, "update");
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutRunnable(context);
                }
                // If no broadcast arrives within 90 seconds, the TimeoutRunnable runs.
                handler.postDelayed(timeoutTask, 90 * 1000);
                // Marking the device before notifying makes its row switch to the progress bar and
                // ignore further taps.
                Global.updatingArray.put(devInfo.updateDev.mDeviceId, true);
                adapter.notifyDataSetChanged();
            }
        }, null, true, R.string.text_comfir_updata_firmvare, R.string.text_cancel);
    }

    @Override
    public void onDetailLoaded(Map<String, String> details, List<String> list, int status) {
        // Status 0 means the detail loaded. The map is keyed by version, so the text for the
        // device's latest version is looked up. On any other status the dialog still opens, with a
        // failure message as its detail.
        if (status == 0) {
            showUpdateConfirm(selectedDevice, details.get(selectedDevice.lastVer));
        } else {
            showUpdateConfirm(selectedDevice, getString(R.string.text_get_updata_detial_fial));
        }
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        noUpdateLayout = findViewById(R.id.rl_newest_show);
        updateList = findViewById(R.id.firmware_updata_list);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        adapter = new FirmwareUpdateAdapter(devices);
        updateList.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.divider)));
        updateList.addItemDecoration(decoration);
        updateList.setAdapter(adapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceFirmwareUpdateRespOk");
        filter.addAction("deviceFirmwareUpdateRespFail");
        registerReceiver(filter);

        updateList.addOnItemTouchListener(new RecyclerItemClickListener(context, updateList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps on a device already marked as updating are ignored, so no second update can
                // be started from its row.
                if (Global.updatingArray.get(devices.get(position).updateDev.mDeviceId)) {
                    return;
                }
                selectedDevice = devices.get(position);
                // Requests the "single" detail for the tapped device's subtype and latest version;
                // the answer comes back through onDetailLoaded.
                new FirmwareDetailTask(selectedDevice.updateDev.mSubType, selectedDevice.lastVer, "single", FirmwareUpdateActivity.this).execute("");
            }
        }));
        refreshLayout.setOnRefreshListener(this);

        // The first load runs at the end of initView, after the adapter and list are in place,
        // because it sets their visibility and notifies the adapter.
        loadUpdateDevices();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_firmare_updata);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        handler.removeCallbacks(timeoutTask);
        String action = intent.getAction();
        // A broadcast without a deviceId extra reads as device 0.
        int devId = intent.getIntExtra("deviceId", 0);
        switch (action) {
            case "thinkerSubStateOk":
                // A state report only triggers a reload for a device marked as updating. That
                // reload clears the mark once the device reports its latest version.
                if (Global.updatingArray.get(devId)) {
                    loadUpdateDevices();
                }
                break;
            case "deviceFirmwareUpdateRespFail":
                // Only replies to the "update" request are acted on; replies to the "check"
                // requests sent while loading fall through.
                if (intent.getStringExtra("action").equals("update")) {
                    ToastUtils.show(context, R.string.text_updata_fail);
                    // On failure the mark is removed, so the row shows the update button again.
                    Global.updatingArray.delete(devId);
                    adapter.notifyDataSetChanged();
                }
                break;
            case "deviceFirmwareUpdateRespOk":
                if (intent.getStringExtra("action").equals("update")) {
                    // On success only a dialog is shown. The device stays marked as updating until
                    // a state report and reload find it up to date.
                    AlertDialogUtils.showTipResDialog(context, R.string.text_updata_download_ok, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadUpdateDevices();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

}
