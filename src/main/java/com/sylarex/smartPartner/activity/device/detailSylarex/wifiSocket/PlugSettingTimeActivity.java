/*
 * Lists the current device's plug timers with an add row at the end, and lets the user add, edit
 * or switch timers on and off. Requests go out through Global.soLib.plugHandle. Replies arrive as
 * broadcasts in onMyReceive, which reads their data from Global.timerList or
 * Global.timerActionAckInfo rather than from the intent. The timers list is the one list the
 * adapter draws, and each change to it is followed by a notify on the wrapper. finish clears those
 * two globals on the way out.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket;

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

public class PlugSettingTimeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private CommonToolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PlugTimerAdapter adapter;
    private HeaderAndFooterWrapper wrapper;
    /**
     * Shared with PlugTimerAdapter, so an index here equals an adapter position, and the footer
     * row sits at index timers.size().
     */
    private final List<PlugTimerInfo> timers = new ArrayList<>();
    /**
     * Read once in onCreate. It gates adding and switching timers, but not opening the editor for
     * an existing timer.
     */
    private boolean isAdmin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_timer_list_layout);
        // Only these two actions reach onMyReceive, one for a list reply and one for an add,
        // change or delete acknowledgement.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onGetPlugTimerListResponse");
        filter.addAction("onPlugTimerActionResponseOk");
        registerReceiver(filter);
        // Must be set before initView, because the tap handlers installed there read it.
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        initView();
    }

    /**
     * Takes a boxed Boolean, so a null would throw a NullPointerException on unboxing; convert
     * always passes a value that starts as false.
     */
    private String onOffText(Boolean state) {
        return state ? getResources().getString(R.string.action_on) : getResources().getString(R.string.action_off);
    }

    /**
     * In edit mode the chosen timer travels through Global.editPlugTimerInfo, not the intent. In
     * add mode position is unused and that global is left as it was.
     */
    private void openTimerEditor(int position, boolean isEdit) {
        Intent intent = new Intent(context, EditSmartTimerActivity.class);
        if (isEdit) {
            intent.putExtra("isEdit", true);
            Global.editPlugTimerInfo = timers.get(position);
        }
        startActivity(intent);
    }

    @Override
    public void finish() {
        // Drops the shared reply data before the activity closes.
        Global.timerList.clear();
        Global.timerActionAckInfo = null;
        super.finish();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refreshable_view);
        recyclerView = findViewById(R.id.timer_list);
        //隐藏右侧图标
        toolbar.setRightImgVisible(false);
