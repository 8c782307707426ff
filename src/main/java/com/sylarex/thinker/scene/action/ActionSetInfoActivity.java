/*
 * Builds or edits one device action, either a scene (macro) action or a smart-timer action, for
 * the device held in Global.addActionDev. onCreate reads the mode flags from the intent, then
 * initView binds the header and calls refreshActionView, which picks one init or refresh method
 * from the device's main type and sub type. That method inflates its ViewStub the first time it
 * runs. It then loads currentAction, either from Global.macroFullInfo.mActions at editPos or as a
 * new default, and sets the controls from the encoded mValue string through
 * Global.soLib.valueCodec. Control listeners re-encode mValue on each change, and the toolbar's
 * right button writes the result back into the shared Global lists and finishes with RESULT_OK.
 */
package com.sylarex.thinker.scene.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.been.MarcoActionInfo;
import com.sylarex.smartPartner.listener.TimeSelectListener;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.SeekBarListenerImpl;
import com.sylarex.smartPartner.utils.AddDevUtils;
import com.sylarex.smartPartner.utils.SceneUtils;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.scene.SceneInfoDetailActivity;
import com.sylarex.thinker.utils.NewSceneUtil;
import com.sylarex.thinker.view.DelayTimeWheelDialog;
import com.sylarex.thinker.view.SelectorImageView;
import com.sylarex.thinker.view.SirenAlarmTimeSelectedDialog;
import com.gl.ActionInfo;
import com.gl.ColorTempCtrlInfo;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.LightSwitchState;
import com.gl.MacroActionType;
import com.gl.RelaySwitchCtrlInfo;
import com.gl.SlaveType;
import com.gl.SmartPiTimerAction;
import com.gl.SwitchCtrlInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
    该Activity用于：
    1.用于场景编辑界面添加设备动作
    2.用于场景添加引导页添加编辑
    3.用于智能定时添加编辑设备动作
 */

public class ActionSetInfoActivity extends BaseActivity implements TimeSelectListener {

    /**
     * Radio group for the eighth road. Only initRelaySwitch assigns it, so only the relay-switch
     * paths may touch it.
     */
    private RadioGroup roadGroupH;

    /**
     * Per-road buttons for roads A to D: On, Off, RockBack and NotCtrl. initMultiGangSwitch and
     * initRelaySwitch both assign these fields from their own inflated layouts, so they refer to
     * whichever of the two layouts ran last.
     */
    private RadioButton aOnButton;
    private RadioButton aOffButton;
    private RadioButton aRockBackButton;
    private RadioButton aNotCtrlButton;
    private RadioButton bOnButton;
    private RadioButton bOffButton;
    private RadioButton bRockBackButton;
    private RadioButton bNotCtrlButton;
    private RadioButton cOnButton;
    private RadioButton cOffButton;
    private RadioButton cRockBackButton;
    private RadioButton cNotCtrlButton;
    private RadioButton dOnButton;
    private RadioButton dOffButton;
    private RadioButton dRockBackButton;
    private RadioButton dNotCtrlButton;
    /**
     * Toggles rock-back mode for the multi-gang and relay layouts. Its clicks reach onClick, which
     * rebuilds the whole switch value from the toggle state.
     */
    private Switch negationSwitch;
    private CardView commonActionCard;
    private CardView jdplayActionCard;
    private TextView jdplayActionText;
    /**
     * The action being shown and edited. Every control listener writes its encoded value into
     * mValue, and the toolbar's right button stores this object into
     * Global.macroFullInfo.mActions.
     */
    private ActionInfo currentAction;
    /**
     * Only refreshTimerAction assigns this field, and only when isSmartTimingAction is set.
     * showDelayDialog, onTimeSelected and the save path read it in smart-timing mode.
     */
    private SmartPiTimerAction timerAction;
    /**
     * Set from Global.addActionDev in initView just before refreshActionView runs.
     * refreshActionView does nothing while this is null.
     */
    private DeviceInfo deviceInfo;
    private CommonToolbar toolbar;
    private ImageView devImage;
    private TextView devRoomText;
    private TextView devNameText;
    private CardView delayCard;
    private RadioGroup socketRoadGroup;
    private TextView delayTimeText;
    private RadioGroup switchRoadGroup;
    private TextView actionText;
    private TextView curtainProgressText;
    private CardView deleteCard;
    private SeekBar curtainProgressBar;
    private ViewStub commonActionStub;
    private SelectorImageView curtainCloseImage;
    private ViewStub socketStub;
    private SelectorImageView curtainOpenImage;
    private ViewStub curtainStub;
    private TextView lightProgressText;
    private ViewStub dimmerSwitchStub;
    private SeekBar lightProgressBar;
    private ViewStub fb1SwitchStub;
    private SelectorImageView lightOffImage;
    private ViewStub fbSwitchStub;
    private SelectorImageView lightOnImage;
    private ViewStub relaySwitchStub;
    private CardView roadCard;
    private ViewStub jdplayStub;
    private CardView panelCard;
    private ViewStub dimmerPanelStub;
    private RadioGroup roadRadioGroup;
    private LinearLayout fbCLayout;
    private SeekBar roadColorTempBar;
    private LinearLayout fbDLayout;
    private SeekBar roadLightBar;
    private RadioGroup fbARoadGroup;
    private TextView roadColorTempText;
    private RadioGroup fbBRoadGroup;
    private TextView roadLightText;
    private RadioGroup fbCRoadGroup;
    private TextView dimmingRoadText;
    private RadioGroup fbDRoadGroup;
    /**
     * Set to true by every feedback-switch branch of refreshActionView. Save then refuses an
     * action whose A to D roads are all uncontrolled.
     */
    private boolean isFeedbackSwitch = false;
    private RadioGroup fbERoadGroup;
    /**
     * Decoded switch state for the feedback layouts. handleFeedbackSwitchState assigns it before
     * checking any button, so the road listeners fired by those checks always find a state object
     * to update.
     */
    private SwitchCtrlInfo switchCtrlState;
    private RadioGroup fbFRoadGroup;
    /**
     * Decoded relay state, kept the same way as switchCtrlState. handleRelaySwitchState assigns it
     * before its check calls fire the road listeners.
     */
    private RelaySwitchCtrlInfo relaySwitchState;
    private RadioGroup fbGRoadGroup;
    /**
     * Colour-temperature bounds for the dimming panel. These defaults are replaced by an entry of
     * Global.colorTempRangeInfoList. The seekbar holds temperature minus minColorTemp, so with a
     * range of 2700 to 6500 the bar's max is 3800, and a progress of 1000 shows and stores 3700k.
     */
    private int minColorTemp = 1000;
    private int maxColorTemp = 6000;
    /**
     * True when editing the entry at editPos instead of creating a new one. Most init methods then
     * read the existing action rather than building a default, and save replaces the entry instead
     * of appending.
     */
    private boolean isEdit = false;
    /**
     * Set for a new action added from an existing scene. Save then appends without opening
     * SceneInfoDetailActivity, and the toolbar reads finish instead of next.
     */
    private boolean isInsertAction = false;
    /**
     * Switches storage from Global.macroFullInfo.mActions to Global.smartPiTimerFull.mActionList
     * for loading, delay editing, saving and deleting.
     */
    private boolean isSmartTimingAction = false;
    /**
     * Index of the edited entry in whichever list is in use. It defaults to 0 when the intent has
     * no extra, and it is only read when isEdit is set.
     */
    private int editPos = 0;
    /**
     * Tells onTimeSelected what the picked time means: a delay when the delay card was tapped, or
     * a siren duration when the common action card was tapped.
     */
    private boolean isDelayEdit = false;

    /**
     * Inflates the shared action card once. A ViewStub can be inflated only a single time, so the
     * null check keeps later refreshActionView calls (after a child screen returns) from inflating
     * it again.
     */
    private void initCommonAction() {
        if (commonActionStub == null) {
            commonActionStub = findViewById(R.id.commonActionView);
            commonActionStub.inflate();
            actionText = findViewById(R.id.actionTv);
            commonActionCard = findViewById(R.id.commonActionLayout);
            // Clicks go to onClick under commonActionLayout, which either opens a child action
            // screen or the siren time dialog, depending on the device type.
            commonActionCard.setOnClickListener(this);
        }
    }

    /**
     * Shows the delay and the readable action text for the RGBW types. Nothing here is editable;
     * the card opens ColorBulbActionSetActivity.
     */
    private void refreshLightAction() {
        initCommonAction();
        if (isEdit) {
            currentAction = Global.macroFullInfo.mActions.get(editPos);
        } else {
            // A new action is taken from Global.tempAction as it stands rather than built from
            // defaults, so the label shows whatever that holds when this runs.
            currentAction = Global.tempAction;
        }
        int mDelay = currentAction.mDelay;
        delayTimeText.setText(NewSceneUtil.getDelayText(context, mDelay));
        MarcoActionInfo mMarcoActionInfo = new MarcoActionInfo();
        mMarcoActionInfo.deviceInfo = Global.addActionDev;
        mMarcoActionInfo.actionInfo = currentAction;
        // SceneUtils.getActionText builds the label from the device plus the action, so both must
        // be set on the wrapper first.
        actionText.setText(SceneUtils.getActionText(context, mMarcoActionInfo));
    }

