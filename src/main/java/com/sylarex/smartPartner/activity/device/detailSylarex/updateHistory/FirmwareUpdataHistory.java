/*
 * Shows a device's firmware update history as a pull-to-refresh list. Each load starts a
 * FirmwareDetailTask with this activity as its listener, and the task reports back through
 * onDetailLoaded with a list of version strings and a map from version to update text. The
 * activity keeps that map in a field, and the inner adapter reads it for every row it binds. So
 * the map has to be stored before the adapter is given the new list.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.updateHistory;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.utils.server.FirmwareDetailTask;

import java.util.List;
import java.util.Map;

public class FirmwareUpdataHistory extends BaseActivity implements FirmwareDetailTask.FirmwareDetailListener, SwipeRefreshLayout.OnRefreshListener{
    private int devType;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FirmwareDetailTask detailTask;
    private Map<String,String> detailMap;
    private FirmwareHistoryAdapter adapter;

    /**
     * Each call replaces detailTask with a new request. The old task's listener is cleared first,
     * so an earlier task that finishes late has no listener left to report to.
     */
    private void loadHistory() {
        // detach the previous request before starting a new one
        if (detailTask != null) {
            detailTask.setListener(null);
        }
        detailTask = new FirmwareDetailTask(devType, "", "all", this);
        detailTask.execute("");
    }

    @Override
    public void initView() {
        // Falls back to 2 when the starting intent carries no "devType" extra.
        devType = getIntent().getIntExtra("devType", 2);
        recyclerView = (RecyclerView) findViewById(R.id.updata_list);
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The first load starts before the refresh listener is attached. The adapter is only
        // created once that first result arrives.
        loadHistory();
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_updata_history_lay);
        initView();
    }

    @Override
    public void onRefresh() {
        loadHistory();
        // The spinner is stopped after a fixed 2000 ms, whether or not the reload has finished by
        // then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        },2000);
    }

    @Override
    public void onDetailLoaded(Map<String, String> detailMap, List<String> firmwareList, int result) {
        // Stored before the adapter is touched, because convert looks up each row's text in this
        // field.
        this.detailMap=detailMap;
        // The first result creates and attaches the adapter, and later results only swap its data.
        // A version with no entry in the map gets null as its info text.
        if (adapter==null){
            adapter=new FirmwareHistoryAdapter(context,firmwareList);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setDatas(firmwareList);
        }
    }

    class FirmwareHistoryAdapter extends CommonAdapter<String> {

        public FirmwareHistoryAdapter(Context context, List<String> datas) {
            super(context, R.layout.updata_info_item, datas);
        }

        @Override
        public void convert(ViewHolder holder, String firmware, int position) {
            holder.setText(R.id.firmware_ver, firmware);
            holder.setText(R.id.text_updata_info,detailMap.get(firmware));
        }


    }
}
