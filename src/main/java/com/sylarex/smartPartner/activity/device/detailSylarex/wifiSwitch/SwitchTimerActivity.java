/*
 * Lists a plug's timers, ending with an add row, and keeps them in step with the device through
 * the native plug handle. The list is fetched at start and on pull and arrives as an
 * "onGetPlugTimerListResponse" broadcast, which replaces the local copy from Global.timerList. A
 * tap left of a row's switch opens SwitchTimerSetActivity to edit that timer. A tap at or right of
 * the switch sends a change action that flips the timer's enable flag. A tap on the add row opens
 * the editor for a new timer. Both the toggle and the add row need home admin rights. Action
 * acknowledgements either refetch the list or drop a deleted timer locally.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSwitch;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.GestureTouchListener;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerActionStateAck;
import com.gl.PlugTimerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//插座的定时器列表
public class SwitchTimerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private CommonToolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TimerAdapter timerAdapter;
    private HeaderAndFooterWrapper headerWrapper;
    /**
     * Rows bound by TimerAdapter; the list is changed in place so the adapter and the wrapper keep
     * seeing the same list.
     */
    private final List<PlugTimerInfo> timers = new ArrayList<>();
/**
 * True only when the current user administers the home; it is set in onCreate before any tap can
 * be handled.
 */
