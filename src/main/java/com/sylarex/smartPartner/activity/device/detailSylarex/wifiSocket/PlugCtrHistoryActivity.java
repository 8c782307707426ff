/*
 * Shows a plug's action history, newest first, and reloads it on demand. Opening the screen, a
 * swipe-refresh and each deviceStateCtrlOk broadcast request records through plugHandle. The reply
 * broadcast onPlugGetActRecord copies Global.plugActRecords into the local list, sorts it and
 * refreshes the adapter. finish clears the global list.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.gl.PlugActRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlugCtrHistoryActivity extends BaseActivity {
    /**
     * Backing list owned by the adapter; it is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    private final List<PlugActRecord> records = new ArrayList<>();
    private CommonAdapter<PlugActRecord> adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * 按时间对记录进行先后排序
     */
    private void sortRecordsByTime() {
        // For each y, every x is compared and the pair is swapped when record y is newer. For
        // times [1,3,2] this gives [3,1,2] and then [3,2,1], so the list ends in descending time
        // order after n*n comparisons.
        for (int y = 0; y < records.size(); y++) {
            for (int x = 0; x < records.size(); x++) {
                if (records.get(y).getActTime() > records.get(x).getActTime()) {
                    PlugActRecord defRecord = records.get(y);
                    PlugActRecord xRecord = records.get(x);
                    // Each remove and add at the same index replaces one element, so the two pairs
                    // together swap y and x without changing the list size.
                    records.remove(y);
                    records.add(y, xRecord);
                    records.remove(x);
                    records.add(x, defRecord);
                }
            }
        }
    }

    /**
     * 时间戳转化时间
     */
    private String TimeStampDate(String target, String style) {
        // Record times are in seconds and Date takes milliseconds, and the result uses the
        // device's default time zone.
        Long time = Long.parseLong(target) * 1000;
        SimpleDateFormat sf = new SimpleDateFormat(style);
        String flagTime = sf.format(new Date(time));
        return flagTime;
    }


    @Override
    public void finish() {
        Global.plugActRecords.clear();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_ctr_history_layout);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onPlugGetActRecord");
        intentFilter.addAction("deviceStateCtrlOk");
        registerReceiver(intentFilter);
        initView();
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshable_view);
        RecyclerView listView = (RecyclerView) findViewById(R.id.history_list);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);



        adapter = new CommonAdapter<PlugActRecord>(context, R.layout.plug_history_list_item, records) {
            @Override
            public void convert(ViewHolder holder, PlugActRecord record, int position) {
                String date1 = TimeStampDate(Integer.toString(record.getActTime()), "yyyy-MM-dd HH:mm:ss");


                // With the pattern "yyyy-MM-dd HH:mm:ss", characters 0-10 are the "yyyy-MM-dd"
                // date and 11-16 are "HH:mm".
                holder.setText(R.id.tv_datetime, date1.substring(0, 10));
                holder.setText(R.id.tv_hour, date1.substring(11, 16));


                TextView powerState = (TextView) holder.getView(R.id.tv_power_state);
                // A plug state of 0 shows off in the line color, and any other value shows on in
                // the theme color.
                if (record.getPlugState() == 0) {
                    powerState.setText(R.string.action_off);
                    powerState.setTextColor(getResources().getColor(R.color.item_line_color));
                } else {
                    powerState.setText(R.string.action_on);
                    powerState.setTextColor(getResources().getColor(R.color.app_theme));
                }
                // Type 1 shows the controlling user's name, types 2 to 9 show a fixed label each,
                // and other values set no text.
                switch (record.getCtrlType()) {
                    case 1:
                        holder.setText(R.id.text_ctr_who, record.getCtrlUser());
                        break;
                    case 2:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_btn));
                        break;
                    case 3:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_delay));
                        break;
                    case 4:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_recyle));
                        break;
                    case 5:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_timing));
                        break;
                    case 6:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_thinker));
                        break;
                    case 7:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_excessive_power));
                        break;
                    case 8:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_temp_is_high));
                        break;
                    case 9:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_server));
                        break;
                    default:
                        break;
                }
                holder.setText(R.id.plug_name, Global.deviceInfo.getName());
            }
        };
        listView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        listView.addItemDecoration(itemDecoration);
        listView.setAdapter(adapter);
        // 刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Global.soLib.plugHandle.plugGetActRecord(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                // Stops the spinner after 3 seconds even if no reply arrives, and a reply stops it
                // sooner in onMyReceive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3 * 1000);
            }
        });
        // Requests records as soon as the screen opens, with the list empty until the reply
        // broadcast arrives.
        Global.soLib.plugHandle.plugGetActRecord(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onPlugGetActRecord":
                // The list is rebuilt from the global records on each reply rather than appended
                // to, so repeated replies do not duplicate rows.
                records.clear();
                refreshLayout.setRefreshing(false);
                for (PlugActRecord info : Global.plugActRecords) {
                    records.add(info);
                }
                sortRecordsByTime(); //排序 时间先后
                adapter.notifyDataSetChanged();
                break;
            case "deviceStateCtrlOk":
                // A device control that succeeds adds a new record, so the history is requested
                // again.
                Global.soLib.plugHandle.plugGetActRecord(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                break;
            default:
                break;
        }
    }
}