    /**
     * Shared refresh for devices whose action is set on another screen. In smart-timing mode it
     * reads a SmartPiTimerAction; otherwise it reads a scene ActionInfo. Only one of the two
     * wrapper fields is filled.
     */
    private void refreshTimerAction() {
        initCommonAction();
        int mDelay;
        MarcoActionInfo actionInfo = new MarcoActionInfo();
        actionInfo.deviceInfo = Global.addActionDev;
        if (isSmartTimingAction) {
            if (isEdit) {
                // For smart timers, editing reads the list entry at editPos and creating reads
                // Global.tempSmartPiTimerAction. currentAction is not assigned on this branch.
                timerAction = Global.smartPiTimerFull.mActionList.get(editPos);
            } else {
                timerAction = Global.tempSmartPiTimerAction;
            }
            mDelay = timerAction.mDelay;
            actionInfo.timerAction = timerAction;
        } else {
            if (isEdit) {
                currentAction = Global.macroFullInfo.mActions.get(editPos);
            } else {
                currentAction = Global.tempAction;
            }
            mDelay = currentAction.mDelay;
            actionInfo.actionInfo = currentAction;
        }
        // The delay and the label come from whichever source the branch above chose.
        delayTimeText.setText(NewSceneUtil.getDelayText(context, mDelay));
        actionText.setText(SceneUtils.getActionText(context, actionInfo));
    }

