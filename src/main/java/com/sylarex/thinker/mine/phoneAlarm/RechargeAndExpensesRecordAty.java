/*
 * Shows one paged list of either recharge records (type 1) or expense records (type 2), chosen by
 * the "MSG_TYPE" intent extra. Pages of 20 are fetched through MobilePayRecordTask.
 * Pull-to-refresh resets pageNumber to 1, and coming to rest on the last list item asks for the
 * current pageNumber. Each answer is parsed from its "messages" JSON array into the records list
 * that the adapter was built with. pageNumber advances only after a full page. onCreate must set
 * recordType before initView, because the adapter, the title and every request read it.
 */
package com.sylarex.thinker.mine.phoneAlarm;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.ChargeHistoryRefreshAdapter;
import com.sylarex.smartPartner.data.RechargAndExpensesRecordData;
import com.sylarex.smartPartner.utils.server.MobilePayRecordTask;
import com.sylarex.smartPartner.view.CommonToolbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeAndExpensesRecordAty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout refreshLayout;
    private CommonToolbar toolbar;
    private ChargeHistoryRefreshAdapter recordAdapter;
    private RecyclerView recordList;
    /**
     * The 1-based page to ask for next. Page n's entries start at index (n-1)*20 in records. The
     * callback reads this field when the answer arrives, not when the request is made.
     */
    private int pageNumber = 1;
    private final List<RechargAndExpensesRecordData> records = new ArrayList<>();
    /**
     * Only 1 and 2 are handled. It picks the JSON fields read, the toolbar title and the type
     * string sent to the server.
     */
    private int recordType = 1;


    @Override
    public void onRefresh() {
        // Starting again from page 1 makes the callback clear records from index 0 when the answer
        // has data.
        pageNumber = 1;
        loadRecords();
    }

    // Loads the next page once the list comes to rest on its last item
    private class ScrollLoadListener extends RecyclerView.OnScrollListener {
        /**
         * Updated on every scroll step, so it holds the last fully laid-out position by the time
         * scrolling goes idle.
         */
        int lastVisiblePosition;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Example: with getItemCount() of 21 and position 20 last visible, 20 + 1 == 21 and
            // the next page is requested.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == recordAdapter.getItemCount()) {
                recordAdapter.changeMoreStatus(ChargeHistoryRefreshAdapter.LOADING);
                loadRecords();
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The cast holds because initView installs a LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    }

    private void loadRecords() {
        // The page size 20 here must match the 20 used for the clear offset and for the short-page
        // test below.
        final MobilePayRecordTask task = new MobilePayRecordTask(recordType +"", pageNumber, 20, new MobilePayRecordTask.ResultCallback() {
            @Override
            public void onResult(String result) {
                // Stops the spinner on every answer, including "Fail" and answers that fail to
                // parse.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // On "Fail" the list and pageNumber are left untouched.
                if (!result.equals("Fail")) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String list = object.getString("messages");
                        Log.e("RechargeAndExpensesReco", "getMobilePayRecodeCallback: " + list);
                        JSONArray recordsArray = new JSONArray(list);
                        if (recordsArray.length() > 0) {
                            // Entries this page gave before are dropped only when it returns
                            // data: page 1 on a refresh, or the last, short page asked again on a
                            // later scroll, replaces them, and an empty answer keeps them.
                            records.subList((pageNumber - 1) * 20, records.size()).clear();
                            // Appends the page after the cleared range. For example, page 2 places
                            // its entries from index 20 onward.
                            for (int i = 0; i < recordsArray.length(); i++) {
                                RechargAndExpensesRecordData data = new RechargAndExpensesRecordData();
                                JSONObject recordObject = recordsArray.getJSONObject(i);
                                if (recordType ==1){
                                    data.setTime(recordObject.getLong("paytime"));
                                    // Integer division by 100, so a money value of 5000 is shown
                                    // as "50".
                                    data.setMoney(recordObject.getInt("money")/100 + "");
                                    data.setPayType(recordObject.getInt("charge_type"));
                                }else if (recordType == 2) {
                                    // Expense entries take their time from "rstart_time", use a
                                    // fixed consume of "0.1", and take their name from "phone".
                                    data.setTime(recordObject.getLong("rstart_time"));
                                    data.setConsume("0.1");
                                    data.setName(recordObject.getString("phone"));
                                }
                                records.add(data);
                            }
                            // A page shorter than 20 entries is the last one
                            if (recordsArray.length() < 20) {
                                // pageNumber is not advanced here. Example: with 45 records, pages
                                // 1 and 2 are full, page 3 brings 5 entries, and pageNumber stays
                                // 3.
                                recordAdapter.changeMoreStatus(ChargeHistoryRefreshAdapter.NO_MORE);
                            } else {
                                // A full page: the list is redrawn and the following page becomes
                                // the next one to request.
                                recordAdapter.notifyDataSetChanged();
                                pageNumber++;
                            }
                        } else {
                            // An empty page only marks the end and leaves records as they are.
                            recordAdapter.changeMoreStatus(ChargeHistoryRefreshAdapter.NO_MORE);
                        }

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The request is started half a second later through handler, not at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.execute("");
            }
        }, 500);

    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.viewBar);
        recordList = (RecyclerView) findViewById(R.id.msg_xlist);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        // The adapter receives records and recordType, so recordType must already be set.
        recordAdapter = new ChargeHistoryRefreshAdapter(context, records,recordType);
        recordList.setLayoutManager(new LinearLayoutManager(context));
        recordList.setAdapter(recordAdapter);
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        refreshLayout.setOnRefreshListener(this);
        recordList.addOnScrollListener(new ScrollLoadListener());
        // Shows the spinner for the first load; onResult clears it.
        refreshLayout.setRefreshing(true);
        if (recordType == 1){
            toolbar.setMainTitle(R.string.text_recharge_history);
        }
        if (recordType == 2){
            toolbar.setMainTitle(R.string.text_expense_record);
        }

        loadRecords();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_and_expense_record_layout);
        // Falls back to 1 (recharge records) when the extra is missing.
        recordType = getIntent().getIntExtra("MSG_TYPE", 1);
        initView();
    }
}
