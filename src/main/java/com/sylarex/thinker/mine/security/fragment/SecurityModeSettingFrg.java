/*
 * Shows and changes the alarm options of one security mode: phone alarm, siren, app push and
 * location. It also lists the sensors in that mode, grouped by room. initViews reads the mode
 * index and two lock flags from the arguments, binds the views and calls updateViews, which builds
 * the grid, applies the locks and labels and requests the mode's info. A "securityModeInfoRespOk"
 * reply for this mode sets the four flags and switches and rebuilds the sensor list from that
 * mode's global device list. Each switch tap flips one flag and sends all four in one set request.
 * The sensor card opens the chooser with the current flags.
 */
package com.sylarex.thinker.mine.security.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.base.adapter.RoomCollectionAdapter;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseFragment;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.activity.security.SecuritySensorChooseActivity;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.thinker.bean.CollectionDevInfo;
import com.sylarex.thinker.bean.RoomCollectionData;
import com.gl.SecurityDevInfo;
import com.gl.SecurityModeInfo;
import com.gl.SecurityModeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings come through the constructor, which keeps them in the arguments. A fragment rebuilt
 * with the empty constructor reads them back in initViews.
 */
@SuppressLint("ValidFragment")
public class SecurityModeSettingFrg extends BaseFragment {
    private RecyclerView recyclerView;
    private CardView sensorLayout;
    private Switch phoneAlarmSwitch;
    private Switch sirenAlarmSwitch;
    private Switch appPushSwitch;
    private Switch locationSwitch;

    private TextView sirenAlarmNoteTv;
    private TextView locationLabelTv;
    private TextView locationTv;
    private TextView locationNoteTv;
    private LinearLayout locationLayout;

    private RoomCollectionAdapter adapter;

    /**
     * Last known option flags for this mode. A reply overwrites them, a tap flips one, and
     * saveModeInfo always sends all four together.
     */
    private boolean phoneAlarm = false;
    private boolean appPush = false;
    private boolean slaveAlarm = false;
    private boolean location = false;

    private final List<RoomCollectionData> roomDataList = new ArrayList<>();


    /**
     * Ordinal into SecurityModeType.values(), so it must stay within that enum's range.
     */
    private int modeIndex;
    /**
     * When true, the matching switch is disabled and its note shown; set once from the arguments.
     */
    private boolean sirenAlarmEnabled;
    private boolean locationAlarmEnabled;

    public SecurityModeSettingFrg() {
    }

