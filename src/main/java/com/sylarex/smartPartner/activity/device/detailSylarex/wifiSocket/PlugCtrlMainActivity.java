/*
 * Shows and toggles the state of a Wi-Fi plug, and links to its delay, timing, cycle, history,
 * power and detail screens. onCreate registers a receiver for six broadcast actions and then
 * builds the view. initView reads the plug state and the device's connection state from the shared
 * Global handles and draws the switch. A switch press sends a control request and arms a 3-second
 * timeout, which any later broadcast handled in onMyReceive cancels. State broadcasts re-read the
 * plug state and redraw through refreshBtnView, while delay and double-click responses start a
 * countdown that queries the plug state when it ends.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSocket;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.detailSylarex.DetailSylarexActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.decoration.GridSpacingDecoration;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.DevConnectState;
import com.gl.SylarexType;
import com.gl.GlDevStateInfo;
import com.gl.PlugCtrlBackInfo;
import com.gl.PlugCtrlState;

import java.util.ArrayList;
import java.util.List;

public class PlugCtrlMainActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView gridView;
    private LinearLayout btnParentLayout;
    private TextView stateText;
    private TextView wattsText;
    private TextView voltageText;
    private ImageButton switchButton;
    private LinearLayout powerDetailBtnLayout;

    /**
     * Last plug state read from plugHandle. It is null until a read returns a value, and the
     * switch button does nothing while it stays null.
     */
    private PlugCtrlBackInfo backInfo;
    private CommonAdapter<Integer> adapter;
    private List<Integer> iconList;
    /**
     * Label string ids read by the adapter at the same index as iconList, so both must keep the
     * same order and the same four entries.
     */
    private final int[] itemNameIds = {
            R.string.time_delay, R.string.noopsyche_timing, R.string.time_recyle, R.string.socket_history
    };
    private SylarexType deviceType;
    /**
     * Timeout task created on the first switch press and then reused. It is posted 3 s after each
     * control request and removed at the top of onMyReceive.
     */
    private TimeoutRunnable stateRefreshTask;

    /**
     * Connection state read once at the end of initView. Every offline check in the grid and
     * button handlers reads this copy.
     */
    private GlDevStateInfo devStateInfo;
    /**
     * Delay in seconds taken from the first entry of the last delay or double-click response. It
     * sets the length of the countdown.
     */
    private int delaySeconds = 0;
    private LinearLayout powerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_ctr_main_layout);
        // onMyReceive switches on these same action names, so a new action must be added both here
        // and there.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceStateCtrlOk");
        filter.addAction("deviceStateCtrlFail");
        filter.addAction("deviceInfoChange");
        filter.addAction("onPlugDelayResponse");
        filter.addAction("onPlugDoubleClickResponse");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        gridView = (RecyclerView) findViewById(R.id.gridview);
        btnParentLayout = (LinearLayout) findViewById(R.id.ll_btn_parent);
        switchButton = (ImageButton) findViewById(R.id.btn_plug_switch);
        stateText = (TextView) findViewById(R.id.text_state);
        powerLayout = (LinearLayout) findViewById(R.id.ll_power);
        powerDetailBtnLayout = (LinearLayout) findViewById(R.id.ll_power_detial_btn);
        wattsText = (TextView) findViewById(R.id.text_watts);
        voltageText = (TextView) findViewById(R.id.text_viltage);
        toolbar.setMainTitleColor(context.getResources().getColor(R.color.white));
        toolbar.getBackIconView().setColorFilter(Color.WHITE);
        toolbar.setMainTitle(Global.deviceInfo.mName);
        iconList = new ArrayList<>();
        iconList.add(R.drawable.socket_yanshi);
        iconList.add(R.drawable.socket_dingshi);
        iconList.add(R.drawable.socket_dingshixunhuan);
        iconList.add(R.drawable.socket_lishi);
        toolbar.setRightClick(() -> startDetailActivity()); // 详情
        adapter =
                new CommonAdapter<Integer>(context, R.layout.plug_ctr_item_layout, iconList) {
                    @Override
                    public void convert(ViewHolder h, Integer item, int position) {
                        // Each cell's background is the icon resource itself, and its label is the
                        // itemNameIds entry at the same position.
                        h.setBackgroundRes(R.id.item_icon, item);
                        h.setText(
                                R.id.text_item_name,
                                getResources().getString(itemNameIds[position]));
                    }
                };
        // Two columns lay the four entries out as two rows of two.
        gridView.setLayoutManager(new GridLayoutManager(context, 2));
        gridView.addItemDecoration(new GridSpacingDecoration(2, 10, true));
        gridView.setAdapter(adapter);
        switchButton.setOnClickListener(this);
        powerDetailBtnLayout.setOnClickListener(this);
        // refreshBtnView reads deviceType to decide whether the power readings appear, so it must
        // be set before the first refresh below.
        deviceType = DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType);
        // 获取插座状态
        backInfo = Global.soLib.plugHandle.getPlugState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // With no stored state, the view keeps its layout defaults until a state broadcast
        // arrives.
        if (backInfo != null) {
            refreshBtnView();
        }
        gridView.addOnItemTouchListener(
                new RecyclerItemClickListener(
                        context,
                        gridView,
                        new OnItemClickListenerImp() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // An offline device gets a toast and no navigation. devStateInfo
                                // is assigned at the end of this method, before any tap can be
                                // handled.
                                if (devStateInfo.mState == DevConnectState.OFFLINE) {
                                    ToastUtils.show(context, R.string.text_dev_offline);
                                    return;
                                }
                                // Positions follow the order of itemNameIds, so reordering that
                                // array means reordering these cases. Any other position is
                                // ignored.
                                switch (position) {
                                    case 0:
                                        Intent intent = new Intent(context, PlugTimeDelayActivity.class);
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        Intent intent1 = new Intent(context, PlugSettingTimeActivity.class);
                                        startActivity(intent1);
                                        break;
                                    case 2:
                                        Intent intent2 = new Intent(context, EditCycFourActivity.class);
                                        startActivity(intent2);
                                        break;
                                    case 3:
                                        Intent intent3 = new Intent(context, PlugCtrHistoryActivity.class);
                                        startActivity(intent3);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }));
        devStateInfo = Global.soLib.deviceHandle.getGLDeviceStateInfo(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    private void startDetailActivity() {
        Intent intent = new Intent(context, DetailSylarexActivity.class);
        startActivity(intent); // 详情
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_plug_switch:
                if (devStateInfo.mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_dev_offline);
                    return;
                }
                if (backInfo != null) {
                    // Only the fifth flag depends on the current state: it carries the inverse of
                    // the plug-one state, so a press sends off while the plug shows on, and on
                    // while it shows off. The view is not redrawn here; it changes when a state
                    // broadcast is handled.
                    PlugCtrlState state = new PlugCtrlState(true, false, false, false, !backInfo.getPlugOneState(), false, false, false);
                    Global.soLib.plugHandle.plugCtrl(Global.homeInfo.mHomeId,
                            Global.deviceInfo.mDeviceId,
                            state);
                    if (stateRefreshTask == null) {
                        stateRefreshTask = new TimeoutRunnable(context);
                    }
                    // If no broadcast arrives within 3000 ms, the timeout task runs. A second
                    // press posts the same task again, and onMyReceive removes every pending post
                    // of it at once.
                    handler.postDelayed(stateRefreshTask, 3000);
                }
                break;
            case R.id.ll_power_detial_btn:
                if (devStateInfo.mState == DevConnectState.OFFLINE) {
                    ToastUtils.show(context, R.string.text_dev_offline);
                    return;
                }
                startActivity(new Intent(context, PowerStatisticsAty.class));
                break;
        }

    }

    @Override
    public void onMyReceive(Intent intentData) {
        // Any handled action cancels the pending switch timeout, including ones unrelated to
        // control such as deviceInfoChange.
        handler.removeCallbacks(stateRefreshTask);
        Log.e("PlugCtrlMainActivity", "onMyReceive: " + intentData.getAction());
        switch (intentData.getAction()) {
            case "deviceStateCtrlOk":
            case "thinkerSubStateOk":
                // The new state is re-read from plugHandle, not taken from the intent.
                backInfo = Global.soLib.plugHandle.getPlugState(Global.homeInfo.mHomeId,
                        Global.deviceInfo.mDeviceId);
                refreshBtnView();
                break;
            case "deviceInfoChange":
                // A deleted device closes this screen. Any other change only refreshes the title
                // from Global.deviceInfo.
                boolean isDevDel = intentData.getBooleanExtra("isDevDel", false);
                if (isDevDel) {
                    finish();
                } else {
                    toolbar.setMainTitle(Global.deviceInfo.mName);
                }
                break;
            case "deviceStateCtrlFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "onPlugDelayResponse":
            case "onPlugDoubleClickResponse":
                // Example: a delay of 30 gives a 30000 ms countdown with 1 s ticks. The ticks do
                // nothing, and only the finish has an effect.
                delaySeconds = Global.plugDelayBack.mPlugAllState.get(0).mPlugDelay;
                CountDownTimer timer = new CountDownTimer(delaySeconds * 1000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        // Queries the plug state once the delay has elapsed.
                        Global.soLib.plugHandle.checkPlugState(
                                Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                        this.cancel();
                    }
                };
                timer.start();
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the switch image, the state label and the power panel from backInfo and deviceType.
     * Both must be non-null when it is called.
     */
    private void refreshBtnView() {
        Log.e("PlugCtrlMainActivity", "refreshBtnView: socketType = " + deviceType.name() + " ; mPlugCtrlBackInfo.mVoltage = " + (int) backInfo.mVoltage);
        if (backInfo.getPlugOneState()) {
            switchButton.setBackgroundResource(R.drawable.socket_on);
            stateText.setText(R.string.text_socket_open);

            // The power panel and the second background appear only for PLUG_POWER devices whose
            // voltage, truncated to int, is non-zero. Every other case uses the plain background
            // and hides the panel.
            if (deviceType == SylarexType.PLUG_POWER && (int) backInfo.mVoltage != 0) {
                btnParentLayout.setBackgroundResource(R.drawable.socket_beijing2_on);
                powerDetailBtnLayout.setBackgroundResource(R.drawable.plug_user_power_on_selector);
                powerLayout.setVisibility(View.VISIBLE);
            } else {
                btnParentLayout.setBackgroundResource(R.drawable.socket_beijing_on);
                powerDetailBtnLayout.setBackgroundResource(R.drawable.plug_user_power_on_selector);
                powerLayout.setVisibility(View.GONE);
            }
            // Readings are divided by 10 for display: mWatts 125 shows as 12.5, and mVoltage 2203
            // as 220.3. In this branch the texts are set even while the panel is hidden.
            float watts = backInfo.mWatts / 10f;
            float voltage = backInfo.mVoltage / 10f;
            wattsText.setText("" + watts);
            voltageText.setText("" + voltage);


        } else {
            switchButton.setBackgroundResource(R.drawable.socket_off);
            stateText.setText(R.string.text_socket_close);
            // When the plug is off, the readings are rewritten only if the panel is shown, so a
            // hidden panel keeps its last values.
            if (deviceType == SylarexType.PLUG_POWER && (int) backInfo.mVoltage != 0) {
                btnParentLayout.setBackgroundResource(R.drawable.socket_beijing2_off);
                powerDetailBtnLayout.setBackgroundResource(R.drawable.plug_user_power_off_selector);
                float watts = backInfo.mWatts / 10f;
                float voltage = backInfo.mVoltage / 10f;
                wattsText.setText("" + watts);
                voltageText.setText("" + voltage);
                powerLayout.setVisibility(View.VISIBLE);
            } else {
                btnParentLayout.setBackgroundResource(R.drawable.socket_beijing_off);
                powerDetailBtnLayout.setBackgroundResource(R.drawable.plug_user_power_off_selector);
                powerLayout.setVisibility(View.GONE);
            }
        }
    }

}
