/*
 * Shows the timed actions of the current smart remote as text rows and opens the screens that add
 * or edit them. The shared Global.smartPiTimerFull holds the actions, and rows is a parallel list
 * of labels rebuilt from it in onResume, so changes made on the add or edit screen appear on
 * return. A row's position is also the action's index, which editAction passes on as editPos.
 */
package com.sylarex.thinker.timing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gl.DeviceInfo;
import com.gl.SmartPiTimerAction;
import com.gl.SmartPiTimerFull;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.scene.action.ActionSetInfoActivity;
import com.sylarex.thinker.utils.NewSceneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The timed actions of the smart remote (Global.deviceInfo), kept in Global.smartPiTimerFull. "Add"
 * picks a device and its action on SmartTimingDeviceChooseActivity; a tap edits one action.
 */
public class SmartPiTimingListActivity extends BaseActivity {
    private ListView listView;
    private TextView emptyText;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_pi_timing_list);
        // Created empty when absent, so that refresh and editAction can always read mActionList.
        if (Global.smartPiTimerFull == null) {
            Global.smartPiTimerFull = new SmartPiTimerFull(new ArrayList<>());
        }
        initView();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        toolbar.setMainTitle("Timing");
        toolbar.setRightText("Add");
        toolbar.setRightClick(() -> {
            Intent intent = new Intent(context, SmartTimingDeviceChooseActivity.class);
            intent.putExtra("isInsertAction", false);
            // Request code 10 is shared with editAction; the list is rebuilt in onResume whatever
            // the result.
            startActivityForResult(intent, 10);
        });
        emptyText = findViewById(R.id.emptyTv);
        listView = findViewById(R.id.timingList);
        // The adapter wraps rows itself, so refresh changes rows in place and only signals the
        // change.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> editAction(position));
    }

    /**
     * Looks for the remote's sub-device: the same md5 as Global.deviceInfo and the given sub id,
     * among all devices of the current home. Returns null when no remote is set or nothing
     * matches.
     */
    private DeviceInfo findDevice(int subId) {
        if (Global.deviceInfo == null) {
            return null;
        }
        for (DeviceInfo info : Global.soLib.homeHandle.getDeviceListAll(Global.homeInfo.mHomeId)) {
            if (Global.deviceInfo.mMd5.equals(info.mMd5) && info.mSubId == subId) {
                return info;
            }
        }
        return null;
    }

    private void editAction(int position) {
        // position indexes mActionList directly, because refresh adds exactly one row per action
        // in list order.
        SmartPiTimerAction action = Global.smartPiTimerFull.mActionList.get(position);
        DeviceInfo device = findDevice(action.mSubId);
        // An action whose device is gone cannot be edited, so the tap is ignored.
        if (device == null) {
            return;
        }
        Global.addActionDev = device;
        Intent intent = new Intent(context, ActionSetInfoActivity.class);
        intent.putExtra("isEdit", true);
        intent.putExtra("editPos", position);
        intent.putExtra("isSmartTimingAction", true);
        startActivityForResult(intent, 10);
    }

    private void refresh() {
        rows.clear();
        for (SmartPiTimerAction action : Global.smartPiTimerFull.mActionList) {
            DeviceInfo device = findDevice(action.mSubId);
            // A device that no longer exists shows its sub id instead of a name, followed by the
            // delay text.
            rows.add((device == null ? String.valueOf(action.mSubId) : device.mName) + "  "
                    + NewSceneUtil.getDelayText(context, action.mDelay));
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only while there are no actions.
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }
}