    /**
     * Values go both into fields and into arguments; initViews reloads the fields from the
     * arguments, so a rebuilt fragment ends in the same state.
     */
    public SecurityModeSettingFrg(int modeIndex, boolean sirenAlarmEnabled, boolean locationAlarmEnabled) {
        this.modeIndex = modeIndex;
        this.sirenAlarmEnabled = sirenAlarmEnabled;
        this.locationAlarmEnabled = locationAlarmEnabled;
        Bundle args = new Bundle();
        args.putInt("modeIndex", modeIndex);
        args.putBoolean("sirenAlarmEnabled", sirenAlarmEnabled);
        args.putBoolean("locationAlarmEnabled", locationAlarmEnabled);
        setArguments(args);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.frg_security_setting, null);
    }

    @Override
    public void loadData() {

    }

    /**
     * Nothing is sent and no dialog shown unless a home is set and has a center device; the dialog
     * closes after 1500 ms or on any local reply, whichever is first.
     */
    private void requestModeInfo(SecurityModeType modeType) {
        if (Global.homeInfo != null && Global.soLib.deviceHandle.isHomeHaveCenter(Global.homeInfo.mHomeId)) {
            Global.soLib.securityHandle.securityModeInfoGetReq(Global.homeInfo.mHomeId, modeType);
            LoadingDialogUtils.show(mActivity);
            // Hide the loading dialog after a fixed delay even if no response arrives
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogUtils.dismiss();
                }
            }, 1500);

        }
    }

    /**
     * A new adapter is made on each call and bound to roomDataList; the grid has 3 columns, and
     * SectionSpanSizeLookup gives each position its span.
     */
    private void initRecycler() {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        adapter = new RoomCollectionAdapter(mActivity, roomDataList);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        recyclerView.setAdapter(adapter);

        GridLayoutManager manager = new GridLayoutManager(mActivity, 3);
        manager.setSpanSizeLookup(new SectionSpanSizeLookup(adapter, manager));
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Parameter order is phone, siren, push, location, but the constructor takes phone, push,
     * siren, location; callers pass values in this method's order.
     */
    private void saveModeInfo(boolean mPhoneAlarm, boolean mSlaveAlarm, boolean mAppPush, boolean mLocation) {
        Log.e("SecurityModeSettingFrg", "set : mAppPush = " + mAppPush + " ; mPhoneAlarm = " + mPhoneAlarm
                + " ; mSlaveAlarm = " + mSlaveAlarm + " ; mLocation = " + mLocation);
        SecurityModeInfo modeInfo;
        // The mode's device list comes from the matching Global list, and an empty list fills the
        // second list argument.
        SecurityModeType modeType = SecurityModeType.values()[modeIndex];
        switch (modeType) {
            case HOME:
                modeInfo = new SecurityModeInfo(SecurityModeType.HOME, Global.homeSecurityModeDevInfoList, new ArrayList<>(),
                        mPhoneAlarm, mAppPush, mSlaveAlarm, mLocation);
                break;
            case LEAVE:
                modeInfo = new SecurityModeInfo(SecurityModeType.LEAVE, Global.leaveSecurityModeDevInfoList, new ArrayList<>(),
                        mPhoneAlarm, mAppPush, mSlaveAlarm, mLocation);
                break;
            // Any mode other than HOME or LEAVE is saved as NIGHT.
            default:
                modeInfo = new SecurityModeInfo(SecurityModeType.NIGHT, Global.nightSecurityModeDevInfoList, new ArrayList<>(),
                        mPhoneAlarm, mAppPush, mSlaveAlarm, mLocation);
                break;
        }
        // The info is built first, but without a home nothing is sent.
        if (Global.homeInfo == null) {
            return;
        }
        Global.soLib.securityHandle.securityModeInfoSetReq(Global.homeInfo.mHomeId, modeInfo);
    }

    /**
     * Keeps only the collectable devices whose md5 and sub id match an entry of list. For example,
     * a room with three devices, one of them in list, shows just that one, and a room with no
     * matches is left out.
     */
    private void refreshDevices(List<SecurityDevInfo> list){
        roomDataList.clear();
        List<RoomCollectionData> sectionDataList = NewDeviceUtils.getCollectableRoomData(mActivity, Global.homeInfo.mHomeId);
        for (RoomCollectionData roomData : sectionDataList) {
            // A fresh holder, so the room lists returned by getCollectableRoomData are not
            // changed.
            RoomCollectionData roomCollectionData = new RoomCollectionData();
            roomCollectionData.mRoom = roomData.mRoom;
            for (CollectionDevInfo devInfo : roomData.mCollectionDevInfos) {
                for (SecurityDevInfo ln : list) {
                    if (ln.mMd5.equals(devInfo.mDeviceInfo.mMd5) && ln.mSubId == devInfo.mDeviceInfo.mSubId) {
                        roomCollectionData.mCollectionDevInfos.add(devInfo);
                        // Stops at the first match, so each device is added at most once per room.
                        break;
                    }
                }
            }
            if (roomCollectionData.mCollectionDevInfos.size() > 0) {
                roomDataList.add(roomCollectionData);
            }
        }
        // The adapter gets the same list instance that was just rebuilt.
        adapter.setDatas(roomDataList);
    }

    /**
     * Runs once per initViews: rebuilds the grid, applies the two locks, sets the location texts
     * for the mode, then asks for the mode's info.
     */
    private void updateViews() {
        initRecycler();

        if (sirenAlarmEnabled) {
            sirenAlarmNoteTv.setVisibility(View.VISIBLE);
            sirenAlarmSwitch.setEnabled(false);
        } else {
            sirenAlarmNoteTv.setVisibility(View.GONE);
            sirenAlarmSwitch.setEnabled(true);
        }

        if (locationAlarmEnabled) {
            locationNoteTv.setVisibility(View.VISIBLE);
            locationSwitch.setEnabled(false);
        } else {
            locationNoteTv.setVisibility(View.GONE);
            locationSwitch.setEnabled(true);
        }

        SecurityModeType securityModeType = SecurityModeType.values()[modeIndex];
        switch (securityModeType) {
            case HOME:
                locationLabelTv.setText(R.string.text_security_alarm_location_set_at_home_alarm_note);
                locationTv.setText(R.string.text_location_go_home);
                break;
            case LEAVE:
                locationLabelTv.setText(R.string.text_security_alarm_location_set_go_out_alarm_note);
                locationTv.setText(R.string.text_location_go_out);
                break;
            // NIGHT has no location option, so the whole row is hidden; modes without a case keep
            // the layout's texts.
            case NIGHT:
                locationLayout.setVisibility(View.GONE);
                break;
        }
        requestModeInfo(SecurityModeType.values()[modeIndex]);
    }


    @Override
    protected void initViews(View contentView) {
        // Arguments must be present, as set by the three-argument constructor; the empty
        // constructor sets none.
        modeIndex = getArguments().getInt("modeIndex");
        sirenAlarmEnabled = getArguments().getBoolean("sirenAlarmEnabled");
        locationAlarmEnabled = getArguments().getBoolean("locationAlarmEnabled");
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        sensorLayout = (CardView) contentView.findViewById(R.id.setSensorLayout);
        phoneAlarmSwitch = (Switch) contentView.findViewById(R.id.phoneAlarmSwitch);
        sirenAlarmSwitch = (Switch) contentView.findViewById(R.id.sirenAlarmSwitch);
        appPushSwitch = (Switch) contentView.findViewById(R.id.appNotificationSwitch);
        locationSwitch = (Switch) contentView.findViewById(R.id.locationSwitch);

        sirenAlarmNoteTv = contentView.findViewById(R.id.sirenAlarmNoteTv);
        locationLabelTv = contentView.findViewById(R.id.locationLabelTv);
        locationTv = contentView.findViewById(R.id.locationTv);
        locationNoteTv = contentView.findViewById(R.id.locationNoteTv);
        locationLayout = contentView.findViewById(R.id.locationLayout);

        // All five views send their clicks to onClick, which tells them apart by view id.
        sensorLayout.setOnClickListener(this);
        phoneAlarmSwitch.setOnClickListener(this);
        sirenAlarmSwitch.setOnClickListener(this);
        appPushSwitch.setOnClickListener(this);
        locationSwitch.setOnClickListener(this);

        updateViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("securityModeInfoRespOk");
        filter.addAction("securityModeInfoRespFail");
        registerLocalReceiver(filter);
    }

    @Override
    public void onLocalReceive(Intent intent) {
        super.onLocalReceive(intent);
        // Every mode's fragment hears each answer, so one for another mode is skipped.
        LoadingDialogUtils.dismiss();
        Log.e("SecurityModeSettingFrg", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "securityModeInfoRespOk":
                // A missing "mode" extra reads as 0, so such a reply is taken only by the fragment
                // whose modeIndex is 0.
                if (intent.getIntExtra("mode", 0) != modeIndex) {
                    break;
                }
                appPush = intent.getBooleanExtra("mAppPush", false);
                phoneAlarm = intent.getBooleanExtra("mPhoneAlarm", false);
                slaveAlarm = intent.getBooleanExtra("mSlaveAlarm", false);
                location = intent.getBooleanExtra("mLocation", false);
                Log.e("SecurityModeSettingFrg", "onMyReceive: mAppPush = " + appPush + " ; mPhoneAlarm = " + phoneAlarm
                        + " ; mSlaveAlarm = " + slaveAlarm + " ; mLocation = " + location);

                // setChecked only updates the switches; the flags above are already set, so the
                // next tap flips from the replied values.
                appPushSwitch.setChecked(appPush);
                phoneAlarmSwitch.setChecked(phoneAlarm);
                sirenAlarmSwitch.setChecked(slaveAlarm);
                locationSwitch.setChecked(location);

                // The device list is read from the global list of this fragment's mode, which is
                // expected to be filled by the time the reply arrives.
                SecurityModeType modeType = SecurityModeType.values()[modeIndex];
                switch (modeType){
                    case HOME:
                        refreshDevices(Global.homeSecurityModeDevInfoList);
                        break;
                    case LEAVE:
                        refreshDevices(Global.leaveSecurityModeDevInfoList);
                        break;
                    case NIGHT:
                        refreshDevices(Global.nightSecurityModeDevInfoList);
                        break;
                }
                break;

            case "securityModeInfoRespFail":
                // The failure toast falls through to default, which only breaks.
                ToastUtils.show(mActivity, R.string.text_load_data_failed);
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chooser gets the four current flags and the mode index, started with request
            // code 10.
            case R.id.setSensorLayout:
                Intent intent = new Intent(mActivity, SecuritySensorChooseActivity.class);
                intent.putExtra("mPhoneAlarm", phoneAlarm);
                intent.putExtra("mAppPush", appPush);
                intent.putExtra("mSlaveAlarm", slaveAlarm);
                intent.putExtra("mLocation", location);
                intent.putExtra("mode", modeIndex);
                startActivityForResult(intent, 10);
                break;
            case R.id.appNotificationSwitch:
                // A tap has already toggled the switch, so the flag is flipped to match; for
                // example, appPush false becomes true, and true is sent as the push value.
                appPush = !appPush;
                saveModeInfo(phoneAlarm, slaveAlarm, appPush, location);
                break;
            case R.id.phoneAlarmSwitch:
                phoneAlarm = !phoneAlarm;
                saveModeInfo(phoneAlarm, slaveAlarm, appPush, location);
                break;
            case R.id.sirenAlarmSwitch:
                slaveAlarm = !slaveAlarm;
                saveModeInfo(phoneAlarm, slaveAlarm, appPush, location);
                break;
            case R.id.locationSwitch:
                location = !location;
                saveModeInfo(phoneAlarm, slaveAlarm, appPush, location);
                break;
            default:
                break;
        }

    }
}
