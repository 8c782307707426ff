/*
 * Lists the home's feedback switches and lets the user tick which of each switch's up to four
 * roads a scene action should drive. The ticked rows are appended as device actions to the shared
 * Global.macroFullInfo, and then SceneInfoDetailActivity is opened. loadDevices fills deviceList
 * and switchCtrlList in step, so index i in one always belongs to index i in the other. The
 * adapter reads and changes switchCtrlList by row position as roads are tapped. submitChoices adds
 * to Global.macroFullInfo, so a scene must already be stored there before the user submits.
 */
package com.sylarex.thinker.scene.recommend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.adapter.CommonAdapter;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.DevDrawableAndStateInfo;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.AddDevUtils;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.scene.SceneInfoDetailActivity;
import com.gl.ActionInfo;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DeviceInfo;
import com.gl.MacroActionType;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;

import java.util.ArrayList;
import java.util.List;

public class FeedbackSwitchChooseActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Renders deviceList row by row; its road click handlers write into switchCtrlList rather than
     * into the devices.
     */
    private CommonAdapter<DeviceInfo> adapter;
    private TextView noteTextView;

    /**
     * One row per shown device; loadDevices appends here and to switchCtrlList together, so both
     * lists keep the same length and share indexes.
     */
    private final List<DeviceInfo> deviceList = new ArrayList<>();
    /**
     * Per-row road selection, matched by index with deviceList; each entry starts with every flag
     * false, is edited by the road handlers and is read by submitChoices.
     */
    private final List<SwitchCtrlInfo> switchCtrlList = new ArrayList<>();

    /**
     * The on-state given to every road the user ticks; it also chooses the note text.
     */
    private boolean isCtrlOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_switch_choose_layout);
        // Read before initView runs, because initView picks the note text from it; a missing extra
        // means false.
        isCtrlOn = getIntent().getBooleanExtra("isCtrlOn", false);
        initView();
        // initView must create the adapter before loadDevices calls notifyDataSetChanged on it.
        loadDevices();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.sylarex.smart.v2.R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noteTextView = (TextView) findViewById(R.id.noteTv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<DeviceInfo>(context, R.layout.item_feedback_switch_action_choose_layout, deviceList) {

            @Override
            public void convert(ViewHolder holder, DeviceInfo deviceInfo, int position) {
                DevDrawableAndStateInfo info = NewDeviceUtils.getDevDrawableAndState(context, deviceInfo);
                holder.setImageResource(R.id.devImgv, info.getDevIcon());
                // An offline device gets a gray tint; the tint is cleared otherwise because the
                // holder may be reused from a row that was gray.
                if (info.getState() == DevDrawableAndStateInfo.State.OFFLINE) {
                    ((ImageView) holder.getView(R.id.devImgv)).setColorFilter(Color.GRAY);
                } else {
                    ((ImageView) holder.getView(R.id.devImgv)).clearColorFilter();
                }
                holder.setText(R.id.nameTv, AddDevUtils.getDeviceNameWithRoom(context, deviceInfo));

                // Road names are looked up by road number 1 to 4 for this device in the current
                // home; a null or empty name falls back to the fixed A to D label strings below.
                String roadAName = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, deviceInfo.mDeviceId, 1);
                String roadBName = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, deviceInfo.mDeviceId, 2);
                String roadCName = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, deviceInfo.mDeviceId, 3);
                String roadDName = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, deviceInfo.mDeviceId, 4);

                holder.setText(R.id.road1Tv, TextUtils.isEmpty(roadAName) ? context.getString(R.string.text_slave_macro_panel_a) : roadAName);
                holder.setText(R.id.road2Tv, TextUtils.isEmpty(roadBName) ? context.getString(R.string.text_slave_macro_panel_b) : roadBName);
                holder.setText(R.id.road3Tv, TextUtils.isEmpty(roadCName) ? context.getString(R.string.text_slave_macro_panel_c) : roadCName);
                holder.setText(R.id.road4Tv, TextUtils.isEmpty(roadDName) ? context.getString(R.string.text_slave_macro_panel_d) : roadDName);
                // Selection is restored from switchCtrlList on every bind, so a reused row shows
                // the flags of the device it now displays.
                holder.getView(R.id.road1Tv).setSelected(switchCtrlList.get(position).mACtrl);
                holder.getView(R.id.road2Tv).setSelected(switchCtrlList.get(position).mBCtrl);
                holder.getView(R.id.road3Tv).setSelected(switchCtrlList.get(position).mCCtrl);
                holder.getView(R.id.road4Tv).setSelected(switchCtrlList.get(position).mDCtrl);

                // Each road handler toggles one road. Ticking sets its ctrl flag and copies
                // isCtrlOn into its on flag; unticking clears both. With isCtrlOn true, a first
                // tap on A gives mACtrl true and mAOn true, and a second tap makes both false. The
                // view's selected state is set directly, so the row is not rebound.
                holder.getView(R.id.road1Tv).setOnClickListener(v -> {
                    int index = position;
                    if (switchCtrlList.get(index).mACtrl) {
                        switchCtrlList.get(index).mACtrl = false;
                        switchCtrlList.get(index).mAOn = false;
                        holder.getView(R.id.road1Tv).setSelected(false);
                    } else {
                        switchCtrlList.get(index).mACtrl = true;
                        switchCtrlList.get(index).mAOn = isCtrlOn;
                        holder.getView(R.id.road1Tv).setSelected(true);
                    }
                });
                // Same toggle as road A, applied to the B flags.
                holder.getView(R.id.road2Tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = position;
                        if (switchCtrlList.get(index).mBCtrl) {
                            switchCtrlList.get(index).mBCtrl = false;
                            switchCtrlList.get(index).mBOn = false;
                            holder.getView(R.id.road2Tv).setSelected(false);
                        } else {
                            switchCtrlList.get(index).mBCtrl = true;
                            switchCtrlList.get(index).mBOn = isCtrlOn;
                            holder.getView(R.id.road2Tv).setSelected(true);
                        }

                    }
                });
                // Same toggle, applied to the C flags.
                holder.getView(R.id.road3Tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = position;
                        if (switchCtrlList.get(index).mCCtrl) {
                            switchCtrlList.get(index).mCCtrl = false;
                            switchCtrlList.get(index).mCOn = false;
                            holder.getView(R.id.road3Tv).setSelected(false);
                        } else {
                            switchCtrlList.get(index).mCCtrl = true;
                            switchCtrlList.get(index).mCOn = isCtrlOn;
                            holder.getView(R.id.road3Tv).setSelected(true);
                        }
                    }
                });
                // Same toggle, applied to the D flags.
                holder.getView(R.id.road4Tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = position;

                        if (switchCtrlList.get(index).mDCtrl) {
                            switchCtrlList.get(index).mDCtrl = false;
                            switchCtrlList.get(index).mDOn = false;
                            holder.getView(R.id.road4Tv).setSelected(false);
                        } else {
                            switchCtrlList.get(index).mDCtrl = true;
                            switchCtrlList.get(index).mDOn = isCtrlOn;
                            holder.getView(R.id.road4Tv).setSelected(true);
                        }
                    }
                });

                // Shows only as many roads as the switch has. Each matched branch sets all four
                // views because holders are reused. INVISIBLE rather than GONE keeps the space of
                // the hidden roads in the row. Sylarex devices are sorted by their mapped subtype,
                // and slave devices by gang count.
                switch (deviceInfo.mMainType) {
                    case SYLAREX:
                        switch (DeviceTypeUtils.getSylarexType(deviceInfo.mSubType)) {
                            case FEEDBACK_SWITCH_1:
                                holder.getView(R.id.road1Tv).setVisibility(View.VISIBLE);
                                holder.getView(R.id.road2Tv).setVisibility(View.INVISIBLE);
                                holder.getView(R.id.road3Tv).setVisibility(View.INVISIBLE);
                                holder.getView(R.id.road4Tv).setVisibility(View.INVISIBLE);
                                break;


                            // A voice panel gets the same two-road layout as a two-gang switch.
                            case VOICE_PANEL:
                            case FEEDBACK_SWITCH_2:
                                holder.getView(R.id.road1Tv).setVisibility(View.VISIBLE);
                                holder.getView(R.id.road2Tv).setVisibility(View.VISIBLE);
                                holder.getView(R.id.road3Tv).setVisibility(View.INVISIBLE);
                                holder.getView(R.id.road4Tv).setVisibility(View.INVISIBLE);
                                break;

                            case FEEDBACK_SWITCH_3:
                                holder.getView(R.id.road1Tv).setVisibility(View.VISIBLE);
                                holder.getView(R.id.road2Tv).setVisibility(View.VISIBLE);
                                holder.getView(R.id.road3Tv).setVisibility(View.VISIBLE);
                                holder.getView(R.id.road4Tv).setVisibility(View.INVISIBLE);
                                break;

                            case FEEDBACK_SWITCH_4:
                                holder.getView(R.id.road1Tv).setVisibility(View.VISIBLE);
                                holder.getView(R.id.road2Tv).setVisibility(View.VISIBLE);
                                holder.getView(R.id.road3Tv).setVisibility(View.VISIBLE);
                                holder.getView(R.id.road4Tv).setVisibility(View.VISIBLE);
                                break;

                            default:
                                break;
                        }
                        break;
                    case SLAVE:
                        // The slave subtype is resolved through roomHandle, then tested against
                        // one, two, three and four gangs in turn.
                        SlaveType slaveType = Global.soLib.roomHandle.getSlaveType(deviceInfo.mSubType);
                        if (Global.soLib.slaveTypeHandle.isOneGangFeedbackSwitch(slaveType)) {
                            holder.getView(R.id.road1Tv).setVisibility(View.VISIBLE);
                            holder.getView(R.id.road2Tv).setVisibility(View.INVISIBLE);
                            holder.getView(R.id.road3Tv).setVisibility(View.INVISIBLE);
                            holder.getView(R.id.road4Tv).setVisibility(View.INVISIBLE);

                        } else if (Global.soLib.slaveTypeHandle.isTwoGangFeedbackSwitch(slaveType)) {
                            holder.getView(R.id.road1Tv).setVisibility(View.VISIBLE);
                            holder.getView(R.id.road2Tv).setVisibility(View.VISIBLE);
                            holder.getView(R.id.road3Tv).setVisibility(View.INVISIBLE);
                            holder.getView(R.id.road4Tv).setVisibility(View.INVISIBLE);

                        } else if (Global.soLib.slaveTypeHandle.isThreeGangFeedbackSwitch(slaveType)) {
                            holder.getView(R.id.road1Tv).setVisibility(View.VISIBLE);
                            holder.getView(R.id.road2Tv).setVisibility(View.VISIBLE);
                            holder.getView(R.id.road3Tv).setVisibility(View.VISIBLE);
                            holder.getView(R.id.road4Tv).setVisibility(View.INVISIBLE);
                        } else if (Global.soLib.slaveTypeHandle.isFourGangFeedbackSwitch(slaveType)) {
                            holder.getView(R.id.road1Tv).setVisibility(View.VISIBLE);
                            holder.getView(R.id.road2Tv).setVisibility(View.VISIBLE);
                            holder.getView(R.id.road3Tv).setVisibility(View.VISIBLE);
                            holder.getView(R.id.road4Tv).setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        recyclerView.setAdapter(adapter);

        // The toolbar's right button is the only caller of submitChoices.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                submitChoices();
            }
        });

        noteTextView.setText(isCtrlOn ? R.string.text_turn_on_feedback_switch_choose_note : R.string.text_turn_off_feedback_switch_choose_note);
    }

    /**
     * Builds the rows from all devices of the current home. It keeps Sylarex feedback switches of
     * one to four gangs, and slave devices that slaveTypeHandle reports as feedback switches. Each
     * kept device gets a new SwitchCtrlInfo at the same index with all nine flags false, so
     * nothing starts ticked. The lists are not cleared first; it runs once, from onCreate.
     */
    private void loadDevices() {
        List<DeviceInfo> infoList = Global.soLib.roomHandle.getDeviceListAll(Global.homeInfo.mHomeId);
        for (DeviceInfo info : infoList) {
            switch (info.mMainType) {
                case SYLAREX:
                    switch (DeviceTypeUtils.getSylarexType(info.mSubType)) {
                        case FEEDBACK_SWITCH_1:
                        case FEEDBACK_SWITCH_2:
                        case FEEDBACK_SWITCH_3:
                        case FEEDBACK_SWITCH_4:
                            deviceList.add(info);
                            switchCtrlList.add(new SwitchCtrlInfo(false, false, false, false, false, false, false, false, false));
                            break;
                        default:
                            break;
                    }

                    break;
                case SLAVE:
                    SlaveType slaveType = Global.soLib.roomHandle.getSlaveType(info.mSubType);
                    if (Global.soLib.slaveTypeHandle.isFeedbackSwitch(slaveType)) {
                        deviceList.add(info);
                        switchCtrlList.add(new SwitchCtrlInfo(false, false, false, false, false, false, false, false, false));
                    }
                    break;
                default:
                    break;
            }
        }
        // Refreshes the adapter created in initView once all rows are in both lists.
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns the ticked rows into scene actions. A row adds an action only if at least one of its
     * four roads is ticked. valueCodec encodes the whole SwitchCtrlInfo into the action value, and
     * the device at the same index supplies md5 and sub id. With three rows where only row 1 has
     * mBCtrl set, a single ActionInfo is built from deviceList.get(1).
     */
    private void submitChoices() {
        List<ActionInfo> actionList = new ArrayList<>();
        for (int i = 0; i < switchCtrlList.size(); i++) {
            SwitchCtrlInfo switchCtrlInfo = switchCtrlList.get(i);
            if (switchCtrlInfo.mACtrl || switchCtrlInfo.mBCtrl || switchCtrlInfo.mCCtrl || switchCtrlInfo.mDCtrl) {
                String value = Global.soLib.valueCodec.getFeedbackSwicthActionValue(switchCtrlInfo);
                DeviceInfo info = deviceList.get(i);
                actionList.add(new ActionInfo(info.mMd5, info.mSubId, value,
                        0, MacroActionType.DEVICE, "00", "",
                        "", "", new ArrayList<>(), 0));
            }
        }

        // With nothing ticked, a tip dialog is shown and the screen stays open, and
        // Global.macroFullInfo is not changed.
        if (actionList.size() == 0) {
            AlertDialogUtils.showTipResDialog(context, R.string.text_has_no_choose_tip, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
            return;
        }

        // A VALID_TIME addition condition is appended along with the actions; its fixed arguments
        // include 0x7F, 18 * 60 = 1080 and 7 * 60 = 420.
        ConditionInfo additionInfo = new ConditionInfo(ConditionType.VALID_TIME, "", 0, "", 0, 0x7F, 18 * 60, 7 * 60, 0, 0, SecurityModeType.NONE);
        Global.macroFullInfo.mAdditions.add(additionInfo);
        Global.macroFullInfo.mActions.addAll(actionList);
        // The scene detail screen opens with isEdit false, working on the macro assembled in
        // Global.macroFullInfo.
        Intent intent = new Intent(context, SceneInfoDetailActivity.class);
        intent.putExtra("isEdit", false);
        startActivity(intent);

        // RESULT_OK lets a caller that started this screen for a result close as well;
        // SensorSceneActivity does this for request code 10.
        setResult(RESULT_OK);
        finish();
    }
}
