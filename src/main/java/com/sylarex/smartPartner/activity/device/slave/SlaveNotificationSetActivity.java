/*
 * Lists the duration notifications set on the current device, each row showing repeat days, a
 * description of the watched state with its duration, the valid time window and an on/off switch.
 * The list is fetched through the native library on resume, on pull-to-refresh and after each
 * successful set. The "SlaveDurationNotifyGetOk" broadcast then copies
 * Global.slaveNotificationList into the local list and redraws it. A tap left of a row's switch
 * opens the editor with that entry handed over in Global.editNotificationInfo. A tap on the switch
 * sends an update with the on/off flag inverted, and a tap on the footer opens the editor for a
 * new entry; toggling and adding are allowed only when the user is home admin.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.slave.notification.SlaveNotifyEditActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.decoration.ColorDividerDecoration;
import com.sylarex.smartPartner.interfaceimp.GestureTouchListener;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.SlaveDurationNotify;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;

import java.util.ArrayList;
import java.util.List;

public class SlaveNotificationSetActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private CommonToolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private TimeoutRunnable timeoutTask;

    private NotifyAdapter notifyAdapter;
    private HeaderAndFooterWrapper wrapperAdapter;
    /**
     * Local copy shown by the adapter. It is replaced only on a get reply, never edited in place.
     */
    private final List<SlaveDurationNotify> notifyList = new ArrayList<>();
    /**
     * Read once in onCreate from the native library. It gates toggling and adding but not opening
     * an existing entry.
     */
    private boolean isAdmin = false;

    /**
     * For an edit, the chosen entry travels through Global.editNotificationInfo rather than the
     * intent, so position must index notifyList. For a new entry position is not read, which
     * matters because the footer position equals notifyList.size() and would be out of range. A
     * motion sensor also gets the isIR extra.
     */
    private void openNotifyTimer(int position, boolean isEdit) {
        Intent intent = new Intent(context, SlaveNotifyEditActivity.class);
        if (Global.soLib.typeHandle.getSlaveType(Global.deviceInfo.mSubType) == SlaveType.MOTION_SENSOR) {
            intent.putExtra("isIR", true);
        }
        if (isEdit) {
            intent.putExtra("isEdit", true);
            Global.editNotificationInfo = notifyList.get(position);
        }
        startActivity(intent);
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refreshable_view);
        recyclerView = findViewById(R.id.timer_list);

        toolbar.setRightImgVisible(false);
        refreshLayout.setColorSchemeResources(R.color.app_theme);

        notifyAdapter = new NotifyAdapter(context, notifyList);
        // The wrapper places the footer after all data rows. With three notifications, rows 0 to 2
        // are entries and adapter position 3 is the add footer, which the tap handler checks via
        // notifyList.size().
        wrapperAdapter = new HeaderAndFooterWrapper(notifyAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ColorDividerDecoration(context, 1.0F, 0, context.getResources().getColor(R.color.theme_line_bg)));
        recyclerView.setAdapter(wrapperAdapter);

        // Inflated against the list for layout params but not attached, because the wrapper adds
        // it as the footer row.
        View headfootView = LayoutInflater.from(context).inflate(R.layout.slave_timer_add_footer, recyclerView, false);
        wrapperAdapter.addFootView(headfootView);

        refreshLayout.setOnRefreshListener(this);

        // One gesture listener serves every row: it finds the row under the tap, and the tap's x
        // position decides between editing and toggling.
        recyclerView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null) {
                    int position = recyclerView.getChildAdapterPosition(childView);
                    // A row that no longer has an adapter position is ignored, but the tap is
                    // still consumed.
                    if (position == RecyclerView.NO_POSITION) {
                        return true;
                    }
                    if (position == notifyList.size()) {
                        if (isAdmin) {
                            openNotifyTimer(position, false);
                        } else {
                            ToastUtils.show(context, getString(R.string.text_no_authority));
                        }
                    } else {
                        View switchView = childView.findViewById(R.id.timer_switch);
                        // The touch x, relative to the list, is compared with the switch's left
                        // edge inside the row. Anything left of that edge opens the editor, and
                        // the switch area and beyond toggles.
                        if ((int) e.getX() < switchView.getX()) {
                            openNotifyTimer(position, true);
                        } else {
                            if (isAdmin) {
                                LoadingDialogUtils.show(context);
                                // Five-second timeout armed before sending. The SetOk broadcast
                                // cancels it.
                                handler.postDelayed(timeoutTask, 5000);
                                SlaveDurationNotify oldItem = notifyList.get(position);
                                // All fields are copied unchanged except mOnOff, which is
                                // inverted. The local list is not changed here; the fresh fetch
                                // after SetOk shows the new state.
                                SlaveDurationNotify item = new SlaveDurationNotify(
                                        oldItem.mNotifyId,
                                        !oldItem.mOnOff,
                                        oldItem.mBegin,
                                        oldItem.mEnd,
                                        oldItem.mWeek,
                                        oldItem.mDuration,
                                        oldItem.mValue
                                );
                                Global.soLib.deviceHandle.toDeviceSlaveDurationNotifySet(
                                        Global.homeInfo.mHomeId,
                                        Global.deviceInfo.mDeviceId,
                                        ActionFullType.UPDATE,
                                        item
                                );
                            } else {
                                ToastUtils.show(context, R.string.text_no_authority);
                            }
                        }
                    }
                }
                return true;
            }
        })));

        // The right action does nothing, and its image is hidden above.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actitivy_slave_notify_list_layout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SlaveDurationNotifyGetOk");
        intentFilter.addAction("SlaveDurationNotifySetOk");
        registerReceiver(intentFilter);
        timeoutTask = new TimeoutRunnable(context);
        // Admin status is fetched for the current home before initView builds the tap handler that
        // reads it.
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("PlugSettingTimeActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "SlaveDurationNotifyGetOk":
                refreshLayout.setRefreshing(false);
                // Clearing before adding replaces the list instead of appending to it. The wrapper
                // is notified so the footer position stays in step.
                notifyList.clear();
                notifyList.addAll(Global.slaveNotificationList);
                wrapperAdapter.notifyDataSetChanged();
                break;
            case "SlaveDurationNotifySetOk":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                // After a successful set the list is fetched again, so rows reflect what the
                // device now holds.
                Global.soLib.deviceHandle.toDeviceSlaveDurationNotifyGet(
                        Global.homeInfo.mHomeId,
                        Global.deviceInfo.mDeviceId
                );
                break;
            case "SlaveDurationNotifySetFail":
                // Failure path: the dialog and timeout are cleared and a failure toast is shown,
                // with no refetch.
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        Global.soLib.deviceHandle.toDeviceSlaveDurationNotifyGet(
                Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId
        );
        // The spinner is stopped after 3000 ms even if no reply comes. A GetOk reply stops it
        // sooner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume also picks up changes made in the editor screen after returning
        // to this list.
        Global.soLib.deviceHandle.toDeviceSlaveDurationNotifyGet(
                Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId
        );
    }

    class NotifyAdapter extends CommonAdapter<SlaveDurationNotify> {

        public NotifyAdapter(final Context context, final List<SlaveDurationNotify> mDatas) {
            super(context, R.layout.item_slave_notification, mDatas);
        }

        /**
         * Decodes the stored value through the native library into per-channel flags. For each of
         * channels A to D that is controlled, it appends the letter followed by the open or off
         * text. For example, A controlled and on plus C controlled and off gives "A" + open text +
         * "C" + off text. Uncontrolled channels are skipped, so no controlled channel gives an
         * empty string.
         */
        private String describeSwitchStates(String machValue) {
            SwitchCtrlInfo info = Global.soLib.conditionHandle.getFBSConditionInfo(machValue);
            StringBuffer value = new StringBuffer();
            if (info.mACtrl) {
                value.append("A");
                if (info.mAOn) {
                    value.append(context.getResources().getString(R.string.text_open));
                } else {
                    value.append(context.getResources().getString(R.string.text_switch_off));
                }
            }
            if (info.mBCtrl) {
                value.append("B");
                if (info.mBOn) {
                    value.append(context.getResources().getString(R.string.text_open));
                } else {
                    value.append(context.getResources().getString(R.string.text_switch_off));
                }
            }
            if (info.mCCtrl) {
                value.append("C");
                if (info.mCOn) {
                    value.append(context.getResources().getString(R.string.text_open));
                } else {
                    value.append(context.getResources().getString(R.string.text_switch_off));
                }
            }
            if (info.mDCtrl) {
                value.append("D");
                if (info.mDOn) {
                    value.append(context.getResources().getString(R.string.text_open));
                } else {
                    value.append(context.getResources().getString(R.string.text_switch_off));
                }
            }
            return value.toString();
        }

        @Override
        public void convert(final ViewHolder holder, final SlaveDurationNotify oldItem, int position) {
            // Repeat
            String text = TimeUtils.getWeekText((byte) oldItem.mWeek, context);
            // An empty week text means no repeat days are set, so the today/tomorrow label is
            // shown instead.
            if (!text.equals("")) {
                holder.setText(R.id.text_repeat, text);
            } else {
                holder.setText(R.id.text_repeat, getString(R.string.timer_today_tomorrow));
            }
            // 描述提示
            StringBuilder value = new StringBuilder();
            // The description depends on the device's main type. For SLAVE, the three door types
            // share open/closed wording and each sensor gets its own yes/no pair from the same
            // boolean decode. Other slave types are described only if they are feedback switches.
            // For SYLAREX only feedback switches 1 to 4 are described, and any other type leaves
            // the description empty.
            switch (Global.deviceInfo.mMainType) {
                case SLAVE: {
                    SlaveType type = Global.soLib.typeHandle.getSlaveType(Global.deviceInfo.mSubType);
                    switch (type) {
                        case DOOR_LOCK:
                        case DOOR_SENSOR:
                        case DOOR_LOCK_V2:
                            if (Global.soLib.conditionHandle.getDoorMotionState(oldItem.mValue)) {
                                value.append(context.getString(R.string.text_door_open));
                            } else {
                                value.append(context.getString(R.string.text_door_close));
                            }
                            break;
                        case MOTION_SENSOR:
                            if (Global.soLib.conditionHandle.getDoorMotionState(oldItem.mValue)) {
                                value.append(context.getString(R.string.text_has_people));
                            } else {
                                value.append(context.getString(R.string.text_no_people));
                            }
                            break;
                        case SHAKE_SENSOR:
                            if (Global.soLib.conditionHandle.getDoorMotionState(oldItem.mValue)) {
                                value.append(context.getString(R.string.text_has_shaked));
                            } else {
                                value.append(context.getString(R.string.text_none_shaked));
                            }
                            break;
                        case SMOKE_SENSOR:
                            if (Global.soLib.conditionHandle.getDoorMotionState(oldItem.mValue)) {
                                value.append(context.getString(R.string.text_has_smoke));
                            } else {
                                value.append(context.getString(R.string.text_no_smoke));
                            }
                            break;
                        case WATER_LEAK_SENSOR:
                            if (Global.soLib.conditionHandle.getDoorMotionState(oldItem.mValue)) {
                                value.append(context.getString(R.string.text_has_waterleak));
                            } else {
                                value.append(context.getString(R.string.text_no_waterleak));
                            }
                            break;
                        default:
                            if (Global.soLib.switchHandle.isFeedbackSwitch(type)) {
                                value.append(describeSwitchStates(oldItem.mValue));
                            }
                            break;
                    }
                    break;
                }
                case SYLAREX:
                    switch (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType)) {
                        case FEEDBACK_SWITCH_1:
                        case FEEDBACK_SWITCH_2:
                        case FEEDBACK_SWITCH_3:
                        case FEEDBACK_SWITCH_4:
                            value.append(describeSwitchStates(oldItem.mValue));
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // The duration in seconds becomes whole minutes by integer division. For example, 45
            // gives 0 and uses the "immediately" text, while 150 gives 2 and shows a two-minute
            // period.
            int minute = oldItem.mDuration / 60;
            if (minute == 0) {
                holder.setText(R.id.text_notify_name, String.format(context.getString(R.string.text_notify_immediately), value.toString().toLowerCase()));
            } else {
                holder.setText(
                        R.id.text_notify_name,
                        String.format(
                                context.getString(R.string.text_notify_for_period_of_time),
                                value.toString().toLowerCase(),
                                TimeUtils.getDurationText(context, minute)
                        )
                );
            }
            // ValidTime
            String timeStr = TimeUtils.getTimeText(oldItem.mBegin) + " ~ " + TimeUtils.getTimeText(oldItem.mEnd);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(timeStr);
            // A begin at or after the end is treated as a window crossing midnight, so the
            // next-day label is appended. For example, a begin later in the day than the end shows
            // "begin ~ end" plus that label, and equal times also get it.
            if (oldItem.mBegin >= oldItem.mEnd) {
                stringBuilder.append(context.getString(R.string.text_next_day));
            }
            // The switch background below is drawn from mOnOff, which a tap on the switch inverts
            // through the device.
            holder.setText(R.id.text_valid_time, stringBuilder.toString());
            // switch
            if (oldItem.mOnOff) {
                holder.getView(R.id.timer_switch).setBackgroundResource(R.drawable.sence_kaiguan_on);
            } else {
                holder.getView(R.id.timer_switch).setBackgroundResource(R.drawable.sence_kaiguan_off);
            }
        }
    }
}
