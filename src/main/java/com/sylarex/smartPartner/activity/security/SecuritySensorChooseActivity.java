/*
 * Lets the user choose which devices belong to one security mode and saves that choice. onCreate
 * reads the mode index and four alarm flags from the intent, builds the grid, loads the
 * collectable devices per room and requests the mode's current settings; the reply marks devices
 * already assigned. Tapping a device toggles its mark, and the toolbar save sends every marked
 * device with the unchanged flags. Both requests share one timeout task and loading dialog, and
 * awaitingSetResult tells onMyReceive which request an OK reply answers.
 */
package com.sylarex.smartPartner.activity.security;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.base.adapter.RoomCollectionAdapter;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.bean.CollectionDevInfo;
import com.sylarex.thinker.bean.RoomCollectionData;
import com.gl.SecurityDevInfo;
import com.gl.SecurityModeInfo;
import com.gl.SecurityModeType;
import com.sylarex.smart.v2.R;

import java.util.ArrayList;
import java.util.List;

public class SecuritySensorChooseActivity extends BaseActivity implements RoomCollectionAdapter.OnItemClickListener {
    private RoomCollectionAdapter adapter;
    private final List<RoomCollectionData> collectionList = new ArrayList<>();
    /**
     * Replaced in onCreate by values()[modeIndex]; an index outside the enum's range throws
     * ArrayIndexOutOfBoundsException there.
     */
    private SecurityModeType modeType = SecurityModeType.HOME;
    /**
     * The four flags come only from the intent and are passed back unchanged in the set request;
     * this screen never edits them.
     */
    private boolean phoneAlarm = false;
    private boolean appPush = false;
    private boolean slaveAlarm = false;
    private boolean location = false;
    private int modeIndex;

    /**
     * False until save is pressed. After that, the next OK reply finishes the screen with
     * RESULT_OK. A failed reply does not reset it.
     */
    private boolean awaitingSetResult;
    /**
     * Created on first use and reused for both requests. Any received reply removes it from the
     * handler.
     */
    private TimeoutRunnable timeoutTask;

    private void loadDevices() {
        // Cleared first so rooms are not appended twice. The adapter keeps working on this same
        // list instance, which is later edited in place.
        collectionList.clear();
        List<RoomCollectionData> roomDataList = NewDeviceUtils.getCollectableRoomData(context, Global.homeInfo.mHomeId);
        collectionList.addAll(roomDataList);
        Log.e("SecuritySensorChooseAct", "initData: " + collectionList.size());

        adapter.setDatas(collectionList);

        // Asks for the mode built from the intent's "mode" extra; onMyReceive applies the reply by
        // the same modeIndex.
        Global.soLib.securityHandle.securityModeInfoGetReq(Global.homeInfo.mHomeId, modeType);

        if (timeoutTask == null) {
            timeoutTask = new TimeoutRunnable(context);
        }
        LoadingDialogUtils.show(context);
        // The read waits 3 seconds for a reply, while the save waits 5.
        handler.postDelayed(timeoutTask, 3000);
    }

