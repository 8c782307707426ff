/*
 * Shows the cycle-timer entries of a one- to four-gang switch device as a list with one row per
 * switch slot, and lets the user edit or toggle each one. initData registers a local broadcast
 * receiver and asks the native plug handle for the list; when the "onPlugCycleArmListGet"
 * broadcast arrives, handleBroadcast rebuilds cycleArmList from Global.cycleArmInfoList and the
 * adapter redraws. A tap left of a row's switch opens EditCycFourActivity, whose result
 * onActivityResult turns into a PlugCycleArmInfo and sends with plugCycleArmSet. A tap on or right
 * of the switch sends a toggled copy instead. A successful set or a "thinkerSubSetOk" broadcast
 * triggers another list fetch, so rows always reflect what the device reports rather than local
 * edits.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSwitch.fragment;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.SwitchNoteHolder;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket.EditCycFourActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.GestureTouchListener;
import com.sylarex.smartPartner.start.CrashApplication;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.gl.PlugCycleArmInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CycleArmFourFragment extends Fragment {
    /**
     * Backing list of the adapter: the same instance is handed to CycleArmAdapter in initViews, so
     * handleBroadcast must clear and refill it in place rather than assign a new list, and tap
     * handlers index it by adapter position.
     */
    public List<PlugCycleArmInfo> cycleArmList = new ArrayList<>();
    RecyclerView recyclerView;
    CycleArmAdapter adapter;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver receiver;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Used only to stop the pull-to-refresh spinner after a fixed delay.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.cyc_fragment, null);
        // Views and the adapter are built before initData runs, because the list reply handled by
        // handleBroadcast touches refreshLayout and adapter.
        initViews(view);
        initData();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接受编辑界面发送回来的结果
        if (requestCode == 1 && resultCode == 4) {
            // In this branch the result Intent is assumed to be non-null.
            Bundle bundle = data.getExtras();
            byte chooseWeek = bundle.getByte("DAY_OF_WEEK");
            byte chooseHour = bundle.getByte("HOUR");
            byte chooseMinute = bundle.getByte("MINUTE");
            byte chooseHourE = bundle.getByte("chooseHourE");
            byte chooseMinuteE = bundle.getByte("chooseMinuteE");
            int mTimeO = bundle.getInt("mTimeO");
            int mTimef = bundle.getInt("mTimef");
            byte finalState = bundle.getByte("finalState");
            int SwitchId = bundle.getInt("SwitchId");

            // Times are packed as minutes since midnight, e.g. HOUR 7 and MINUTE 30 give 7 * 60 +
            // 30 = 450; the byte operands are promoted to int before multiplying. The on/off field
            // is fixed at 1, so a saved entry is always enabled, and the name is left empty.
            PlugCycleArmInfo info = new PlugCycleArmInfo(
                    (byte) SwitchId,
                    (byte) 1,
                    (short) mTimeO,
                    (short) mTimef,
                    finalState,
                    chooseWeek,
                    chooseHour * 60 + chooseMinute,
                    chooseHourE * 60 + chooseMinuteE,
                    ""
            );
            // The local list is not updated here; the device's answer comes back as
            // "onPlugCycleArmSet", which handleBroadcast turns into a toast or a fresh list fetch.
            Global.soLib.plugHandle.plugCycleArmSet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, info);
        }
    }

    @Override
    public void onDestroyView() {
        // receiver stays null until initData has run; broadcastManager is assigned together with
        // it, so the null check covers both.
        if (receiver != null) {
            Log.e("BaseFragment","unregisterReceiver");
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    /**
     * Turns the weekday bit mask into a label: bit 0 (1) is Monday through bit 6 (64) is Sunday,
     * and bit 7 is ignored. Examples: 5 gives "Mon,Wed" after trimming, 31 (Mon–Fri) gives the
     * work-day text, 96 (Sat+Sun) the weekend text, 127 the every-day text, and 0 an empty string,
     * which convert replaces with the today/tomorrow text.
     */
    private String formatWeek(byte mWeekBit) {
        String mWeek = "";
        boolean isMon = false, isTue = false, isWed = false, isThu = false, isFri = false, isSat = false, isSun = false;
        if ((byte) (mWeekBit & 1) == 1) {
            mWeek = getString(R.string.text_dot_mon) + ",";
            isMon = true;
        }
        if ((byte) (mWeekBit & 2) == 2) {
            mWeek += getString(R.string.text_dot_tues) + ",";
            isTue = true;
        }
        if ((byte) (mWeekBit & 4) == 4) {
            mWeek += getResources().getString(R.string.text_dot_wed) + ",";
            isWed = true;
        }
        if ((byte) (mWeekBit & 8) == 8) {
            mWeek += getString(R.string.text_dot_thur) + ",";
            isThu = true;
        }
        if ((byte) (mWeekBit & 16) == 16) {
            mWeek += getString(R.string.text_dot_fri) + ",";
            isFri = true;
        }
        if ((byte) (mWeekBit & 32) == 32) {
            mWeek += getString(R.string.text_dot_sat) + ",";
            isSat = true;
        }
        if ((byte) (mWeekBit & 64) == 64) {
            mWeek += getString(R.string.text_dot_sun) + ",";
            isSun = true;
        }
        // Only these three exact combinations are collapsed into a single word; any other mix,
        // such as Mon–Sat, stays a comma list.
        if (isMon && isTue && isWed && isThu && isFri && isSat && isSun) {
            mWeek = getString(R.string.text_every_day);
        } else if (isMon && isTue && isWed && isThu && isFri && !isSat && !isSun) {
            mWeek = getString(R.string.text_work_day);
        } else if (!isMon && !isTue && !isWed && !isThu && !isFri && isSat && isSun) {
            mWeek = getString(R.string.text_weekend);
        } else {
            // Every day name is appended with a trailing comma, so the last one is stripped here;
            // an empty string is left as is.
            if (mWeek.endsWith(",")) {
                mWeek = mWeek.substring(0, mWeek.length() - 1);
            }
        }
        return mWeek;
    }


    /**
     * Appends exactly numSlots rows ordered by switch id 1..numSlots: for each id it takes the
     * first entry in currentSettings with that id and inserts a "not set" placeholder otherwise.
     * Entries whose id is outside that range are dropped, and later duplicates of an id are
     * ignored. The caller clears cycleArmList first, so row position p corresponds to switch id p
     * + 1.
     */
    private void fillSwitchSlots(int numSlots, List<PlugCycleArmInfo> currentSettings) {
        if (currentSettings.size() == 0) {
            // 如果没有任何设置，则创建指定数量的空插槽
            for (int i = 1; i <= numSlots; i++) {
                // Placeholder row: switched off, no weekdays, start and end at 0, and the not-set
                // text as its name.
                PlugCycleArmInfo info = new PlugCycleArmInfo(
                        (byte) i,
                        (byte) 0,
                        (short) 0,
                        (short) 0,
                        (byte) 0,
                        (byte) 0,
                        0,
                        0,
                        getString(R.string.text_no_set)
                );
                cycleArmList.add(info);
            }
        } else {
            // 遍历每个SwitchId，并检查是否有对应的设置
            for (int i = 1; i <= numSlots; i++) {
                boolean found = false;
                for (PlugCycleArmInfo existingInfo : currentSettings) {
                    if (i == existingInfo.getSwitchId()) {
                        Log.e("CycleArmFourFragment", "getSwitchId = " + existingInfo.getSwitchId());
                        cycleArmList.add(existingInfo);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // 如果当前SwitchId没有对应的设置，则添加一个未设置的项
                    PlugCycleArmInfo info = new PlugCycleArmInfo(
                            (byte) i,
                            (byte) 0,
                            (short) 0,
                            (short) 0,
                            (byte) 0,
                            (byte) 0,
                            0,
                            0,
                            getString(R.string.text_no_set)
                    );
                    cycleArmList.add(info);
                }
            }
        }
    }

    /**
     * Registers on the application-wide LocalBroadcastManager, so the receiver outlives the view
     * until onDestroyView unregisters it. Calling this again replaces the stored receiver, and the earlier
     * one can then no longer be unregistered.
     */
    private void registerReceiver(IntentFilter intentFilter) {
        // The anonymous receiver only forwards to handleBroadcast, so all three registered actions
        // are dispatched there by action name.
        this.receiver = (new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CycleArmFourFragment.this.handleBroadcast(intent);
            }
        });
        // The manager is obtained from the application instance rather than the hosting activity.
        this.broadcastManager = LocalBroadcastManager.getInstance(CrashApplication.instance);
        this.broadcastManager.registerReceiver(this.receiver, intentFilter);
    }

    /**
     * The receiver is registered before the list is requested, so the "onPlugCycleArmListGet"
     * reply cannot arrive while nothing is listening.
     */
    public void initData() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onPlugCycleArmSet");
        intentFilter.addAction("onPlugCycleArmListGet");
        intentFilter.addAction("thinkerSubSetOk");
        this.registerReceiver(intentFilter);
        Global.soLib.plugHandle.plugCycleArmListGet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);

    }


    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshable_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        androidx.recyclerview.widget.DividerItemDecoration divider = new androidx.recyclerview.widget.DividerItemDecoration(getActivity(), androidx.recyclerview.widget.DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(divider);
        // The adapter shares cycleArmList rather than copying it; notifyDataSetChanged in
        // handleBroadcast is what makes refills visible.
        adapter = new CycleArmAdapter(getActivity(), cycleArmList);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh re-requests the list; the spinner is stopped either by the list
        // broadcast or by this 3000 ms fallback, whichever happens first.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Global.soLib.plugHandle.plugCycleArmListGet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);

            }
        });
        // A single tap is split by horizontal position: left of the row's cb_switch view opens the
        // editor, anything else toggles the entry's on/off state.
        recyclerView.addOnItemTouchListener(
                new GestureTouchListener(new GestureDetector(
                        getActivity(),
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                                if (childView != null) {
                                    int position = recyclerView.getChildAdapterPosition(childView);
                                    View view = childView.findViewById(R.id.cb_switch);
                                    if ((int) e.getX() < view.getX()) {
                                        // The editor receives the row's current values; times go
                                        // out as minutes ("StartTime", "EndTime") but come back in
                                        // onActivityResult as separate hour and minute bytes.
                                        Intent saveIntent = new Intent(getActivity(), EditCycFourActivity.class);
                                        Bundle bundle = new Bundle();
                                        // 传递数据给编辑Activity
                                        bundle.putByte("DAY_OF_WEEK", cycleArmList.get(position).getWeek());
                                        bundle.putInt("StartTime", cycleArmList.get(position).getStartTime());
                                        bundle.putInt("EndTime", cycleArmList.get(position).getEndTime());
                                        bundle.putInt("mTimeO", cycleArmList.get(position).getOnTimer());
                                        bundle.putInt("mTimef", cycleArmList.get(position).getOffTimer());
                                        bundle.putByte("finalState", cycleArmList.get(position).getFinalState());
                                        // The switch id is sent under both "roads" and "SwitchId";
                                        // onActivityResult reads it back only from "SwitchId".
                                        bundle.putInt("roads", cycleArmList.get(position).mSwitchId);
                                        bundle.putInt("SwitchId", cycleArmList.get(position).mSwitchId);

                                        saveIntent.putExtras(bundle);
                                        startActivityForResult(saveIntent, 1);
                                    } else {
                                        PlugCycleArmInfo info =
                                                cycleArmList.get(position);
                                        // Toggle rule: 0 becomes 1, and any other value becomes 0.
                                        byte setState = (byte) (info.getOnOff() == 0 ? 1 : 0);
                                        // A new PlugCycleArmInfo is built with every field copied
                                        // except on/off; the row object itself is left unchanged,
                                        // so the switch image only updates after the refetch that
                                        // follows a successful set.
                                        PlugCycleArmInfo info2 = new PlugCycleArmInfo(
                                                ((PlugCycleArmInfo) info).getSwitchId(),
                                                setState,
                                                ((PlugCycleArmInfo) info).getOnTimer(),
                                                ((PlugCycleArmInfo) info).getOffTimer(),
                                                ((PlugCycleArmInfo) info).getFinalState(),
                                                ((PlugCycleArmInfo) info).getWeek(),
                                                ((PlugCycleArmInfo) info).getStartTime(),
                                                ((PlugCycleArmInfo) info).getEndTime(),
                                                ((PlugCycleArmInfo) info).getName()
                                        );
                                        Global.soLib.plugHandle.plugCycleArmSet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, info2);
                                        Log.e("CycleArmFourFragment", "onSingleTapUp: onMyReceive: onPlugCycleArmSet -----------------------》");
                                    }
                                }
                                return true;
                            }
                        }
                )));
    }

    /**
     * Handles the three actions registered in initData; the checks are independent ifs, but each
     * action matches only one of them.
     */
    public void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        Log.e("CycleArmFourFragment", "onMyReceive: " + action);
        if (action.equals("onPlugCycleArmListGet")) {
            refreshLayout.setRefreshing(false);
            // The data comes from the shared Global list, not from the intent extras.
            List<PlugCycleArmInfo> currentSettings = Global.cycleArmInfoList;
            cycleArmList.clear();
            // The device subtype decides how many slots are shown; any subtype not listed here
            // leaves the list empty after the clear.
            switch (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType)) {
                case FEEDBACK_SWITCH_1:
                    // For a one-gang device only zero or one stored entry is handled: zero yields
                    // one placeholder, one is shown as is, and two or more leave the list empty.
                    if (currentSettings.size() == 0) {
                        PlugCycleArmInfo info = new PlugCycleArmInfo(
                                (byte) 1,
                                (byte) 0,
                                (short) 0,
                                (short) 0,
                                (byte) 0,
                                (byte) 0,
                                0,
                                0,
                                getString(R.string.text_no_set)
                        );
                        cycleArmList.add(0, info);
                    } else if (currentSettings.size() == 1) {
                        cycleArmList.add(currentSettings.get(0));
                    }
                    break;
                case FEEDBACK_SWITCH_2:
                    fillSwitchSlots(2, currentSettings);
                    break;
                case FEEDBACK_SWITCH_3:
                    fillSwitchSlots(3, currentSettings);
                    break;
                case FEEDBACK_SWITCH_4:
                    fillSwitchSlots(4, currentSettings);
                    break;
            }
            // The whole list is redrawn because rows may have been replaced, added or removed.
            adapter.notifyDataSetChanged();
        }

        if (action.equals("onPlugCycleArmSet")) {
            // Set replies: failure and a full table only show a toast; success refetches the list
            // so rows show what the device stored. Any other ack value is ignored.
            switch (Global.cycleArmSetAck) {
                case CYCLE_ARM_SET_FAIL:
                    Toast.makeText(getActivity(), R.string.text_operate_fail, Toast.LENGTH_SHORT).show();
                    break;
                case CYCLE_ARM_SET_SUCCEED:
                    Global.soLib.plugHandle.plugCycleArmListGet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                    break;
                case CYCLE_ARM_SET_FULL:
                    Toast.makeText(getActivity(), R.string.text_cycle_full, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        // This action also only triggers a list refetch, so the rows are rebuilt from the device's
        // current data.
        if (action.equals("thinkerSubSetOk")) {
            Global.soLib.plugHandle.plugCycleArmListGet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        }
    }


    /**
     * Binds each PlugCycleArmInfo to a cycletime_list_item row: weekday label, start and end
     * times, slot name and note, and the switch image with its own click handler.
     */
    class CycleArmAdapter extends CommonAdapter<PlugCycleArmInfo> {

        public CycleArmAdapter(Context context, List<PlugCycleArmInfo> datas) {
            super(context, R.layout.cycletime_list_item, datas);
        }

        @SuppressLint("NewApi")
        @Override
        public void convert(ViewHolder holder, final PlugCycleArmInfo info, int nPosition) {
            byte tmpWeek = ((PlugCycleArmInfo) info).getWeek();
            String mWeek = formatWeek(tmpWeek);

            if (!mWeek.equals("")) {
                holder.setText(R.id.tv_repeat_datetime, mWeek);
            } else {
                holder.setText(R.id.tv_repeat_datetime, CycleArmFourFragment.this.getString(R.string.timer_today_tomorrow));
            }

            // Integer division already floors, so Math.floor changes nothing; e.g. 450 minutes
            // gives hour 7 and minute 30, shown as "07 : 30". Locale.ENGLISH keeps the digits
            // ASCII.
            int startHour = (int) Math.floor(info.getStartTime() / 60);
            int startMinute = info.getStartTime() - startHour * 60;
            String startTime = String.format(Locale.ENGLISH, "%02d", startHour)
                    + " : " + String.format(
                    Locale.ENGLISH, "%02d", startMinute
            );
            int endHour = (int) Math.floor(info.getEndTime() / 60);
            int endMinute = info.getEndTime() - endHour * 60;
            String endTime = String.format(Locale.ENGLISH, "%02d", endHour)
                    + " : " + String.format(
                    Locale.ENGLISH, "%02d", endMinute
            );

            byte switchStatus = info.getOnOff();
            SwitchNoteHolder switchNoteHolder = new SwitchNoteHolder("", "", "", "");
            // The note list is fetched again for every row bound; it is used only when it has
            // exactly four entries, otherwise all notes stay empty and each row shows the not-set
            // text.
            List<String> switchNotes = Global.soLib.deviceHandle.getSwitchNoteList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            if (switchNotes.size() == 4) {
                switchNoteHolder.noteA = switchNotes.get(0);
                switchNoteHolder.noteB = switchNotes.get(1);
                switchNoteHolder.noteC = switchNotes.get(2);
                switchNoteHolder.noteD = switchNotes.get(3);
            }
            // Slot-to-note mapping: switch id 1 uses note B with panel label A, 2 uses note D with
            // label B, 3 uses note C with label C, and 4 uses note A with label D. A one-gang
            // device always uses note B and label A whatever the id; ids outside 1..4 leave the
            // title and name untouched.
            switch (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType)) {
                case FEEDBACK_SWITCH_1:
                    if (switchNoteHolder.getNoteB().equals("")) {
                        holder.setText(R.id.tv_repeattime_title, CycleArmFourFragment.this.getString(R.string.text_no_set));
                    } else {
                        holder.setText(R.id.tv_repeattime_title, switchNoteHolder.getNoteB());
                    }
                    holder.setText(R.id.tv_socket_name, CycleArmFourFragment.this.getString(R.string.text_slave_macro_panel_a));
                    break;
                case FEEDBACK_SWITCH_2:
                case FEEDBACK_SWITCH_3:
                case FEEDBACK_SWITCH_4:
                    byte switchId = info.getSwitchId();
                    switch (switchId) {
                        case 1:
                            if (switchNoteHolder.getNoteB().equals("")) {
                                holder.setText(R.id.tv_repeattime_title, CycleArmFourFragment.this.getString(R.string.text_no_set));
                            } else {
                                holder.setText(R.id.tv_repeattime_title, switchNoteHolder.getNoteB());
                            }
                            holder.setText(R.id.tv_socket_name, CycleArmFourFragment.this.getString(R.string.text_slave_macro_panel_a));
                            break;
                        case 2:
                            if (switchNoteHolder.getNoteD().equals("")) {
                                holder.setText(R.id.tv_repeattime_title, CycleArmFourFragment.this.getString(R.string.text_no_set));
                            } else {
                                holder.setText(R.id.tv_repeattime_title, switchNoteHolder.getNoteD());
                            }
                            holder.setText(R.id.tv_socket_name, CycleArmFourFragment.this.getString(R.string.text_slave_macro_panel_b));
                            break;
                        case 3:
                            if (switchNoteHolder.getNoteC().equals("")) {
                                holder.setText(R.id.tv_repeattime_title, CycleArmFourFragment.this.getString(R.string.text_no_set));
                            } else {
                                holder.setText(R.id.tv_repeattime_title, switchNoteHolder.getNoteC());
                            }
                            holder.setText(R.id.tv_socket_name, CycleArmFourFragment.this.getString(R.string.text_slave_macro_panel_c));
                            break;
                        case 4:
                            if (switchNoteHolder.getNoteA().equals("")) {
                                holder.setText(R.id.tv_repeattime_title, CycleArmFourFragment.this.getString(R.string.text_no_set));
                            } else {
                                holder.setText(R.id.tv_repeattime_title, switchNoteHolder.getNoteA());
                            }
                            holder.setText(R.id.tv_socket_name, CycleArmFourFragment.this.getString(R.string.text_slave_macro_panel_d));
                            break;
                    }
                    break;
            }
            holder.setText(R.id.start_time, startTime);
            holder.setText(R.id.end_time, endTime);
            // Only states 0 and 1 pick a switch image; any other value leaves the view's
            // background as it was.
            switch (switchStatus) {
                case 0:
                    holder.getView(R.id.cb_switch).setBackgroundResource(R.drawable.ios7_switch_off);
                    break;
                case 1:
                    holder.getView(R.id.cb_switch).setBackgroundResource(R.drawable.acount_setkey_ios7);
                    break;
            }
            // The switch view gets its own click handler that sends the same toggled copy as the
            // touch listener on the list.
            holder.getView(R.id.cb_switch).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int mDeviceId = Global.deviceInfo.mDeviceId;
                            // info is the row's entry captured when the row was bound, so the
                            // toggle is computed from the state at bind time.
                            byte setState = (byte) (info.getOnOff() == 0 ? 1 : 0);
                            PlugCycleArmInfo info2 = new PlugCycleArmInfo(
                                    ((PlugCycleArmInfo) info).getSwitchId(),
                                    setState,
                                    ((PlugCycleArmInfo) info).getOnTimer(),
                                    ((PlugCycleArmInfo) info).getOffTimer(),
                                    ((PlugCycleArmInfo) info).getFinalState(),
                                    ((PlugCycleArmInfo) info).getWeek(),
                                    info.getStartTime(),
                                    info.getEndTime(),
                                    info.getName()
                            );
                            // When plugCycleArmSet returns 0 the row's time labels are overwritten
                            // with "00:00", in a format without the spaces used when binding; any
                            // other return value leaves the row untouched until the next list
                            // refresh.
                            int result = Global.soLib.plugHandle.plugCycleArmSet(Global.homeInfo.mHomeId, mDeviceId, info2);
                            if (result == 0) {
                                holder.setText(R.id.start_time, "00:00");
                                holder.setText(R.id.end_time, "00:00");
                            }
                        }
                    }
            );
        }
    }
}