private boolean hasAuthority = false;

    /**
     * The value is unboxed, so it must be non-null; convert always passes one that starts as
     * false.
     */
    private String stateText(Boolean on) {
        return on ? getResources().getString(R.string.action_on) : getResources().getString(R.string.action_off);
    }

    /**
     * In edit mode the chosen timer is handed over through Global.editPlugTimerInfo plus an
     * "isEdit" extra. In add mode neither is set and position is ignored.
     */
    private void openTimerEditor(int position, boolean isEdit) {
        Intent intent = new Intent(context, SwitchTimerSetActivity.class);
        if (isEdit) {
            intent.putExtra("isEdit", true);
            Global.editPlugTimerInfo = timers.get(position);
        }
        startActivity(intent);
    }

    @Override
    public void finish() {
        // Drops the shared timer list and the last acknowledgement so a later screen does not read
        // them.
        Global.timerList.clear();
        Global.timerActionAckInfo = null;
        super.finish();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title_bar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshable_view);
        recyclerView = (RecyclerView) findViewById(R.id.timer_list);
        toolbar.setRightImgVisible(false);
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        timerAdapter = new TimerAdapter(context, timers);
        // The wrapper, not timerAdapter, is set on the RecyclerView and is the one notified of
        // changes. Only a footer is added, so timer rows keep positions 0 to size-1 and the footer
        // sits at timers.size().
        headerWrapper = new HeaderAndFooterWrapper(timerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(headerWrapper);
        View footer = LayoutInflater.from(context).inflate(R.layout.plug_timer_add_footer, recyclerView, false);
        // In dark mode the add icon is tinted light grey; otherwise any tint is removed.
        if (GatherUtil.isDarkMode(context)){
            ((ImageView) footer.findViewById(R.id.addImgV)).setColorFilter(Color.LTGRAY);
        }else {
            ((ImageView) footer.findViewById(R.id.addImgV)).clearColorFilter();
        }
        headerWrapper.addFootView(footer);

        refreshLayout.setOnRefreshListener(this);

        recyclerView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(
                context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());

                int position = 0;
                if (view != null) {
                    position = recyclerView.getChildAdapterPosition(view);
                    // A view that is being laid out or removed has no adapter position, so the tap
                    // is consumed and ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return true;
                    }

                    // A position equal to the timer count is the add footer.
                    if (position == timers.size()) {
                        if (hasAuthority) {
                            openTimerEditor(position, false);
                        } else {
                            ToastUtils.show(context, getString(R.string.text_no_authority));
                        }
                        return true;
                    }
                    View onOffView = view.findViewById(R.id.timer_switch);
                    // The tap's x is compared with the switch's x. Anything to the left opens the
                    // editor, with no authority check at this point.
                    if ((int) e.getX() < onOffView.getX()) {
                        openTimerEditor(position, true);
                    } else if (hasAuthority) {
                        PlugTimerInfo timerInfo = timers.get(position);
                        // Flips the enable flag: 1 becomes 0, and any other value becomes 1.
                        int nextOnOff = timerInfo.getTimerOnoff() == 1 ? 0 : 1;
                        // The new PlugTimerInfo copies every field of the row except the flipped
                        // flag. The local list is left unchanged; the row redraws after the
                        // acknowledgement and the refetch.
                        PlugTimerInfo info = new PlugTimerInfo(timerInfo.getTimerId(), timerInfo.getTimerOrder(), (byte) nextOnOff, timerInfo.getTimerState(), timerInfo.getTimerWeek(), timerInfo.getTimerDelayOnoff(), timerInfo.getTimerName(), timerInfo.getTimerTime(), timerInfo.getTimerDelayTime());
                        PlugTimerActionInfo timerActionInfo = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_CHANGE, info);
                        Global.soLib.plugHandle.plugTimerAction(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, timerActionInfo);
                    }else {
                        ToastUtils.show(context, R.string.text_no_authority);
                    }
                }
                return true;
            }
        })));

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Opens the editor in add mode, where the position argument is not used.
                openTimerEditor(0, false);
            }
        });
        Global.soLib.plugHandle.getPlugTimerList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_timer_list_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onGetPlugTimerListResponse");
        filter.addAction("onPlugTimerActionResponseOk");
        // Registered before initView sends the first fetch, so the reply is received.
        registerReceiver(filter);
        // Computed before initView so the tap listener and the footer check read the right value.
        hasAuthority = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("PlugSettingTimeActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "onGetPlugTimerListResponse":
                refreshLayout.setRefreshing(false);
                timers.clear();
                // Copies the entries from Global.timerList and notifies the wrapper so the footer
                // moves with the row count.
                timers.addAll(Global.timerList);
                headerWrapper.notifyDataSetChanged();
                break;
            case "onPlugTimerActionResponseOk":
                PlugTimerActionStateAck ack = Global.timerActionAckInfo.getStateAck();
                byte timerId = Global.timerActionAckInfo.getTimerId();
                switch (ack) {
                    case TIMER_STATE_OK:
                        PlugTimerAction action = Global.timerActionAckInfo.getAction();
                        switch (action) {
                            case PLUG_TIMER_ACTION_ADD:
                            case PLUG_TIMER_ACTION_CHANGE:
                                // After an add or a change, the whole list is fetched again
                                // instead of being patched locally.
                                Global.soLib.plugHandle.getPlugTimerList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                                break;
                            case PLUG_TIMER_ACTION_DEL:
                                // A delete is applied locally by removing the first timer with the
                                // acknowledged id; nothing happens if none matches.
                                for (int i = 0; i < timers.size(); i++) {
                                    if (timers.get(i).getTimerId() == timerId) {
                                        timers.remove(i);
                                        break;
                                    }
                                }
                                headerWrapper.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }
                        break;
                    case TIMER_STATE_FULL:
                        // The device has no room for another timer.
                        ToastUtils.show(context, R.string.text_timer_full);
                    default:
                        break;
                }
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        Global.soLib.plugHandle.getPlugTimerList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // Uses the handler from BaseActivity. The spinner stops after three seconds even if no
        // reply comes, or sooner when the list arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    /**
     * Binds one timer row: the outlet labels with the repeat days, the trigger time with its
     * on/off target, an optional keep-state duration and the enable switch.
     */
    class TimerAdapter extends CommonAdapter<PlugTimerInfo> {

        public TimerAdapter(Context context, List<PlugTimerInfo> mDatas) {
            super(context, R.layout.plug_timer_list_item, mDatas);
        }

        @Override
        public void convert(ViewHolder holder, PlugTimerInfo plugTimerInfo, int position) {
            // Joins the labels of each controlled outlet in order a to d. For example, outlets one
            // and three give label a then label c, followed by two spaces and the repeat text.
            StringBuilder control = new StringBuilder();
            if (plugTimerInfo.mTimerState.mPlugCtrlOne) {
                control.append(context.getString(R.string.text_slave_macro_panel_a));
            }
            if (plugTimerInfo.mTimerState.mPlugCtrlTwo) {
                control.append(context.getString(R.string.text_slave_macro_panel_b));
            }
            if (plugTimerInfo.mTimerState.mPlugCtrlThree) {
                control.append(context.getString(R.string.text_slave_macro_panel_c));
            }
            if (plugTimerInfo.mTimerState.mPlugCtrlFour) {
                control.append(context.getString(R.string.text_slave_macro_panel_d));
            }

            control.append("  ");
            String week = TimeUtils.getWeekText(plugTimerInfo.getTimerWeek(), SwitchTimerActivity.this.context);
            // An empty week text means no repeat days, so the today/tomorrow label is shown
            // instead.
            if (!week.equals("")) {
                control.append(week);
            } else {
                control.append(getString(R.string.timer_today_tomorrow));
            }

            holder.setText(R.id.text_repeat, control.toString());
            // The on/off target shown comes from the first controlled outlet, in order one to
            // four. With no outlet controlled, it stays false and reads as off.
            Boolean state = false;
            if (plugTimerInfo.getTimerState().getPlugCtrlOne()) {
                state = plugTimerInfo.getTimerState().getPlugOneState();
            } else if (plugTimerInfo.getTimerState().getPlugCtrlTwo()) {
                state = plugTimerInfo.getTimerState().getPlugTwoState();
            } else if (plugTimerInfo.getTimerState().getPlugCtrlThree()) {
                state = plugTimerInfo.getTimerState().getPlugThreeState();
            } else if (plugTimerInfo.getTimerState().getPlugCtrlFour()) {
                state = plugTimerInfo.getTimerState().getPlugFourState();
            }
            String stateText = stateText(state);
            //计算小时数跟分钟数
            int hour = (int) Math.floor(plugTimerInfo.getTimerTime() / 60);
            int minutes = plugTimerInfo.getTimerTime() - (hour * 60);
            // Locale.ENGLISH keeps the zero-padded digits in ASCII whatever the device language.
            String hourStr = String.format(Locale.ENGLISH, "%02d", hour);
            String minutesStr = String.format(Locale.ENGLISH, "%02d", minutes);
            int keepTime = plugTimerInfo.getTimerDelayTime();
            holder.setText(R.id.text_timer_name, plugTimerInfo.getTimerName());
            holder.setText(R.id.text_timer, hourStr + ":" + minutesStr + stateText);


            // A delay of 0 clears the keep-state text so a recycled row does not show an old
            // value.
            if (keepTime == 0) {
                holder.setText(R.id.text_keep_state_time, "");
            } else {
                //计算出时间
                int timer_hour = keepTime / 3600;
                int time_hour_remaind = keepTime % 3600;

                int timer_minute = time_hour_remaind / 60;
                int timer_minute_remaind = time_hour_remaind % 60;

                int timer_second = timer_minute_remaind;
                StringBuffer timerStr = new StringBuffer();
                timerStr.append(stateText);
                if (timer_hour != 0) {
                    timerStr.append(timer_hour);
                    timerStr.append(getResources().getString(R.string.text_hour_unit));
                }
                if (timer_minute != 0) {
                    timerStr.append(timer_minute);
                    timerStr.append(getResources().getString(R.string.text_minute_unit));
                }
                if (timer_second != 0) {
                    timerStr.append(timer_second);
                    timerStr.append(getResources().getString(R.string.text_second));
                }

                TextView keepTimeView = (TextView) holder.getView(R.id.text_keep_state_time);
                keepTimeView.setText(timerStr.toString());
                // Rows with an hour part get 30 px of left padding and others get none, which also
                // resets padding left by a recycled row.
                if (timer_hour > 0) {
                    keepTimeView.setPadding(30, 0, 0, 0);
                } else {
                    keepTimeView.setPadding(0, 0, 0, 0);
                }
            }


            // The switch is set in both branches so recycled rows never keep an old checked state;
            // any non-zero flag counts as enabled.
            if (plugTimerInfo.mTimerOnoff == 0) {
                ((Switch) holder.getView(R.id.timer_switch)).setChecked(false);
            } else {
                ((Switch) holder.getView(R.id.timer_switch)).setChecked(true);
            }
        }
    }


}
