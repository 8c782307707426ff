/*
 * Lists hosts that can take a new device of kind devType. On a tap it checks the host, records it
 * in Global and starts the add flow. A tap first rejects THINKER_MINI and THINKER_MINI_86 hosts in
 * extension mode, then offline hosts, before setting Global.addSlaveHost and Global.addDevThinker.
 * AddDevUtils.startAddDevFlow returns a task kept in hostCheckTask, and the "thinkerSubSetOk" and
 * "thinkerSubSetFull" broadcasts remove it from handler and dismiss the loading dialog.
 */
package com.sylarex.smartPartner.activity.device.addGuide;

import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.decoration.SpaceItemDecoration;
import com.sylarex.smartPartner.been.DevDrawableAndStateInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.enumdata.AddDevType;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.AddDevUtils;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.OemUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;

import java.util.List;

/**
 * Lets the user pick the host, either a Sylarex device or a slave, through which a device of type
 * devType is added. It starts the add flow and closes once setting or scanning succeeds.
 */
public class AddSlaveHostChooseActivity extends BaseActivity {
    /**
     * Hosts shown in the list. Click positions index into it, so it must stay the same list the
     * adapter was given.
     */
    private List<DeviceInfo> deviceList;
    /**
     * AddDevType ordinal of the device being added. The click checks compare it against the
     * Extension, WaterLeakSensor and OtherSecurity ordinals.
     */
    private int devType;
    /**
     * Stays null until the first host choice starts the add flow. The result broadcasts touch the
     * loading dialog only when it is set.
     */
    private TimeoutRunnable hostCheckTask;
    /**
     * Read from the intent and passed unchanged to startAddDevFlow.
     */
    private boolean isAcPanel2BindAc = false;
    /**
     * Guide activity classes from OemUtils, also handed to startAddDevFlow.
     */
    private Class[] oemActivityClasses;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_choose_layout);
        devType = getIntent().getIntExtra("devType", 8);
        isAcPanel2BindAc = getIntent().getBooleanExtra("isAcPanel2BindAc", false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerScanResultOk");
        registerReceiver(filter);
        oemActivityClasses = OemUtils.getGuideActivityClasses();
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // thinkerScanResultOk closes the screen at once. thinkerSubSetFull keeps it open so
        // another host can be chosen.
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                // Removing the task before finishing keeps it from running after the screen has
                // closed.
                if (hostCheckTask != null) {
                    LoadingDialogUtils.dismiss();
                    handler.removeCallbacks(hostCheckTask);
                }
                // falls through to finish
            case "thinkerScanResultOk":
                this.finish();
                break;
            case "thinkerSubSetFull": {
                // The toast shows only once a host choice has started the add flow; before that
                // the broadcast is ignored.
                if (hostCheckTask != null) {
                    LoadingDialogUtils.dismiss();
                    handler.removeCallbacks(hostCheckTask);
                    ToastUtils.show(context,R.string.text_device_full);
                }
                break;
            }
        }
    }

    @Override
    public void initView() {
        RecyclerView view = (RecyclerView) findViewById(R.id.recyclerView);
        SwipeRefreshLayout layout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        CommonToolbar toolbar = findViewById(R.id.security_title);
        toolbar.setMainTitle(R.string.text_slave_choose);
        // Pull-to-refresh is switched off. The list is read once from AddDevUtils and never
        // reloaded here.
        layout.setEnabled(false);

        deviceList = AddDevUtils.getSelectableDevices(devType);
        view.setItemAnimator(new DefaultItemAnimator());
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setAdapter(new CommonAdapter<DeviceInfo>(context,
                R.layout.item_add_slave_host_choose_layout, deviceList) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo deviceInfo, int position) {
                // Icon and state come from NewDeviceUtils each time a row is bound.
                DevDrawableAndStateInfo info =
                        NewDeviceUtils.getDevDrawableAndState(AddSlaveHostChooseActivity.this.context, deviceInfo);
                // The name gets a bracketed online or offline label from getStateText. Offline
                // hosts are still listed but drawn in the secondary text color.
                holder.setText(R.id.host_name, deviceInfo.mName + getStateText(info.getState()));
                holder.setText(R.id.host_room, AddDevUtils.getRoomName(AddSlaveHostChooseActivity.this.context, deviceInfo));
                if (info.getState() == DevDrawableAndStateInfo.State.OFFLINE) {
                    holder.setTextColor(R.id.host_name, AddSlaveHostChooseActivity.this.context.getResources().getColor(R.color.secondary_text));
                } else {
                    holder.setTextColor(R.id.host_name, AddSlaveHostChooseActivity.this.context.getResources().getColor(R.color.primary_text));
                }
                holder.setImageResource(R.id.scene_icon, info.getDevIcon());
            }
        });
        view.addItemDecoration(new SpaceItemDecoration(1));
        view.addOnItemTouchListener(new RecyclerItemClickListener(context, view, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, final int position) {
                // In extension mode the two mini Sylarex types are turned away with a tip, and
                // nothing is recorded in Global.
                if (devType == AddDevType.Extension.ordinal()) {//子设备机器模式
                    if (deviceList.get(position).mMainType == DeviceMainType.SYLAREX) {
                        if (DeviceTypeUtils.getSylarexType(deviceList.get(position).mSubType) == SylarexType.THINKER_MINI) {
                            //Show tips and exit
                            showThinkerMiniTip();
                            return;
                        } else if (DeviceTypeUtils.getSylarexType(deviceList.get(position).mSubType) == SylarexType.THINKER_MINI_86) {
                            //Show tips and exit
                            showMini86Tip();
                            return;
                        }
                    }
                }

                //An offline host cannot be selected
                if (deviceList.get(position).mMainType == DeviceMainType.SLAVE) {
                    // A slave's online state comes from thinkerHandle.getSlaveState, and other
                    // hosts' from deviceHandle.getGLDeviceStateInfo. An offline slave is always
                    // rejected, but the tip appears only when devType is above the OtherSecurity
                    // ordinal; for lower kinds the tap silently does nothing.
                    if (Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, deviceList.get(position).mDeviceId).mOnline == DevConnectState.OFFLINE) {
                        if (devType > AddDevType.OtherSecurity.ordinal()) {//是家电子设备
                            String tip = String.format(getResources().getString(R.string.text_allow_add_remoote_control_dev_host_online_tip), deviceList.get(position).mName);
                            AlertDialogUtils.showTipMessageDialog(context, tip, new OnDialogBtnClickListenerImp(){
                            }, null, false, R.string.text_confirm, R.string.text_cancel);
                        }
                        return;
                    }
                } else {
                    if (Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, deviceList.get(position).mDeviceId).mState == DevConnectState.OFFLINE) {
                        String tip = "";
                        // The tip text is picked by devType. Ordinals from Extension through
                        // WaterLeakSensor inclusive get the slave tip, OtherSecurity gets the
                        // security tip, and anything else gets the remote-control tip. For
                        // example, devType equal to WaterLeakSensor.ordinal() takes the first
                        // branch.
                        if (devType >= AddDevType.Extension.ordinal()
                                && devType <= AddDevType.WaterLeakSensor.ordinal()) {
                            tip = String.format(getResources().getString(R.string.text_allow_add_slave_dev_host_online_tip), deviceList.get(position).mName);
                        } else if (devType == AddDevType.OtherSecurity.ordinal()) {
                            tip = String.format(getResources().getString(R.string.text_allow_add_secutity_dev_host_online_tip), deviceList.get(position).mName);
                        } else {
                            tip = String.format(getResources().getString(R.string.text_allow_add_remoote_control_dev_host_online_tip), deviceList.get(position).mName);
                        }
                        AlertDialogUtils.showTipMessageDialog(context, tip, new OnDialogBtnClickListenerImp(){
                        }, null, false, R.string.text_confirm, R.string.text_cancel);
                        return;
                    }
                }

                // The chosen host is stored in Global before startAddDevFlow runs.
                // Global.addDevThinker is the chosen host itself unless that host is a slave.
                Global.addSlaveHost = deviceList.get(position);
                if (Global.addSlaveHost.mMainType == DeviceMainType.SLAVE) {//主机为子设备
                    // A slave host is added through the Sylarex device sharing its mMd5. If none
                    // is listed, Global.addDevThinker keeps its previous value.
                    for (DeviceInfo deviceInfo : deviceList) {
                        //Look for the Sylarex host with the same MD5
                        if (deviceInfo.mMainType == DeviceMainType.SYLAREX
                                && Global.addSlaveHost.mMd5.equals(deviceInfo.mMd5)) {
                            // Only the first Sylarex entry with a matching mMd5 is taken.
                            Global.addDevThinker = deviceInfo;
                            break;
                        }
                    }
                } else {
                    Global.addDevThinker = deviceList.get(position);
                }
                // The returned task is kept so the result broadcasts can remove it from handler
                // before it runs.
                hostCheckTask = AddDevUtils.startAddDevFlow(handler, context, devType, isAcPanel2BindAc, oemActivityClasses);
            }

        }));

    }

    /**
     * Shown when an extension device is added through a THINKER_MINI_86 host. The listener
     * dismisses the dialog after its base onClick.
     */
    private void showMini86Tip() {
        AlertDialogUtils.showTipMessageDialog(context, getResources().getString(R.string.text_can_not_add_slave_in_86_mini)
                , new OnDialogBtnClickListenerImp(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        dialog.dismiss();
                    }
                }
                , null
                , false
                , R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Same dialog as showMini86Tip, with the THINKER_MINI text.
     */
    private void showThinkerMiniTip() {
        AlertDialogUtils.showTipMessageDialog(context, getResources().getString(R.string.text_can_not_add_slave_in_thinker_mini)
                , new OnDialogBtnClickListenerImp(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        dialog.dismiss();
                    }
                }
                , null
                , false
                , R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Every state other than OFFLINE is labelled online. The localized word is wrapped in
     * parentheses and appended to the host name.
     */
    private String getStateText(DevDrawableAndStateInfo.State state) {
        if(state == DevDrawableAndStateInfo.State.OFFLINE){
            return "(" + context.getString(R.string.text_offline) + ")";
        }else {
            return "(" + context.getString(R.string.text_online) + ")";
        }
    }
}
