/*
 * Shows the current device's plug timers in a pull-to-refresh list with an "add" footer row, and
 * lets the user open a timer in SwitchTimerSetActivity or flip a timer's enabled flag.
 * onCreateView builds the views and then calls refreshTimerList, which registers a local broadcast
 * receiver and asks Global.soLib.deviceHandle for the list. Replies come back as local broadcasts,
 * but their data is read from Global fields (Global.timerList, Global.timerActionAckInfo).
 * handleReceivedIntent copies that data into timerList, the same list TimerAdapter renders, and
 * then notifies the wrapper. Edits hand the chosen timer over through Global.editPlugTimerInfo,
 * and the receiver is unregistered in onDestroyView.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSwitch.fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.detailSylarex.wifiSwitch.SwitchTimerSetActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.been.PlugTimerActionInfo_backup;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.GestureTouchListener;
import com.sylarex.smartPartner.start.CrashApplication;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerActionStateAck;
import com.gl.PlugTimerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingTimeFragment extends Fragment implements View.OnClickListener {

    RecyclerView recyclerView;
    public Dialog dialog;
    /**
     * The same list instance is handed to TimerAdapter, so it must be changed in place (clear,
     * addAll, remove) and never reassigned, or the adapter would keep showing the old list.
     */
    public List<PlugTimerInfo> timerList = new ArrayList<>();
    TimerAdapter adapter;
    private HeaderAndFooterWrapper wrapper;
    private BroadcastReceiver receiver;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Written only by the row switch's click listener, and only after plugTimerAction returns 0.
     */
    PlugTimerActionInfo_backup timerActionBackup = new PlugTimerActionInfo_backup();
    /**
     * Used only to stop the refresh spinner 3000 ms after a manual pull.
     */
    private final Handler handler = new Handler();
    private LocalBroadcastManager broadcastManager;

    /**
     * Maps the plug state chosen in convert to the localized "on" or "off" label: true gives
     * action_on and false gives action_off.
     */
    private String getActionText(Boolean switchState) {
        String actionText;
        if (!switchState) {
            actionText = getResources().getString(R.string.action_off);
        } else {
            actionText = getResources().getString(R.string.action_on);
        }
        return actionText;
    }

    // bit 0 = Monday ... bit 6 = Sunday
    private String getWeekText(byte week) {
        // Walks bits 0 to 6 and appends each set day's label with a comma. Three flags start true
        // and are cleared by contradicting bits: a clear weekday bit clears everyDay and workDay,
        // a set weekday bit clears weekend, and weekend bits do the reverse. For example, 0x1F
        // returns text_work_day, 0x60 returns text_weekend, 0x7F returns text_every_day, and 0x05
        // returns "Mon,Wed" labels. Bit 7 is never tested. A week of 0 falls through with "".
        String weekText = "";
        boolean everyDay = true;
        boolean workDay = true;
        boolean weekend = true;
        if ((byte) (week & 1) == (byte) 1) {
            weekText += getString(R.string.text_dot_mon) + ",";
            weekend = false;
        } else {
            everyDay = false;
            workDay = false;
        }
        if ((byte) (week & 2) == (byte) 2) {
            weekText += getString(R.string.text_dot_tues) + ",";
            weekend = false;
        } else {
            everyDay = false;
            workDay = false;
        }
        if ((byte) (week & 4) == (byte) 4) {
            weekText += getResources().getString(R.string.text_dot_wed) + ",";
            weekend = false;
        } else {
            everyDay = false;
            workDay = false;
        }
        if ((byte) (week & 8) == (byte) 8) {
            weekText += getString(R.string.text_dot_thur) + ",";
            weekend = false;
        } else {
            everyDay = false;
            workDay = false;
        }
        if ((byte) (week & 16) == (byte) 16) {
            weekText += getString(R.string.text_dot_fri) + ",";
            weekend = false;
        } else {
            everyDay = false;
            workDay = false;
        }
        if ((byte) (week & 32) == (byte) 32) {
            weekText += getString(R.string.text_dot_sat) + ",";
            workDay = false;
        } else {
            everyDay = false;
            weekend = false;
        }
        if ((byte) (week & 64) == (byte) 64) {
            weekText += getString(R.string.text_dot_sun) + ",";
            workDay = false;
        } else {
            everyDay = false;
            weekend = false;
        }
        // everyDay is tested first because 0x7F still leaves weekend false and workDay false, so
        // the order only matters for readability. Any other mix falls to the joined day list.
        if (everyDay) {
            return getString(R.string.text_every_day);
        }
        if (workDay) {
            return getString(R.string.text_work_day);
        }
        if (weekend) {
            return getString(R.string.text_weekend);
        }
        // Drops the single trailing comma. An empty string is returned unchanged, and convert
        // treats it as a one-off timer.
        return weekText.endsWith(",")
                ? weekText.substring(0, weekText.length() - 1)
                : weekText;
    }

    private void registerActionReceiver(IntentFilter ft) {
        // Each call creates a fresh receiver and stores it in the field that onDestroyView
        // unregisters. It is registered on the application-wide LocalBroadcastManager, so
        // broadcasts sent from anywhere in the process reach it.
        this.receiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        handleReceivedIntent(intent);
                    }
                };
        broadcastManager = LocalBroadcastManager.getInstance(CrashApplication.instance);
        broadcastManager.registerReceiver(receiver, ft);
    }

    /**
     * For an edit, the timer is passed to the editor through the static Global.editPlugTimerInfo,
     * with only the "isEdit" flag in the intent. For an add, position is ignored and no flag is
     * set.
     */
    private void openTimerEditor(int position, boolean isShowDetailDialog) {
        Intent intent = new Intent(getActivity(), SwitchTimerSetActivity.class);
        if (isShowDetailDialog) {
            intent.putExtra("isEdit", true);
            Global.editPlugTimerInfo = timerList.get(position);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * The receiver is registered before the request is sent, so a reply broadcast produced by that
     * request has a listener waiting for it.
     */
    public void refreshTimerList() {
        IntentFilter ft = new IntentFilter();
        ft.addAction("onGetPlugTimerListResponse");
        ft.addAction("onPlugTimerActionResponseOk");
        registerActionReceiver(ft);
        Global.soLib.deviceHandle.getPlugTimerList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    /**
     * Must run before refreshTimerList, because handleReceivedIntent uses refreshLayout and
     * wrapper. The footer is added through the wrapper, and it is the row that the tap handler
     * recognises as "add".
     */
    protected void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshable_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        adapter = new TimerAdapter(getActivity(), timerList);
        wrapper = new HeaderAndFooterWrapper(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration decor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decor.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(decor);
        recyclerView.setAdapter(wrapper);
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.plug_timer_add_footer,
                recyclerView, false);
        wrapper.addFootView(footView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-requests the list. The spinner stops either when the list reply arrives (in
                // handleReceivedIntent) or after 3000 ms here, whichever comes first.
                Global.soLib.deviceHandle.getPlugTimerList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        // Row taps are detected through a GestureDetector attached as an item touch listener,
        // rather than through per-row click listeners, so that one handler can decide between
        // "add", "edit" and "toggle".
        GestureDetector gestureDetector = new GestureDetector(getActivity(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null) {
                            int position = recyclerView.getChildAdapterPosition(child);
                            // Returns true (consumed) for a row that is mid-layout or being
                            // removed and has no adapter position.
                            if (position == RecyclerView.NO_POSITION) {
                                return true;
                            }
                            // The position one past the last timer is treated as the footer, so a
                            // tap there opens the editor in add mode.
                            if (position == timerList.size()) {
                                openTimerEditor(position, false);
                            } else {
                                View cb_swich = child.findViewById(R.id.cb_switch);
                                int x = (int) e.getX();
                                // Splits a row by the switch's horizontal position. With the
                                // switch at x = 600, a tap at x = 200 opens the editor, while a
                                // tap at x = 650 toggles the timer.
                                if (x < cb_swich.getX()) {
                                    openTimerEditor(position, true);
                                } else {
                                    PlugTimerInfo mTimerInfo = timerList.get(position);
                                    byte timerOnoff;
                                    // Flips the enabled flag: 1 becomes 0, and any other value
                                    // becomes 1. The new PlugTimerInfo copies every other field
                                    // unchanged. timerList itself is not touched here; it is
                                    // refreshed when the CHANGE acknowledgement triggers a new
                                    // list request.
                                    if (mTimerInfo.getTimerOnoff() == 1) {
                                        timerOnoff = 0;
                                    } else {
                                        timerOnoff = 1;
                                    }
                                    PlugTimerInfo plugTimerInfo = new PlugTimerInfo(mTimerInfo.getTimerId(),
                                            mTimerInfo.getTimerOrder(), timerOnoff, mTimerInfo.getTimerState(),
                                            mTimerInfo.getTimerWeek(), mTimerInfo.getTimerDelayOnoff(),
                                            mTimerInfo.getTimerName(), mTimerInfo.getTimerTime(),
                                            mTimerInfo.getTimerDelayTime());
                                    PlugTimerActionInfo actionInfo = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_CHANGE, plugTimerInfo);
                                    Global.soLib.deviceHandle.plugTimerAction(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, actionInfo);
                                }
                            }
                        }
                        return true;
                    }
                });
        recyclerView.addOnItemTouchListener(new GestureTouchListener(gestureDetector));


    }

    /**
     * Dispatches the two broadcast actions registered in refreshTimerList. Each action's payload
     * is read from Global rather than from the intent.
     */
    public void handleReceivedIntent(Intent intent) {
        Log.e("SettingTimeFragment", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "onGetPlugTimerListResponse":
                refreshLayout.setRefreshing(false);
                // Clear plus addAll keeps the list instance that the adapter holds.
                timerList.clear();
                timerList.addAll(Global.timerList);
                wrapper.notifyDataSetChanged();
                break;
            case "onPlugTimerActionResponseOk":
                // The acknowledgement describes the last timer action. Only TIMER_STATE_OK and
                // TIMER_STATE_FULL change anything here.
                PlugTimerActionStateAck stateAck = Global.timerActionAckInfo.getStateAck();
                byte timerId = Global.timerActionAckInfo.getTimerId();
                switch (stateAck) {
                    case TIMER_STATE_OK:
                        PlugTimerAction action = Global.timerActionAckInfo.getAction();
                        switch (action) {
                            // An add or change re-fetches the whole list from the device instead
                            // of patching it locally.
                            case PLUG_TIMER_ACTION_ADD:
                            case PLUG_TIMER_ACTION_CHANGE:
                                Global.soLib.deviceHandle.getPlugTimerList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                                break;
                            case PLUG_TIMER_ACTION_DEL:
                                // A delete is applied locally by removing the first timer whose id
                                // matches, with no re-fetch. If no id matches, the list is left as
                                // is, but the wrapper is still notified.
                                for (int i = 0; i < timerList.size(); i++) {
                                    if (timerList.get(i).getTimerId() == timerId) {
                                        timerList.remove(i);
                                        break;
                                    }
                                }
                                wrapper.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }
                        break;
                    case TIMER_STATE_FULL:
                        // A full timer table is reported with a toast, and the list is left
                        // unchanged.
                        ToastUtils.show(getActivity(), R.string.text_timer_full);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.timing_fragment, null);

        // initViews must come before refreshTimerList, so that the views exist before any reply
        // can be handled.
        initViews(rootView);

        refreshTimerList();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // receiver stays null if refreshTimerList never ran. broadcastManager is assigned in the
        // same step, so it is non-null whenever receiver is.
        if (receiver != null) {
            Log.e("BaseFragment", "unregisterReceiver");
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is handled. It dismisses dialog, which must already be assigned
        // when the button is clicked, because nothing in this class sets it.
        if (v.getId() == R.id.cancel_btn) {
            dialog.dismiss();
        }
    }

    /**
     * Fills one settingtime_list_item row per PlugTimerInfo in the shared timerList.
     */
    class TimerAdapter extends CommonAdapter<PlugTimerInfo> {

        public TimerAdapter(Context context, List<PlugTimerInfo> datas) {
            super(context, R.layout.settingtime_list_item, datas);
        }

        @SuppressLint("NewApi")
        @Override
        public void convert(ViewHolder holder, final PlugTimerInfo info, int position) {
            byte week = info.getTimerWeek();
            String weekText = getWeekText(week);
            // A week with no day bits gives "", which is shown as the today/tomorrow label.
            if (!weekText.equals("")) {
                holder.setText(R.id.tv_repeat_datetime, weekText);
            } else {
                holder.setText(R.id.tv_repeat_datetime, SettingTimeFragment.this.getString(R.string.timer_today_tomorrow));
            }

            // Splits the timer time into whole hours and leftover minutes: 605 gives "10 : 05".
            // Locale.ENGLISH keeps the zero-padded digits ASCII.
            int tempHour = (int) Math.floor(info.getTimerTime() / 60);
            int tempMin = info.getTimerTime() - tempHour * 60;
            String timeText = String.format(Locale.ENGLISH, "%02d", tempHour) + " : " + String.format(Locale.ENGLISH, "%02d", tempMin);
            // The first controlled plug, checked in order one to four, decides which state is
            // shown. If no plug is marked as controlled, the "off" label is used.
            Boolean switchState = false;
            if (info.getTimerState().getPlugCtrlOne()) {
                switchState = info.getTimerState().getPlugOneState();
            } else if (info.getTimerState().getPlugCtrlTwo()) {
                switchState = info.getTimerState().getPlugTwoState();
            } else if (info.getTimerState().getPlugCtrlThree()) {
                switchState = info.getTimerState().getPlugThreeState();
            } else if (info.getTimerState().getPlugCtrlFour()) {
                switchState = info.getTimerState().getPlugFourState();
            }
            String actionText = getActionText(switchState);
            // The delay is split into hours, minutes and seconds. 3725 becomes 1 hour, 2 minutes
            // and 5 seconds, and only the non-zero parts are appended after the action label. A
            // delay of 0 shows the label alone.
            int time = info.getTimerDelayTime();
            holder.setText(R.id.tv_repeattime_title, info.getTimerName());
            holder.setText(R.id.tv_repeat_hour, timeText);
            if (time == 0) {
                holder.setText(R.id.tv_repeat, actionText);
            } else {
                int hour = time / 3600;
                int minute = (time % 3600) / 60;
                int second = (time % 3600) % 60;
                StringBuffer timer = new StringBuffer();
                timer.append(actionText);
                if (hour != 0) {
                    timer.append(hour).append(getResources().getString(R.string.text_hour));
                }
                if (minute != 0) {
                    timer.append(minute).append(getResources().getString(R.string.text_minute));
                }
                if (second != 0) {
                    timer.append(second).append(getResources().getString(R.string.text_second));
                }
                holder.setText(R.id.tv_repeat, timer.toString());
            }
            // 0 and 1 choose the switch background. Any other value leaves whatever background the
            // reused row view already had.
            byte swichState = info.getTimerOnoff();
            switch (swichState) {
                case 0:
                    holder.getView(R.id.cb_switch).setBackgroundResource(
                            R.drawable.socket_manage16);
                    break;
                case 1:
                    holder.getView(R.id.cb_switch).setBackgroundResource(
                            R.drawable.acount_setkey_ios7);
                    break;
            }

            holder.getView(R.id.cb_switch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    byte timerOnoff;
                    if (info.getTimerOnoff() == 1) {
                        timerOnoff = 0;
                    } else {
                        timerOnoff = 1;
                    }
                    PlugTimerInfo plugTimerInfo = new PlugTimerInfo(info.getTimerId(),
                            info.getTimerOrder(), timerOnoff, info.getTimerState(),
                            info.getTimerWeek(), info.getTimerDelayOnoff(),
                            info.getTimerName(), info.getTimerTime(), info.getTimerDelayTime());
                    PlugTimerActionInfo actionInfo = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_CHANGE, plugTimerInfo);
                    // This does the same toggle as the tap path. The requested timer is kept in
                    // timerActionBackup only when the call returns 0.
                    int ack = Global.soLib.deviceHandle.plugTimerAction(Global.homeInfo.mHomeId,
                            Global.deviceInfo.mDeviceId, actionInfo);
                    if (ack == 0) {
                        timerActionBackup.setmTimerInfo_chang(plugTimerInfo);
                    }
                }
            });
        }
    }

}
