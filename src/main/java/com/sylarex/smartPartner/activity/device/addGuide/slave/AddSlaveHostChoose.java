/*
 * Lists the hosts that can take the kind of device given by the devType extra, and starts the add
 * flow on the tapped host. onCreate reads devType and isAcPanel2BindAc, registers three broadcasts
 * and loads the OEM guide activity classes before initView builds the list, since the click
 * handler passes those classes to AddDevUtils.startAddDevFlow. A tap is refused for the footer,
 * for some THINKER_MINI hosts and for offline hosts, with a tip shown for most of these cases.
 * Otherwise Global.addSlaveHost and Global.addDevThinker are set and the flow starts, with its
 * timeout task kept in addTask. onMyReceive then clears the loading dialog and timeout and closes
 * the screen on success.
 */
package com.sylarex.smartPartner.activity.device.addGuide.slave;

import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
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

public class AddSlaveHostChoose extends BaseActivity {
    /**
     * Ordinal of an AddDevType value; the offline-tip checks below compare it with ordinals.
     */
    private int devType;
    private Class[] oemActivities;
    /**
     * Timeout task of the running add flow. It is null until a host is tapped, and onMyReceive
     * uses that to tell whether a flow has started.
     */
    private TimeoutRunnable addTask;
    /**
     * Hosts shown in the list. The click handler indexes this list with the adapter position, so
     * each row maps straight to its entry.
     */
    private List<DeviceInfo> devices;
    /**
     * Passed into the add flow. It also decides whether the footer shows the AC binding tip.
     */
    private boolean isAcPanel2BindAc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slave_host_choose_layout);
        // Defaults to 8 when the caller passes no devType.
        devType = getIntent().getIntExtra("devType", 8);
        isAcPanel2BindAc = getIntent().getBooleanExtra("isAcPanel2BindAc", false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerScanResultOk");
        // thinkerSubSetOk and thinkerSubSetFull answer the add flow. thinkerScanResultOk closes
        // this screen when a sensor scan succeeds, the same broadcast AddPhysicalSecurity waits
        // for.
        registerReceiver(filter);
        oemActivities = OemUtils.getGuideActivityClasses();
        initView();
    }

    @Override
    public void initView() {
        RecyclerView devHistoryList = (RecyclerView) findViewById(R.id.history_list);

        CommonToolbar toolbar = findViewById(R.id.security_title);
        toolbar.setMainTitle(R.string.text_slave_choose);

        devices = AddDevUtils.getSelectableDevices(devType);

        devHistoryList.setItemAnimator(new DefaultItemAnimator());
        devHistoryList.setLayoutManager(new LinearLayoutManager(context));

        CommonAdapter<DeviceInfo> mAdapter = new CommonAdapter<DeviceInfo>(context, R.layout.click_scene_item_layout, devices) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo deviceInfo, int position) {
                holder.setText(R.id.host_name, AddDevUtils.getDeviceNameWithRoom(context, deviceInfo));
                DevDrawableAndStateInfo mStateInfoAndDrawableId = NewDeviceUtils.getDevDrawableAndState(context, deviceInfo);
                holder.setImageResource(R.id.scene_icon, mStateInfoAndDrawableId.getDevIcon());
                ImageView imageView = holder.getView(R.id.scene_icon);

                // Offline hosts get a gray icon tint; every other state gets the app theme color.
                if (mStateInfoAndDrawableId.getState() == DevDrawableAndStateInfo.State.OFFLINE) {
                    imageView.setColorFilter(Color.GRAY);
                } else {
                    imageView.setColorFilter(context.getResources().getColor(R.color.app_theme));
                }

            }
        };


        // The wrapper appends a footer row after the devices. It leaves the device positions
        // unchanged and adds one more position at the end.
        HeaderAndFooterWrapper footer = new HeaderAndFooterWrapper<>(mAdapter);
        devHistoryList.setAdapter(footer);
        View foot = LayoutInflater.from(context).inflate(R.layout.footer_slave_host_choose_layout, devHistoryList, false);
        TextView textView = foot.findViewById(R.id.tv);
        // The footer is always added. Its text is empty unless this is the AC panel binding case.
        textView.setText(isAcPanel2BindAc ? context.getString(R.string.bind_ac_host_choose_tip) : "");
        footer.addFootView(foot);
        devHistoryList.addItemDecoration(new SpaceItemDecoration(1));
        devHistoryList.addOnItemTouchListener(new RecyclerItemClickListener(context, devHistoryList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // the footer view sits after the last device
                if (position == devices.size()) {
                    return;
                }
                // && binds tighter than ||. So THINKER_MINI is refused only when devType is
                // Extension and the host is a SYLAREX device, while THINKER_MINI_86 is refused
                // for every devType.
                if ((devType == AddDevType.Extension.ordinal()) && (devices.get(position).mMainType == DeviceMainType.SYLAREX && DeviceTypeUtils.getSylarexType(devices.get(position).mSubType) == SylarexType.THINKER_MINI) || (DeviceTypeUtils.getSylarexType(devices.get(position).mSubType) == SylarexType.THINKER_MINI_86)) {
                    showThinkerMiniTip();
                    return;
                }
                // Slave hosts take their online state from thinkerHandle, and other hosts from
                // deviceHandle.
                if (devices.get(position).mMainType == DeviceMainType.SLAVE) {
                    if (Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, devices.get(position).mDeviceId).mOnline == DevConnectState.OFFLINE) {
                        // An offline slave is always refused. The tip appears only when devType's
                        // ordinal is above OtherSecurity; for lower ordinals the tap does nothing.
                        if (devType > AddDevType.OtherSecurity.ordinal()) {
                            String tipMsg = String.format(getResources().
                                    getString(R.string.text_allow_add_remoote_control_dev_host_online_tip), devices.get(position).mName);
                            showDialogTip(tipMsg);
                        }
                        return;
                    }
                } else {
                    if (Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, devices.get(position).mDeviceId).mState == DevConnectState.OFFLINE) {
                        String tipMsg;

                        // The tip text depends on devType. Ordinals from Extension through
                        // WaterLeakSensor get the slave-device text, OtherSecurity gets the
                        // security text, and any other value gets the remote-control text. Each
                        // text names the host through the format argument.
                        if ((devType >= AddDevType.Extension.ordinal()) && (devType <= AddDevType.WaterLeakSensor.ordinal())) {
                            tipMsg = String.format(getResources().
                                    getString(R.string.text_allow_add_slave_dev_host_online_tip), devices.get(position).mName);
                        } else if (devType == AddDevType.OtherSecurity.ordinal()) {
                            tipMsg = String.format(getResources().
                                    getString(R.string.text_allow_add_secutity_dev_host_online_tip), devices.get(position).mName);
                        } else {
                            tipMsg = String.format(getResources().
                                    getString(R.string.text_allow_add_remoote_control_dev_host_online_tip), devices.get(position).mName);
                        }
                        showDialogTip(tipMsg);
                        return;
                    }
                }
                // Both globals are set before the add flow starts. For a slave, addDevThinker is
                // the SYLAREX device with the same md5; if none matches, it keeps its previous
                // value.
                Global.addSlaveHost = devices.get(position);
                if (devices.get(position).mMainType == DeviceMainType.SLAVE) {
                    // a slave is added through the thinker sharing its md5
                    for (DeviceInfo info : devices) {
                        if (info.mMainType == DeviceMainType.SYLAREX && Global.addSlaveHost.mMd5.equals(info.mMd5)) {
                            Global.addDevThinker = info;
                            break;
                        }
                    }
                } else {
                    Global.addDevThinker = devices.get(position);
                }
                // The returned task is kept so that onMyReceive can cancel the timeout once the
                // host answers.
                addTask = AddDevUtils.startAddDevFlow(handler, context, devType, isAcPanel2BindAc, oemActivities);
            }
        }));
    }

    /**
     * Shows the offline tip with a listener that overrides nothing. The false flag and the confirm
     * and cancel labels are passed through to AlertDialogUtils.
     */
    private void showDialogTip(String tipMsg) {
        AlertDialogUtils.showTipMessageDialog(context,
                tipMsg,
                new OnDialogBtnClickListenerImp() {
                }, null,
                false, R.string.text_confirm, R.string.text_cancel);
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                // The loading dialog and timeout exist only after a flow has started, so they are
                // cleared only then. The screen closes either way.
                if (addTask != null) {
                    LoadingDialogUtils.dismiss();
                    handler.removeCallbacks(addTask);
                }
                finish();
                break;

            case "thinkerSubSetFull":
                // A full host cancels the timeout and shows the device-full toast. The screen
                // stays open so another host can be chosen.
                if (addTask != null) {
                    LoadingDialogUtils.dismiss();
                    handler.removeCallbacks(addTask);
                    ToastUtils.show(context, R.string.text_device_full);
                }
                break;
            case "thinkerScanResultOk":
                // Closes this chooser when a sensor scan reports success.
                finish();
                break;
            default:
                break;
        }
    }

    private void showThinkerMiniTip() {
        AlertDialogUtils.showTipMessageDialog(context,
                getResources().getString(R.string.text_can_not_add_slave_in_thinker_mini),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        super.onClick(dialog, index);
                        dialog.dismiss();
                    }
                }, null,
                false, R.string.text_confirm, R.string.text_cancel);
    }
}
