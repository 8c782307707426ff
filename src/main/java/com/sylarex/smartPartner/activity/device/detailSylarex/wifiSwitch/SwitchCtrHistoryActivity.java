/*
 * Shows a device's on/off action history in a pull-to-refresh list. Records are requested from the
 * native plug handle at start, on pull and after each "deviceStateCtrlOk" broadcast. The reply
 * arrives as an "onPlugGetActRecord" broadcast, and onMyReceive then copies Global.plugActRecords
 * into the local list, sorts it newest first and redraws. Each row shows the date, the time, the
 * on/off result, who or what triggered it and which outlet it concerns. finish clears the shared
 * global record list.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSwitch;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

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

/**
 * 功能：插座的控制记录
 */
public class SwitchCtrHistoryActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private CommonAdapter<PlugActRecord> adapter;
    /**
     * Backing list handed to the adapter in initView, so it is changed in place with clear and add
     * rather than replaced.
     */
    private final List<PlugActRecord> records = new ArrayList<>();

    /**
     * actTime is in seconds and is scaled to milliseconds for Date, so "90" becomes 90000 ms. It
     * is formatted in the device's default time zone. A non-numeric string throws
     * NumberFormatException.
     */
    private String formatTime(String actTime, String format) {
        Long timestamp = Long.parseLong(actTime) * 1000;
        return new SimpleDateFormat(format).format(new Date(timestamp));
    }

    /**
     * 对插座记录进行排序
     */
    private void sortRecords() {
        // Compares every pair (i, index) and swaps when the entry at i is later, which leaves the
        // list newest first. Trace for times [1,3,2]: at i=1 it swaps with index 0, giving
        // [3,1,2]; at i=2 it swaps with index 1, giving [3,2,1]. Cost is quadratic in the record
        // count.
        for (int i = 0; i < records.size(); i++) {
            for (int index = 0; index < records.size(); index++) {
                if (records.get(i).getActTime() > records.get(index).getActTime()) {
                    PlugActRecord firstRecord = records.get(i);
                    PlugActRecord secondRecord = records.get(index);
                    // Each remove is followed by an add at the same index, so the size and all
                    // other positions stay unchanged while the two entries trade places.
                    records.remove(i);
                    records.add(i, secondRecord);
                    records.remove(index);
                    records.add(index, firstRecord);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Clears the shared record list so a later screen does not start from this device's
        // records.
        Global.plugActRecords.clear();
        super.finish();
    }

    @Override
    public void initView() {

        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refreshable_view);
        RecyclerView recycleview = (RecyclerView) this.findViewById(R.id.history_list);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        adapter = new CommonAdapter<PlugActRecord>(this.context, R.layout.plug_history_list_item, records) {
            @Override
            public void convert(ViewHolder holder, PlugActRecord plugActRecord, int position) {

                // The pattern always yields 19 characters, so characters 0-10 are the date part
                // and 11-16 are hours and minutes, with the seconds dropped.
                String dateTime = formatTime(Integer.toString(plugActRecord.getActTime()), "yyyy-MM-dd HH:mm:ss");
                holder.setText(R.id.tv_datetime, dateTime.substring(0, 10));
                holder.setText(R.id.tv_hour, dateTime.substring(11, 16));

                TextView tvPowerState = (TextView) (holder.getView(R.id.tv_power_state));
                // A plug state of 0 is shown as off in the line colour; any other value counts as
                // on.
                if (plugActRecord.getPlugState() == 0) {
                    //关闭
                    tvPowerState.setText(R.string.action_off);
                    tvPowerState.setTextColor(getResources().getColor(R.color.item_line_color));
                } else {
                    //打开
                    tvPowerState.setText(R.string.action_on);
                    tvPowerState.setTextColor(getResources().getColor(R.color.app_theme));
                }

                // Type 1 shows the user name carried in the record, and types 2 to 9 show a fixed
                // label. Any other value leaves the text view as it was.
                switch (plugActRecord.getCtrlType()) {
                    case 1:
                        //手机
                        holder.setText(R.id.text_ctr_who, plugActRecord.getCtrlUser());
                        break;
                    case 2:
                        //按键控制
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_btn));
                        break;
                    case 3:
                        //延时控制
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_delay));
                        break;
                    case 4:
                        //循环控制
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_recyle));
                        break;
                    case 5:
                        //定时控制
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_timing));
                        break;
                    case 6:
                        //思考者模式
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_thinker));
                        break;
                    case 7:
                        //功率过大（过载保护）
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_excessive_power));
                        break;
                    case 8:
                        //温度过高
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_temp_is_high));
                        break;
                    case 9:
                        //服务器控制
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_server));
                        break;
                    default:
                        break;
                }

                //插座名称
                StringBuilder plugName = new StringBuilder();
                // Outlet numbers 1 to 3 map to labels a to c; every other value, including 0 and
                // 4, gets label d.
                byte index = plugActRecord.mActNum;
                if (index == 1) {
                    plugName.append(context.getString(R.string.text_slave_macro_panel_a));
                } else if (index == 2) {
                    plugName.append(context.getString(R.string.text_slave_macro_panel_b));
                } else if (index == 3) {
                    plugName.append(context.getString(R.string.text_slave_macro_panel_c));
                } else {
                    plugName.append(context.getString(R.string.text_slave_macro_panel_d));
                }
                holder.setText(R.id.plug_name, plugName.toString());
            }
        };
        recycleview.setLayoutManager(new LinearLayoutManager(this.context));
        DividerItemDecoration decoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.divider));
        recycleview.addItemDecoration(decoration);

        recycleview.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The result comes back asynchronously as an "onPlugGetActRecord" broadcast.
                Global.soLib.plugHandle.plugGetActRecord(Global.homeInfo.mHomeId,
                        Global.deviceInfo.mDeviceId);
                // Stops the spinner after three seconds even if no reply arrives; a reply stops it
                // sooner in onMyReceive.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);

            }
        });
        Global.soLib.plugHandle.plugGetActRecord(Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_ctr_history_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugGetActRecord");
        filter.addAction("deviceStateCtrlOk");
        // Registered before initView sends the first request, so the reply broadcast is received.
        registerReceiver(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onPlugGetActRecord":
                // Clearing first means records no longer reported disappear from the list.
                records.clear();
                refreshLayout.setRefreshing(false);
                for (PlugActRecord plugActRecord : Global.plugActRecords) {
                    records.add(plugActRecord);
                }
                sortRecords();
                adapter.notifyDataSetChanged();
                break;
            case "deviceStateCtrlOk":
                // A successful control adds a new record on the device, so the history is
                // requested again.
                Global.soLib.plugHandle.plugGetActRecord(Global.homeInfo.mHomeId,
                        Global.deviceInfo.mDeviceId);
                break;
            default:
                break;
        }
    }
}