//        设置下拉刷新颜色
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        // The wrapper draws the adapter's rows and then the footer, which is why a tap at position
        // timers.size() means the add row.
        adapter = new PlugTimerAdapter(context, timers);
        wrapper = new HeaderAndFooterWrapper(adapter);
        //设置列表显示方式
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(wrapper);

        // Passing false inflates with the list's layout params but without attaching, leaving the
        // wrapper to place the footer.
        View foootView = LayoutInflater.from(context).inflate(R.layout.plug_timer_add_footer, recyclerView, false);

        // Tints the add icon light gray in dark mode and clears any tint otherwise.
        if (GatherUtil.isDarkMode(context)) {
            ImageView imageView = foootView.findViewById(R.id.addImgV);
            imageView.setColorFilter(Color.LTGRAY);
        } else {
            ImageView imageView = foootView.findViewById(R.id.addImgV);
            imageView.clearColorFilter();
        }

        wrapper.addFootView(foootView);

        refreshLayout.setOnRefreshListener(this);

        // Single taps are handled here instead of on item views, so the tap position alone decides
        // the action.
        recyclerView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // NO_POSITION comes back for a row that is not bound to a position, and the
                    // tap is then ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return true;
                    }
                    // Footer tap: only admins may open the editor to add a timer.
                    if (position == timers.size()) {
                        if (isAdmin) {
                            openTimerEditor(position, false);
                        } else {
                            ToastUtils.show(context, PlugSettingTimeActivity.this.getString(R.string.text_no_authority));
                        }
                    } else {
                        View switchView = child.findViewById(R.id.timer_switch);
                        // A tap left of the switch's x opens the editor for that timer; a tap at
                        // or right of it toggles the timer.
                        if ((int) e.getX() < switchView.getX()) {
                            openTimerEditor(position, true);
                        } else {
                            if (isAdmin) {
                                //点击时间开关
                                PlugTimerInfo timerInfo = timers.get(position);
                                // 定时开关时间控制，开变关，关变开
                                int onOff = (timerInfo.getTimerOnoff() == 1) ? 0 : 1;
                                // Copies every field but the on/off flag. The local list is not
                                // touched here; the CHANGE acknowledgement triggers a fresh list
                                // request.
                                PlugTimerInfo info = new PlugTimerInfo(timerInfo.getTimerId(),
                                        timerInfo.getTimerOrder(), (byte) onOff, timerInfo.getTimerState(), timerInfo.getTimerWeek(),
                                        timerInfo.getTimerDelayOnoff(), timerInfo.getTimerName(), timerInfo.getTimerTime(), timerInfo.getTimerDelayTime());
                                PlugTimerActionInfo timerAction = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_CHANGE, info);
                                Global.soLib.plugHandle.plugTimerAction(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, timerAction);
                            } else {
                                ToastUtils.show(context, R.string.text_no_authority);
                            }
                        }
                    }
                }
                // Every single tap is reported as consumed.
                return true;
            }
        })));
        // Opens the editor in add mode; position 0 is ignored because isEdit is false.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                openTimerEditor(0, false);
            }
        });

        //获取插座定时列表
        Global.soLib.plugHandle.getPlugTimerList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Logs every broadcast at error level.
        Log.e("PlugSettingTimeActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "onGetPlugTimerListResponse":
                // Stops the pull spinner as soon as the list arrives, before onRefresh's 3 second
                // fallback.
                refreshLayout.setRefreshing(false);
                timers.clear();
                // Replaces the shown list with the copy held in Global.timerList.
                timers.addAll(Global.timerList);
                wrapper.notifyDataSetChanged();
                break;
            case "onPlugTimerActionResponseOk":
                PlugTimerActionStateAck stateAck = Global.timerActionAckInfo.getStateAck();
                byte timerid = Global.timerActionAckInfo.getTimerId();
                switch (stateAck) {
                    // On success, ADD and CHANGE request the whole list again, while DEL removes
                    // the timer locally without a request.
                    case TIMER_STATE_OK:
                        PlugTimerAction plugTimerAction = Global.timerActionAckInfo.getAction();
                        switch (plugTimerAction) {
                            case PLUG_TIMER_ACTION_ADD:
                            case PLUG_TIMER_ACTION_CHANGE:
                                Global.soLib.plugHandle.getPlugTimerList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                                break;
                            case PLUG_TIMER_ACTION_DEL:
                                // Removes only the first timer with the acknowledged id. If none
                                // matches, the list stays the same, but it is still redrawn.
                                for (int j = 0; j < timers.size(); j++) {
                                    if (timers.get(j).getTimerId() == timerid) {
                                        timers.remove(j);
                                        break;
                                    }
                                }
                                wrapper.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }
                        break;
                    // TIMER_STATE_FULL leaves the list untouched and only shows text_timer_full.
                    case TIMER_STATE_FULL:
                        ToastUtils.show(context, R.string.text_timer_full);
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
    public void onRefresh() {
        // The spinner is cleared after 3 seconds whether or not a reply came; a list reply clears
        // it earlier.
        Global.soLib.plugHandle.getPlugTimerList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    /**
     * Binds each PlugTimerInfo to one plug_timer_list_item row.
     */
    class PlugTimerAdapter extends CommonAdapter<PlugTimerInfo> {

        public PlugTimerAdapter(Context context, List<PlugTimerInfo> datas) {
            super(context, R.layout.plug_timer_list_item, datas);
        }

        @Override
        public void convert(ViewHolder holder, PlugTimerInfo info, int position) {
            // An empty week string falls back to the timer_today_tomorrow text.
            String weekStr = TimeUtils.getWeekText(info.getTimerWeek(), PlugSettingTimeActivity.this.context);
            if (!weekStr.equals("")) {
                holder.setText(R.id.text_repeat, weekStr);
            } else {
                holder.setText(R.id.text_repeat, getString(R.string.timer_today_tomorrow));
            }
            // Takes the target state of the first sub-plug flagged as controlled, checked from one
            // to four. If none is flagged, it shows off.
            Boolean light = false;
            if (info.getTimerState().getPlugCtrlOne()) {
                light = info.getTimerState().getPlugOneState();
            } else if (info.getTimerState().getPlugCtrlTwo()) {
                light = info.getTimerState().getPlugTwoState();
            } else if (info.getTimerState().getPlugCtrlThree()) {
                light = info.getTimerState().getPlugThreeState();
            } else if (info.getTimerState().getPlugCtrlFour()) {
                light = info.getTimerState().getPlugFourState();
            }
            String onOffStr = onOffText(light);

            // The timer time counts minutes; 605 gives hour 10, minute 5, shown as "10:05".
            int hour = (int) Math.floor(info.getTimerTime() / 60);
            int minute = info.getTimerTime() - hour * 60;
            String hourStr = String.format(Locale.ENGLISH, "%02d", hour);
            String minuteStr = String.format(Locale.ENGLISH, "%02d", minute);

            int delaytime = info.getTimerDelayTime();
            int seconds = delaytime;

            holder.setText(R.id.text_timer_name, info.getTimerName());
            // The on/off text follows the time directly, with no separator.
            holder.setText(R.id.text_timer, hourStr + ":" + minuteStr + onOffStr);
            //保持状态持续时间
            if (delaytime == 0) {
                holder.setText(R.id.text_keep_state_time, "");
            } else {
                // 3725 gives 1 hour, 2 minutes, 5 seconds; zero parts are skipped, so 3600 shows
                // only the hour part.
                int hours = seconds / 3600;
                int minutes = seconds % 3600 / 60;
                seconds = seconds % 3600 % 60;
                StringBuffer stringBuffer = new StringBuffer();
                //定时的开关状态
                stringBuffer.append(onOffStr);
                if (hours != 0)
                    stringBuffer.append(hours).append(getResources().getString(R.string.text_hour_unit));
                if (minutes != 0)
                    stringBuffer.append(minutes).append(getResources().getString(R.string.text_minute_unit));
                if (seconds != 0) stringBuffer.append(seconds).append(getResources().getString(R.string.text_second));
                TextView view = (TextView) holder.getView(R.id.text_keep_state_time);
                view.setText(stringBuffer.toString());
                // Sets padding in both branches because rows are recycled and may keep an earlier
                // row's padding.
                if (hours > 0) {
                    view.setPadding(30, 0, 0, 0);
                } else {
                    view.setPadding(0, 0, 0, 0);
                }
            }
            // The switch mirrors mTimerOnoff: 0 is unchecked and any other value is checked. Both
            // cases are set because rows are recycled.
            if (info.mTimerOnoff == 0) {
                ((Switch) holder.getView(R.id.timer_switch)).setChecked(false);
            } else {
                ((Switch) holder.getView(R.id.timer_switch)).setChecked(true);
            }
        }
    }
}
