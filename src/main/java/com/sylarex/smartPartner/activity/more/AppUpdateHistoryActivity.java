/*
 * Shows the app's version history as a pull-to-refresh list of version strings, each with its
 * detail text. onCreate builds the views and starts a load. UpdateHistoryTask then calls
 * onHistoryLoaded, which replaces the versions list and the details map that the adapter reads
 * from. A refresh gesture starts a new load and hides the spinner after a fixed two seconds.
 */
package com.sylarex.smartPartner.activity.more;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.server.UpdateHistoryTask;
import com.gl.CompanyType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 更新历史
 * 
 */
public class AppUpdateHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, UpdateHistoryTask.UpdateHistoryListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView updateList;
    private CommonAdapter adapter;
    /**
     * Maps each version string to its detail text, and convert looks up each row's item here.
     */
    private Map<String, String> updateDetails;
    /**
     * The adapter's backing list, refilled in place so the adapter keeps the same list object.
     */
    private final List<String> versions = new ArrayList<>();
    private UpdateHistoryTask historyTask;


    private void loadUpdateHistory() {
        Log.e("AppUpdateHistoryActivit","getUpdataHistory: ");
        if (historyTask != null) {
            // Detaches this activity from the previous task before replacing it, so only the
            // newest task is left set to call back here.
            historyTask.setListener(null);
        }
        // The first argument is 2 only for the SYLAREX_STORE_VERSION company type, and 1 for
        // every other type.
        historyTask = new UpdateHistoryTask(OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION ? 2 : 1, "", "all", this);
        historyTask.execute("");
    }

    @Override
    public void onHistoryLoaded(Map<String, String> details, List<String> list, int status) {
        // The map is set before the list is filled and the adapter notified, so every row bound
        // afterwards can look up its text. Until the first load the list is empty and no row is
        // bound.
        updateDetails = details;
        versions.clear();
        versions.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        updateList = findViewById(R.id.updata_list);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        refreshLayout.setOnRefreshListener(this);
        updateList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<String>(context, R.layout.updata_info_item, versions) {

            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.firmware_ver, item);
                holder.setText(R.id.text_updata_info, updateDetails.get(item));
            }
        };
        updateList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.acticiy_app_update_history);
        initView();
        loadUpdateHistory();
    }

    @Override
    public void onRefresh() {
        Log.e("AppUpdateHistoryActivit","onRefresh: ");
        loadUpdateHistory();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs two seconds after the gesture, whether or not the load has finished.
                refreshLayout.setRefreshing(false);
            }
        }, 2000);

    }

}
