/*
 * Shows alarm history in an expandable list, with one group per hour, and loads it page by page
 * through HistoryRequestTask. initViews reads historyType and loads the main time type, which is 2
 * for historyType 1 and 5 otherwise. The first non-empty reply chains one load of the paired type,
 * 3 or 6, into the same list. Each message is split into an hour period, a time of day, a
 * bracketed device name and an action, then added to the group with the same period or to a new
 * expanded group. The adapter shares historyList, while pageNo, firstLoad and hasData carry paging
 * state across refresh and load-more.
 */
package com.sylarex.smartPartner.activity.more.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.adapter.HistoryExpandAdapter;
import com.sylarex.smartPartner.been.HistoryCategory;
import com.sylarex.smartPartner.been.HistoryInfo;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.server.HistoryRequestTask;
import com.sylarex.smartPartner.view.listview.MyExpandableListView;
import com.sylarex.smartPartner.view.listview.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HistryFragment extends BaseFragment implements
        MyExpandableListView.IXExpandableListViewListener {

    private MyExpandableListView listView;
    /**
     * The adapter holds this same list, so every change must be followed by notifyDataSetChanged.
     */
    private final List<HistoryInfo> historyList = new ArrayList<>();
    private HistoryExpandAdapter adapter;
    private final Handler handler = new Handler();
    private int historyType;
    private int pageNo = 1;
    private boolean firstLoad = true;
    /**
     * Set by the first non-empty page and never cleared here, so later load-more calls keep the
     * current pageNo.
     */
    private boolean hasData = false;

    private void loadHistory(int timeType) {
        new HistoryRequestTask(mActivity, pageNo, timeType, new HistoryRequestTask.HistoryResultCallback() {
            @Override
            public void onResult(String result) {
                LoadingDialogUtils.dismiss();
                // A "Fail" reply skips parsing, but the list is still redrawn and the loading
                // animations stopped below.
                if (!result.equals("Fail")) {
                    Log.e("HistoryInfo", "开始");
                    JSONObject object;
                    try {
                        object = new JSONObject(result);
                        String array = object.getString("messages");
                        JSONArray arry = new JSONArray(array);
                        if (arry.length() > 0) {
                            hasData = true;
                            Log.e("HistoryInfo", "arry.length() > 0");
                            if (pageNo == 1) {
                                historyList.clear();
                            }
                            for (int i = 0; i < arry.length(); i++) {
                                JSONObject item = arry.getJSONObject(i);
                                String time = item.getString("time");
                                time = TimeUtils.formatTime(time);
                                // 获取时
                                String periodStr = time.substring(0, 13) + mActivity.getString(R.string.text_time_clock);
                                // 获取时分秒
                                String timeStr = time.substring(11, 19);
                                String msg = item.getString("msg");
                                // 获取设备名
                                String devStr = msg.substring(0, msg.indexOf("]") + 1);
                                // 获取动作
                                String actionStr = msg.substring(msg.indexOf("]") + 1);
                                Log.e("HistoryInfo", "getPushCallback: periodStr = " + periodStr
                                        + " ; timeStr = " + timeStr + " ; devStr = " + devStr + " ; actionStr = " + actionStr);
                                HistoryCategory historyCategory = new HistoryCategory();
                                historyCategory.devName = devStr;
                                historyCategory.time = timeStr;
                                historyCategory.action = actionStr;
                                boolean isContinue = false;

                                // Groups are matched by the period text, so entries from both time
                                // types that fall in the same hour join the same group, in arrival
                                // order.
                                for (HistoryInfo historyInfo : historyList) {
                                    // 哪个小时已经创建了集合，直接插入item
                                    if (TextUtils.equals(historyInfo.period, periodStr)) {
                                        isContinue = true;
                                        historyInfo.histories.add(historyCategory);
                                        break;
                                    }
                                }

                                if (!isContinue) {
                                    HistoryInfo historyInfo = new HistoryInfo();
                                    historyInfo.period = periodStr;//时间
                                    historyInfo.histories = new ArrayList<>();
                                    historyInfo.isExpand = true;
                                    historyInfo.histories.add(historyCategory);
                                    historyList.add(historyInfo);
                                }
                                for (HistoryInfo historyInfo : historyList) {
                                    Log.e("HistoryInfo", historyInfo.period);
                                    for (HistoryCategory historyCategory1 : historyInfo.histories) {
                                        Log.e("HistoryInfo --", historyCategory1.devName);
                                    }
                                }
                            }
                            // After the first non-empty page, one load with the other time type is
                            // chained. It asks for the same page, before pageNo advances.
                            if (firstLoad) {
                                firstLoad = false;
                                if (historyType == 1) {
                                    loadHistory(3);
                                } else {
                                    loadHistory(6);
                                }
                            }
                            // Only a page of the main time type advances pageNo.
                            if (timeType == 2 || timeType == 5) {
                                pageNo++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
                finishLoading();
            }
        }).execute("");
    }

    private void finishLoading() {
        // 停止刷新和加载之前的UI动画
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime(TimeUtil.mGetDateTime());
        // Expanding again is needed because notifyDataSetChanged does not keep the expanded state
        // of groups. Each isExpand flag is read from historyList by the adapter's group position.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (historyList.get(i).isExpand) {
                listView.expandGroup(i);
            }
        }
    }

    @Override
    protected void initViews(View view) {
        // Comes from the bundle set by the one-argument constructor, so the value survives when
        // the fragment is recreated.
        historyType = getArguments().getInt("historyType");
        listView = (MyExpandableListView) view.findViewById(R.id.expendablelistview);
        listView.setGroupIndicator(null);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new HistoryExpandAdapter(mActivity, historyList, listView);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only the stored flag is flipped. Returning false lets the list do its own expand
                // or collapse, and finishLoading restores the flags after the next load.
                historyList.get(groupPosition).isExpand = !historyList.get(groupPosition).isExpand;
                return false;
            }
        });
        // The dialog is dismissed by the load callback, whatever the reply.
        LoadingDialogUtils.show(mActivity);
        if (historyType == 1) {
            loadHistory(2);
        } else {
            loadHistory(5);
        }
    }

    /**
     * historyType 1 selects time types 2/3, and any other value selects 5/6. It is kept in the
     * arguments, so a fragment rebuilt with the no-argument constructor reads it back in initViews.
     */
    public HistryFragment(int historyType) {
        this.historyType = historyType;
        Bundle args = new Bundle();
        args.putInt("historyType", historyType);
        setArguments(args);
    }

    public HistryFragment() {

    }


    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.hisory_fragment_layout, null);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onLoadMore() {
        // Until a non-empty page has arrived, load-more asks for page 1 again instead of a later
        // page.
        if (!hasData) {
            pageNo = 1;
        }
        if (historyType == 1) {
            loadHistory(2);
        } else {
            loadHistory(5);
        }

    }


    @Override
    public void onRefresh() {
        // Refresh restarts at page 1, so the first page received clears the list, and chains the
        // other time type again.
        pageNo = 1;
        firstLoad = true;
        if (historyType == 1) {
            loadHistory(2);
        } else {
            loadHistory(5);
        }
    }

}
