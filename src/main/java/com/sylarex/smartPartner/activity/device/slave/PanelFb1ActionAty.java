/*
 * Lets the user choose, for each channel listed for one condition device, whether a macro turns it
 * on, turns it off or leaves it uncontrolled. initView builds one row per entry in the first
 * feedback array from GatherUtil, naming each row through the room handle. Tapping a row opens a
 * three-option menu that rewrites that row's flags. The toolbar save packs all flags into a
 * SwitchCtrlInfo, encodes them to a string and sends a ONE_FBS macro for the chosen road. A
 * loading dialog and a 3 s timeout are shown meanwhile, and the screen finishes once
 * thinkerMacroPanelSetOk arrives.
 */
package com.sylarex.smartPartner.activity.device.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.ConditionDevInfo;
import com.sylarex.smartPartner.been.FbActionState;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;
import com.sylarex.smartPartner.utils.GatherUtil;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.CustomItemDialog;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.gl.SwitchCtrlInfo;

import java.util.ArrayList;
import java.util.List;

public class PanelFb1ActionAty extends BaseActivity {
    private CommonToolbar toolbar;
    private RecyclerView deviceList;
    /**
     * Road number from the road extra, 1 when absent; it is sent as the first field of
     * MacroPanelInfo.
     */
    private int roadIndex;
    private ConditionDevInfo conditionInfo;
    /**
     * Only row 0 is read: its length sets the channel count, and each of its values goes into one
     * row's FbActionState.
     */
    private int[][] feedbackValues;
    /**
     * Menu labels, built on the first row tap. Their order must match the index cases in
     * showActionMenu.
     */
    private List<String> options;
    private List<FbActionState> states;
    private CommonAdapter<FbActionState> adapter;
    /**
     * Created once and reused. It is posted for 3 s on each save and removed when the set
     * succeeds.
     */
    private TimeoutRunnable timeoutTask;
    private TextView tipText;

