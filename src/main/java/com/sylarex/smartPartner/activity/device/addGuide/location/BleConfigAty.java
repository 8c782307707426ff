/*
 * Runs the Bluetooth configuration flow for a part device in one view pager whose pages are scan,
 * config and done, and moves the flow forward from broadcasts handled in onMyReceive.
 * BlueToothConfigOk starts device discovery, getMD5CallBack stores the part's MD5, and the first
 * discovery response with a matching MD5 sends deviceHomeSetReq and stops discovery.
 * deviceHomeSetOk then opens LocationHostBindActivity with the returned MD5 and name, except in
 * the hotel system, and closes this screen. getFirmwareVersionOk shows the done page, and
 * fromServerPhoneSetDeviceHome tells that page to add the device or cancel its timeout. A separate
 * receiver resumes scanning when Bluetooth is switched on.
 */
package com.sylarex.smartPartner.activity.device.addGuide.location;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.addGuide.location.fragment.DevBleConfigFrg;
import com.sylarex.smartPartner.activity.device.addGuide.location.fragment.DevBleScanFrg;
import com.sylarex.smartPartner.activity.device.addGuide.location.fragment.PartScaneOkFrg;
import com.sylarex.smartPartner.adapter.FragmentAdapter;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.Md5Util;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.view.CommonViewPager;
import com.gl.DiscoverDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class BleConfigAty extends BaseActivity {
    /**
     * Lower-case hex MD5 of the part, set by getMD5CallBack; it is null until then, so discovery
     * responses that arrive earlier never match.
     */
    public String partMd5;
    public int devType;
    private DevBleConfigFrg configFrg;
    private DevBleScanFrg scanFrg;
    private PartScaneOkFrg okFrg;
    public List<Fragment> fragments;
    private FragmentAdapter fragmentAdapter;
    public CommonViewPager viewPager;
    public BleConfigHelper bleHelper;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothDevice bluetoothDevice;
    private boolean discoverPending = true; // 标志位，确保设备发现后仅处理一次

    @Override
    public void initView() {
        // Device type from the starting intent, 0 when the extra is absent.
        devType = this.getIntent().getIntExtra("devType", 0);
        Log.e("BleConfigAty", "initConditionView: devType = " + devType);
        viewPager = findViewById(R.id.viewpager);
        configFrg = new DevBleConfigFrg();

        scanFrg = new DevBleScanFrg(configFrg);
        okFrg = new PartScaneOkFrg();

        // Page order matters: index 2 must stay the PartScaneOkFrg, because onMyReceive casts
        // fragments.get(2) and getFirmwareVersionOk jumps to item 2.
        fragments = new ArrayList<>();
        fragments.add(scanFrg);
        fragments.add(configFrg);
        fragments.add(okFrg);
        fragmentAdapter = new FragmentAdapter(this.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);

        // Asks the pager to keep all three pages alive, so the done page is not dropped while an
        // earlier page is showing.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        viewPager.setScanScroll(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_one_viewpager);

        // 注册基础通用广播
        IntentFilter filt = new IntentFilter();
        filt.addAction("BlueToothConfigOk");
        filt.addAction("getMD5CallBack");
        filt.addAction("deviceHomeSetOk");
        filt.addAction("userAccessorySetOk");
        filt.addAction("getFirmwareVersionOk");
        filt.addAction("GuideHandleImp_deviceDiscoverNewResp");
        filt.addAction("userAccessorySetFail");
        filt.addAction("myLocalTest");
        filt.addAction("fromServerPhoneSetDeviceHome");
        // Uses the base-class registerReceiver(IntentFilter) overload for the actions handled in
        // onMyReceive.
        registerReceiver(filt);

        // 注册蓝牙广播来监听蓝牙开启状态
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Platform receiver, registered here and unregistered in onDestroy, kept apart from the
        // base-class filter.
        registerReceiver(bluetoothReceiver, filter);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bluetoothReceiver);
    }

    // 注册监听蓝牙开关状态的BroadcastReceiver
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra reads as 0, which is not STATE_ON; switching Bluetooth on
                // resumes scanning, but switching it off does not stop it.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (state == BluetoothAdapter.STATE_ON) {
                    scanFrg.setScanning(true);
                }
            }
        }
    };

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "getMD5CallBack":
                byte[] devmd5 = intent.getExtras().getByteArray("devmd5");
                // Lower-cased because the MD5 comparison below is case-sensitive.
                partMd5 = Md5Util.toHexString(devmd5).toLowerCase();
                Log.e("BleConfigAty", " partMd5:" + partMd5);
                break;
            case "getFirmwareVersionOk":
                viewPager.setCurrentItem(2);
                break;
            case "deviceHomeSetOk":
                LoadingDialogUtils.dismiss();
                if (!Global.isHotelSystem) {
                    String mMd5 = intent.getExtras().getString("mMd5");
                    String mName = intent.getExtras().getString("mName");
                    Intent mIntent = new Intent(context, LocationHostBindActivity.class);
                    mIntent.putExtra("mMd5", mMd5);
                    mIntent.putExtra("mName", mName);
                    startActivity(mIntent);
                }
                // Closes this screen in both systems; only the non-hotel path goes on to the bind
                // screen.
                finish();
                break;
            case "userAccessorySetFail":
                break;
            case "GuideHandleImp_deviceDiscoverNewResp":
                DiscoverDeviceInfo mDeviceInfo = (DiscoverDeviceInfo) intent.getExtras().getSerializable("discoverDeviceInfo");
                Log.e("BleConfigAty", " discoverMd5:" + mDeviceInfo.getMD5());
                // e.g. a response with a different MD5, or any response before getMD5CallBack, is
                // only logged.
                if (discoverPending && mDeviceInfo.getMD5().equals(partMd5)) {
                    Log.e("BleConfigAty", " deviceHomeSetReq");
                    discoverPending = false;
                    // Uses Global.currentRoom, not the ROOM_ID preference, and sends "hotel" or
                    // "home" depending on Global.isHotelSystem.
                    Global.soLib.deviceHandle.deviceHomeSetReq(Global.homeInfo.mHomeId, Global.currentRoom.mRoomId, mDeviceInfo,
                            Global.isHotelSystem ? "hotel" : "home", false);
                    Global.soLib.guideHandle.stopDiscoverDevice();
                }
                break;
            case "BlueToothConfigOk":
                // 蓝牙连接成功，开始接收设备反馈
                Global.soLib.guideHandle.startDiscoverDevice(Global.homeInfo.mHomeId);
                break;
            case "fromServerPhoneSetDeviceHome":
                int subType = intent.getIntExtra("state", 0);
                // State 0 adds the part on the done page; any other value only cancels that page's
                // timeout.
                if (subType == 0) {
                    ((PartScaneOkFrg) fragments.get(2)).addPartDevice();
                } else {
                    ((PartScaneOkFrg) fragments.get(2)).cancelTimeout();
                }
                break;

        }
    }
}
