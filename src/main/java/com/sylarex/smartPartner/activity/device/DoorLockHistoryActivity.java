/*
 * Shows the door lock's record history for Global.deviceInfo in the current home. initView binds a
 * new shared Global.doorLockRecordInfoList to the adapter and asks the native door lock handle for
 * records. Results arrive as a "DoorLockRecordGetOk" broadcast, after which onMyReceive refreshes
 * the list. Pull-to-refresh repeats the request.
 */
package com.sylarex.smartPartner.activity.device;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.DoorLockHistoryListAdapter;
import com.sylarex.smartPartner.data.Global;

import java.util.ArrayList;

public class DoorLockHistoryActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private DoorLockHistoryListAdapter historyAdapter;

    private void requestHistory() {
        Global.soLib.doorLockHandle.toDeviceDoorLockRecord(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // The spinner is cleared by a 3-second timer, not by the reply, so it stops after 3 s
        // whether or not records have arrived.
        handler.postDelayed(() -> stopRefresh(), 3000);
    }

    private void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void initView() {
        // A fresh list replaces any earlier shared list before the adapter is bound to it.
        Global.doorLockRecordInfoList = new ArrayList<>();
        RecyclerView historyView = findViewById(R.id.history_list);
        refreshLayout = findViewById(R.id.refresh_view);
        historyAdapter = new DoorLockHistoryListAdapter(context, Global.doorLockRecordInfoList);
        historyView.setHasFixedSize(true);
        historyView.setItemAnimator(new DefaultItemAnimator());
        historyView.setLayoutManager(new LinearLayoutManager(context));
        historyView.setAdapter(historyAdapter);
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        refreshLayout.setOnRefreshListener(() -> requestHistory());

        // The first load is requested directly, without showing the refresh spinner.
        Global.soLib.doorLockHandle.toDeviceDoorLockRecord(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slave_history_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("DoorLockRecordGetOk");
        this.registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        if (intent.getAction().equals("DoorLockRecordGetOk")) {
            // The adapter is given the list currently held in Global before being notified, so it
            // shows that list even if the shared reference was replaced.
            historyAdapter.setDatas(Global.doorLockRecordInfoList);
            historyAdapter.notifyDataSetChanged();
        }
    }
}