    /**
     * Curtain action: a position slider plus open and close shortcuts. Listeners are attached only
     * on the first inflate; each call reloads currentAction and sets the controls from its value.
     */
    private void refreshCurtainView() {
        if (curtainStub == null) {
            curtainStub = findViewById(R.id.curtainView);
            curtainStub.inflate();
            curtainProgressText = findViewById(R.id.curtainProgressTv);
            curtainProgressBar = findViewById(R.id.curtainProgressBar);
            curtainCloseImage = findViewById(R.id.curtainColseImgv);
            curtainOpenImage = findViewById(R.id.curtainOpenImgv);
            curtainCloseImage.setOnClickListener(this);
            curtainOpenImage.setOnClickListener(this);
            curtainProgressBar.setOnSeekBarChangeListener(new SeekBarListenerImpl() {

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                // The value is written only when the drag ends, not on every progress change. 0
                // shows the open label, 100 the close label, and anything else a percentage, for
                // example 40 shows "40%".
                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                    int progress = arg0.getProgress();
                    if (progress == 0) {
                        curtainProgressText.setText(R.string.text_curtain_open);
                    } else if (progress == 100) {
                        curtainProgressText.setText(R.string.text_curtain_close);
                    } else {
                        curtainProgressText.setText(progress + "%");
                    }
                    // The cast to byte keeps progress unchanged for any value up to 127.
                    currentAction.mValue = Global.soLib.valueCodec.getCurtainValueString((byte) arg0.getProgress());
                }
            });
        }
        if (isEdit) {
            currentAction = Global.macroFullInfo.mActions.get(editPos);
        } else {
            // A new curtain action starts at position 0, which this method labels as open, with no
            // delay.
            String value = Global.soLib.valueCodec.getCurtainValueString((byte) 0);
            currentAction = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId,
                    value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        }
        int mDelay = currentAction.mDelay;
        delayTimeText.setText(NewSceneUtil.getDelayText(context, mDelay));
        // Decodes the stored value back to a position so that the bar and label match an edited
        // action.
        byte curtainValue = Global.soLib.valueCodec.getCurtainState(currentAction.mValue);
        curtainProgressBar.setProgress(curtainValue);
        if (curtainValue == 0) {
            curtainProgressText.setText(R.string.text_curtain_open);
        } else if (curtainValue == 100) {
            curtainProgressText.setText(R.string.text_curtain_close);
        } else {
            curtainProgressText.setText(curtainValue + "%");
        }
        MarcoActionInfo actionInfo = new MarcoActionInfo();
        actionInfo.deviceInfo = Global.addActionDev;
        actionInfo.actionInfo = currentAction;
    }

    /**
     * Dimming-panel action: road choice, power, colour temperature and brightness, all packed into
     * one ColorTempCtrlInfo. Each listener decodes the current mValue, changes one field and
     * re-encodes it, so the other fields carry over between edits.
     */
    private void initDimmerPanel() {
        if (dimmerPanelStub == null) {
            dimmerPanelStub = findViewById(R.id.dimmerPanelView);
            dimmerPanelStub.inflate();
            roadCard = findViewById(R.id.roadLayout);
            panelCard = findViewById(R.id.panelLayout);
            roadRadioGroup = findViewById(R.id.roadRadioGroup);
            roadColorTempBar = findViewById(R.id.roadColorTemProgressBar);
            roadLightBar = findViewById(R.id.roadLightProgressBar);
            roadColorTempText = findViewById(R.id.roadColorTemProgressTv);
            roadLightText = findViewById(R.id.roadLightProgressTv);
            dimmingRoadText = findViewById(R.id.dimmingPanelRoadTv);
            // The road picker opens only when at least two colour-temperature ranges exist; with
            // one range the card does nothing when tapped.
            roadCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Global.colorTempRangeInfoList.size() > 1) {
                        List<String> list = new ArrayList<>();
                        list.add(context.getString(R.string.text_switch_a));
                        list.add(context.getString(R.string.text_switch_b));
                        AlertDialogUtils.showListDialog(context, list, new OnItemClickListenerImp() {
                            @Override
                            public void onItemClick(View view, int position) {
                                super.onItemClick(view, position);
                                // Choosing a road loads that road's range and resets the sliders
                                // to the road's minimum temperature and 50% brightness.
                                if (position == 0) {
                                    dimmingRoadText.setText(R.string.text_switch_a);
                                    maxColorTemp = Global.colorTempRangeInfoList.get(0).mTempMax;
                                    minColorTemp = Global.colorTempRangeInfoList.get(0).mTempMin;
                                } else {
                                    dimmingRoadText.setText(R.string.text_switch_b);
                                    maxColorTemp = Global.colorTempRangeInfoList.get(1).mTempMax;
                                    minColorTemp = Global.colorTempRangeInfoList.get(1).mTempMin;
                                }
                                // For example, with a range of 2700 to 6500 the bar max is 3800
                                // and progress 0 shows 2700k.
                                int mRange = maxColorTemp - minColorTemp;
                                roadColorTempBar.setMax(mRange);
                                roadColorTempBar.setProgress(0);
                                roadLightBar.setProgress(50);
                                roadColorTempText.setText(String.format(Locale.ENGLISH, "%dk", roadColorTempBar.getProgress() + minColorTemp));
                                roadLightText.setText(roadLightBar.getProgress() + "%");
                                // Rebuilds the whole value: road index = list position, power from
                                // the radio group (on = 1), temperature = progress + minimum, and
                                // the brightness bar's value.
                                ColorTempCtrlInfo ctrlInfo = new ColorTempCtrlInfo(position, roadRadioGroup.getCheckedRadioButtonId() == R.id.roadOn ? 1 : 0, roadColorTempBar.getProgress() + minColorTemp, roadLightBar.getProgress());
                                currentAction.mValue = Global.soLib.valueCodec.dimmerPanelValue(ctrlInfo);
                            }
                        });
                    }
                }
            });
            // Power off disables both sliders but keeps their last values inside the encoded
            // state.
            roadRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    ColorTempCtrlInfo ctrlInfo = Global.soLib.valueCodec.dimmerPanelState(currentAction.mValue);
                    if (checkedId == R.id.roadOn) {
                        ctrlInfo.mPower = 1;
                        roadColorTempBar.setEnabled(true);
                        roadLightBar.setEnabled(true);
                    } else {
                        ctrlInfo.mPower = 0;
                        roadColorTempBar.setEnabled(false);
                        roadLightBar.setEnabled(false);
                    }
                    currentAction.mValue = Global.soLib.valueCodec.dimmerPanelValue(ctrlInfo);
                }
            });
            roadColorTempBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Stores the absolute temperature (progress plus the road's minimum), not the
                    // raw progress.
                    ColorTempCtrlInfo ctrlInfo = Global.soLib.valueCodec.dimmerPanelState(currentAction.mValue);
                    ctrlInfo.mTemp = seekBar.getProgress() + minColorTemp;
                    currentAction.mValue = Global.soLib.valueCodec.dimmerPanelValue(ctrlInfo);
                    roadColorTempText.setText(String.format(Locale.ENGLISH, "%dk", seekBar.getProgress() + minColorTemp));
                }
            });
            roadLightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Brightness is stored as the raw bar progress. The bar max is set to 100 further
                // down.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    ColorTempCtrlInfo ctrlInfo = Global.soLib.valueCodec.dimmerPanelState(currentAction.mValue);
                    ctrlInfo.mBright = seekBar.getProgress();
                    currentAction.mValue = Global.soLib.valueCodec.dimmerPanelValue(ctrlInfo);
                    roadLightText.setText(seekBar.getProgress() + "%");
                }
            });
        }
        if (isEdit) {
            currentAction = Global.macroFullInfo.mActions.get(editPos);
        } else {
            // A new action uses the first range if any exist. Without ranges, the 1000 to 6000
            // defaults stay in place and the return below skips the controls.
            if (Global.colorTempRangeInfoList.size() > 0) {
                minColorTemp = Global.colorTempRangeInfoList.get(0).mTempMin;
                maxColorTemp = Global.colorTempRangeInfoList.get(0).mTempMax;
            }
            // Default new state: road index 0, power 1, minimum temperature, brightness 50.
            ColorTempCtrlInfo ctrlInfo = new ColorTempCtrlInfo(0, 1, minColorTemp, 50);
            String value = Global.soLib.valueCodec.dimmerPanelValue(ctrlInfo);
            currentAction = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId,
                    value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        }
        int mDelay = currentAction.mDelay;
        delayTimeText.setText(NewSceneUtil.getDelayText(context, mDelay));
        // With no range info both cards are hidden. The method returns once currentAction and the
        // delay text are set.
        if (Global.colorTempRangeInfoList.size() == 0) {
            roadCard.setVisibility(View.GONE);
            panelCard.setVisibility(View.GONE);
            return;
        }
        ColorTempCtrlInfo ctrlInfo = Global.soLib.valueCodec.dimmerPanelState(currentAction.mValue);
        dimmingRoadText.setText(ctrlInfo.mRoadIndex == 0 ? R.string.text_switch_a : R.string.text_switch_b);
        // Checking a button fires the listener above, which re-encodes mValue from its own decoded
        // state with only mPower set, so the stored value keeps its other fields.
        roadRadioGroup.check(ctrlInfo.mPower == 1 ? R.id.roadOn : R.id.roadOff);
        // setMax comes before setProgress because SeekBar clamps progress to its current max.
        roadLightBar.setMax(100);
        roadLightBar.setProgress(ctrlInfo.mBright);
        roadLightText.setText(roadLightBar.getProgress() + "%");
        // Road 1 loads its range only when a second range exists. Otherwise the bounds set earlier
        // are kept.
        if (ctrlInfo.mRoadIndex == 0 && Global.colorTempRangeInfoList.size() > 0) {
            minColorTemp = Global.colorTempRangeInfoList.get(0).mTempMin;
            maxColorTemp = Global.colorTempRangeInfoList.get(0).mTempMax;
        } else if (ctrlInfo.mRoadIndex == 1 && Global.colorTempRangeInfoList.size() > 1) {
            minColorTemp = Global.colorTempRangeInfoList.get(1).mTempMin;
            maxColorTemp = Global.colorTempRangeInfoList.get(1).mTempMax;
        }
        int mRange = maxColorTemp - minColorTemp;
        // The max is set before the progress so the progress is not clamped to an older, smaller
        // range. For example, temp 4000 with minimum 2700 gives progress 1300.
        roadColorTempBar.setMax(mRange);
        int mProgress = ctrlInfo.mTemp - minColorTemp;
        roadColorTempBar.setProgress(mProgress);
        roadColorTempText.setText(String.format(Locale.ENGLISH, "%dk", roadColorTempBar.getProgress() + minColorTemp));
    }

    /**
     * Dimmer-switch action: a brightness slider plus off and on shortcuts handled in onClick.
     * Listeners are attached only on the first inflate.
     */
    private void initDimmerSwitch() {
        if (dimmerSwitchStub == null) {
            dimmerSwitchStub = findViewById(R.id.dimmerSwitchView);
            dimmerSwitchStub.inflate();
            lightProgressText = findViewById(R.id.lightProgressTv);
            lightProgressBar = findViewById(R.id.lightProgressBar);
            lightOffImage = findViewById(R.id.lightOffImgv);
            lightOnImage = findViewById(R.id.lightOnImgv);
            lightOffImage.setOnClickListener(this);
            lightOnImage.setOnClickListener(this);
            lightProgressBar.setOnSeekBarChangeListener(new SeekBarListenerImpl() {
                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                    // The label is the turn-on string followed by the level, for example level 35
                    // gives that string plus "35%".
                    int mLigth = arg0.getProgress();
                    StringBuffer str = new StringBuffer().append(context.getResources().getString(R.string.text_switch_turn_on)).append(mLigth).append("%");
                    lightProgressText.setText(str.toString());
                    currentAction.mValue = Global.soLib.valueCodec.getCurtainValueString((byte) mLigth);
                }
            });
        }
        if (isEdit) {
            currentAction = Global.macroFullInfo.mActions.get(editPos);
        } else {
            // A new dimmer action is encoded from LightSwitchState(true, false, 0), with no delay.
            String value = Global.soLib.valueCodec.getLightSwitchActionValue(new LightSwitchState(true, false, 0));
            currentAction = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId,
                    value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        }
        int mDelay = currentAction.mDelay;
        delayTimeText.setText(NewSceneUtil.getDelayText(context, mDelay));
        LightSwitchState lightInfo = Global.soLib.valueCodec.getLightSwitchActionInfo(currentAction.mValue);
        int progress = lightInfo.mLight;
        lightProgressBar.setProgress(progress);
        StringBuffer str = new StringBuffer();
        // When mCtrlOnOff is set, the label shows only on or off; otherwise it shows the
        // text_door_open string plus the level.
        if (lightInfo.mCtrlOnOff) {
            str.append(lightInfo.mOnOff ? context.getResources().getString(R.string.text_light_on) : context.getResources().getString(R.string.text_light_off));
        } else {
            str.append(context.getResources().getString(R.string.text_door_open));
            str.append(lightInfo.mLight);
            str.append("%");
        }
        lightProgressText.setText(str.toString());
        MarcoActionInfo actionInfo = new MarcoActionInfo();
        actionInfo.deviceInfo = Global.addActionDev;
        actionInfo.actionInfo = currentAction;
    }

    /**
     * One-gang feedback switch with three choices. Each radio button maps to a fixed
     * SwitchCtrlInfo, so changing the choice replaces the whole value rather than editing it.
     */
    private void initFeedbackSwitch() {
        if (fb1SwitchStub == null) {
            fb1SwitchStub = findViewById(R.id.fb1SwitchView);
            fb1SwitchStub.inflate();
            switchRoadGroup = findViewById(R.id.switchRoadGroup);
            switchRoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    SwitchCtrlInfo info;
                    // On and off differ only in the sixth constructor argument. The third choice
                    // sets the first argument and leaves the sixth false.
                    if (checkedId == R.id.rbRoadOn) {
                        info = new SwitchCtrlInfo(false, true, false, false, false, true, false, false, false);
                        currentAction.mValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(info);
                    } else if (checkedId == R.id.rbRoadOff) {
                        info = new SwitchCtrlInfo(false, true, false, false, false, false, false, false, false);
                        currentAction.mValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(info);
                    } else {
                        info = new SwitchCtrlInfo(true, true, false, false, false, false, false, false, false);
                        currentAction.mValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(info);
                    }
                }
            });
        }
        if (isEdit) {
            currentAction = Global.macroFullInfo.mActions.get(editPos);
        } else {
            // A new action defaults to the same state as the rbRoadOn choice.
            SwitchCtrlInfo info = new SwitchCtrlInfo(false, true, false, false, false, true, false, false, false);
            String value = Global.soLib.valueCodec.getFeedbackSwicthActionValue(info);
            currentAction = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId,
                    value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        }
        int mDelay = currentAction.mDelay;
        delayTimeText.setText(NewSceneUtil.getDelayText(context, mDelay));
        SwitchCtrlInfo switchInfo = Global.soLib.valueCodec.getFeedbackSwicthActionInfo(currentAction.mValue);
        // Rock-back is tested first, so a value with both rock-back and A-on shown here selects
        // the third button.
        if (switchInfo.mRockBack) {
            switchRoadGroup.check(R.id.rbRoadOnOff);
        } else if (switchInfo.mAOn) {
            switchRoadGroup.check(R.id.rbRoadOn);
        } else {
            switchRoadGroup.check(R.id.rbRoadOff);
        }
        MarcoActionInfo actionInfo = new MarcoActionInfo();
        actionInfo.deviceInfo = Global.addActionDev;
        actionInfo.actionInfo = currentAction;
    }

    /**
     * Decodes a feedback-switch value into switchCtrlState and sets the four road groups from it.
     * switchCtrlState is assigned before any check call, because each check fires a road listener
     * that writes into switchCtrlState and currentAction.mValue.
     */
    private void handleFeedbackSwitchState(String stateValue) {
        switchCtrlState = Global.soLib.valueCodec.getFeedbackSwicthActionInfo(stateValue);
        // setChecked does not fire the OnClickListener attached to negationSwitch, so this does
        // not recurse into onClick.
        negationSwitch.setChecked(switchCtrlState.mRockBack);
        // In rock-back mode each road offers only RockBack or NotCtrl; in normal mode it offers
        // On, Off or NotCtrl. NotCtrl is visible in both modes.
        if (switchCtrlState.mRockBack) {
            aOnButton.setVisibility(View.GONE);
            aOffButton.setVisibility(View.GONE);
            aRockBackButton.setVisibility(View.VISIBLE);
            aNotCtrlButton.setVisibility(View.VISIBLE);
            bOnButton.setVisibility(View.GONE);
            bOffButton.setVisibility(View.GONE);
            bRockBackButton.setVisibility(View.VISIBLE);
            bNotCtrlButton.setVisibility(View.VISIBLE);
            cOnButton.setVisibility(View.GONE);
            cOffButton.setVisibility(View.GONE);
            cRockBackButton.setVisibility(View.VISIBLE);
            cNotCtrlButton.setVisibility(View.VISIBLE);
            dOnButton.setVisibility(View.GONE);
            dOffButton.setVisibility(View.GONE);
            dRockBackButton.setVisibility(View.VISIBLE);
            dNotCtrlButton.setVisibility(View.VISIBLE);
        } else {
            aOnButton.setVisibility(View.VISIBLE);
            aOffButton.setVisibility(View.VISIBLE);
            aRockBackButton.setVisibility(View.GONE);
            aNotCtrlButton.setVisibility(View.VISIBLE);
            bOnButton.setVisibility(View.VISIBLE);
            bOffButton.setVisibility(View.VISIBLE);
            bRockBackButton.setVisibility(View.GONE);
            bNotCtrlButton.setVisibility(View.VISIBLE);
            cOnButton.setVisibility(View.VISIBLE);
            cOffButton.setVisibility(View.VISIBLE);
            cRockBackButton.setVisibility(View.GONE);
            cNotCtrlButton.setVisibility(View.VISIBLE);
            dOnButton.setVisibility(View.VISIBLE);
            dOffButton.setVisibility(View.VISIBLE);
            dRockBackButton.setVisibility(View.GONE);
            dNotCtrlButton.setVisibility(View.VISIBLE);
        }
        // In rock-back mode a controlled road shows RockBack whatever its on flag. In normal mode
        // the on flag picks On or Off. An uncontrolled road shows NotCtrl either way.
        if (switchCtrlState.mRockBack) {
            if (switchCtrlState.mACtrl) {
                fbARoadGroup.check(R.id.fbARockBack);
            } else {
                fbARoadGroup.check(R.id.fbANotCrtl);
            }
            if (switchCtrlState.mBCtrl) {
                fbBRoadGroup.check(R.id.fbBRockBack);
            } else {
                fbBRoadGroup.check(R.id.fbBNotCrtl);
            }
            if (switchCtrlState.mCCtrl) {
                fbCRoadGroup.check(R.id.fbCRockBack);
            } else {
                fbCRoadGroup.check(R.id.fbCNotCrtl);
            }
            if (switchCtrlState.mDCtrl) {
                fbDRoadGroup.check(R.id.fbDRockBack);
            } else {
                fbDRoadGroup.check(R.id.fbDNotCrtl);
            }
        } else {
            if (switchCtrlState.mACtrl) {
                if (switchCtrlState.mAOn) {
                    fbARoadGroup.check(R.id.fbAOn);
                } else {
                    fbARoadGroup.check(R.id.fbAOff);
                }
            } else {
                fbARoadGroup.check(R.id.fbANotCrtl);
            }
            if (switchCtrlState.mBCtrl) {
                if (switchCtrlState.mBOn) {
                    fbBRoadGroup.check(R.id.fbBOn);
                } else {
                    fbBRoadGroup.check(R.id.fbBOff);
                }
            } else {
                fbBRoadGroup.check(R.id.fbBNotCrtl);
            }
            if (switchCtrlState.mCCtrl) {
                if (switchCtrlState.mCOn) {
                    fbCRoadGroup.check(R.id.fbCOn);
                } else {
                    fbCRoadGroup.check(R.id.fbCOff);
                }
            } else {
                fbCRoadGroup.check(R.id.fbCNotCrtl);
            }
            if (switchCtrlState.mDCtrl) {
                if (switchCtrlState.mDOn) {
                    fbDRoadGroup.check(R.id.fbDOn);
                } else {
                    fbDRoadGroup.check(R.id.fbDOff);
                }
            } else {
                fbDRoadGroup.check(R.id.fbDNotCrtl);
            }
        }
    }

    /**
     * Two- to four-gang feedback switches. gangCount hides roads only on the first inflate: 2
     * hides C and D, 3 hides D, and any other value hides nothing. A later call with a different
     * count does not change visibility.
     */
    private void initMultiGangSwitch(int gangCount) {
        if (fbSwitchStub == null) {
            fbSwitchStub = findViewById(R.id.fbSwitchView);
            fbSwitchStub.inflate();
            LinearLayout fbALayout = findViewById(R.id.fbALayout);
            LinearLayout fbBLayout = findViewById(R.id.fbBLayout);
            fbCLayout = findViewById(R.id.fbCLayout);
            fbDLayout = findViewById(R.id.fbDLayout);
            fbARoadGroup = findViewById(R.id.fbARoadGroup);
            fbBRoadGroup = findViewById(R.id.fbBRoadGroup);
            fbCRoadGroup = findViewById(R.id.fbCRoadGroup);
            fbDRoadGroup = findViewById(R.id.fbDRoadGroup);
            aOnButton = findViewById(R.id.fbAOn);
            aOffButton = findViewById(R.id.fbAOff);
            aRockBackButton = findViewById(R.id.fbARockBack);
            aNotCtrlButton = findViewById(R.id.fbANotCrtl);
            bOnButton = findViewById(R.id.fbBOn);
            bOffButton = findViewById(R.id.fbBOff);
            bRockBackButton = findViewById(R.id.fbBRockBack);
            bNotCtrlButton = findViewById(R.id.fbBNotCrtl);
            cOnButton = findViewById(R.id.fbCOn);
            cOffButton = findViewById(R.id.fbCOff);
            cRockBackButton = findViewById(R.id.fbCRockBack);
            cNotCtrlButton = findViewById(R.id.fbCNotCrtl);
            dOnButton = findViewById(R.id.fbDOn);
            dOffButton = findViewById(R.id.fbDOff);
            dRockBackButton = findViewById(R.id.fbDRockBack);
            dNotCtrlButton = findViewById(R.id.fbDNotCrtl);
            negationSwitch = findViewById(R.id.negationSwitch);
            negationSwitch.setOnClickListener( this);
            if (gangCount == 2) {
                fbCLayout.setVisibility(View.GONE);
                fbDLayout.setVisibility(View.GONE);
            } else if (gangCount == 3) {
                fbDLayout.setVisibility(View.GONE);
            }
            // Each road maps its button to (ctrl, on): On gives (true, true), Off and RockBack
            // give (true, false), NotCtrl gives (false, false). Rock-back itself lives in
            // switchCtrlState.mRockBack, so RockBack and Off encode the same per-road bits.
            fbARoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.fbAOn) {
                        switchCtrlState.mACtrl = true;
                        switchCtrlState.mAOn = true;
                    } else if (checkedId == R.id.fbAOff) {
                        switchCtrlState.mACtrl = true;
                        switchCtrlState.mAOn = false;
                    } else if (checkedId == R.id.fbARockBack) {
                        switchCtrlState.mACtrl = true;
                        switchCtrlState.mAOn = false;
                    } else if (checkedId == R.id.fbANotCrtl) {
                        switchCtrlState.mACtrl = false;
                        switchCtrlState.mAOn = false;
                    }
                    currentAction.mValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(switchCtrlState);
                }
            });
            fbBRoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.fbBOn) {
                        switchCtrlState.mBCtrl = true;
                        switchCtrlState.mBOn = true;
                    } else if (checkedId == R.id.fbBOff) {
                        switchCtrlState.mBCtrl = true;
                        switchCtrlState.mBOn = false;
                    } else if (checkedId == R.id.fbBRockBack) {
                        switchCtrlState.mBCtrl = true;
                        switchCtrlState.mBOn = false;
                    } else if (checkedId == R.id.fbBNotCrtl) {
                        switchCtrlState.mBCtrl = false;
                        switchCtrlState.mBOn = false;
                    }
                    currentAction.mValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(switchCtrlState);
                }
            });
            fbCRoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.fbCOn) {
                        switchCtrlState.mCCtrl = true;
                        switchCtrlState.mCOn = true;
                    } else if (checkedId == R.id.fbCOff) {
                        switchCtrlState.mCCtrl = true;
                        switchCtrlState.mCOn = false;
                    } else if (checkedId == R.id.fbCRockBack) {
                        switchCtrlState.mCCtrl = true;
                        switchCtrlState.mCOn = false;
                    } else if (checkedId == R.id.fbCNotCrtl) {
                        switchCtrlState.mCCtrl = false;
                        switchCtrlState.mCOn = false;
                    }
                    currentAction.mValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(switchCtrlState);
                }
            });
            fbDRoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.fbDOn) {
                        switchCtrlState.mDCtrl = true;
                        switchCtrlState.mDOn = true;
                    } else if (checkedId == R.id.fbDOff) {
                        switchCtrlState.mDCtrl = true;
                        switchCtrlState.mDOn = false;
                    } else if (checkedId == R.id.fbDRockBack) {
                        switchCtrlState.mDCtrl = true;
                        switchCtrlState.mDOn = false;
                    } else if (checkedId == R.id.fbDNotCrtl) {
                        switchCtrlState.mDCtrl = false;
                        switchCtrlState.mDOn = false;
                    }
                    currentAction.mValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(switchCtrlState);
                }
            });
        }
        if (isEdit) {
            currentAction = Global.macroFullInfo.mActions.get(editPos);
        } else {
            // A new action controls no road, so saving at once shows the no-choice tip until at
            // least one road is set.
            SwitchCtrlInfo info = new SwitchCtrlInfo(false, false, false, false, false, false, false, false, false);
            String value = Global.soLib.valueCodec.getFeedbackSwicthActionValue(info);
            currentAction = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId,
                    value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        }
        int mDelay = currentAction.mDelay;
        delayTimeText.setText(NewSceneUtil.getDelayText(context, mDelay));
        // Runs after currentAction is assigned, because the listeners fired by its check calls
        // write into currentAction.mValue.
        handleFeedbackSwitchState(currentAction.mValue);
        MarcoActionInfo actionInfo = new MarcoActionInfo();
        actionInfo.deviceInfo = Global.addActionDev;
        actionInfo.actionInfo = currentAction;
    }

    /**
     * Background-music action. The card opens the text input dialog through onClick, and the text
     * is kept in mVoice.
     */
    private void initJdplayAction() {
        if (null == jdplayStub) {
            jdplayStub = findViewById(R.id.jdplayView);
            jdplayStub.inflate();
            jdplayActionText = findViewById(R.id.jdplayActionTv);
            jdplayActionCard = findViewById(R.id.jdplayActionLayout);
            jdplayActionCard.setOnClickListener(this);
        }
        if (isEdit) {
            currentAction = Global.macroFullInfo.mActions.get(editPos);
        } else {
            // A new action uses its own macro action type, an empty md5, sub id 0, the device's
            // mCamUID in the sixth argument, and a fixed value string.
            currentAction = new ActionInfo("", 0, "00", 0, MacroActionType.JDPLAY, Global.addActionDev.mCamUID, "", "", "", new ArrayList<>(), 0);
        }
        int mDelay = currentAction.mDelay;
        delayTimeText.setText(NewSceneUtil.getDelayText(context, mDelay));
        MarcoActionInfo actionInfo = new MarcoActionInfo();
        actionInfo.deviceInfo = Global.addActionDev;
        actionInfo.actionInfo = currentAction;
        // On edit the label starts from the stored action's text; on create it starts from the
        // default's.
        jdplayActionText.setText(SceneUtils.getActionText(context, actionInfo));
    }

    /**
     * Relay counterpart of handleFeedbackSwitchState for eight roads A to H. It assigns
     * relaySwitchState before the check calls, since each one fires a listener that updates the
     * state and re-encodes currentAction.mValue.
     */
    private void handleRelaySwitchState(String stateValue) {
        relaySwitchState = Global.soLib.valueCodec.relaySwitchState(stateValue);
        if (relaySwitchState.mRockBack) {
            if (relaySwitchState.mACtrl) {
                fbARoadGroup.check(R.id.fbARockBack);
            } else {
                fbARoadGroup.check(R.id.fbANotCrtl);
            }
            if (relaySwitchState.mBCtrl) {
                fbBRoadGroup.check(R.id.fbBRockBack);
            } else {
                fbBRoadGroup.check(R.id.fbBNotCrtl);
            }
            if (relaySwitchState.mCCtrl) {
                fbCRoadGroup.check(R.id.fbCRockBack);
            } else {
                fbCRoadGroup.check(R.id.fbCNotCrtl);
            }
            if (relaySwitchState.mDCtrl) {
                fbDRoadGroup.check(R.id.fbDRockBack);
            } else {
                fbDRoadGroup.check(R.id.fbDNotCrtl);
            }
            if (relaySwitchState.mECtrl) {
                fbERoadGroup.check(R.id.fbERockBack);
            } else {
                fbERoadGroup.check(R.id.fbENotCrtl);
            }
            if (relaySwitchState.mFCtrl) {
                fbFRoadGroup.check(R.id.fbFRockBack);
            } else {
                fbFRoadGroup.check(R.id.fbFNotCrtl);
            }
            if (relaySwitchState.mGCtrl) {
                fbGRoadGroup.check(R.id.fbGRockBack);
            } else {
                fbGRoadGroup.check(R.id.fbGNotCrtl);
            }
            if (relaySwitchState.mHCtrl) {
                roadGroupH.check(R.id.fbHRockBack);
            } else {
                roadGroupH.check(R.id.fbHNotCrtl);
            }
        } else {
            if (relaySwitchState.mACtrl) {
                if (relaySwitchState.mAOn) {
                    fbARoadGroup.check(R.id.fbAOn);
                } else {
                    fbARoadGroup.check(R.id.fbAOff);
                }
            } else {
                fbARoadGroup.check(R.id.fbANotCrtl);
            }
            if (relaySwitchState.mBCtrl) {
                if (relaySwitchState.mBOn) {
                    fbBRoadGroup.check(R.id.fbBOn);
                } else {
                    fbBRoadGroup.check(R.id.fbBOff);
                }
            } else {
                fbBRoadGroup.check(R.id.fbBNotCrtl);
            }
            if (relaySwitchState.mCCtrl) {
                if (relaySwitchState.mCOn) {
                    fbCRoadGroup.check(R.id.fbCOn);
                } else {
                    fbCRoadGroup.check(R.id.fbCOff);
                }
            } else {
                fbCRoadGroup.check(R.id.fbCNotCrtl);
            }
            if (relaySwitchState.mDCtrl) {
                if (relaySwitchState.mDOn) {
                    fbDRoadGroup.check(R.id.fbDOn);
                } else {
                    fbDRoadGroup.check(R.id.fbDOff);
                }
            } else {
                fbDRoadGroup.check(R.id.fbDNotCrtl);
            }
            if (relaySwitchState.mECtrl) {
                if (relaySwitchState.mEOn) {
                    fbERoadGroup.check(R.id.fbEOn);
                } else {
                    fbERoadGroup.check(R.id.fbEOff);
                }
            } else {
                fbERoadGroup.check(R.id.fbENotCrtl);
            }
            if (relaySwitchState.mFCtrl) {
                if (relaySwitchState.mFOn) {
                    fbFRoadGroup.check(R.id.fbFOn);
                } else {
                    fbFRoadGroup.check(R.id.fbFOff);
                }
            } else {
                fbFRoadGroup.check(R.id.fbFNotCrtl);
            }
            if (relaySwitchState.mGCtrl) {
                if (relaySwitchState.mGOn) {
                    fbGRoadGroup.check(R.id.fbGOn);
                } else {
                    fbGRoadGroup.check(R.id.fbGOff);
                }
            } else {
                fbGRoadGroup.check(R.id.fbGNotCrtl);
            }
            if (relaySwitchState.mHCtrl) {
                if (relaySwitchState.mHOn) {
                    roadGroupH.check(R.id.fbHOn);
                } else {
                    roadGroupH.check(R.id.fbHOff);
                }
            } else {
                roadGroupH.check(R.id.fbHNotCrtl);
            }
        }
    }

    /**
     * Relay switch with eight roads. Roads A to D reuse the shared button fields. The E to H
     * buttons and all row layouts are looked up into locals.
     */
    private void initRelaySwitch() {
        if (relaySwitchStub == null) {
            relaySwitchStub = findViewById(R.id.relaySwitchView);
            relaySwitchStub.inflate();
            LinearLayout fbALayout = findViewById(R.id.fbALayout);
            LinearLayout fbBLayout = findViewById(R.id.fbBLayout);
            fbCLayout = findViewById(R.id.fbCLayout);
            fbDLayout = findViewById(R.id.fbDLayout);
            LinearLayout fbELayout = findViewById(R.id.fbELayout);
            LinearLayout fbFLayout = findViewById(R.id.fbFLayout);
            LinearLayout fbGLayout = findViewById(R.id.fbGLayout);
            LinearLayout fbHLayout = findViewById(R.id.fbHLayout);
            fbARoadGroup = findViewById(R.id.fbARoadGroup);
            fbBRoadGroup = findViewById(R.id.fbBRoadGroup);
            fbCRoadGroup = findViewById(R.id.fbCRoadGroup);
            fbDRoadGroup = findViewById(R.id.fbDRoadGroup);
            fbERoadGroup = findViewById(R.id.fbERoadGroup);
            fbFRoadGroup = findViewById(R.id.fbFRoadGroup);
            fbGRoadGroup = findViewById(R.id.fbGRoadGroup);
            roadGroupH = findViewById(R.id.fbHRoadGroup);
            aOnButton = findViewById(R.id.fbAOn);
            aOffButton = findViewById(R.id.fbAOff);
            aRockBackButton = findViewById(R.id.fbARockBack);
            aNotCtrlButton = findViewById(R.id.fbANotCrtl);
            bOnButton = findViewById(R.id.fbBOn);
            bOffButton = findViewById(R.id.fbBOff);
            bRockBackButton = findViewById(R.id.fbBRockBack);
            bNotCtrlButton = findViewById(R.id.fbBNotCrtl);
            cOnButton = findViewById(R.id.fbCOn);
            cOffButton = findViewById(R.id.fbCOff);
            cRockBackButton = findViewById(R.id.fbCRockBack);
            cNotCtrlButton = findViewById(R.id.fbCNotCrtl);
            dOnButton = findViewById(R.id.fbDOn);
            dOffButton = findViewById(R.id.fbDOff);
            dRockBackButton = findViewById(R.id.fbDRockBack);
            dNotCtrlButton = findViewById(R.id.fbDNotCrtl);
            RadioButton eOnButton = findViewById(R.id.fbEOn);
            RadioButton eOffButton = findViewById(R.id.fbEOff);
            RadioButton eRockBackButton = findViewById(R.id.fbERockBack);
            RadioButton eNotCtrlButton = findViewById(R.id.fbENotCrtl);
            RadioButton fOnButton = findViewById(R.id.fbFOn);
            RadioButton fOffButton = findViewById(R.id.fbFOff);
            RadioButton fRockBackButton = findViewById(R.id.fbFRockBack);
            RadioButton fNotCtrlButton = findViewById(R.id.fbFNotCrtl);
            RadioButton gOnButton = findViewById(R.id.fbGOn);
            RadioButton gOffButton = findViewById(R.id.fbGOff);
            RadioButton gRockBackButton = findViewById(R.id.fbGRockBack);
            RadioButton gNotCtrlButton = findViewById(R.id.fbGNotCrtl);
            RadioButton hOnButton = findViewById(R.id.fbHOn);
            RadioButton hOffButton = findViewById(R.id.fbHOff);
            RadioButton hRockBackButton = findViewById(R.id.fbHRockBack);
            RadioButton hNotCtrlButton = findViewById(R.id.fbHNotCrtl);
            negationSwitch = findViewById(R.id.negationSwitch);
            negationSwitch.setOnClickListener( this);
            // Same (ctrl, on) mapping as the multi-gang listeners, encoded with relaySwitchValue
            // instead of the feedback codec.
            fbARoadGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                if (checkedId == R.id.fbAOn) {
                    relaySwitchState.mACtrl = true;
                    relaySwitchState.mAOn = true;
                } else if (checkedId == R.id.fbAOff) {
                    relaySwitchState.mACtrl = true;
                    relaySwitchState.mAOn = false;
                } else if (checkedId == R.id.fbARockBack) {
                    relaySwitchState.mACtrl = true;
                    relaySwitchState.mAOn = false;
                } else if (checkedId == R.id.fbANotCrtl) {
                    relaySwitchState.mACtrl = false;
                    relaySwitchState.mAOn = false;
                }
                currentAction.mValue = Global.soLib.valueCodec.relaySwitchValue(relaySwitchState);
            });
            fbBRoadGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                if (checkedId == R.id.fbBOn) {
                    relaySwitchState.mBCtrl = true;
                    relaySwitchState.mBOn = true;
                } else if (checkedId == R.id.fbBOff) {
                    relaySwitchState.mBCtrl = true;
                    relaySwitchState.mBOn = false;
                } else if (checkedId == R.id.fbBRockBack) {
                    relaySwitchState.mBCtrl = true;
                    relaySwitchState.mBOn = false;
                } else if (checkedId == R.id.fbBNotCrtl) {
                    relaySwitchState.mBCtrl = false;
                    relaySwitchState.mBOn = false;
                }
                currentAction.mValue = Global.soLib.valueCodec.relaySwitchValue(relaySwitchState);
            });
            fbCRoadGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                if (checkedId == R.id.fbCOn) {
                    relaySwitchState.mCCtrl = true;
                    relaySwitchState.mCOn = true;
                } else if (checkedId == R.id.fbCOff) {
                    relaySwitchState.mCCtrl = true;
                    relaySwitchState.mCOn = false;
                } else if (checkedId == R.id.fbCRockBack) {
                    relaySwitchState.mCCtrl = true;
                    relaySwitchState.mCOn = false;
                } else if (checkedId == R.id.fbCNotCrtl) {
                    relaySwitchState.mCCtrl = false;
                    relaySwitchState.mCOn = false;
                }
                currentAction.mValue = Global.soLib.valueCodec.relaySwitchValue(relaySwitchState);
            });
            fbDRoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.fbDOn) {
                        relaySwitchState.mDCtrl = true;
                        relaySwitchState.mDOn = true;
                    } else if (checkedId == R.id.fbDOff) {
                        relaySwitchState.mDCtrl = true;
                        relaySwitchState.mDOn = false;
                    } else if (checkedId == R.id.fbDRockBack) {
                        relaySwitchState.mDCtrl = true;
                        relaySwitchState.mDOn = false;
                    } else if (checkedId == R.id.fbDNotCrtl) {
                        relaySwitchState.mDCtrl = false;
                        relaySwitchState.mDOn = false;
                    }
                    currentAction.mValue = Global.soLib.valueCodec.relaySwitchValue(relaySwitchState);
                }
            });
            fbERoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.fbEOn) {
                        relaySwitchState.mECtrl = true;
                        relaySwitchState.mEOn = true;
                    } else if (checkedId == R.id.fbEOff) {
                        relaySwitchState.mECtrl = true;
                        relaySwitchState.mEOn = false;
                    } else if (checkedId == R.id.fbERockBack) {
                        relaySwitchState.mECtrl = true;
                        relaySwitchState.mEOn = false;
                    } else if (checkedId == R.id.fbENotCrtl) {
                        relaySwitchState.mECtrl = false;
                        relaySwitchState.mEOn = false;
                    }
                    currentAction.mValue = Global.soLib.valueCodec.relaySwitchValue(relaySwitchState);
                }
            });
            fbFRoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.fbFOn) {
                        relaySwitchState.mFCtrl = true;
                        relaySwitchState.mFOn = true;
                    } else if (checkedId == R.id.fbFOff) {
                        relaySwitchState.mFCtrl = true;
                        relaySwitchState.mFOn = false;
                    } else if (checkedId == R.id.fbFRockBack) {
                        relaySwitchState.mFCtrl = true;
                        relaySwitchState.mFOn = false;
                    } else if (checkedId == R.id.fbFNotCrtl) {
                        relaySwitchState.mFCtrl = false;
                        relaySwitchState.mFOn = false;
                    }
                    currentAction.mValue = Global.soLib.valueCodec.relaySwitchValue(relaySwitchState);
                }
            });
            fbGRoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.fbGOn) {
                        relaySwitchState.mGCtrl = true;
                        relaySwitchState.mGOn = true;
                    } else if (checkedId == R.id.fbGOff) {
                        relaySwitchState.mGCtrl = true;
                        relaySwitchState.mGOn = false;
                    } else if (checkedId == R.id.fbGRockBack) {
                        relaySwitchState.mGCtrl = true;
                        relaySwitchState.mGOn = false;
                    } else if (checkedId == R.id.fbGNotCrtl) {
                        relaySwitchState.mGCtrl = false;
                        relaySwitchState.mGOn = false;
                    }
                    currentAction.mValue = Global.soLib.valueCodec.relaySwitchValue(relaySwitchState);
                }
            });
            roadGroupH.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.fbHOn) {
                        relaySwitchState.mHCtrl = true;
                        relaySwitchState.mHOn = true;
                    } else if (checkedId == R.id.fbHOff) {
                        relaySwitchState.mHCtrl = true;
                        relaySwitchState.mHOn = false;
                    } else if (checkedId == R.id.fbHRockBack) {
                        relaySwitchState.mHCtrl = true;
                        relaySwitchState.mHOn = false;
                    } else if (checkedId == R.id.fbHNotCrtl) {
                        relaySwitchState.mHCtrl = false;
                        relaySwitchState.mHOn = false;
                    }
                    currentAction.mValue = Global.soLib.valueCodec.relaySwitchValue(relaySwitchState);
                }
            });
        }
        if (isEdit) {
            currentAction = Global.macroFullInfo.mActions.get(editPos);
        } else {
            // A new relay action starts with every flag false: no road controlled and rock-back
            // off.
            RelaySwitchCtrlInfo info = new RelaySwitchCtrlInfo(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
            String value = Global.soLib.valueCodec.relaySwitchValue(info);
            currentAction = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId,
                    value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        }
        int mDelay = currentAction.mDelay;
        delayTimeText.setText(NewSceneUtil.getDelayText(context, mDelay));
        // Must follow the assignment of currentAction, because the road listeners it triggers
        // write into currentAction.mValue.
        handleRelaySwitchState(currentAction.mValue);
        MarcoActionInfo actionInfo = new MarcoActionInfo();
        actionInfo.deviceInfo = Global.addActionDev;
        actionInfo.actionInfo = currentAction;
    }

    /**
     * Siren-style action that uses the shared card. Tapping the card opens showSirenTimeDialog,
     * and the chosen seconds come back through onTimeSelected with isDelayEdit false.
     */
    private void initSirenAction() {
        initCommonAction();
        if (isEdit) {
            currentAction = Global.macroFullInfo.mActions.get(editPos);
        } else {
            // New siren actions are encoded from getSirenValueString((short) 10), with no delay.
            String value = Global.soLib.valueCodec.getSirenValueString((short) 10);
            currentAction = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId,
                    value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        }
        int mDelay = currentAction.mDelay;
        delayTimeText.setText(NewSceneUtil.getDelayText(context, mDelay));
        MarcoActionInfo actionInfo = new MarcoActionInfo();
        actionInfo.deviceInfo = Global.addActionDev;
        actionInfo.actionInfo = currentAction;
        actionText.setText(SceneUtils.getActionText(context, actionInfo));
    }

    /**
     * Socket action with two choices that map to fixed SwitchCtrlInfo values through the WiFi
     * socket codec. The whole value is replaced on each change.
     */
    private void initSocketAction() {
        if (socketStub == null) {
            socketStub = findViewById(R.id.socketView);
            socketStub.inflate();
            socketRoadGroup = findViewById(R.id.socketRoadGroup);
            socketRoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // rbRoad1 sets the sixth constructor argument true; any other checked id
                    // encodes the same state with it false.
                    if (checkedId == R.id.rbRoad1) {
                        SwitchCtrlInfo info = new SwitchCtrlInfo(false, true, false, false, false, true, false, false, false);
                        currentAction.mValue = Global.soLib.valueCodec.getWiFiSocketActionValue(info);
                    } else {
                        SwitchCtrlInfo info = new SwitchCtrlInfo(false, true, false, false, false, false, false, false, false);
                        currentAction.mValue = Global.soLib.valueCodec.getWiFiSocketActionValue(info);
                    }
                }
            });
        }
        if (isEdit) {
            currentAction = Global.macroFullInfo.mActions.get(editPos);
        } else {
            SwitchCtrlInfo info = new SwitchCtrlInfo(false, true, false, false, false, true, false, false, false);
            String value = Global.soLib.valueCodec.getWiFiSocketActionValue(info);
            currentAction = new ActionInfo(Global.addActionDev.mMd5, Global.addActionDev.mSubId,
                    value, 0, MacroActionType.DEVICE, "", "", "", "", new ArrayList<>(), 0);
        }
        int mDelay = currentAction.mDelay;
        delayTimeText.setText(NewSceneUtil.getDelayText(context, mDelay));
        SwitchCtrlInfo info = Global.soLib.valueCodec.getWiFiSocketActionInfo(currentAction.mValue);
        // mAOn picks between the two buttons. Checking one also fires the listener above, which
        // re-encodes mValue.
        if (info.mAOn) {
            socketRoadGroup.check(R.id.rbRoad1);
        } else {
            socketRoadGroup.check(R.id.rbRoad2);
        }
        MarcoActionInfo actionInfo = new MarcoActionInfo();
        actionInfo.deviceInfo = Global.addActionDev;
        actionInfo.actionInfo = currentAction;
    }

    /**
     * Keeps the visible label and mVoice equal. The save check tests the label text, not mVoice.
     */
    private void setVoiceText(String text) {
        jdplayActionText.setText(text);
        currentAction.mVoice = text;
    }

    /**
     * Chooses which action view to build from the device type. It runs from initView, and again
     * when a child action screen returns RESULT_OK, so that screen's changes in the Global lists
     * are shown.
     */
    private void refreshActionView() {
        if (null == deviceInfo) {
            return;
        }
        // Slave sub types go through typeCodec and Sylarex sub types through DeviceTypeUtils. A
        // type with no case here gets no action view.
        int mSubId = deviceInfo.mSubType;
        switch (deviceInfo.mMainType) {
            case SLAVE:
                SlaveType mSlaveType = Global.soLib.typeCodec.getSlaveType(mSubId);
                switch (mSlaveType) {
                    case DIMMER_SWITCH: //调光开关
                        initDimmerSwitch();
                        break;
                    case SIREN: //声光报警器
                        initSirenAction();
                        break;
                    case CURTAIN: //窗帘
                        refreshCurtainView();
                        break;
                    case RELAYSWITCH:
                        initRelaySwitch();
                        break;
                    case AIR_CON_PANEL:
                    case AIR_CON_PANEL_2:
                        refreshTimerAction();
                        break;
                    // Slave types that none of the gang checks match get no action view, and
                    // isFeedbackSwitch stays false.
                    default: //所有反馈开关
                        if (Global.soLib.switchCodec.isOneGangFeedbackSwitch(mSlaveType)) {
                            isFeedbackSwitch = true;
                            initFeedbackSwitch();
                        } else if (Global.soLib.switchCodec.isTwoGangFeedbackSwitch(mSlaveType)) {
                            isFeedbackSwitch = true;
                            initMultiGangSwitch(2);
                        } else if (Global.soLib.switchCodec.isThreeGangFeedbackSwitch(mSlaveType)) {
                            isFeedbackSwitch = true;
                            initMultiGangSwitch(3);
                        } else if (Global.soLib.switchCodec.isFourGangFeedbackSwitch(mSlaveType)) {
                            isFeedbackSwitch = true;
                            initMultiGangSwitch(4);
                        }
                        break;
                }
                break;
            case SYLAREX:
                switch (DeviceTypeUtils.getSylarexType(mSubId)) {
                    case PLUG:
                    case PLUG_POWER:
                    case PLUG_FOUR:
                        initSocketAction();
                        break;
                    // VOICE_PANEL shares the two-gang feedback-switch layout.
                    case VOICE_PANEL:
                    case FEEDBACK_SWITCH_2: //双联开关
                        isFeedbackSwitch = true;
                        initMultiGangSwitch(2);
                        break;
                    case FEEDBACK_SWITCH_3: //三联开关
                        isFeedbackSwitch = true;
                        initMultiGangSwitch(3);
                        break;
                    case FEEDBACK_SWITCH_4: //四联开关
                        isFeedbackSwitch = true;
                        initMultiGangSwitch(4);
                        break;
                    case RGBW_LIGHT_STRIP: //RGBW灯带
                    case RGBW_BULB: //RGBW灯泡
                        refreshLightAction();
                        break;
                    case FEEDBACK_SWITCH_1: //单联开关
                        isFeedbackSwitch = true;
                        initFeedbackSwitch();
                        break;
                    case WIFI_CURTAIN: //WIFI窗帘
                        refreshCurtainView();
                        break;
                    case THINKER_PRO:
                    case THINKER_MINI:
                        initSirenAction();
                        break;
                    case DIMMING_PANEL:
                        // Cleared here so the feedback-switch check on save is skipped for the
                        // panel.
                        isFeedbackSwitch = false;
                        initDimmerPanel();
                        break;
                }
                break;
            case BGM:
                initJdplayAction();
                break;
            // Every other main type uses the common card. Tapping it opens a child action screen
            // picked in onClick, and this refresh shows the result when it returns.
            default:
                refreshTimerAction();
                break;
        }
    }

    /**
     * Delay picker. The current delay is preselected from timerAction in smart-timing mode and
     * from currentAction otherwise.
     */
    private void showDelayDialog() {
        DelayTimeWheelDialog.Builder builder = new DelayTimeWheelDialog.Builder();
        // This activity receives the chosen time through onTimeSelected.
        builder.show(context, this, true, context.getString(R.string.text_set_delay));
        if (isSmartTimingAction) {
            builder.setSelectedTime(timerAction.mDelay);
        } else {
            builder.setSelectedTime(currentAction.mDelay);
        }
    }

    private void showVoiceDialog() {
        String voiceStr = jdplayActionText.getText().toString();
        // Prefills the dialog with the current label, and passes the entered text to setVoiceText.
        AlertDialogUtils.showTextInputDialog(context, R.string.text_broadcast_hint, voiceStr, 48, mVoice -> setVoiceText(mVoice));
    }

    /**
     * Opens the siren duration picker at the stored duration. The index is seconds minus one, so a
     * stored 1 selects the first item.
     */
    private void showSirenTimeDialog() {
        SirenAlarmTimeSelectedDialog.Builder builder = new SirenAlarmTimeSelectedDialog.Builder();
        builder.showTimeDialog(context, this, context.getString(R.string.text_set_siren_alarm_time));
        int state = Global.soLib.valueCodec.getSirenSecond(currentAction.mValue);
        builder.setSelectedIndex(state - 1);
    }

    /**
     * Shown by save when no road is controlled. The save is abandoned and the screen stays open.
     */
    private void showNoChoiceTip() {
        AlertDialogUtils.showTipResDialog(context, R.string.text_has_no_choose_tip, new OnDialogBtnClickListenerImp(),
                null, false, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Opens a child action screen with the same mode flags, plus isChangeAction always true. Every
     * call shown passes 0 as mCtrType. Request code 10 is the one onActivityResult checks before
     * refreshing.
     */
    private void startActionSetActivity(Class<?> activity, int mCtrType) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("ctrType", mCtrType);
        intent.putExtra("editPos", editPos);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("isChangeAction", true);
        intent.putExtra("isSmartTimingAction", isSmartTimingAction);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onTimeSelected(String mHour, String mMinute, String mSecond) {
        // isDelayEdit is set by onClick: the delay card sets it true and the common card sets it
        // false.
        if (isDelayEdit) {
            if (isSmartTimingAction) {
                // Converts to seconds, for example "01", "30", "05" gives 3600 + 1800 + 5 = 5405.
                // A non-numeric string makes Integer.valueOf throw NumberFormatException.
                int mDelayNum = (Integer.valueOf(mHour) * 3600 + Integer.valueOf(mMinute) * 60 + Integer.valueOf(mSecond));
                timerAction.mDelay = mDelayNum;
                delayTimeText.setText(NewSceneUtil.getDelayText(context, timerAction.mDelay));
            } else {
                int mDelayNum = (Integer.valueOf(mHour) * 3600 + Integer.valueOf(mMinute) * 60 + Integer.valueOf(mSecond));
                currentAction.mDelay = mDelayNum;
                delayTimeText.setText(NewSceneUtil.getDelayText(context, currentAction.mDelay));
            }
        } else {
            // The siren path uses only the seconds field. It re-encodes the value and formats the
            // label with the chosen number.
            short mSirenTime = Short.valueOf(mSecond);
            currentAction.mValue = Global.soLib.valueCodec.getSirenValueString(mSirenTime);
            actionText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_siren_action), mSirenTime));
        }
    }

    /**
     * Binds the header views, sets up save and delete according to the mode flags, then builds the
     * action view. It relies on onCreate having read the intent extras first.
     */
    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        devImage = findViewById(R.id.devImgv);
        devRoomText = findViewById(R.id.devRoomTv);
        devNameText = findViewById(R.id.devNameTv);
        delayCard = findViewById(R.id.delayView);
        delayTimeText = findViewById(R.id.delayTimeTv);
        actionText = findViewById(R.id.actionTv);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // A background-music action with empty text opens the input dialog instead of
                // saving. The && stops the label being read for other device types, where that
                // text view is never inflated.
                if (Global.addActionDev.mMainType == DeviceMainType.BGM
                        && TextUtils.isEmpty(jdplayActionText.getText().toString())) {
                    showVoiceDialog();
                    return;
                }
                // For feedback switches, save needs at least one of the roads A to D to be
                // controlled.
                if (isFeedbackSwitch) {
                    SwitchCtrlInfo info = Global.soLib.valueCodec.getFeedbackSwicthActionInfo(currentAction.mValue);
                    if (!info.mACtrl && !info.mBCtrl && !info.mCCtrl && !info.mDCtrl) {
                        showNoChoiceTip();
                        return;
                    }
                }
                // For relay switches, save needs at least one of the roads A to H to be
                // controlled.
                if (deviceInfo.mMainType == DeviceMainType.SLAVE) {
                    SlaveType type = Global.soLib.typeCodec.getSlaveType(deviceInfo.mSubType);
                    if (type == SlaveType.RELAYSWITCH) {
                        RelaySwitchCtrlInfo info = Global.soLib.valueCodec.relaySwitchState(currentAction.mValue);
                        if (!info.mACtrl && !info.mBCtrl && !info.mCCtrl && !info.mDCtrl &&
                                !info.mECtrl && !info.mFCtrl && !info.mGCtrl && !info.mHCtrl) {
                            showNoChoiceTip();
                            return;
                        }
                    }
                }
                if (isEdit) {
                    if (isSmartTimingAction) {
                        // Smart-timer entries are rebuilt from the device sub id and timerAction's
                        // value and delay, with an empty last field.
                        SmartPiTimerAction piTimerAction = new SmartPiTimerAction(Global.addActionDev.mSubId, timerAction.mValue, timerAction.mDelay, "");
                        Global.smartPiTimerFull.mActionList.set(editPos, piTimerAction);
                    } else {
                        // Editing replaces the entry at editPos, while creating appends to the end
                        // of the list.
                        Global.macroFullInfo.mActions.set(editPos, currentAction);
                    }
                } else {
                    if (isSmartTimingAction) {
                        SmartPiTimerAction piTimerAction = new SmartPiTimerAction(Global.addActionDev.mSubId, timerAction.mValue, timerAction.mDelay, "");
                        Global.smartPiTimerFull.mActionList.add(piTimerAction);
                    } else {
                        Global.macroFullInfo.mActions.add(currentAction);
                        // A new action from the guided flow moves on to SceneInfoDetailActivity.
                        // An inserted action only returns to the caller.
                        if (!isInsertAction) {
                            Intent intent = new Intent(context, SceneInfoDetailActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        deleteCard = findViewById(R.id.delBtn);
        // Edit and insert show finish; a plain new action shows next. Only edit mode shows and
        // wires the delete card.
        if (isEdit || isInsertAction) {
            toolbar.setRightText(context.getString(R.string.text_finish));
            if (isEdit) {
                deleteCard.setOnClickListener(this);
                deleteCard.setVisibility(View.VISIBLE);
            } else {
                deleteCard.setVisibility(View.GONE);
            }
        } else {
            toolbar.setRightText(context.getString(R.string.text_next));
            deleteCard.setVisibility(View.GONE);
        }
        delayCard.setOnClickListener(this);
        // Must be set before refreshActionView, which returns early while deviceInfo is null.
        deviceInfo = Global.addActionDev;
        devNameText.setText(deviceInfo.mName);
        devImage.setImageResource(NewDeviceUtils.getDevDrawableAndState(context, deviceInfo).getDevIcon());
        // Tints the device icon with the theme colour.
        devImage.setColorFilter(getResources().getColor(R.color.app_theme));
        devRoomText.setText(AddDevUtils.getRoomName(context, deviceInfo));
        refreshActionView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 from startActionSetActivity with RESULT_OK triggers a refresh.
        // Cancelled child screens leave the view as it was.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            Log.e("ActionSetInfoActivity", "onActivityResult: ");
            refreshActionView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Marks the coming onTimeSelected as a delay edit.
            case R.id.delayView:
                isDelayEdit = true;
                showDelayDialog();
                break;
            case R.id.commonActionLayout:
                // Marks the coming onTimeSelected as a siren duration. Types not listed below do
                // nothing on tap.
                isDelayEdit = false;
                switch (deviceInfo.mMainType) {
                    case SLAVE:
                        SlaveType type = Global.soLib.typeCodec.getSlaveType(deviceInfo.mSubType);
                        switch (type) {
                            case AIR_CON_PANEL:
                            case AIR_CON_PANEL_2:
                                startActionSetActivity(AcPanelActionSetActivity.class, 0);
                                break;
                            case SIREN: //声光报警器
                                showSirenTimeDialog();
                                break;
                        }
                        break;
                    case DATABASE:
                        // mSubType is used as the enum ordinal. A value outside the enum's range
                        // throws ArrayIndexOutOfBoundsException.
                        switch (DatabaseType.values()[deviceInfo.mSubType]) {
                            case AC:
                                startActionSetActivity(AirConditionActionSetActivity.class, 0);
                                break;
                            case TV:
                                startActionSetActivity(TVActionSetActivity.class, 0);
                                break;
                            case STB:
                                startActionSetActivity(STBActionSetActivity.class, 0);
                                break;
                            case IPTV:
                                startActionSetActivity(IPTVActionSetActivity.class, 0);
                                break;
                        }
                        break;
                    case CUSTOM:
                        switch (CustomType.values()[deviceInfo.mSubType]) {
                            case TV: //自定义电视
                                startActionSetActivity(TVActionSetActivity.class, 0);
                                break;
                            case FAN:
                                startActionSetActivity(FanActionSetActivity.class, 0);
                                break;
                            case AIR_PURIFIER:
                                startActionSetActivity(AirPurifierActionSetActivity.class, 0);
                                break;
                            case RC_LIGHT: //遥控灯
                                startActionSetActivity(RCLightActionSetActivity.class, 0);
                                break;
                            case STB: //机顶盒
                                startActionSetActivity(STBActionSetActivity.class, 0);
                                break;
                            case IPTV: //电视盒子
                                startActionSetActivity(IPTVActionSetActivity.class, 0);
                                break;
                            case SOUNDBOX:
                                startActionSetActivity(SoundBoxActionSetActivity.class, 0);
                                break;
                            case ONE_KEY: //一键开关
                                startActionSetActivity(OneKeyActionSetActivity.class, 0);
                                break;
                            case CURTAIN: //窗帘
                                startActionSetActivity(CurtainRemoteActionSetActivity.class, 0);
                                break;
                            case PROJECTOR: //投影仪
                                startActionSetActivity(ProjectorActionSetActivity.class, 0);
                                break;
                            case CUSTOM: //自定义
                                startActionSetActivity(CustomKeyActionSetActivity.class, 0);
                                break;
                            case AC_FAN:
                                startActionSetActivity(ACFanActionSetActivity.class, 0);
                                break;
                        }
                        break;
                    case SYLAREX:
                        switch (DeviceTypeUtils.getSylarexType(deviceInfo.mSubType)) {
                            case THINKER_MINI:
                            case THINKER_PRO:
                                showSirenTimeDialog();
                                break;
                            case RGBW_BULB:
                            case RGBW_LIGHT_STRIP:
                                startActionSetActivity(ColorBulbActionSetActivity.class, 0);
                                break;
                        }
                        break;
                }
                break;
            // The open and close shortcuts jump to 0 and 100 and write the value at once, matching
            // what the slider writes at its two ends.
            case R.id.curtainOpenImgv:
                curtainProgressBar.setProgress(0);
                curtainProgressText.setText(R.string.text_curtain_open);
                currentAction.mValue = Global.soLib.valueCodec.getCurtainValueString((byte) 0);
                break;
            case R.id.curtainColseImgv:
                curtainProgressBar.setProgress(100);
                curtainProgressText.setText(R.string.text_curtain_close);
                currentAction.mValue = Global.soLib.valueCodec.getCurtainValueString((byte) 100);
                break;
            case R.id.lightOffImgv:
                lightProgressBar.setProgress(0);
                lightProgressText.setText(R.string.text_switch_turn_on);
                currentAction.mValue = Global.soLib.valueCodec.getCurtainValueString((byte) 0);
                break;
            // The on shortcut sets level 10 on the bar and label and encodes that same level.
            case R.id.lightOnImgv:
                lightProgressBar.setProgress(10);
                StringBuffer str = new StringBuffer().append(context.getResources().getString(R.string.text_switch_turn_on)).append(10).append("%");
                lightProgressText.setText(str.toString());
                currentAction.mValue = Global.soLib.valueCodec.getCurtainValueString((byte) 10);
                break;
            case R.id.jdplayActionLayout:
                showVoiceDialog();
                break;
            // Toggling rock-back resets every road to uncontrolled and keeps only the new
            // rock-back flag. A non-null relay stub selects the relay codec; otherwise the
            // feedback codec is used. The handler re-checks the buttons before mValue is stored.
            case R.id.negationSwitch:
                if (relaySwitchStub != null) {
                    RelaySwitchCtrlInfo relayInfo = new RelaySwitchCtrlInfo(false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
                    relayInfo.mRockBack = negationSwitch.isChecked();
                    String relayValue = Global.soLib.valueCodec.relaySwitchValue(relayInfo);
                    handleRelaySwitchState(relayValue);
                    currentAction.mValue = relayValue;
                    break;
                }
                SwitchCtrlInfo info = new SwitchCtrlInfo(false, false, false, false, false, false, false, false, false);
                info.mRockBack = negationSwitch.isChecked();
                String value = Global.soLib.valueCodec.getFeedbackSwicthActionValue(info);
                handleFeedbackSwitchState(value);
                currentAction.mValue = value;
                break;
            // Delete works only in edit mode, removing editPos from the list in use, then returns
            // RESULT_OK to the caller.
            case R.id.delBtn:
                if (isEdit) {
                    if (isSmartTimingAction) {
                        Global.smartPiTimerFull.mActionList.remove(editPos);
                    } else {
                        Global.macroFullInfo.mActions.remove(editPos);
                    }
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Reads the mode flags before initView, since initView and every init method branch on isEdit,
     * isInsertAction and isSmartTimingAction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_action_set_layout);
        editPos = getIntent().getIntExtra("editPos", 0);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isInsertAction = getIntent().getBooleanExtra("isInsertAction", false);
        isSmartTimingAction = getIntent().getBooleanExtra("isSmartTimingAction", false);
        initView();
    }
}
