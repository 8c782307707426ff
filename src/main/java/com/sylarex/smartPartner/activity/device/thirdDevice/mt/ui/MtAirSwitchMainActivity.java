/*
 * Shows each road of the current air switch as a tile in a three-column grid, and for the tapped
 * road a control panel with its readings and an on/off button. onCreate builds the views,
 * registers for server broadcasts, arms a 15 s timeout and asks for the state.
 * fromServerMTSGetStateOk copies Global.mtStateInfoList into roadList, which the grid, the panel
 * and the switch button all read through selectedIndex. A switch command arms a 10 s timeout, and
 * deviceInfoChange from MtAirSwitchPropertyActivity.finish renames the title or closes the screen.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.mt.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.MTSStateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MtAirSwitchMainActivity extends BaseActivity {
    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private CardView emptyLayout;
    private View controlPanel;
    private ImageView switchImage;
    private TextView nameText;
    private TextView leakageText;
    private TextView temperatureText;
    private TextView currentText;
    private TextView voltageText;
    private TextView powerText;

    /**
     * The adapter is bound to roadList itself, so clearing and refilling that list and then
     * calling notifyDataSetChanged redraws the grid.
     */
    private CommonAdapter<MTSStateInfo> adapter;

    /**
     * Filled only by copying Global.mtStateInfoList when a state fetch succeeds, and empty until
     * then.
     */
    private final List<MTSStateInfo> roadList = new ArrayList<>();
    /**
     * Posted for 15 s when the first state request goes out. If no reply arrives, it shows the
     * timeout toast, drops the loading dialog and shows the empty layout.
     */
    private Runnable stateTimeoutRunnable;
    /**
     * Posted for 10 s for each switch command. A control failure or the next successful state
     * fetch cancels it.
     */
    private Runnable controlTimeoutRunnable;

    /**
     * Position in roadList of the highlighted road. refreshSelectedRoad resets it to road 0 when a
     * reloaded list leaves it out of range.
     */
    private int selectedIndex = 0;

    @Override
    public void initView() {
        toolbar = this.findViewById(R.id.title);
        recyclerView = this.findViewById(R.id.recyclerView);
        emptyLayout = this.findViewById(R.id.emptyLayout);
        controlPanel = this.findViewById(R.id.controlPanel);
        switchImage = this.findViewById(R.id.switchImgV);
        nameText = this.findViewById(R.id.nameTv);
        leakageText = this.findViewById(R.id.leakageCurrentTv);
        temperatureText = this.findViewById(R.id.temTv);
        currentText = this.findViewById(R.id.currentTv);
        voltageText = this.findViewById(R.id.voltageTv);
        powerText = this.findViewById(R.id.powerTv);

        switchImage.setOnClickListener(this);

        // The right toolbar action opens the property screen. That screen's finish can broadcast
        // deviceInfoChange back here.
        toolbar.setMainTitle(Global.deviceInfo.mName);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                startActivity(new Intent(context, MtAirSwitchPropertyActivity.class));
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        adapter = new CommonAdapter<MTSStateInfo>(context, R.layout.item_mt_road_layout, roadList) {
            @Override
            public void convert(ViewHolder holder, MTSStateInfo item, int position) {
                String pv = Integer.toBinaryString(item.mALM);
                // Road label: node number 1 is the root road, and any other node shows its number
                // minus one, so mNNO 3 reads as road 2.
                if (item.mNNO == 1) {
                    holder.setText(R.id.nameTv, String.format(Locale.ENGLISH, context.getString(R.string.text_mt_road_name),
                            context.getString(R.string.text_mt_root_road)));
                } else {
                    holder.setText(R.id.nameTv, String.format(Locale.ENGLISH, context.getString(R.string.text_mt_road_name), item.mNNO - 1));
                }
                // On or off comes from getBit(mALM, 31), which tests the bit worth 1 << 30. For
                // example, mALM 0x40000000 gives on, with the theme-colored card and the white
                // icon.
                boolean isOn = getBit(item.mALM, 31) == 1;
                holder.setText(R.id.stateTv, context.getString(isOn ? R.string.text_mt_road_on : R.string.text_mt_road_off));

                ((CardView) holder.getView(R.id.itemContainer)).setCardBackgroundColor(
                        mContext.getResources().getColor(isOn ? R.color.app_theme : R.color.dialog_bg));

                holder.setImageResource(R.id.iconImgv, isOn ? R.drawable.icon_switch_white : R.drawable.icon_switch_normal);

                // Only the tile at selectedIndex is marked as selected. Every other view is
                // cleared explicitly so that a recycled holder does not keep an old highlight.
                if (selectedIndex == position) {
                    holder.getView(R.id.itemLayout).setSelected(true);
                } else {
                    holder.getView(R.id.itemLayout).setSelected(false);
                }
            }
        };
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap is accepted only when bit 0x10000 of mALM is clear. Otherwise a tip dialog
                // appears, and the selection and the panel stay as they were.
                boolean isOn = (roadList.get(position).mALM & 0x10000) == 0;
                if (!isOn) {

                    AlertDialogUtils.showTipResDialog(context, R.string.text_mt_air_switch_ctl_unallowed, new OnDialogBtnClickListenerImp() {
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                } else {
                    // The full notifyDataSetChanged moves the highlight. The panel is then shown
                    // and filled for the new road.
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();
                    controlPanel.setVisibility(View.VISIBLE);
                    refreshSelectedRoad();
                }
            }
        }));
    }


    /**
     * Fills the panel from the road at selectedIndex. With an empty list nothing is drawn, and the
     * panel keeps whatever text it had.
     */
    private void refreshSelectedRoad() {
        if (roadList.size() > 0) {
            if (roadList.size() > selectedIndex) {
                showRoadInfo(roadList.get(selectedIndex));
            } else {
                selectedIndex = 0;
                showRoadInfo(roadList.get(0));
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.switchImgV:
                // The state and label are read from the selected road at tap time, and the dialog
                // offers the opposite of the current state.
                boolean isCurOn = getBit(roadList.get(selectedIndex).mALM, 31) == 1;
                String name;
                if (roadList.get(selectedIndex).mNNO == 1) {
                    name = String.format(Locale.ENGLISH, context.getString(R.string.text_mt_road_name),
                            context.getString(R.string.text_mt_root_road));
                } else {
                    name = String.format(Locale.ENGLISH, context.getString(R.string.text_mt_road_name), selectedIndex);
                }
                String tip = String.format(context.getString(R.string.text_mt_turn_onoff_tip),
                        context.getString(isCurOn ? R.string.text_mt_road_off : R.string.text_mt_road_on), name);
                AlertDialogUtils.showTipMessageDialog(context, tip, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // The timeout is armed before the loading dialog and the command, so a
                        // server that never answers still has the dialog dismissed after 10 s.
                        handler.postDelayed(controlTimeoutRunnable, 10000);
                        LoadingDialogUtils.show(context);
                        // The command targets one node, the selected road's mNNO, and asks for the
                        // inverse of isCurOn.
                        ArrayList<Integer> ids = new ArrayList<>();
                        ids.add(roadList.get(selectedIndex).mNNO);
                        Global.soLib.mtHandle.toServerMTSCtrlOnOff(Global.homeInfo.mHomeId,
                                Global.deviceInfo.mMd5.toUpperCase(), Global.deviceInfo.mCamUID, !isCurOn, ids);
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_air_switch_main);

        // The views and the adapter must exist before registerReceiver, because every broadcast
        // handled in onMyReceive touches them.
        initView();

        IntentFilter filter = new IntentFilter();
        filter.addAction("fromServerMTSGetStateOk");
        filter.addAction("fromServerMTSGetStateFail");
        filter.addAction("fromServerMTSStateChange");
        filter.addAction("fromServerMTSCtrlOk");
        filter.addAction("fromServerMTSCtrlFail");
        filter.addAction("deviceInfoChange");
        registerReceiver(filter);

        stateTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context, R.string.text_net_out_time);
                LoadingDialogUtils.dismiss();
                updateViewVisibility();
            }
        };

        controlTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e("ctlTimeoutRunnable", "ctlTimeoutRunnable");
                LoadingDialogUtils.dismiss();
                ToastUtils.show(context, R.string.text_net_out_time);
            }
        };

        // The timeout is armed before the request is sent, so it also covers a reply that never
        // comes.
        handler.postDelayed(stateTimeoutRunnable, 1000 * 15);

        LoadingDialogUtils.show(context);
        Global.soLib.mtHandle.toServerMTSGetState(Global.homeInfo.mHomeId,
                Global.deviceInfo.mMd5, Global.deviceInfo.mCamUID);

    }

    /**
     * With roads, the grid replaces the empty card. With none, the control panel is hidden as
     * well, so no old readings stay on screen. Only a road tap makes the panel visible.
     */
    private void updateViewVisibility() {
        if (roadList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            controlPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        Log.e("MtAirSwitchMainActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "fromServerMTSGetStateOk":
                // Both timeouts are cancelled here because this reply also follows a switch
                // command: fromServerMTSStateChange triggers a new fetch.
                handler.removeCallbacks(stateTimeoutRunnable);
                handler.removeCallbacks(controlTimeoutRunnable);
                LoadingDialogUtils.dismiss();
                // Clearing and refilling keeps the adapter's list reference. refreshSelectedRoad
                // then clamps selectedIndex before the panel is redrawn.
                roadList.clear();
                roadList.addAll(Global.mtStateInfoList);
                adapter.notifyDataSetChanged();
                refreshSelectedRoad();
                updateViewVisibility();
                break;

            case "fromServerMTSGetStateFail":
                // On failure roadList keeps its previous contents, so a failed reload still shows
                // the last grid.
                handler.removeCallbacks(stateTimeoutRunnable);
                LoadingDialogUtils.dismiss();
                ToastUtils.show(context, R.string.text_load_data_failed);
                updateViewVisibility();
                break;
            case "fromServerMTSStateChange":
                // A change notice only triggers a new fetch. The grid and panel update when
                // fromServerMTSGetStateOk arrives.
                Global.soLib.mtHandle.toServerMTSGetState(Global.homeInfo.mHomeId,
                        Global.deviceInfo.mMd5.toUpperCase(), Global.deviceInfo.mCamUID);
                break;
            case "fromServerMTSCtrlOk":

                break;
            case "fromServerMTSCtrlFail":
                handler.removeCallbacks(controlTimeoutRunnable);
                LoadingDialogUtils.dismiss();
                ToastUtils.show(context, R.string.text_control_fail);
                break;

            case "deviceInfoChange":
                // isDevDel true means the property screen deleted the device, so this screen
                // closes too. Otherwise only the name may have changed.
                boolean isDelete = intent.getBooleanExtra("isDevDel", false);
                if (isDelete) {
                    finish();
                } else {
                    toolbar.setMainTitle(Global.deviceInfo.mName);
                }
                break;
            default:
                break;
        }

    }

    // 显示回路信息
    private void showRoadInfo(MTSStateInfo info) {
        boolean isOn = getBit(info.mALM, 31) == 1;
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.text_mt_road));
        // The same naming rule as the tiles applies: node 1 is the root road, and otherwise mNNO
        // minus one is shown, with the on/off word in brackets.
        if (info.mNNO == 1) {
            builder.append(context.getString(R.string.text_mt_root_road));
        } else {
            builder.append(info.mNNO - 1);
        }
        builder.append(" (")
                .append(isOn ? context.getString(R.string.text_mt_road_on) : context.getString(R.string.text_mt_road_off))
                .append(")");
        nameText.setText(builder.toString());

        // Leakage and temperature arrive in tenths, so mLKI 123 shows 12.3. Current is multiplied
        // by ten, so mCUR 5 shows 50. Voltage and power are shown as received.
        leakageText.setText(String.format(Locale.ENGLISH,
                context.getString(R.string.text_leakage_current), info.mLKI / 10f));
        temperatureText.setText(String.format(Locale.ENGLISH,
                context.getString(R.string.text_mt_temp), info.mTMP / 10f));
        currentText.setText(String.format(Locale.ENGLISH,
                context.getString(R.string.text_mt_current), info.mCUR * 10));
        voltageText.setText(String.format(Locale.ENGLISH,
                context.getString(R.string.text_mt_voltage), info.mVOL));
        powerText.setText(String.format(Locale.ENGLISH,
                context.getString(R.string.text_mt_power), info.mPWR));
    }

    /**
     * 获取位，从右至左起始为1
     */
    public static int getBit(int num, int position) {
        // Shift binds tighter than &, so this keeps one bit, and the division turns it into 0 or
        // 1. For example, num 0b0100 with position 3 gives mask 4, and 4 / 4 = 1.
        int result = num & 1 << (position - 1);
        return result / (1 << (position - 1));
    }

}
