/*
 * Shows the grouped device types a user can add and starts the matching add flow, while also
 * watching LAN discovery for new devices to take on. A tapped type either opens its guide activity
 * directly or, for types that need a host, looks up hosts through AddDevUtils: it asks the user to
 * choose when there are several and starts the add flow against the host when there is only one.
 * Broadcasts registered in onCreate drive the rest. Discovery results are deduplicated by IP and
 * queued, one connection runs at a time under the connecting flag, and add-success actions close
 * the page with RESULT_OK. Discovery runs only between onResume and onPause.
 */
package com.sylarex.smartPartner.activity.device.addGuide;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.adapter.device.DeviceTypeAdapter;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.slave.AutoCurtainSetAty;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionSpanSizeLookup;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.AddDevUtils;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.gl.CompanyType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.SylarexType;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备选择类型页面
 *
 */
public class DeviceAddMainActivity extends BaseActivity {
    /**
     * Device types split into display sections; the adapter reports a click as a section index
     * plus an index within that section, which together pick one AddDevType.
     */
    private List<List<AddDevType>> monitorList;

    /**
     * Timeout task returned by the single-host add flow, kept so the sub-device broadcasts can
     * dismiss the loading dialog and cancel it; it stays null until such a flow has started.
     */
    private TimeoutRunnable deviceAddHelper;


    /**
     * Guide activity for each add type, indexed by AddDevType ordinal; filled in initView and used
     * both directly and by the add flow.
     */
    private Class[] guideClasses;
    //页面是否已暂停，是否正在连接新发现的设备
    private boolean paused = false, connecting = false;

    /**
     * Every device reported since the page opened, at most one entry per IP, with the newest
     * report replacing the older one.
     */
    private final List<DiscoverDeviceInfo> discoveredDevices = new ArrayList<>();
    /**
     * Queue of first-seen devices still needing a connection, taken from the front one at a time.
     */
    private final List<DiscoverDeviceInfo> pendingDiscover = new ArrayList<>();
    /**
     * Ordinal of the last tapped type, read back when the host reports the new sub-device so the
     * right follow-up runs.
     */
    private int selectedDevType;

    private void onDevTypeClick(View v, int parentPos, int childPos) {
        // The ordinal is the key used everywhere below: for guideClasses, the host lookup and the
        // devType extra.
        int type = monitorList.get(parentPos).get(childPos).ordinal();
        Log.e("DEBUG", "onItemClick: " + type);

        startAddByType(type);
    }

    /**
     * Types ordered before Extension need no host and open their guide directly. From Extension
     * on, the number of selectable hosts decides: none shows a tip, several open a host chooser,
     * and exactly one starts the add flow at once. For example, two hosts for an Extension type
     * open AddSlaveHostChooseActivity with devType set and isFromReset false.
     */
    private void startAddByType(int type) {
        Intent intent = new Intent();
        selectedDevType = type;

        if (type < AddDevType.Extension.ordinal()) {
            // Clears the global reconfigure flag so the guide runs as a new add.
            Global.isReConfig = false;
            intent.setClass(context, guideClasses[type]);
        } else {
            List<DeviceInfo> hosts = AddDevUtils.getSelectableDevices(type);
            if (hosts.isEmpty()) {
                showNoHostDialog(type);
                return;
            }

            if (hosts.size() > 1) {
                intent.setClass(this, AddSlaveHostChooseActivity.class);
            } else {
                // Only Extension is refused on the two mini host kinds, and only when that host is
                // the sole choice; other types skip this check.
                if (type == AddDevType.Extension.ordinal()) {
                    if (hosts.get(0).mMainType == DeviceMainType.SYLAREX) {
                        if (DeviceTypeUtils.getSylarexType(hosts.get(0).mSubType) == SylarexType.THINKER_MINI) {
                            showThinkerMiniDialog();
                            return;
                        } else if (DeviceTypeUtils.getSylarexType(hosts.get(0).mSubType) == SylarexType.THINKER_MINI_86) {
                            showCannotAddInMini86Dialog();
                            return;
                        }
                    }
                }
                // The sole host goes into both globals that the add flow reads, and the flow's
                // timeout task is kept so onMyReceive can cancel it.
                Global.addSlaveHost = hosts.get(0);
                Global.addDevThinker = Global.addSlaveHost;
                deviceAddHelper = AddDevUtils.startAddDevFlow(handler, this, type, false, guideClasses);
                // Returns without starting an activity here, because the add flow opens whatever
                // comes next.
                return;
            }

        }
        intent.putExtra("devType", type);
        intent.putExtra("isFromReset", false);
        startActivity(intent);
    }

