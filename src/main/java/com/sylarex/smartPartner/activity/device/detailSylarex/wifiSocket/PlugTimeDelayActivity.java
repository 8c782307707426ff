/*
 * Shows and controls the current plug's countdown delay in a single row: the remaining time, a
 * button that opens a dialog to set a delay, and a button that cancels it. Each request goes
 * through Global.soLib.plugHandle.plugDelayAct. The "onPlugDelayResponse" broadcast carries its
 * result in Global.plugDelayBack, whose first state replaces the row. The adapter then runs a
 * local CountDownTimer that updates the shown time once a second, and when it ends it resets the
 * row to no delay.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.widget.PlugDelayTimeChooseDialog;
import com.gl.SylarexType;
import com.gl.PlugDelayAction;
import com.gl.PlugDelayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the dialog's OnStartListener, so a confirmed choice comes back through onStart.
 */
public class PlugTimeDelayActivity extends BaseActivity implements PlugDelayTimeChooseDialog.OnStartListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PlugDelayAdapter adapter;
    /**
     * Holds exactly one entry, a placeholder until the first reply replaces it.
     */
    private List<PlugDelayInfo> delayInfos;
    private boolean isAdmin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_time_delay_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugDelayResponse");
        registerReceiver(filter);
        // Cached for the start_delay button; the adapter's add button reads admin status again on
        // each click.
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        initView();
    }

    /**
     * Queries the current delay using a placeholder for sub-plug 1 with no delay. From
     * pull-to-refresh, the spinner stops after 2 seconds whether or not a reply came, since
     * onMyReceive never stops it.
     */
    private void checkDelayState(boolean isNeedRefresh) {
        PlugDelayInfo plugDelayInfo = new PlugDelayInfo((byte) 1, false, 0, false);
        Global.soLib.plugHandle.plugDelayAct(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, PlugDelayAction.PLUG_DELAY_CHECK, plugDelayInfo);
        if (isNeedRefresh) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 2000);
        }
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.refreshable_view);
        recyclerView = findViewById(R.id.delay_list);
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        delayInfos = new ArrayList<>();
        // Runs once, for i = 1, so the list starts with one off row that shows "no delay" until
        // the device answers.
        for (byte i = 1; i < 2; i++) {
            PlugDelayInfo plugDelayInfo = new PlugDelayInfo(i, false, 0, false);
            delayInfos.add(plugDelayInfo);
        }
        adapter = new PlugDelayAdapter(context, delayInfos);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkDelayState(true);
            }
        });
        // start_delay is made visible and clickable only for the PLUG_POWER subtype; otherwise it
        // keeps its layout visibility.
        if (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType) == SylarexType.PLUG_POWER) {
            View view = findViewById(R.id.start_delay);
            view.setVisibility(View.VISIBLE);
            // Routes the click to this activity's onClick.
            view.setOnClickListener(this);
        }
        // Initial query at startup, with no spinner to stop.
        checkDelayState(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_delay:
                if (isAdmin) {
                    Intent startIntent = new Intent(context, DoubleClickStartDelayAty.class);
                    startActivity(startIntent);
                } else {
                    ToastUtils.show(context, getString(R.string.text_no_authority));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onPlugDelayResponse":
                switch (Global.plugDelayBack.mPlugAction) {
                    case PLUG_DELAY_SET:
                    case PLUG_DELAY_CHECK:
                        // Both set and check replies update the row. An empty state list is
                        // ignored, keeping the old row, and only the first state is used.
                        if (Global.plugDelayBack.mPlugAllState.size() > 0) {
                            delayInfos.clear();
                            delayInfos.add(Global.plugDelayBack.mPlugAllState.get(0));
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int hour, int minute, int second, int onoff) {
        // Converts the picked time to seconds; 1 h 30 min 0 s gives 5400. An onoff of 0 means off
        // after the delay, and any other value means on. The row changes only when the reply
        // arrives.
        PlugDelayInfo plugDelayInfo = new PlugDelayInfo((byte) 1, true, hour * 3600 + minute * 60 + second, onoff == 0 ? false : true);
        Global.soLib.plugHandle.plugDelayAct(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, PlugDelayAction.PLUG_DELAY_SET, plugDelayInfo);
    }

    class PlugDelayAdapter extends CommonAdapter<PlugDelayInfo> {

        /**
         * Countdowns indexed by adapter position. Created on the first bind with a running delay.
         */
        private List<CountDownTimer> timers;

        public PlugDelayAdapter(Context context, List<PlugDelayInfo> datas) {
            super(context, R.layout.plug_time_delay_item, datas);

        }

        @Override
        public void convert(final ViewHolder holder, PlugDelayInfo data, final int position) {
            holder.setText(R.id.plug_name, Global.deviceInfo.mName);
            if (data.mPlugDelayOnOff) {
                CountDownTimer timer;
                // Cancels and removes the old countdown for this position before a new one starts,
                // so a rebind does not leave two timers writing to the same row.
                if (timers == null) {
                    timers = new ArrayList<>();
                } else {
                    if (timers.size() > position) {
                        timer = timers.get(position);
                        timer.cancel();
                        timers.remove(position);
                    }
                }
                holder.getView(R.id.add_delay_btn).setVisibility(View.GONE);
                holder.getView(R.id.btn_cancel).setVisibility(View.VISIBLE);
                int time = data.mPlugDelay;
                // Splits the seconds for the first display; 5400 gives h 1, min 30, s 0, shown as
                // "01:30:00" until the first tick.
                int h = time / 3600;
                int hourSecs = h * 3600;
                int min = (time - hourSecs) / 60;
                int s = time - hourSecs - min * 60;
                String hh = String.format(Locale.ENGLISH, "%02d", h);
                String mm = String.format(Locale.ENGLISH, "%02d", min);
                String ss = String.format(Locale.ENGLISH, "%02d", s);
                TextView delayTime = (TextView) holder.getView(R.id.delay_time);
                delayTime.setText(hh + ":" + mm + ":" + ss);
                delayTime.setTextColor(getResources().getColor(R.color.app_theme));
                TextView exeState = (TextView) holder.getView(R.id.exe_state);
                if (data.mPlugStateAfterDelay) {
                    exeState.setText(R.string.action_on);
                } else {
                    exeState.setText(R.string.action_off);
                }
                // Counts the delay in milliseconds and ticks every second. The multiplication is
                // done in int.
                timer = new CountDownTimer(data.mPlugDelay * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Splits the remaining milliseconds; 5399000 gives 1 h, 29 min, 59 s,
                        // shown as "01:29:59".
                        Long attHour = millisUntilFinished / (1000 * 60 * 60);
                        Long attMin = (millisUntilFinished - attHour * 60 * 60 * 1000)
                                / (1000 * 60);
                        Long attSecond = (millisUntilFinished - attHour * 60 * 60 * 1000 - attMin * 60 * 1000) / 1000;
                        String hh = String.format(Locale.ENGLISH, "%02d", attHour);
                        String mm = String.format(Locale.ENGLISH, "%02d", attMin);
                        String ss = String.format(Locale.ENGLISH, "%02d", attSecond);
                        holder.setText(R.id.delay_time, hh + ":" + mm + ":" + ss);
                    }

                    @Override
                    public void onFinish() {
                        holder.getView(R.id.add_delay_btn).setVisibility(View.VISIBLE);
                        holder.getView(R.id.btn_cancel).setVisibility(View.GONE);
                        TextView delayTime = (TextView) holder.getView(R.id.delay_time);
                        delayTime.setText(R.string.text_no_delay);
                        delayTime.setTextColor(getResources().getColor(R.color.item_line_color));
                        holder.setText(R.id.exe_state, "");
                    }
                };
                timer.start();
                // Stored at this position so the next bind of this row can cancel it.
                timers.add(position, timer);
            } else {
                // 取消残留的倒计时，并恢复为无延时状态
                CountDownTimer timer;
                // A row bound as off still cancels any countdown left from an earlier bind.
                if (timers != null && timers.size() > position) {
                    timer = timers.get(position);
                    timer.cancel();
                    timers.remove(position);
                }
                holder.getView(R.id.add_delay_btn).setVisibility(View.VISIBLE);
                holder.getView(R.id.btn_cancel).setVisibility(View.GONE);
                TextView delayTime = (TextView) holder.getView(R.id.delay_time);
                delayTime.setText(R.string.text_no_delay);
                delayTime.setTextColor(getResources().getColor(R.color.item_line_color));
                holder.setText(R.id.exe_state, "");
            }

            holder.getView(R.id.add_delay_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads admin status again on each click.
                    boolean isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
                    if (isAdmin) {
                        // The dialog reports the chosen time and state back through onStart.
                        new PlugDelayTimeChooseDialog(PlugTimeDelayActivity.this.context, PlugTimeDelayActivity.this).showDialog();
                    } else {
                        ToastUtils.show(PlugTimeDelayActivity.this.context, getString(R.string.text_no_authority));
                    }
                }
            });
            holder.getView(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels by sending a set request for sub-plug 1 with the delay off and zero
                    // seconds.
                    PlugDelayInfo plugDelayInfo = new PlugDelayInfo((byte) 1, false, 0, false);
                    Global.soLib.plugHandle.plugDelayAct(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, PlugDelayAction.PLUG_DELAY_SET, plugDelayInfo);
                }
            });
        }
    }
}