    /**
     * position is the list row being edited, while the dialog's index is the menu row: 0 on, 1
     * off, 2 not controlled.
     */
    private void showActionMenu(final int position) {
        CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
        builder.show(context, new CommonAdapter<String>(context, R.layout.home_edit_list_item, options) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.item_name, item);
                holder.getView(R.id.item_slected).setVisibility(View.GONE);
            }
        }, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int index) {
                switch (index) {
                    case 0:
                        states.get(position).isCtr = true;
                        states.get(position).isOn = true;
                        break;
                    case 1:
                        states.get(position).isCtr = true;
                        states.get(position).isOn = false;
                        break;
                    case 2:
                        // Not controlled leaves the previous isOn value in place. The adapter
                        // label ignores it, but it is still encoded on save.
                        states.get(position).isCtr = false;
                        break;
                }
                // A full refresh redraws every row label from the updated flags.
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    public void initView() {
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        tipText = findViewById(R.id.text_tip);
        deviceList = findViewById(R.id.dev_list);

        toolbar.setMainTitle(R.string.text_fackback_fb);
        toolbar.setRightText(getResources().getString(R.string.text_save));
        tipText.setText(R.string.text_please_choose);
        roadIndex = getIntent().getIntExtra("road", 1);
        conditionInfo = (ConditionDevInfo) getIntent().getParcelableExtra("fb1Info");
        feedbackValues = GatherUtil.getConditionResources(conditionInfo);
        states = new ArrayList<>();
        // One row is added per channel. The switch note name lookup is 1-based, so the first
        // channel is queried as 1.
        for (int i = 0; i < feedbackValues[0].length; i++) {
            String name = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, conditionInfo.devId, i + 1);
            FbActionState state = new FbActionState(feedbackValues[0][i], name, true, true);
            states.add(state);
        }
        adapter = new CommonAdapter<FbActionState>(context, R.layout.slave_condition_item, states) {
            @Override
            public void convert(ViewHolder holder, FbActionState item, int position) {
                holder.setBackgroundRes(R.id.item_icon, item.drawable);
                holder.setText(R.id.item_name, item.name);
                TextView textView = (TextView) holder.getView(R.id.fb_state);
                // Rows are recycled, so the state label is forced visible on each bind.
                if (textView.getVisibility() == View.GONE) {
                    textView.setVisibility(View.VISIBLE);
                }
                // The label shows not controlled whenever isCtr is false, whatever isOn holds.
                if (item.isCtr) {
                    if (item.isOn) {
                        textView.setText(R.string.text_open);
                    } else {
                        textView.setText(R.string.text_switch_off);
                    }
                } else {
                    textView.setText(R.string.text_not_control);
                }
                holder.setImageResource(R.id.selected_icon, R.drawable.arrow_right);
            }
        };
        deviceList.setLayoutManager(new LinearLayoutManager(context));
        deviceList.setAdapter(adapter);
        deviceList.addOnItemTouchListener(new RecyclerItemClickListener(context, deviceList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                if (options == null) {
                    options = new ArrayList<>();
                    options.add(getResources().getString(R.string.text_open));
                    options.add(getResources().getString(R.string.text_switch_off));
                    options.add(getResources().getString(R.string.text_not_control));
                }
                showActionMenu(position);
            }
        }));
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                SwitchCtrlInfo ctrlInfo;
                // The nine booleans are one leading false, then four isCtr slots, then four isOn
                // slots, with slots beyond the row count filled with false. For two rows, row 0 on
                // and row 1 off, the call is false, true, true, false, false, true, false, false,
                // false.
                int fbNum = states.size();
                switch (fbNum) {
                    case 1:
                        ctrlInfo = new SwitchCtrlInfo(false,
                                states.get(0).isCtr,
                                false,
                                false,
                                false,
                                states.get(0).isOn,
                                false,
                                false,
                                false);
                        break;
                    case 2:
                        ctrlInfo = new SwitchCtrlInfo(false,
                                states.get(0).isCtr,
                                states.get(1).isCtr,
                                false,
                                false,
                                states.get(0).isOn,
                                states.get(1).isOn,
                                false,
                                false);
                        break;
                    case 3:
                        ctrlInfo = new SwitchCtrlInfo(false,
                                states.get(0).isCtr,
                                states.get(1).isCtr,
                                states.get(2).isCtr,
                                false,
                                states.get(0).isOn,
                                states.get(1).isOn,
                                states.get(2).isOn,
                                false);
                        break;
                    // Any count other than 1 to 3 lands here and reads rows 0 to 3. It therefore
                    // expects at least four rows, and rows past the fourth are not sent.
                    default:
                        ctrlInfo = new SwitchCtrlInfo(false,
                                states.get(0).isCtr,
                                states.get(1).isCtr,
                                states.get(2).isCtr,
                                states.get(3).isCtr,
                                states.get(0).isOn,
                                states.get(1).isOn,
                                states.get(2).isOn,
                                states.get(3).isOn);
                        break;
                }
                // The codec turns the flag set into the string value carried by the macro.
                String temp = Global.soLib.valueCodec.getFeedbackSwicthActionValue(ctrlInfo);
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutRunnable(context);
                }
                // The loading dialog and the 3000 ms timeout are armed before the request is sent.
                LoadingDialogUtils.show(context);
                handler.postDelayed(timeoutTask, 3000);
                // ONE_FBS plus the condition device's mSubId tell the host which device this road
                // acts on; temp is the encoded action.
                MacroPanelInfo panelInfo = new MacroPanelInfo(roadIndex, MacroPanelType.ONE_FBS, conditionInfo.mSubId, temp);
                Global.soLib.thinkerHandle.thinkerMacroPanelSetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, panelInfo);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.condition_dev_list);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerMacroPanelSetOk");
        registerReceiver(intentFilter);
        initView();
    }


    @Override
    public void onMyReceive(Intent intent) {
        // Only success is registered: it dismisses the dialog, cancels the pending timeout and
        // closes the screen. Any other outcome is left to the timeout task.
        if ("thinkerMacroPanelSetOk".equals(intent.getAction())) {
            LoadingDialogUtils.dismiss();
            handler.removeCallbacks(timeoutTask);
            finish();
        }
    }
}
