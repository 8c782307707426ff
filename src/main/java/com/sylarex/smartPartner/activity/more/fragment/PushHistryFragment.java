/*
 * Shows the paged push-message history in two views at once: a flat RecyclerView list backed by
 * historyDataList, and an ExpandableListView backed by historyInfoList, which groups the same
 * entries by hour. Every load goes through loadHistory. It sends a HistoryRequestTask with the
 * current pageIndex and a type chosen from msgType. The callback then parses the "messages" array,
 * fills both lists in place and notifies the adapters. Pull-to-refresh resets pageIndex to 1 so
 * the next response replaces the lists. Stopping a scroll at the bottom of the RecyclerView asks
 * for the page held in pageIndex. After the first non-empty page, one secondary request of type 3
 * or 6 is added to the same lists.
 */
package com.sylarex.smartPartner.activity.more.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.adapter.HistoryExpandAdapter;
import com.sylarex.smartPartner.adapter.RefreshAdapter;
import com.sylarex.smartPartner.been.HistoryCategory;
import com.sylarex.smartPartner.been.HistoryInfo;
import com.sylarex.smartPartner.data.HistoryData;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.server.HistoryRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PushHistryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ExpandableListView expandableListView;
    private HistoryExpandAdapter expandAdapter;
    private SwipeRefreshLayout refreshLayout;//刷新布局
    /**
     * Next page to request: reset to 1 by the constructor and onRefresh, and raised only in the
     * result callback.
     */
    private int pageIndex;//页面索引
    /**
     * A value of 1 selects request types 2 and 3. Any other value, including the unset default of
     * 0, selects types 5 and 6.
     */
    private int msgType;
    private boolean firstLoad;//第一次进入加载
    /**
     * Period groups for the expandable list. The adapter receives this list itself, so the
     * callback's clear and add calls are what change the grouped view.
     */
    private List<HistoryInfo> historyInfoList = new ArrayList<>();
    /**
     * Flat entries shown by RefreshAdapter, shared with it by reference in the same way.
     */
    private List<HistoryData> historyDataList = new ArrayList<>();
    private RefreshAdapter refreshAdapter;
    //recycleView
    private RecyclerView recyclerView;


    public PushHistryFragment() {
        new Handler();
        // Page 1 is the page whose non-empty response clears both lists before entries are
        // appended.
        pageIndex = 1;
        firstLoad = true;
    }


    @Override
    protected void initViews(View view) {
        expandableListView = (ExpandableListView) view.findViewById(R.id.expendablelistview);
        recyclerView = (RecyclerView) view.findViewById(R.id.msg_xlist);
        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.app_theme);

        // Both adapters are built over the fragment's own lists, not over copies made here.
        refreshAdapter = new RefreshAdapter(mActivity, historyDataList);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(refreshAdapter);
        refreshLayout.setOnRefreshListener(this);
        // The listener reads refreshAdapter, so the adapter must be set before any scroll.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());

        // A null indicator hides the default expand arrow on the group rows.
        expandableListView.setGroupIndicator(null);
        expandAdapter = new HistoryExpandAdapter(mActivity, historyInfoList, expandableListView);
        expandableListView.setAdapter(expandAdapter);

        // The spinner is shown before the first request, and the result callback turns it off.
        refreshLayout.setRefreshing(true);

        if (msgType == 1) {
            loadHistory(2);
        } else {
            loadHistory(5);
        }
    }

    @Override
    public void loadData() {

    }


    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.push_hisory_fragment_layout, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
    }


    //下拉刷新
    @Override
    public void onRefresh() {
        // With pageIndex at 1, a non-empty response clears the old entries instead of appending to
        // them.
        pageIndex = 1;
        if (msgType == 1) {
            loadHistory(2);
        } else {
            loadHistory(5);
        }
    }

    private void loadHistory(int type) {
        // The task is run with an empty argument. The callback receives the raw response text, or
        // the string "Fail".
        new HistoryRequestTask(mActivity, pageIndex, type, new HistoryRequestTask.HistoryResultCallback() {
            @Override
            public void onResult(String result) {
                // The spinner is cleared for every result, including "Fail" and unparseable text.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Any other text must be a JSON object whose "messages" value is JSON array text.
                // A parse error jumps to the catch and leaves the entries added so far in place.
                if (!result.equals("Fail")) {
                    Log.e("HistoryInfo", "开始");
                    try {
                        JSONObject data = new JSONObject(result);
                        String str_array = data.getString("messages");
                        JSONArray arry = new JSONArray(str_array);
                        // An empty array changes nothing: the lists are kept, the page does not
                        // advance and no secondary request is made. For example, a refresh that
                        // returns nothing keeps the old entries on screen.
                        if (arry.length() > 0) {
                            Log.e("HistoryInfo", "arry.length() > 0");
                            if (pageIndex == 1) {
                                historyDataList.clear();
                                historyInfoList.clear();
                            }
                            for (int i = 0; i < arry.length(); i++) {
                                HistoryData history = new HistoryData();
                                // The response object variable is reused to hold each array
                                // element.
                                data = arry.getJSONObject(i);
                                history.setId(data.getString("id"));
                                history.setMsg(data.getString("msg"));
                                history.setTime(data.getString("time"));
                                // Every loaded entry is marked as read.
                                history.setIsread("1");
                                history.setType(data.getString("type"));
                                history.setUrl(data.getString("url"));
                                // Only type 5 responses read "priority". For the other types it is
                                // left unset.
                                if (type == 5) {
                                    history.setPrioroty(data.getString("priority"));
                                }
                                historyDataList.add(history);
                                // dateStr is the first 13 characters plus the hour label, and it
                                // becomes the group key. timStr is characters 11 to 19. For
                                // example, if the text were laid out as "yyyy-MM-dd HH:mm:ss",
                                // these would be "yyyy-MM-dd HH" and "HH:mm:ss". Shorter text
                                // throws, and the catch drops the rest of the page after this
                                // entry has already joined historyDataList.
                                String periodStr = TimeUtils.formatTime(history.getTime());
                                String dateStr = periodStr.substring(0, 13) + mActivity.getString(R.string.text_scene_hour);
                                String timStr = periodStr.substring(11, 19);
                                String devViewStr = history.getMsg();
                                // The message is split after its first "]". For example,
                                // "[Door]opened" gives "[Door]" and "opened". With no "]", indexOf
                                // returns -1, so the device part is empty and the action is the
                                // whole message.
                                String devStr = devViewStr.substring(0, devViewStr.indexOf("]") + 1);
                                String msgStr = devViewStr.substring(devViewStr.indexOf("]") + 1, devViewStr.length());
                                Log.e("HistoryInfo", "getPushCallback: periodStr = " + dateStr + " ; timeStr = " + timStr + " ; devStr = " + devStr + " ; actionStr = " + msgStr);
                                boolean isHasperiod = false;
                                HistoryCategory item = new HistoryCategory();
                                item.devName = devStr;
                                item.time = timStr;
                                item.action = msgStr;
                                // The first group with an equal period receives the item.
                                // Otherwise a new group is appended, so groups keep the order in
                                // which their periods first appear.
                                for (HistoryInfo info : historyInfoList) {
                                    if (TextUtils.equals(info.period, dateStr)) {
                                        info.histories.add(item);
                                        isHasperiod = true;
                                        break;
                                    }
                                }
                                if (!isHasperiod) {
                                    HistoryInfo historyInfo = new HistoryInfo();
                                    historyInfo.period = dateStr;
                                    historyInfo.histories = new ArrayList<>();
                                    historyInfo.histories.add(item);
                                    historyInfoList.add(historyInfo);
                                }
                                // Logs every group and device name after each entry. It does not
                                // change the lists.
                                for (HistoryInfo historyInfo : historyInfoList) {
                                    Log.e("HistoryInfo", historyInfo.period);
                                    List<HistoryCategory> itemPushHistoryInfo = historyInfo.histories;
                                    for (HistoryCategory items : itemPushHistoryInfo) {
                                        Log.e("HistoryInfo --", items.devName);
                                    }
                                }

                            }
                            // firstLoad is cleared before the call, so the type 3/6 request runs
                            // once. It asks for the same page, before pageIndex advances.
                            if (firstLoad) {
                                firstLoad = false;
                                if (msgType == 1) {
                                    loadHistory(3);
                                } else {
                                    loadHistory(6);
                                }
                            }
                            // The page only advances when a main type page held entries. After an
                            // empty page, the next bottom scroll asks for the same page again.
                            if (type == 2 || type == 5) {
                                pageIndex++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every result, including failures and empty pages, so the expandable
                // list always shows the current list contents.
                expandAdapter.notifyDataSetChanged();
                // Returns the footer to its idle state after the scroll listener set it to
                // LOADING.
                refreshAdapter.changeMoreStatus(RefreshAdapter.PULL_TO_LOAD);
            }
        }).execute("");
    }

    /**
     * 加载更多监听器
     */
    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        //最后一个可见项目的位置
        int lastVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            //滑动停止且最后一个可见位置加1的位置等于适配器的项个数，则说明已经到达底部。
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == refreshAdapter.getItemCount()) {
                refreshAdapter.changeMoreStatus(RefreshAdapter.LOADING);
                if (msgType == 1) {
                    loadHistory(2);
                } else {
                    loadHistory(5);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            //获取最后一个可见位置
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
    }
}
