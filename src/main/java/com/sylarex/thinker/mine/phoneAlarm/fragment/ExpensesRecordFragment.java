/*
 * Shows a paged, pull-to-refresh list of payment records: recharge rows when type is 1 and expense
 * rows when type is 2. onCreateView builds the list and starts the first load. A pull calls
 * onRefresh, which resets page to 1, and ScrollLoadListener asks for more when scrolling stops
 * with the last item visible. Each load waits 500 ms on the handler and then runs
 * MobilePayRecordTask for 20 rows of the current page. Its callback parses the answer into the
 * records list that the adapter shows, and page only advances after a full page of 20.
 */
package com.sylarex.thinker.mine.phoneAlarm.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.ChargeHistoryRefreshAdapter;
import com.sylarex.smartPartner.data.RechargAndExpensesRecordData;
import com.sylarex.smartPartner.utils.server.MobilePayRecordTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needed because the class keeps a constructor that takes an argument; that constructor also
 * stores type in the arguments, so the no-argument constructor still works when the fragment is
 * rebuilt.
 */
@SuppressLint("ValidFragment")
public class ExpensesRecordFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private int type;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ChargeHistoryRefreshAdapter adapter;
    private final Handler handler = new Handler();
    /**
     * 1-based number of the page to ask for next; a refresh resets it to 1 and only a full page
     * raises it.
     */
    private int page = 1;
    /**
     * Owned by this fragment and handed to the adapter in onCreateView, so the callback changes it
     * in place and then tells the adapter.
     */
    private final List<RechargAndExpensesRecordData> records = new ArrayList<>();

    public ExpensesRecordFragment(int type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * The system rebuilds the fragment with this constructor, and onCreateView reads type back from
     * the arguments.
     */
    public ExpensesRecordFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments rather than the field, so a fragment rebuilt with the empty
        // constructor still knows which kind of record it shows.
        type = getArguments().getInt("type");
        rootView = inflater.inflate(R.layout.frg_expense_record_layout, null);

        recyclerView = rootView.findViewById(R.id.msg_xlist);
        refreshLayout = rootView.findViewById(R.id.refresh);
        adapter = new ChargeHistoryRefreshAdapter(getActivity(), records, type);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new ScrollLoadListener());

        // Shows the spinner for the first load; the callback turns it off when any answer comes
        // back, including "Fail".
        refreshLayout.setRefreshing(true);
        loadRecords();
        return rootView;
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadRecords();
    }

    private void loadRecords() {
        // The type goes to the task as text and 20 is the page size; the checks against 20 below
        // and the clear offset depend on it matching.
        final MobilePayRecordTask task = new MobilePayRecordTask(type + "", page, 20, new MobilePayRecordTask.ResultCallback() {
            @Override
            public void onResult(String stringResult) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // On "Fail" only the spinner stops; records, page and the footer state stay as
                // they were.
                if (!stringResult.equals("Fail")) {
                    try {
                        String messages = new JSONObject(stringResult).getString("messages");
                        JSONArray array = new JSONArray(messages);
                        if (array.length() > 0) {
                            // Rows this page gave before are dropped only when it comes back
                            // non-empty: page 1 on a refresh, or the last, short page asked again
                            // on a later scroll, replaces them, and an empty answer keeps them.
                            records.subList((page - 1) * 20, records.size()).clear();
                            for (int i = 0; i < array.length(); i++) {
                                RechargAndExpensesRecordData eachRecord = new RechargAndExpensesRecordData();
                                JSONObject each = array.getJSONObject(i);
                                // 充值记录
                                if (type == 1) {
                                    eachRecord.setTime(each.getLong("paytime"));
                                    // money arrives in hundredths, so 1250 becomes "12.5" and 5
                                    // becomes "0.05".
                                    eachRecord.setMoney(String.valueOf(each.getInt("money") / 100f));
                                    eachRecord.setPayType(each.getInt("charge_type"));
                                }
                                // 消费记录
                                else if (type == 2) {
                                    eachRecord.setTime(each.getLong("rstart_time"));
                                    eachRecord.setConsume("0.1");
                                    eachRecord.setName(each.getString("phone"));
                                }
                                records.add(eachRecord);
                            }
                            // A short page is taken as the end and page is left unchanged, so a
                            // later scroll asks for that same page again; for example 45 rows load
                            // as pages of 20, 20 and 5, leaving page at 3.
                            if (array.length() < 20) {
                                adapter.changeMoreStatus(ChargeHistoryRefreshAdapter.NO_MORE);
                            } else {
                                adapter.notifyDataSetChanged();
                                page++;
                            }
                        } else {
                            adapter.changeMoreStatus(ChargeHistoryRefreshAdapter.NO_MORE);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The task starts 500 ms later on the fragment's handler rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.execute("");
            }
        }, 500);
    }


    /**
     * Records the last visible position while scrolling and, once scrolling stops, loads more if
     * that position is the adapter's last; with a count of 21 it fires when position 20 is
     * visible.
     */
    private class ScrollLoadListener extends RecyclerView.OnScrollListener {
        int lastVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                    adapter.changeMoreStatus(ChargeHistoryRefreshAdapter.LOADING);
                    loadRecords();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The cast holds because onCreateView gives this list a LinearLayoutManager.
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }

    }
}
