/*
 * Shows the light multi-control groups of the current home's control center and keeps that list
 * current. A request goes out through Global.soLib.deviceHandle when the screen is built and again
 * on each pull-to-refresh. The reply arrives later as a "LightMultCtrlGetOk" broadcast, and the
 * screen then copies Global.lightMutiCtrlInfoList into its own list and redraws it. A
 * "LightMultCtrlSetOk" broadcast only sends a new request, so the display is always rebuilt from a
 * fresh get reply. The toolbar's right button opens MultiControlAddActivity as it is. Tapping a
 * row puts the chosen group in Global.editLightMultCtrlInfo and opens the same screen with IS_EDIT
 * set.
 */
package com.sylarex.thinker.mine;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.handle.SoLibFactory;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.LightMultCtrlInfo;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class MultiControlSettingActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private CommonAdapter<LightMultCtrlInfo> adapter;
    /**
     * Backs the adapter. Each get reply refills it from the global list, so the adapter never
     * holds the shared global list itself.
     */
    private final List<LightMultCtrlInfo> lightMultCtrlInfos = new ArrayList<>();
    /**
     * Created in initView, posted by each pull-to-refresh and removed when a get reply arrives, so
     * the spinner stops even if no reply comes.
     */
    private Runnable refreshTimeoutRunnable;

    @Override
    public void finish() {
        // Empties the shared result list on leaving, so its entries do not outlive this screen.
        Global.lightMutiCtrlInfoList.clear();
        super.finish();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        refreshLayout = (SwipeRefreshLayout) findViewById(com.sylarex.smart.v2.R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(com.sylarex.smart.v2.R.id.recyclerView);
        emptyView = (TextView) findViewById(com.sylarex.smart.v2.R.id.emptyView);
        refreshTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Only hides the spinner; the list and empty view stay as they were.
                refreshLayout.setRefreshing(false);
            }
        };
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Started without the IS_EDIT extra, unlike a row tap, and
                // Global.editLightMultCtrlInfo is not set here.
                startActivity(new Intent(MultiControlSettingActivity.this, MultiControlAddActivity.class));
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the current home id and the control center's device id; the result is not
                // returned here but comes back as a broadcast handled in onMyReceive.
                Global.soLib.deviceHandle.deviceLightMultCtrlGetReq(Global.homeInfo.mHomeId, Global.controlCenter.mDeviceId);
                // Stop the refresh indicator if no reply arrives in time
                handler.postDelayed(refreshTimeoutRunnable, 3000L);
            }
        });
        adapter = new CommonAdapter<LightMultCtrlInfo>(context, com.sylarex.smart.v2.R.layout.item_multi_control_layout, lightMultCtrlInfos) {
            @Override
            public void convert(ViewHolder viewHolder, LightMultCtrlInfo item, int position) {
                viewHolder.setText(com.sylarex.smart.v2.R.id.name, item.mName);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, MultiControlAddActivity.class);
                intent.putExtra("IS_EDIT", true);
                // The selected group goes through Global rather than the intent. The position
                // indexes lightMultCtrlInfos, which is the adapter's own list, so row and item
                // match.
                Global.editLightMultCtrlInfo = lightMultCtrlInfos.get(position);
                startActivity(intent);
            }
        }));
        // The library is created here if absent, before the first request below needs it.
        if (Global.soLib == null) {
            Global.soLib = SoLibFactory.create(context);
        }
        // Initial fetch. No spinner is shown and no timeout is posted for it.
        Global.soLib.deviceHandle.deviceLightMultCtrlGetReq(Global.homeInfo.mHomeId, Global.controlCenter.mDeviceId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sylarex.smart.v2.R.layout.activity_multi_control_set_layout);

        // Both actions are registered before initView sends the first request.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LightMultCtrlGetOk");
        filter.addAction("LightMultCtrlSetOk");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        Log.e("MutiControlSetActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "LightMultCtrlGetOk":
                // Cancels the pending timeout so it cannot fire later, then stops the spinner
                // directly.
                handler.removeCallbacks(refreshTimeoutRunnable);
                refreshLayout.setRefreshing(false);
                lightMultCtrlInfos.clear();
                lightMultCtrlInfos.addAll(Global.lightMutiCtrlInfoList);
                adapter.notifyDataSetChanged();
                // With no groups the list is hidden and the empty view is shown in its place.
                if (lightMultCtrlInfos.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case "LightMultCtrlSetOk":
                // The set confirmation carries no list. Requesting it again leads to a
                // "LightMultCtrlGetOk" that redraws the screen.
                Global.soLib.deviceHandle.deviceLightMultCtrlGetReq(Global.homeInfo.mHomeId, Global.controlCenter.mDeviceId);
                break;
            default:
                break;
        }
    }
}
