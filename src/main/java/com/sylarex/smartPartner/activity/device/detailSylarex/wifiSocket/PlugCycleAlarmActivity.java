/*
 * Lists the plug's cycle timer, and lets a tap either open it in EditCycFourActivity or flip its
 * on/off flag. initView requests the list from plugHandle, and onMyReceive handles the
 * onPlugCycleArmListGet broadcast by refilling armInfoList from Global.cycleArmInfoList, which
 * CycleArmAdapter then draws. A toggle sends plugCycleArmSet; the onPlugCycleArmSet broadcast
 * reports the result and, on success, triggers a new list request. The adapter and the tap handler
 * share armInfoList, so a row position means the same entry in both.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.GestureTouchListener;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.PlugCycleArmInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlugCycleAlarmActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView cycleList;

    /**
     * Backing list handed to the adapter once. It is cleared and refilled in place, never
     * replaced, so the adapter always sees the current entries.
     */
    private List<PlugCycleArmInfo> armInfoList;
    private CycleArmAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_cycle_list_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugCycleArmSet");
        filter.addAction("onPlugCycleArmListGet");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.refreshable_view);
        cycleList = findViewById(R.id.cycle_list);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        armInfoList = new ArrayList<>();
        adapter = new CycleArmAdapter(context, armInfoList);
        cycleList.setLayoutManager(new LinearLayoutManager(context));
        cycleList.setAdapter(adapter);
        // Pull-to-refresh requests the list again. The spinner always stops after 3 s, whether or
        // not a reply has arrived.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Global.soLib.plugHandle.plugCycleArmListGet(
                        Global.homeInfo.mHomeId,
                        Global.deviceInfo.mDeviceId);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        // Initial load. The list stays empty until the list broadcast is handled.
        Global.soLib.plugHandle.plugCycleArmListGet(
                Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId);

        cycleList.addOnItemTouchListener(
                new GestureTouchListener(
                        new GestureDetector(
                                context,
                                new GestureDetector.SimpleOnGestureListener() {
                                    @Override
                                    public boolean onSingleTapUp(final MotionEvent event) {
                                        View childView =
                                                cycleList.findChildViewUnder(event.getX(), event.getY());
                                        if (childView != null) {
                                            final int position = cycleList.getChildAdapterPosition(childView);
                                            // A row with no adapter position, such as one being
                                            // added or removed, is ignored, and the tap still
                                            // counts as handled.
                                            if (position == RecyclerView.NO_POSITION) {
                                                return true;
                                            }
                                            View checkView = childView.findViewById(R.id.cb_switch);
                                            // A tap left of the switch view opens the editor with
                                            // every field of this entry.
                                            if ((int) event.getX() < checkView.getX()) {
                                                PlugCycleArmInfo scyclearminfo = armInfoList.get(position);

                                                Intent it =
                                                        new Intent(context, EditCycFourActivity.class);

                                                Bundle bundle = new Bundle();
                                                bundle.putByte("DAY_OF_WEEK", scyclearminfo.getWeek());

                                                bundle.putInt("StartTime", scyclearminfo.getStartTime());
                                                bundle.putInt("EndTime", scyclearminfo.getEndTime());
                                                bundle.putInt("mTimeO", scyclearminfo.getOnTimer());
                                                bundle.putInt("mTimef", scyclearminfo.getOffTimer());
                                                bundle.putByte("finalState", scyclearminfo.getFinalState());

                                                // SwitchId is the 1-based row index, cast to byte
                                                // and then stored as an int. For example, position 0
                                                // gives 1.
                                                bundle.putInt("SwitchId", (byte) (position + 1));
                                                it.putExtras(bundle);
                                                startActivity(it);
                                            } else {
                                                // A tap on or right of the switch flips the on/off
                                                // flag and sends the whole entry back.
                                                PlugCycleArmInfo scyclearminfo = armInfoList.get(position);
                                                byte onoff = scyclearminfo.getOnOff();
                                                int finalonOff = 0;
                                                // 0 becomes 1, and any non-zero value becomes 0.
                                                if (onoff == 0) {
                                                    finalonOff = 1;
                                                } else {
                                                    finalonOff = 0;
                                                }
                                                // A new entry is built with only the on/off byte
                                                // changed, and the stored entry is left as it was.
                                                // The row therefore shows the old state until the
                                                // list is loaded again.
                                                PlugCycleArmInfo ptPlugCycleArmInfo =
                                                        new PlugCycleArmInfo(
                                                                scyclearminfo.getSwitchId(),
                                                                (byte) finalonOff,
                                                                scyclearminfo.getOnTimer(),
                                                                scyclearminfo.getOffTimer(),
                                                                scyclearminfo.getFinalState(),
                                                                scyclearminfo.getWeek(),
                                                                scyclearminfo.getStartTime(),
                                                                scyclearminfo.getEndTime(),
                                                                scyclearminfo.getName());
                                                Global.soLib.plugHandle.plugCycleArmSet(
                                                        Global.homeInfo.mHomeId,
                                                        Global.deviceInfo.mDeviceId,
                                                        ptPlugCycleArmInfo);
                                            }
                                        }

                                        // Returns true for every single tap, whether or not it hit
                                        // a row.
                                        return true;
                                    }
                                })));
    }

    @Override
    public void onMyReceive(Intent intentData) {
        switch (intentData.getAction()) {
            case "onPlugCycleArmListGet":
                // At most one row is shown, and only for PLUG and PLUG_POWER devices. Other types
                // end with an empty list.
                armInfoList.clear();
                switch (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType)) {
                    case PLUG_POWER:
                    case PLUG:
                        // With no stored timer, a placeholder is shown so there is still a row to
                        // tap. It has switch id 1, on/off 0, zero timers, final state 0, week 0
                        // and times 0, and is labelled with the not-set string.
                        if (Global.cycleArmInfoList.size() == 0) {
                            PlugCycleArmInfo scyclearminfo =
                                    new PlugCycleArmInfo(
                                            (byte) 1, (byte) 0, (short) 0, (short) 0, (byte) 0, (byte) 0, 0, 0,
                                            getString(R.string.text_no_setting));
                            armInfoList.add(scyclearminfo);
                        } else {
                            // Only the first stored timer is used; any further entries are not
                            // shown.
                            armInfoList.add(Global.cycleArmInfoList.get(0));
                        }
                        break;
                    default:
                        break;
                }
                adapter.notifyDataSetChanged();
                break;
            case "onPlugCycleArmSet":
                // On success, the list is fetched again so the row shows the new flag. Failure and
                // a full table only show a toast.
                switch (Global.cycleArmSetAck) {
                    case CYCLE_ARM_SET_SUCCEED:
                        ToastUtils.show(context, R.string.text_cyc_set_ok);
                        Global.soLib.plugHandle.plugCycleArmListGet(
                                Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                        break;
                    case CYCLE_ARM_SET_FAIL:
                        ToastUtils.show(context, R.string.text_cyc_set_fial);
                        break;
                    case CYCLE_ARM_SET_FULL:
                        ToastUtils.show(context, R.string.text_cyc_set_full);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds one cycle timer to a row: the weekday text, the start and end times, the plug name and
     * the switch image.
     */
    class CycleArmAdapter extends CommonAdapter<PlugCycleArmInfo> {
        public CycleArmAdapter(Context context, List<PlugCycleArmInfo> datas) {
            super(context, R.layout.plug_cycle_list_item, datas);
        }

        @Override
        public void convert(ViewHolder holder, PlugCycleArmInfo item, int position) {
            String weekDate = TimeUtils.getWeekText(item.getWeek(), PlugCycleAlarmActivity.this.context);
            // An empty weekday text is replaced by the today/tomorrow label.
            if (!weekDate.equals("")) {
                holder.setText(R.id.text_repeat, weekDate);
            } else {
                holder.setText(R.id.text_repeat, getString(R.string.timer_today_tomorrow));
            }
            // Times are split into hours and minutes by 60. A start of 615 gives 10 and 15, shown
            // as "10 : 15". The division is already integer, so floor changes nothing.
            int hour = (int) Math.floor(item.getStartTime() / 60);
            int minutes = item.getStartTime() - (int) Math.floor(item.getStartTime() / 60) * 60;
            String time1 = String.format(Locale.ENGLISH, "%02d", hour) + " : " + String.format(Locale.ENGLISH, "%02d", minutes);

            int hour2 = (int) Math.floor(item.getEndTime() / 60);
            int minutes2 = item.getEndTime() - (int) Math.floor(item.getEndTime() / 60) * 60;
            String time2 = String.format(Locale.ENGLISH, "%02d", hour2) + " : " + String.format(Locale.ENGLISH, "%02d", minutes2);

            byte plugOneState = item.getOnOff();
            switch (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType)) {
                case PLUG_POWER:
                case PLUG:
                    // The name is written only for switch id 1 on PLUG and PLUG_POWER devices;
                    // otherwise the name field is left unchanged.
                    if (item.getSwitchId() == 1) {
                        holder.setText(R.id.text_plug_name, Global.deviceInfo.mName);
                    }
                    break;
                default:
                    break;
            }
            holder.setText(R.id.start_time, time1);
            holder.setText(R.id.stop_time, time2);
            // Values other than 0 and 1 leave the switch background unchanged.
            switch (plugOneState) {
                case 0:
                    holder.getView(R.id.cb_switch).setBackgroundResource(R.drawable.sence_kaiguan_off);
                    break;
                case 1:
                    holder.getView(R.id.cb_switch).setBackgroundResource(R.drawable.sence_kaiguan_on);
                    break;
            }
        }
    }
}
