/*
 * Lists the duration notifications of the current slave device and lets the home admin add, edit
 * and toggle them. Data arrives through broadcasts. onResume and pull-to-refresh ask the device
 * for its list, and "SlaveDurationNotifyGetOk" copies Global.slaveNotificationList into the shared
 * list and redraws it. Toggling a row sends an UPDATE, and "SlaveDurationNotifySetOk" then
 * requests the list again. One gesture detector routes row taps by horizontal position. Admin
 * status, read once before the views are set up, decides the toolbar add button, the empty-list
 * text and permission to toggle. Editing hands the chosen record to SlaveNotifyEditActivity
 * through Global.editNotificationInfo. The inner adapter turns each record into repeat, condition,
 * duration and time-window text.
 */
package com.sylarex.smartPartner.activity.device.slave.notification;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.decoration.ColorDividerDecoration;
import com.sylarex.smartPartner.interfaceimp.GestureTouchListener;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.SlaveDurationNotify;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;

import java.util.ArrayList;
import java.util.List;

public class SlaveNotificationSettingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * The activity owns this list and passes it to the adapter by reference. It is therefore
     * cleared and refilled in place, never replaced, so the adapter keeps seeing the current rows.
     */
    private final List<SlaveDurationNotify> notifyList = new ArrayList<>();
    private NotificationAdapter adapter;
    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * A toggle posts this 5 seconds after sending its request, and the handlers for set results
     * remove it.
     */
    private TimeoutRunnable timeoutTask;
    private SwipeRefreshLayout refreshLayout;
    /**
     * This is read once in onCreate, before initView runs, and is not refreshed while the activity
     * lives. It gates the add button and the toggles.
     */
    private boolean isAdmin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actitivy_slave_notification_list_layout);

        // Only the get-success and set-success actions are added to this filter.
        IntentFilter intent = new IntentFilter();
        intent.addAction("SlaveDurationNotifyGetOk");
        intent.addAction("SlaveDurationNotifySetOk");
        registerReceiver(intent);
        timeoutTask = new TimeoutRunnable(context);
        // This must be assigned before initView, because initView chooses the toolbar icon and the
        // empty-list text from it.
        isAdmin = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        initView();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refreshable_view);
        recyclerView = findViewById(R.id.timer_list);
        emptyView = findViewById(R.id.emptyView);
        if (isAdmin) {
            toolbar.setRightImgVisible(true);
            emptyView.setText(R.string.text_none_slave_notification_please_set_first);
        } else {
            toolbar.setRightImgVisible(false);
            emptyView.setText(R.string.text_none_slave_notification);
        }

        refreshLayout.setColorSchemeResources(R.color.app_theme);
        adapter = new NotificationAdapter(context, notifyList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ColorDividerDecoration(context, 1.0F, 0, context.getResources().getColor(R.color.theme_line_bg)));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // Row taps come from one gesture detector attached to the whole list instead of per-row
        // listeners, so the x position of the tap decides the action.
        recyclerView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null) {
                    final int position = recyclerView.getChildAdapterPosition(childView);
                    // A row being added or removed can have no adapter position; such a tap is
                    // consumed and does nothing.
                    if (position == RecyclerView.NO_POSITION) {
                        return true;
                    }
                    Switch switchButton = childView.findViewById(R.id.timer_switch);
                    // taps left of the switch open the editor, taps on it toggle the notification
                    if ((int) e.getX() < switchButton.getX()) {
                        openNotifyEditor(position, true);
                    } else {
                        if (isAdmin) {
                            LoadingDialogUtils.show(context);
                            // Arms the 5-second timeout before sending; the set-success branch of
                            // onMyReceive removes it.
                            handler.postDelayed(timeoutTask, 5 * 1000);
                            SlaveDurationNotify oldKey = notifyList.get(position);
                            // Copies the row with only mOnOff flipped, so the UPDATE keeps the
                            // window, week, duration and value. The local list is not changed; the
                            // switch redraws after the list is fetched again.
                            SlaveDurationNotify notificationInfo = new SlaveDurationNotify(oldKey.mNotifyId,
                                    !oldKey.mOnOff, oldKey.mBegin, oldKey.mEnd, oldKey.mWeek, oldKey.mDuration, oldKey.mValue);
                            Global.soLib.slaveNotifyHandle.toDeviceSlaveDurationNotifySet(Global.homeInfo.mHomeId,
                                    Global.deviceInfo.mDeviceId, ActionFullType.UPDATE, notificationInfo);
                        } else {
                            ToastUtils.show(context, R.string.text_no_authority);
                        }
                    }
                }
                return true;
            }
        })));
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                if (isAdmin) {
                    // When isEdit is false the position is ignored. The editor opens without the
                    // edit flag, and Global.editNotificationInfo keeps its previous value.
                    openNotifyEditor(0, false);
                } else {
                    ToastUtils.show(context, getString(R.string.text_no_authority));
                }
            }
        });
    }


    private void openNotifyEditor(int position, boolean isEdit) {
        Intent intent = new Intent(context, SlaveNotifyEditActivity.class);
        // Motion sensors open the editor with the isIR extra set to true; other slave types send
        // no such extra.
        if (Global.soLib.deviceHandle.getSlaveType(Global.deviceInfo.mSubType) == SlaveType.MOTION_SENSOR) {
            intent.putExtra("isIR", true);
        }
        if (isEdit) {
            intent.putExtra("isEdit", true);
            // The record goes through a global instead of the intent, so it must be set before
            // startActivity.
            Global.editNotificationInfo = notifyList.get(position);
        }
        startActivity(intent);
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("PlugSettingTimeActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            // Each get reply replaces the shown rows with a fresh copy of the global list, and the
            // empty text shows only when that copy has no entries.
            case "SlaveDurationNotifyGetOk":
                refreshLayout.setRefreshing(false);
                notifyList.clear();
                notifyList.addAll(Global.slaveNotificationList);
                adapter.notifyDataSetChanged();
                if (notifyList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;

            case "SlaveDurationNotifySetOk":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutTask);
                // A successful set starts another get, so the rows, including the switch, redraw
                // from the device's reply rather than from local edits.
                Global.soLib.slaveNotifyHandle.toDeviceSlaveDurationNotifyGet(Global.homeInfo.mHomeId,
                        Global.deviceInfo.mDeviceId);
                break;

            case "SlaveDurationNotifySetFail":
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
        Global.soLib.slaveNotifyHandle.toDeviceSlaveDurationNotifyGet(Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId);
        // Stops the spinner after 3 seconds even when no reply arrives. A get reply stops it
        // sooner, and a later one does no harm.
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
        // Fetches on every resume, which also reloads the list after returning from the editor.
        Global.soLib.slaveNotifyHandle.toDeviceSlaveDurationNotifyGet(Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId);
    }

    class NotificationAdapter extends CommonAdapter<SlaveDurationNotify> {

        public NotificationAdapter(Context context, List<SlaveDurationNotify> datas) {
            super(context, R.layout.item_slave_notification2, datas);
        }

        /**
         * Builds the device name followed by a letter and an on/off text for each channel the
         * condition controls; uncontrolled channels are left out. For example, if A is controlled
         * and on and C is controlled and off, the result is the name, then "A" with the turned-on
         * text, then "C" with the turned-off text.
         */
        private String describeSwitches(String value) {
            SwitchCtrlInfo conditionInfo = Global.soLib.conditionHandle.getFBSConditionInfo(value);
            StringBuffer sb = new StringBuffer();
            sb.append(Global.deviceInfo.mName);
            if (conditionInfo.mACtrl) {
                sb.append("A");
                if (conditionInfo.mAOn) {
                    sb.append(context.getResources().getString(R.string.text_turned_on));
                } else {
                    sb.append(context.getResources().getString(R.string.text_turned_off));
                }
            }
            if (conditionInfo.mBCtrl) {
                sb.append("B");
                if (conditionInfo.mBOn) {
                    sb.append(context.getResources().getString(R.string.text_turned_on));
                } else {
                    sb.append(context.getResources().getString(R.string.text_turned_off));
                }
            }
            if (conditionInfo.mCCtrl) {
                sb.append("C");
                if (conditionInfo.mCOn) {
                    sb.append(context.getResources().getString(R.string.text_turned_on));
                } else {
                    sb.append(context.getResources().getString(R.string.text_turned_off));
                }
            }
            if (conditionInfo.mDCtrl) {
                sb.append("D");
                if (conditionInfo.mDOn) {
                    sb.append(context.getResources().getString(R.string.text_turned_on));
                } else {
                    sb.append(context.getResources().getString(R.string.text_turned_off));
                }
            }
            return sb.toString();
        }

        @Override
        public void convert(ViewHolder holder, SlaveDurationNotify devSimp, int position) {
            // An empty week text is replaced by the today/tomorrow text.
            String repeatDay = TimeUtils.getWeekText((byte) devSimp.mWeek, context);
            if (!repeatDay.equals("")) {
                holder.setText(R.id.text_repeat, repeatDay);
            } else {
                holder.setText(R.id.text_repeat, getString(R.string.timer_today_tomorrow));
            }
            StringBuilder mValue = new StringBuilder();

            // The condition text depends on the device's main type and subtype. Types not listed
            // leave it empty, so the row then shows only the duration or immediate wording.
            switch (Global.deviceInfo.mMainType) {
                case SYLAREX:
                    switch (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType)) {
                        case FEEDBACK_SWITCH_1:
                        case FEEDBACK_SWITCH_2:
                        case FEEDBACK_SWITCH_3:
                        case FEEDBACK_SWITCH_4:
                            mValue.append(describeSwitches(devSimp.mValue));
                            break;

                        default:
                            break;
                    }
                    break;
                case SLAVE:
                    SlaveType slaveType = Global.soLib.deviceHandle.getSlaveType(Global.deviceInfo.mSubType);
                    switch (slaveType) {
                        case FB1_1:
                        case FB1_NEUTRAL_1:
                        case FB1_2:
                        case FB1_NEUTRAL_2:
                        case FB1_3:
                        case FB1_NEUTRAL_3:
                        case IO_MODULAR:
                        case IO_MODULAR_NEUTRAL:
                            mValue.append(describeSwitches(devSimp.mValue));
                            break;
                        case DOOR_LOCK:
                        case DOOR_SENSOR:
                        case DOOR_LOCK_V2:
                            // getDoorMotionState turns the stored value into a boolean. For each
                            // sensor type, true picks the open or detected wording and false picks
                            // the closed or absent wording.
                            mValue.append(Global.soLib.conditionHandle.getDoorMotionState(devSimp.mValue) ? context.getString(R.string.text_door_open) : context.getString(R.string.text_door_close));
                            break;
                        case MOTION_SENSOR:
                            mValue.append(Global.soLib.conditionHandle.getDoorMotionState(devSimp.mValue) ? context.getString(R.string.text_has_people) : context.getString(R.string.text_no_people));
                            break;
                        case SMOKE_SENSOR:
                            mValue.append(Global.soLib.conditionHandle.getDoorMotionState(devSimp.mValue) ? context.getString(R.string.text_has_smoke) : context.getString(R.string.text_no_smoke));
                            break;
                        case WATER_LEAK_SENSOR:
                            mValue.append(Global.soLib.conditionHandle.getDoorMotionState(devSimp.mValue) ? context.getString(R.string.text_has_waterleak) : context.getString(R.string.text_no_waterleak));
                            break;
                        case SHAKE_SENSOR:
                            mValue.append(Global.soLib.conditionHandle.getDoorMotionState(devSimp.mValue) ? context.getString(R.string.text_has_shaked) : context.getString(R.string.text_none_shaked));
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // duration is stored in seconds, shown in minutes
            int mDuration = devSimp.mDuration / 60;
            if (mDuration == 0) {
                // The condition text is lowercased and placed into the immediate-notification
                // format string.
                holder.setText(R.id.text_notify_name, String.format(context.getString(R.string.text_notify_immediately), mValue.toString().toLowerCase()));
            } else {
                holder.setText(R.id.text_notify_name, mValue.toString() + TimeUtils.getDurationText(context, mDuration));
            }
            StringBuilder builder = new StringBuilder();
            builder.append(TimeUtils.getTimeText(devSimp.mBegin) + " ~ " + TimeUtils.getTimeText(devSimp.mEnd));
            // A begin equal to or after the end counts as a window that ends on the next day;
            // equal times also get the next-day suffix.
            if (devSimp.mBegin >= devSimp.mEnd) {
                builder.append(context.getString(R.string.text_next_day));
            }
            holder.setText(R.id.text_valid_time, builder.toString());
            Switch switchButton = (Switch) holder.getView(R.id.timer_switch);
            // The switch always shows the stored state; a toggle tap does not flip it locally
            // before the device replies.
            switchButton.setChecked(devSimp.mOnOff);
        }
    }


}
