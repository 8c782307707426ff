/*
 * Lets the user pick which one of the device's channels (one to four, set by its slave type) a
 * macro panel road controls, and sends that choice in a macro panel set request. onCreate reads
 * the road and device info from the intent, registers for the set confirmation and builds the
 * screen. initView fills chooseItems, which the row adapter, the item-click listener and the
 * toolbar save handler all read and change. Saving shows a loading dialog, arms a 3-second timeout
 * and sends the request; onMyReceive closes the screen once the confirmation broadcast arrives.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.been.Fb1NegationData;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.gl.SwitchCtrlInfo;

import java.util.ArrayList;

public class PanelFb1NegationStateAty extends BaseActivity {

    /**
     * Road of the macro panel being edited, taken from the "road" extra (1 when absent) and passed
     * unchanged into MacroPanelInfo on save.
     */
    private int roadIndex;
    private HeaderAndFooterWrapper headerAdapter;
    private ConditionDevInfo conditionDevInfo;
    private TimeoutRunnable timeoutTask;
    /**
     * Number of rows and of channel flags sent. It stays 1 for slave types not matched in initView
     * and is at most 4, the length of stateDrawables, which it indexes.
     */
    private int channelCount = 1;

    private final int[] stateDrawables = {
            R.drawable.scene_tiaojian_a_select,
            R.drawable.scene_tiaojian_b_select,
            R.drawable.scene_tiaojian_c_select,
            R.drawable.scene_tiaojian_d_select
    };

    /**
     * One entry per channel, in channel order A to D. Item clicks keep exactly one entry chosen,
     * and the first starts out chosen.
     */
    private final ArrayList<Fb1NegationData> chooseItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb1_negation_state_choose_layout);
        roadIndex = getIntent().getIntExtra("road", 1);
        // Device whose channels are listed; initView reads its subType and devId, so this extra
        // must be present.
        conditionDevInfo = getIntent().getParcelableExtra("fb1Info");
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerMacroPanelSetOk");
        registerReceiver(filter);
        initView();
    }

    @Override
    public void initView() {
        CommonToolbar commonToolbar = findViewById(R.id.title);
        RecyclerView recyclerView = findViewById(R.id.list);
        // Channel count comes from the slave type. For example, FB1_3 gives 3 rows named from
        // switch notes 1 to 3, and any unmatched type keeps the single default row.
        switch (Global.soLib.roomHandle.getSlaveType(conditionDevInfo.subType)) {
            case FB1_2:
            case FB1_NEUTRAL_2:
                channelCount = 2;
                break;
            case FB1_3:
            case FB1_NEUTRAL_3:
                channelCount = 3;
                break;
            case IO_MODULAR:
            case IO_MODULAR_NEUTRAL:
                channelCount = 4;
                break;
            default:
                break;
        }
        for (int i = 0; i < channelCount; i++) {
            Fb1NegationData temp = new Fb1NegationData();
            temp.setDrawable(stateDrawables[i]);
            if (i == 0) {
                temp.setChoose(true);
            }
            // Switch note numbers start at 1, so row i uses note i + 1.
            temp.setName(Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, conditionDevInfo.devId, i + 1));
            chooseItems.add(temp);
        }
        // The tip footer follows the channel rows, so its adapter position equals
        // chooseItems.size(); the click listener relies on this to ignore it.
        View footView = LayoutInflater.from(context).inflate(R.layout.negation_tip_layout, null);
        CommonAdapter<Fb1NegationData> adapter = new CommonAdapter<Fb1NegationData>(context, R.layout.fb1_negation_choose_item, chooseItems) {
            @Override
            public void convert(ViewHolder holder, Fb1NegationData s, int position) {
                holder.setBackgroundRes(R.id.icon, s.getDrawable());
                CheckBox gendersc = holder.getView(R.id.selected_icon);
                gendersc.setChecked(s.isChoose());
                // An empty note name leaves whatever text the row view already holds.
                if (!TextUtils.isEmpty(s.getName())) {
                    holder.setText(R.id.key_name, s.getName());
                }
            }

        };
        headerAdapter = new HeaderAndFooterWrapper(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(headerAdapter);
        headerAdapter.addFootView(footView);

        commonToolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Refuses to save when no row is chosen, showing a tip dialog instead of sending a
                // request.
                boolean tempMainCtrl = false;
                for (Fb1NegationData data : chooseItems) {
                    if (data.isChoose()) {
                        tempMainCtrl = true;
                        break;
                    }
                }
                if (!tempMainCtrl) {
                    AlertDialogUtils.showTipResDialog(context, R.string.text_has_no_choose_tip, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
                    return;
                }

                // Channel A's flag comes from row 0, and flags for channels the device lacks stay
                // false. For a 3-channel device with row 1 chosen this gives A=false, B=true,
                // C=false, D=false.
                SwitchCtrlInfo info = new SwitchCtrlInfo(true, chooseItems.get(0).isChoose(), false, false, false, false, false, false, false);
                switch (channelCount) {
                    case 2:
                        info.mBCtrl = chooseItems.get(1).isChoose();
                        break;
                    case 3:
                        info.mBCtrl = chooseItems.get(1).isChoose();
                        info.mCCtrl = chooseItems.get(2).isChoose();
                        break;
                    case 4:
                        info.mBCtrl = chooseItems.get(1).isChoose();
                        info.mCCtrl = chooseItems.get(2).isChoose();
                        info.mDCtrl = chooseItems.get(3).isChoose();
                        break;
                }

                // The native layer turns the flags into the action string that is stored in the
                // panel entry.
                String data = Global.soLib.actionHandle.getFeedbackSwicthActionValue(info);
                // The timeout runnable is created once and reused, so removeCallbacks in
                // onMyReceive cancels the same instance that was posted.
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutRunnable(context);
                }
                LoadingDialogUtils.show(context);
                // If no confirmation arrives within 3000 ms the timeout task runs; a confirmation
                // removes it first.
                handler.postDelayed(timeoutTask, 3000);
                MacroPanelInfo panleInfo = new MacroPanelInfo(roadIndex, MacroPanelType.ONE_FBS, conditionDevInfo.mSubId, data);
                Global.soLib.thinkerHandle.thinkerMacroPanelSetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, panleInfo);
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions past the channel rows belong to the footer and are ignored.
                if (position >= chooseItems.size()) {
                    return;
                }
                // Clearing every row before setting one keeps the choice to a single channel.
                for (Fb1NegationData temp : chooseItems) {
                    temp.setChoose(false);
                }
                chooseItems.get(position).setChoose(true);
                // The wrapper is notified rather than the inner adapter, because the wrapper is
                // what the RecyclerView displays.
                headerAdapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    public void onMyReceive(Intent intent) {
        String action = intent.getAction();
        // On confirmation, the loading dialog and pending timeout are cleared before the screen
        // closes.
        if ("thinkerMacroPanelSetOk".equals(action)) {
            LoadingDialogUtils.dismiss();
            handler.removeCallbacks(timeoutTask);
            finish();
        }
    }

}