    @Override
    public void initView() {
        final CommonToolbar toolbar = findViewById(R.id.title);
        RecyclerView recyclerView = findViewById(com.sylarex.smart.v2.R.id.recyclerView);
        adapter = new RoomCollectionAdapter(context, collectionList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        GridLayoutManager gridManager = new GridLayoutManager(context, 3);
        gridManager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, gridManager));
        recyclerView.setLayoutManager(gridManager);
        toolbar.setRightClick(this::onSaveClicked);
    }

    private void onSaveClicked() {
        submitSecurityMode();
    }

    private void submitSecurityMode() {
        // Collects only marked devices, identified by md5 and sub id. An empty selection still
        // sends a request with no devices.
        ArrayList<SecurityDevInfo> securityDevInfos = new ArrayList<>();
        for (RoomCollectionData roomCollectionData : collectionList) {
            for (CollectionDevInfo collectionDevInfo : roomCollectionData.mCollectionDevInfos) {
                if (collectionDevInfo.mIsCollected) {
                    securityDevInfos.add(new SecurityDevInfo(collectionDevInfo.mDeviceInfo.mMd5, collectionDevInfo.mDeviceInfo.mSubId));
                }
            }
        }

        SecurityModeInfo modeInfo = new SecurityModeInfo(modeType, securityDevInfos, new ArrayList<>(), phoneAlarm, appPush, slaveAlarm, location);
        Global.soLib.securityHandle.securityModeInfoSetReq(Global.homeInfo.mHomeId, modeInfo);

        awaitingSetResult = true;
        if (timeoutTask == null) {
            timeoutTask = new TimeoutRunnable(context);
        }
        LoadingDialogUtils.show(context);
        handler.postDelayed(timeoutTask, 5000);
    }

    @Override
    public void onItemClick(View View, int section, int relativePos) {
        Log.e("SecuritySensorChooseAct", "onSectionItemClick: " + collectionList.get(section).mCollectionDevInfos.get(relativePos).mDeviceInfo.mName);
        // Only flips the local mark and redraws; nothing is sent until save.
        collectionList.get(section).mCollectionDevInfos.get(relativePos).mIsCollected = !collectionList.get(section).mCollectionDevInfos.get(relativePos).mIsCollected;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.sylarex.smart.v2.R.layout.activity_security_dev_choose_layout);

        IntentFilter filter = new IntentFilter();
        filter.addAction("securityModeInfoRespOk");
        filter.addAction("securityModeInfoRespFail");
        registerReceiver(filter);

        Intent intent = getIntent();
        modeIndex = intent.getIntExtra("mode", 0);
        appPush = intent.getBooleanExtra("mAppPush", false);
        phoneAlarm = intent.getBooleanExtra("mPhoneAlarm", false);
        slaveAlarm = intent.getBooleanExtra("mSlaveAlarm", false);
        location = intent.getBooleanExtra("mLocation", false);
        SecurityModeType sm = SecurityModeType.values()[modeIndex];
        modeType = sm;

        initView();

        loadDevices();

    }


    @Override
    public void onMyReceive(Intent intent) {
        // Every reply cancels the pending timeout and closes the loading dialog before the action
        // is handled.
        handler.removeCallbacks(timeoutTask);
        LoadingDialogUtils.dismiss();
        switch (intent.getAction()) {
            case "securityModeInfoRespOk":
                if (awaitingSetResult) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Reads the device list Global holds for this mode. Any mode other than LEAVE,
                    // HOME or NIGHT leaves every device unmarked.
                    switch (SecurityModeType.values()[modeIndex]) {
                        case LEAVE:
                            markCollectedDevices(Global.leaveSecurityModeDevInfoList);
                            break;
                        case HOME:
                            markCollectedDevices(Global.homeSecurityModeDevInfoList);
                            break;
                        case NIGHT:
                            markCollectedDevices(Global.nightSecurityModeDevInfoList);
                            break;
                    }

                }
                break;
            case "securityModeInfoRespFail":
                ToastUtils.show(context, com.sylarex.smart.v2.R.string.text_operate_fail);
                break;
        }

    }

    /**
     * Marks each device whose md5 and sub id both match an assigned entry. It only sets marks and
     * never clears one, so marks already set stay. Cost is rooms × devices × assigned entries.
     */
    private void markCollectedDevices(List<SecurityDevInfo> assignedDevInfoList) {
        for (RoomCollectionData roomCollectionData : collectionList) {
            for (CollectionDevInfo collectionDevInfo : roomCollectionData.mCollectionDevInfos) {
                for (SecurityDevInfo devInfo : assignedDevInfoList) {
                    if (devInfo.mMd5.equals(collectionDevInfo.mDeviceInfo.mMd5)
                            && devInfo.mSubId == collectionDevInfo.mDeviceInfo.mSubId) {
                        collectionDevInfo.mIsCollected = true;
                        break;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
