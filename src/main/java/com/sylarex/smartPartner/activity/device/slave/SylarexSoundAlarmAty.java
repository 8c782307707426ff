/*
 * Lists the sound-alarm sub-devices of the current device and binds the tapped one as the doorbell
 * action of a road. Each tap sends a MacroPanelInfo through thinkerMacroPanelSetReq, then shows a
 * loading dialog backed by a 3 s timeout. The screen closes when thinkerMacroPanelSetOk comes
 * back.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.decoration.SpaceItemDecoration;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;

import java.util.List;

public class SylarexSoundAlarmAty extends BaseActivity {
    private List<DeviceInfo> devices;
    private RecyclerView recyclerView;
    /**
     * Road number from the intent, 1 if absent. It is read in onCreate before initView, so the
     * click handler always sees it.
     */
    private int road;
    /**
     * Created on the first tap and reused for later taps, so the success handler removes the same
     * runnable that was posted.
     */
    private TimeoutRunnable timeoutTask;

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.listView);
        // Sub-devices of Global.deviceInfo filtered to the sound-alarm kind. The list is built
        // once and not reloaded while the screen is open.
        devices = DeviceTypeUtils.getSubDevices(Global.deviceInfo, DeviceTypeUtils.SUB_SOUND_ALARM);
        CommonAdapter<DeviceInfo> adapter = new CommonAdapter<DeviceInfo>(context, R.layout.home_member_item, devices) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo item, int position) {
                holder.setBackgroundRes(R.id.member_photo, R.drawable.dev_slave_siren_online);
                holder.setText(R.id.mamber_name, item.mName);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SpaceItemDecoration decoration = new SpaceItemDecoration(2);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView,
                new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        MacroPanelInfo panelInfo;
                        // SYLAREX devices of type THINKER_MINI or THINKER_PRO are bound with sub
                        // id 0; every other device is bound with its own mSubId.
                        if (devices.get(position).mMainType == DeviceMainType.SYLAREX &&
                                DeviceTypeUtils.getSylarexType(devices.get(position).mSubType) == SylarexType.THINKER_MINI) {
                             panelInfo = new MacroPanelInfo(road, MacroPanelType.DOORBELL, 0, "");
                        } else if (devices.get(position).mMainType == DeviceMainType.SYLAREX &&
                                DeviceTypeUtils.getSylarexType(devices.get(position).mSubType) == SylarexType.THINKER_PRO) {
                            panelInfo = new MacroPanelInfo(road, MacroPanelType.DOORBELL, 0, "");
                        } else {
                            // The last MacroPanelInfo field stays empty because a doorbell binding
                            // carries no encoded action, unlike the feedback-switch macro.
                            panelInfo = new MacroPanelInfo(road, MacroPanelType.DOORBELL, devices.get(position).mSubId, "");
                        }
                        Log.e("thinkerMacroPanelSetReq","onItemClick: panelInfo.mSubId = " + panelInfo.mSubId
                                + "  ; Global.editHost.mDeviceId = " + Global.deviceInfo.mDeviceId);
                        // Here the request goes out before the loading dialog and the 3000 ms
                        // timeout are posted.
                        Global.soLib.thinkerHandle.thinkerMacroPanelSetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, panelInfo);
                        if (timeoutTask == null) {
                            timeoutTask = new TimeoutRunnable(context);
                        }
                        LoadingDialogUtils.show(context);
                        handler.postDelayed(timeoutTask, 3000);
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sylarex_sound_alarm_aty);
        road = getIntent().getIntExtra("road", 1);
        IntentFilter intentFilter = new IntentFilter("thinkerMacroPanelSetOk");
        registerReceiver(intentFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Success dismisses the dialog, removes the pending timeout from the handler and finishes
        // the screen.
        if ("thinkerMacroPanelSetOk".equals(intent.getAction())) {
            LoadingDialogUtils.dismiss();
            handler.removeCallbacks(timeoutTask);
            finish();
        }
    }
}