    /**
     * Picks the message by where the ordinal falls: Extension up to but not including
     * OtherSecurity, exactly OtherSecurity, or AirCondition through Custom inclusive. A type in
     * none of these ranges shows no dialog, and each dialog only dismisses itself.
     */
    private void showNoHostDialog(int type) {

        if (type >= AddDevType.Extension.ordinal() && type < AddDevType.OtherSecurity.ordinal()) {
            AlertDialogUtils.showTipMessageDialog(this,
                    getResources().getString(R.string.text_can_not_add_slave_without_host),
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            dialog.dismiss();
                        }
                    }, null,
                    false, R.string.text_confirm, R.string.text_cancel);
        } else if (type == AddDevType.OtherSecurity.ordinal()) {
            AlertDialogUtils.showTipMessageDialog(this,
                    getResources().getString(R.string.text_can_not_add_other_security_without_host),
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            dialog.dismiss();
                        }
                    }, null,
                    false, R.string.text_confirm, R.string.text_cancel);
        } else if (type >= AddDevType.AirCondition.ordinal() && type <= AddDevType.Custom.ordinal()) {
            AlertDialogUtils.showTipMessageDialog(this,
                    getResources().getString(R.string.text_can_not_add_remote_control_without_host),
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            dialog.dismiss();
                        }
                    }, null,
                    false, R.string.text_confirm, R.string.text_cancel);
        }

    }

    private void showCannotAddInMini86Dialog() {
        AlertDialogUtils.showTipMessageDialog(context,
                getResources().getString(R.string.text_can_not_add_slave_in_86_mini),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        dialog.dismiss();
                    }
                }, null,
                false, R.string.text_confirm, R.string.text_cancel);
    }

    private void showThinkerMiniDialog() {
        AlertDialogUtils.showTipMessageDialog(this, getResources().getString(R.string.text_can_not_add_slave_in_thinker_mini),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        dialog.dismiss();
                    }
                }, null, false, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Clears connecting whether or not the device was taken on. The next pending device is not
     * started here; it waits for the next discovery broadcast.
     */
    private void onHostSetFinished(boolean success) {
        connecting = false;
    }

    //依次连接待处理的新发现设备
    private void connectNextPending() {
        // Takes the oldest queued device and sets connecting before starting, so discovery
        // broadcasts that arrive meanwhile only add to the queue. Does nothing on an empty queue.
        if (pendingDiscover.size() > 0) {
            DiscoverDeviceInfo info = pendingDiscover.get(0);
            pendingDiscover.remove(0);
            connecting = true;
            (new DiscoverDeviceConnector(info, this::onHostSetFinished)).start(this);
        }
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = findViewById(R.id.device_list);
        //获取设备类型分组信息
        monitorList = OemUtils.getAddDevTypeGroups(this);
        //获取设备名称
        String[] devTypeNames = OemUtils.getDevTypeNames(this);
        //获取设备子标题
        String[] subtitles = OemUtils.getDevTypeSubTitles(this);
        //获取添加设备向导
        guideClasses = OemUtils.getGuideActivityClasses();

        // Names, subtitles and groups are handed over side by side, and clicks come back through
        // onDevTypeClick.
        DeviceTypeAdapter deviceTypeAdapter = new DeviceTypeAdapter(
                this,
                devTypeNames,
                subtitles,
                monitorList,
                (v, parentPos, childPos) -> onDevTypeClick(v, parentPos, childPos)
        );
        recyclerView.setAdapter(deviceTypeAdapter);
        // Three columns, with each item's span taken from the adapter through
        // SectionSpanSizeLookup.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(deviceTypeAdapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child started with request code 1101 that ends with RESULT_OK passes the success up
        // and closes this page too; any other result leaves it open.
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_main_layout);
        initView();
        // These are the actions handled in onMyReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("CameraAddOk");
        filter.addAction("JdPlayDeviceAddOk");
        filter.addAction("DoorBellAddOk");
        filter.addAction("homeGetOk");
        filter.addAction("deviceHomeSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerScanResultOk");
        filter.addAction("GuideHandleImp_deviceDiscoverNewResp");
        registerReceiver(filter);
        //家庭设备数量超过限制
        int deviceNum = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId).size();
        // When the current home already holds 150 or more devices, a tip appears whose confirm
        // button finishes this page.
        if(deviceNum>=150){
            AlertDialogUtils.showTipResDialog(context, R.string.text_home_device_full_can_not_add_new_device,
                    new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    DeviceAddMainActivity.this.finish();
                }
            }, null,
                    false, R.string.text_confirm, R.string.text_cancel
            );
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "GuideHandleImp_deviceDiscoverNewResp":
                // Reports that arrive while paused are dropped, not queued.
                if (paused) {
                    break;
                }

                Log.e("DEBUG", "onMyReceive: GuideHandleImp.deviceDiscoverNewResp");

                // Devices whose type number is not below the count of SylarexType values are
                // skipped, and for one company type only SMART_PI devices go further.
                DiscoverDeviceInfo info = (DiscoverDeviceInfo) intent.getExtras().getSerializable("discoverDeviceInfo");

                //排除未知类型的
                if (info.mType >= SylarexType.values().length) {
                    break;
                }

                if (OemUtils.getCompanyType() == CompanyType.TAIITSU) {
                    //TAIITSU只处理SMART_PI设备
                    if (DeviceTypeUtils.getSylarexType(info.mType) != SylarexType.SMART_PI) {
                        break;
                    }
                }

                //如果有的话则更新
                boolean found = false;
                // Matches by IP: a known device has its entry replaced and is never queued again,
                // even if its new report would need a connection. Only a first sighting with
                // NO_HOME or OLD_NEED_UPDATE joins the queue.
                for (int i = 0; i < discoveredDevices.size(); ++i) {
                    if (discoveredDevices.get(i).mIp.equals(info.getIp())) {
                        found = true;
                        discoveredDevices.set(i, info);
                        break;
                    }
                }

                if (!found) {
                    discoveredDevices.add(info);
                    boolean needPush = (info.getDiscoverEnum() == DiscoverType.NO_HOME ||
                            info.getDiscoverEnum() == DiscoverType.OLD_NEED_UPDATE);
                    if (needPush) {
                        pendingDiscover.add(info);
                    }
                }
                // When nothing is connecting, the next queued device starts; otherwise it waits,
                // because onHostSetFinished only clears the flag.
                if (!connecting) {
                    connectNextPending();
                }
                break;
            // Any of these actions means the add finished in another screen, so the result is
            // passed up and the page closes.
            case "CameraAddOk":
            case "JdPlayDeviceAddOk":
            case "deviceHomeSetOk":
            case "thinkerScanResultOk":
            case "DoorBellAddOk":
                //全部没问题了
                setResult(RESULT_OK);
                finish();
                break;
            case "thinkerSubSetOk":
                // subId defaults to 0 when the extra is absent. The type chosen earlier decides
                // the follow-up: a curtain type opens its settings for the new sub-device, and any
                // other type has its quick devices set up.
                int subId = intent.getIntExtra("subId", 0);
                AddDevType addDevType = AddDevType.values()[selectedDevType];
                if (addDevType == AddDevType.FbCurtain) {
                    Intent intent2 = new Intent(context, AutoCurtainSetAty.class);
                    intent2.putExtra("editDevId", subId);
                    startActivity(intent2);
                } else {
                    AddDevUtils.initQuickDevices(subId, addDevType);
                }
                // The loading dialog and timeout belong to a flow started here, so both are
                // cleared only when one exists.
                if (deviceAddHelper != null) {
                    LoadingDialogUtils.dismiss();
                    handler.removeCallbacks(deviceAddHelper);
                }
                setResult(RESULT_OK);
                finish();
                break;
            //主机下的子设备已满
            case "thinkerSubSetFull":
                // The full-host toast shows only if this page started the flow, and the page stays
                // open so another type can be chosen.
                if (deviceAddHelper != null) {
                    LoadingDialogUtils.dismiss();
                    handler.removeCallbacks(deviceAddHelper);
                    ToastUtils.show(context, R.string.text_device_full);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("DEBUG", "onPause: ");
        // The flag is set before discovery stops so that late reports are ignored.
        paused = true;
        Global.soLib.discoverHandle.stopDiscoverDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("DEBUG", "onResume: ");
        // Discovery restarts for the current home each time the page comes back.
        paused = false;
        Global.soLib.discoverHandle.startDiscoverDevice(Global.homeInfo.mHomeId);
    }

}
