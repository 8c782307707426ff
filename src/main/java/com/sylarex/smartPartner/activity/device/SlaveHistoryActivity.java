/*
 * Lists the sub-record history of the current device. The activity asks the native handle for
 * records, and the reply arrives as a "thinkerSubRecordOk" broadcast. onMyReceive then shows the
 * shared Global.subRecordInfoList and toggles the empty text. Pull-to-refresh repeats the same
 * request.
 */
package com.sylarex.smartPartner.activity.device;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.SlaveHistoryListAdapter;
import com.sylarex.smartPartner.data.Global;

import java.util.ArrayList;

public class SlaveHistoryActivity extends BaseActivity{

    private TextView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private SlaveHistoryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slave_history_layout);
        // The receiver is registered before initView because initView sends the first request, and
        // a reply that arrived earlier would be missed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubRecordOk");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        if (intent.getAction().equals("thinkerSubRecordOk")) {
            // The empty text shows only when the global list has zero entries. The adapter is
            // handed that list again before the full redraw.
            emptyView.setVisibility(Global.subRecordInfoList.size() == 0 ? View.VISIBLE: View.GONE);
            adapter.setDatas(Global.subRecordInfoList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        // Replaces the global list with a new empty one, so the adapter starts empty rather than
        // showing records left from an earlier screen.
        Global.subRecordInfoList = new ArrayList<>();
        emptyView = (TextView) findViewById(R.id.empty_tv);
        RecyclerView view = (RecyclerView) findViewById(R.id.history_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        adapter = new SlaveHistoryListAdapter(context, Global.subRecordInfoList);
        view.setHasFixedSize(true);
        view.setItemAnimator(new DefaultItemAnimator());
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Global.soLib.thinkerHandle.thinkerSubRecordReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                // The spinner stops after a fixed 3000 ms whether or not a reply came; the
                // broadcast handler never clears it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);

            }
        });
        Global.soLib.thinkerHandle.thinkerSubRecordReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }
}
