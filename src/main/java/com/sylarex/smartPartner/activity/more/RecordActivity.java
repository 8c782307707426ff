/*
 * Shows the current home's event records grouped under collapsible headings, with pull-to-refresh.
 * requestRecords asks for up to 50 records, starts the spinner and schedules a 5-second timeout.
 * The "homeRecordGetOk" and "homeRecordGetFail" broadcasts cancel the timeout and stop the
 * spinner; on success, updateRecordList rebuilds the groups from Global.homeRecordInfos and
 * expands them.
 */
package com.sylarex.smartPartner.activity.more;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.HistoryExpandAdapter;
import com.sylarex.smartPartner.been.HistoryInfo;
import com.sylarex.smartPartner.been.HistoryCategory;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.RecordInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds one entry per heading, and the adapter reads this same list, so it must be changed in
     * place and never replaced.
     */
    private final List<HistoryInfo> homeRecordList = new ArrayList<>();

    private HistoryExpandAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ExpandableListView expandableListView;
    /**
     * Created once and reused, so removeCallbacks in onMyReceive matches the same instance that
     * was posted.
     */
    private Runnable refreshTimeoutTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_record);
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeRecordGetOk");
        filter.addAction("homeRecordGetFail");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        refreshLayout.setOnRefreshListener(this);

        expandableListView = findViewById(R.id.expendablelistview);
        expandableListView.setGroupIndicator(null);
        adapter = new HistoryExpandAdapter(context, homeRecordList, expandableListView);
        expandableListView.setAdapter(adapter);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Flips the group's isExpand flag and returns false, so the list still performs
                // its own expand or collapse and the flag stays in step with it.
                homeRecordList.get(groupPosition).isExpand = !homeRecordList.get(groupPosition).isExpand;
                return false;
            }
        });

        requestRecords();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // A reply cancels the pending timeout so the spinner is not touched again later. The
        // spinner is stopped for both success and failure.
        handler.removeCallbacks(refreshTimeoutTask);
        refreshLayout.setRefreshing(false);
        Log.e("RecordActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "homeRecordGetOk":
                updateRecordList(Global.homeRecordInfos);
                break;
            case "homeRecordGetFail":
                ToastUtils.show(context, R.string.text_load_data_failed);
                break;
        }
    }

    private void requestRecords() {
        Global.soLib.homeHandle.homeRecordGetReq(Global.homeInfo.mHomeId, 50);
        refreshLayout.setRefreshing(true);
        if (refreshTimeoutTask == null) {
            refreshTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            };
        }
        // If neither broadcast arrives within 5000 ms, the timeout only stops the spinner; the
        // list keeps its old content.
        handler.postDelayed(refreshTimeoutTask, 5000);
    }

    /**
     * Groups records by their formatted time. The first 13 characters plus a clock suffix form the
     * heading, and characters 11 through 18 form each entry's time. A matching heading gets the
     * entry added to it, otherwise a new expanded group is created. Groups appear in order of
     * their first record. For example, records A, B and C, where A and C share their first 13
     * characters, give the groups [A, C] and [B].
     */
    private void updateRecordList(ArrayList<RecordInfo> list) {
        homeRecordList.clear();
        for (RecordInfo temp : list) {
            String whole = TimeUtils.formatTime(String.valueOf(temp.mTime));
            // Two records land in the same group only when their first 13 formatted characters are
            // equal.
            String timePart = whole.substring(0, 13) + context.getString(R.string.text_time_clock);
            String infoPart = whole.substring(11, 19);
            boolean isAdd = false;
            HistoryCategory recordHistory = new HistoryCategory();
            recordHistory.devName = temp.mMessage;
            recordHistory.time = infoPart;
            for (HistoryInfo recordInfo : homeRecordList) {
                if (TextUtils.equals(recordInfo.period, timePart)) {
                    recordInfo.histories.add(recordHistory);
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) {
                HistoryInfo recordInfo = new HistoryInfo();
                recordInfo.period = timePart;
                recordInfo.histories = new ArrayList<>();
                recordInfo.isExpand = true;
                recordInfo.histories.add(recordHistory);
                homeRecordList.add(recordInfo);
            }
            // This log loop sits inside the record loop, so it prints the whole grouping built so
            // far after each record.
            for (HistoryInfo info : homeRecordList) {
                Log.e("HistoryInfo", info.period);
                for (HistoryCategory temp2 : info.histories) {
                    Log.e("HistoryInfo --", temp2.devName);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Expanding must come after notifyDataSetChanged so that the group count matches the
        // rebuilt list. Because every new group starts with isExpand true, all groups open after a
        // reload.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (homeRecordList.get(i).isExpand) {
                expandableListView.expandGroup(i);
            }
        }
    }

    @Override
    public void onRefresh() {
        requestRecords();
    }

}
