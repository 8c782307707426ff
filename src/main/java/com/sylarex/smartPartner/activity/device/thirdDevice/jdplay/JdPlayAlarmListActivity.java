/*
 * Shows the current home's JdPlay alarms in a swipe-to-refresh list and lets a home administrator
 * add, edit or toggle them. A JdAlarmPresenter loads the alarms and reports back through the
 * JdAlarmContract.View callbacks. A successful load replaces allAlarms, and classifyAlarms then
 * splits that list by alarm type, so only alarms whose type is not 2 or 3 reach the adapter. Taps
 * are resolved by adapter position: the position just past otherAlarms is the add footer, a tap
 * left of the switch opens the editor, and a tap on or right of it flips the effect flag and sends
 * an update. After a successful set, delete or update, or a RESULT_OK from a child screen, a fresh
 * presenter reloads the whole list.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.jdplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.judian.support.jdplay.entity.AlarmEntity;
import com.judian.support.jdplay.sdk.JdAlarmContract;
import com.judian.support.jdplay.sdk.JdAlarmPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JdPlayAlarmListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, JdAlarmContract.View {

    private AlarmAdapter adapter;
    /**
     * classifyAlarms refills these lists on each load. The adapter holds otherAlarms itself, so
     * that list must be cleared and refilled in place, never reassigned, or the adapter would keep
     * showing the old list.
     */
    private List<AlarmEntity> typeTwoAlarms = new ArrayList<>();
    private List<AlarmEntity> typeThreeAlarms = new ArrayList<>();
    private List<AlarmEntity> otherAlarms = new ArrayList<>();
    private List<AlarmEntity> allAlarms = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HeaderAndFooterWrapper wrapper;
    /**
     * Read once in onCreate; every tap action (add, edit, toggle) checks it and shows a
     * no-authority toast when it is false.
     */
    private boolean hasAuthority = false;
    /**
     * Set just before a toggle update so that a failed update triggers a reload, replacing the
     * locally flipped flag with the stored one; cleared on update success or after that one
     * reload.
     */
    private boolean reloadOnFail = false;

    private JdAlarmContract.Presenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jdplay_alarm_list_layout);
        // Must run before initView, because the tap listener built there reads this flag.
        hasAuthority = Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId);
        initView();

        // The dialog is dismissed in onLoadAlarmsSuccess or onOperationFail.
        LoadingDialogUtils.show(context);
        presenter = new JdAlarmPresenter(this, this);
        presenter.loadAlarms();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.title_bar);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshable_view);
        recyclerView = (RecyclerView) findViewById(R.id.timer_list);
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        // The adapter is bound to otherAlarms, so positions 0 to size-1 are alarms of types other
        // than 2 and 3.
        adapter = new AlarmAdapter(context, otherAlarms);
        // The wrapper adds the footer after the adapter's items, so the footer's position equals
        // otherAlarms.size().
        wrapper = new HeaderAndFooterWrapper(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(decoration);//添加分割线
        recyclerView.setAdapter(wrapper);

        View footerView = LayoutInflater.from(context).inflate(R.layout.jdplay_alarm_add_footer, recyclerView, false);
        wrapper.addFootView(footerView);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View itemView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (itemView != null) {
                    int index = recyclerView.getChildAdapterPosition(itemView);

                    // Example: with three listed alarms, positions 0 to 2 are alarm rows and
                    // position 3 is the add footer.
                    if (index == otherAlarms.size()) {
                        // footer
                        if (hasAuthority) {
                            // Request code 1101 is for adding and 1102 for editing, but
                            // onActivityResult only checks the result code.
                            startActivityForResult(new Intent(context, JdPlayAddAlarmActivity.class),
                                    1101);
                        } else {
                            ToastUtils.show(context, getString(R.string.text_no_authority));
                        }
                    } else {
                        View switchView = itemView.findViewById(R.id.timer_switch);
                        // The tap's x is compared with the switch's left x. Anything left of it
                        // counts as the row body and anything from it rightward counts as the
                        // switch.
                        if ((int) e.getX() < switchView.getX()) {
                            //alarm item
                            if (hasAuthority) {
                                Intent intent = new Intent(context, JdPlayEditAlarmActivity.class);
                                intent.putExtra("Alarm", (Serializable) otherAlarms.get(index));
                                startActivityForResult(intent, 1102);
                            } else {
                                ToastUtils.show(context, R.string.text_no_authority);
                            }
                        } else {
                            if (hasAuthority) {
                                // The effect is flipped between 1 and 0 on the list entry itself.
                                // The wrapper is not notified here, so the switch image changes
                                // only when the list is reloaded after the update.
                                otherAlarms.get(index).setEffect(otherAlarms.get(index).getEffect() == 1 ?
                                        0 : 1);
                                //update
                                reloadOnFail = true;
                                // The outcome arrives in onUpdateAlarmSuccess or onOperationFail,
                                // and either one triggers a reload.
                                presenter.updateAlarm(otherAlarms.get(index));
                            } else {
                                ToastUtils.show(context, R.string.text_no_authority);
                            }
                        }
                    }
                }
                // Returning true consumes every single tap, whether or not it landed on a row.
                return true;
            }
        })));
    }


    private void classifyAlarms() {
        // Runs on the UI thread because it changes the adapter's backing list and notifies the
        // wrapper.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (allAlarms != null) {
                    typeTwoAlarms.clear();
                    typeThreeAlarms.clear();
                    otherAlarms.clear();

                    for (AlarmEntity sub : allAlarms) {
                        // Example: types 1, 2, 3, 0 put one alarm each into typeTwoAlarms and
                        // typeThreeAlarms and two into otherAlarms, which are then shown.
                        switch (sub.getAlarmType()) {
                            case 2:
                                typeTwoAlarms.add(sub);
                                break;
                            case 3:
                                typeThreeAlarms.add(sub);
                                break;
                            default:
                                otherAlarms.add(sub);
                                break;
                        }
                    }
                    // The wrapper, not the inner adapter, is notified so the footer's position
                    // moves with the new item count.
                    wrapper.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the list, whichever screen returned it; a cancelled result leaves
        // the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            presenter = null;
            presenter = new JdAlarmPresenter(this, this);
            presenter.loadAlarms();
        }
    }


    class AlarmAdapter extends CommonAdapter<AlarmEntity> {

        public AlarmAdapter(Context context, List<AlarmEntity> datas) {
            super(context, R.layout.jdplay_alarm_list_item, datas);
        }

        /**
         * Converts the alarm's repeat string into a seven-day flag array, Monday first, and picks
         * a label. Example: "1111100" parses to 0x7C, which sets Monday to Friday only and gives
         * the work-day text. No repeat or all-zero flags give the today/tomorrow text.
         */
        private String getRepeatDescription(AlarmEntity timerInfoItem) {
            StringBuffer stringBuffer = new StringBuffer();
            boolean[] datas = new boolean[7];

            Log.e("JdPlayAlarmListActivity", "setRepeat: " + timerInfoItem.getRepeat());
            if (!TextUtils.isEmpty(timerInfoItem.getRepeat())) {
                // repeat is a binary string, Monday is the highest of seven bits
                Integer hex = Integer.parseInt(timerInfoItem.getRepeat(), 2);
                datas = parseRepeatMask(hex);
            }
            if (!datas[0] && !datas[1] && !datas[2]
                    && !datas[3] && !datas[4] && !datas[5]
                    && !datas[6]) {
                stringBuffer.append(context.getString(R.string.timer_today_tomorrow));
            } else if (datas[0] && datas[1] && datas[2] && datas[3] && datas[4] && datas[5] && datas[6]) {
                stringBuffer.append(context.getString(R.string.text_every_day));
            } else if (datas[0] && datas[1] && datas[2] && datas[3] && datas[4] && !datas[5] && !datas[6]) {
                stringBuffer.append(context.getString(R.string.text_work_day));
            } else if (!datas[0] && !datas[1] && !datas[2] && !datas[3] && !datas[4] && datas[5] && datas[6]) {
                stringBuffer.append(context.getString(R.string.text_weekend));
            } else if (!datas[0] && !datas[1] && !datas[2] && !datas[3] && !datas[4] && !datas[5] && !datas[6]) {
                stringBuffer.append(context.getString(R.string.text_one_time));
            } else {
                // Any other mix lists the set days from Monday to Sunday, each followed by a comma
                // except Sunday. Example: "1000001" gives the Monday label, a comma, then the
                // Sunday label.
                if (datas[0]) {
                    stringBuffer.append(context.getResources().getString(R.string.text_dot_mon));
                    stringBuffer.append(",");
                }
                if (datas[1]) {
                    stringBuffer.append(context.getResources().getString(R.string.text_dot_tues));
                    stringBuffer.append(",");
                }
                if (datas[2]) {
                    stringBuffer.append(context.getResources().getString(R.string.text_dot_wed));
                    stringBuffer.append(",");
                }
                if (datas[3]) {
                    stringBuffer.append(context.getResources().getString(R.string.text_dot_thur));
                    stringBuffer.append(",");
                }
                if (datas[4]) {
                    stringBuffer.append(context.getResources().getString(R.string.text_dot_fri));
                    stringBuffer.append(",");
                }
                if (datas[5]) {
                    stringBuffer.append(context.getResources().getString(R.string.text_dot_sat));
                    stringBuffer.append(",");
                }
                if (datas[6]) {
                    stringBuffer.append(context.getResources().getString(R.string.text_dot_sun));
                }
            }

            return stringBuffer.toString();
        }


        @Override
        public void convert(ViewHolder holder, AlarmEntity item, int position) {
            Log.e("JdPlayAlarmListActivity", "convert: item.getEffect() = " + item.getEffect() );
            //获取时间
            holder.setText(R.id.alarm_time, item.getTime().substring(0, 5));
            holder.setText(R.id.alarm_cycle, getRepeatDescription(item));
            holder.setText(R.id.alarm_name, item.getEvent());
            // An effect of 1 shows the on image; any other value shows the off image.
            holder.getView(R.id.timer_switch).setBackgroundResource(item
                    .getEffect() == 1 ? R.drawable.sence_kaiguan_on
                    : R.drawable.sence_kaiguan_off);
        }

        /**
         * Maps bit 0x40 to index 0 (Monday) down to bit 1 at index 6 (Sunday). Bits above 0x40 are
         * ignored, so 0xFF sets the same seven flags as 0x7F.
         */
        private boolean[] parseRepeatMask(int repeatMask) {
            boolean[] result = new boolean[7];
            if ((repeatMask & 0x40) > 0) {
                result[0] = true;
            }
            if ((repeatMask & 0x20) > 0) {
                result[1] = true;
            }
            if ((repeatMask & 0x10) > 0) {
                result[2] = true;
            }
            if ((repeatMask & 8) > 0) {
                result[3] = true;
            }
            if ((repeatMask & 4) > 0) {
                result[4] = true;
            }
            if ((repeatMask & 2) > 0) {
                result[5] = true;
            }
            if ((repeatMask & 1) > 0) {
                result[6] = true;
            }
            return result;
        }
    }


    @Override
    public void onRefresh() {
        presenter = null;
        presenter = new JdAlarmPresenter(this, this);
        presenter.loadAlarms();

        // The spinner stops when the load callback arrives or after three seconds, whichever comes
        // first. A callback arriving later still replaces the list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    @Override
    public void onLoadAlarmsSuccess(List<AlarmEntity> list) {
        LoadingDialogUtils.dismiss();
        refreshLayout.setRefreshing(false);
        allAlarms.clear();
        // The list's contents are copied into allAlarms rather than kept by reference, so the
        // field stays the one list classifyAlarms reads.
        allAlarms.addAll(list);
        classifyAlarms();
    }

    @Override
    public void onSetAlarmSuccess(AlarmEntity entity) {
        // A fresh presenter reloads the list so it reflects the saved alarm.
        presenter = null;
        presenter = new JdAlarmPresenter(this, this);
        presenter.loadAlarms();
    }

    @Override
    public void onDeleteAlarmSuccess(String s) {
        // Reloads the list so the deleted alarm disappears.
        presenter = null;
        presenter = new JdAlarmPresenter(this, this);
        presenter.loadAlarms();

    }

    @Override
    public void onUpdateAlarmSuccess(AlarmEntity entity) {
        // Cleared first so that a later, unrelated failure does not trigger a reload.
        reloadOnFail = false;
        presenter = null;
        presenter = new JdAlarmPresenter(this, this);
        presenter.loadAlarms();
    }

    @Override
    public void onOperationFail(int i, String s) {
        LoadingDialogUtils.dismiss();
        refreshLayout.setRefreshing(false);
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.show(context, s);
        }
        if (reloadOnFail) {
            reloadOnFail = false;
            presenter = null;
            presenter = new JdAlarmPresenter(this, this);
            presenter.loadAlarms();
        }
    }
}
