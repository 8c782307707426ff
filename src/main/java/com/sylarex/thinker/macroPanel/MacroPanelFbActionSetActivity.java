/*
 * Lets the user pick the feedback-switch action that a macro panel road triggers on the device
 * held in Global.addActionDev, then sends that choice to the panel. The whole choice lives in
 * actionValue, a string that Global.soLib.valueCodec encodes from a SwitchCtrlInfo. onCreate reads
 * the road, and initView sets an all-false value and inflates either the one-gang or the
 * multi-gang layout. Every radio listener then re-encodes actionValue as the user changes a
 * choice. The toolbar's right button sends the value with a 3000 ms timeout, and the
 * thinkerMacroPanelSetOk broadcast closes the screen.
 */
package com.sylarex.thinker.macroPanel;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.AddDevUtils;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;

public class MacroPanelFbActionSetActivity extends BaseActivity {
    private CommonToolbar toolbar;
    private ImageView deviceImage;
    private TextView roomName, deviceName;

    /**
     * Each stub is looked up and inflated only once; a non-null stub field marks that its layout
     * is already in place.
     */
    private ViewStub singleSwitchStub, multiSwitchStub;//一路开关
    private Switch negationSwitch;
    /**
     * The C and D rows are hidden for two- and three-gang devices, but refreshSwitchState still
     * checks their groups, so they stay at not controlled.
     */
    private LinearLayout cLayout, dLayout;
    private RadioButton rockBackDButton, notCtrlDButton;
    private RadioButton aOnButton, aOffButton, aRockBackButton, aNotCtrlButton;
    private RadioButton bOnButton, bOffButton, bRockBackButton, bNotCtrlButton;
    private RadioButton cOnButton, cOffButton, cRockBackButton, cNotCtrlButton;
    private RadioButton dOnButton, dOffButton;
    private RadioGroup switchRoadGroup, aRoadGroup, bRoadGroup, cRoadGroup, dRoadGroup;
    /**
     * Created on the first save and reused; it is posted on handler when saving and removed when
     * the success broadcast arrives.
     */
    private TimeoutRunnable timeoutTask;

    /**
     * Road of the macro panel being configured, read from the "road" extra with 1 as the default,
     * and sent inside MacroPanelInfo.
     */
    private int roadNo = 1;
    /**
     * Encoded action that the save button sends; initView, every radio listener and the negation
     * switch rewrite it.
     */
    private String actionValue = "0";
    /**
     * Decoded multi-gang state shared by the four row listeners, which change it in place and
     * re-encode it; refreshSwitchState sets it before any check call can fire them.
     */
    private SwitchCtrlInfo switchCtrlInfo;

    /**
     * Shown when save is pressed but no gang is controlled; no request is sent in that case.
     */
    private void showNoChooseTip() {
        AlertDialogUtils.showTipResDialog(context,
                R.string.text_has_no_choose_tip,
                new OnDialogBtnClickListenerImp(),
                null,
                false,
                R.string.text_confirm,
                R.string.text_cancel);
    }

    /**
     * Builds the one-gang choice. The listener is attached before the group is checked, so the
     * check call below fires it and rewrites actionValue to the encoding of the button shown.
     */
    private void initSingleSwitch() {
        if (singleSwitchStub == null) {
            singleSwitchStub = (ViewStub) findViewById(R.id.fb1SwitchView);
            singleSwitchStub.inflate();
            switchRoadGroup = (RadioGroup) findViewById(R.id.switchRoadGroup);
            switchRoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rbRoadOn) {
                        // The three encodings differ only in the first and sixth constructor
                        // flags. The decoding after this block picks rbRoadOnOff from mRockBack
                        // and rbRoadOn from mAOn, so these flags must keep matching those fields.
                        SwitchCtrlInfo info1 = new SwitchCtrlInfo(
                                false, true, false, false,
                                false, true, false, false,
                                false);
                        actionValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(info1);
                    } else if (checkedId == R.id.rbRoadOff) {
                        SwitchCtrlInfo info2 = new SwitchCtrlInfo(
                                false, true, false, false,
                                false, false, false, false,
                                false);
                        actionValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(info2);
                    } else {
                        // Any id other than the two above, rbRoadOnOff included, takes this
                        // encoding.
                        SwitchCtrlInfo info3 = new SwitchCtrlInfo(
                                true, true, false, false,
                                false, false, false, false,
                                false);
                        actionValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(info3);
                    }
                }
            });
        }
        // Example: starting from initView's all-false value, neither flag is set, so rbRoadOff is
        // checked and its listener stores the off encoding as actionValue.
        SwitchCtrlInfo info = Global.soLib.valueCodec.getFeedbackSwicthActionInfo(actionValue);
        if (info.mRockBack) {
            switchRoadGroup.check(R.id.rbRoadOnOff);
        } else if (info.mAOn) {
            switchRoadGroup.check(R.id.rbRoadOn);
        } else {
            switchRoadGroup.check(R.id.rbRoadOff);
        }
    }

    /**
     * Shows a decoded value in the multi-gang rows. In reverse mode each row offers only rock back
     * or not controlled; otherwise it offers on, off or not controlled. The check calls fire the
     * row listeners, which write switchCtrlInfo back into actionValue. setChecked on
     * negationSwitch does not fire its click listener, so no loop starts.
     */
    private void refreshSwitchState(String value) {
        switchCtrlInfo = Global.soLib.valueCodec.getFeedbackSwicthActionInfo(value);
        negationSwitch.setChecked(switchCtrlInfo.mRockBack);
        //visible options
        if (switchCtrlInfo.mRockBack) {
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
            rockBackDButton.setVisibility(View.VISIBLE);
            notCtrlDButton.setVisibility(View.VISIBLE);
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
            rockBackDButton.setVisibility(View.GONE);
            notCtrlDButton.setVisibility(View.VISIBLE);
        }
        //checked
        if (switchCtrlInfo.mRockBack) {
            if (switchCtrlInfo.mACtrl) {
                aRoadGroup.check(R.id.fbARockBack);
            } else {
                aRoadGroup.check(R.id.fbANotCrtl);
            }
            if (switchCtrlInfo.mBCtrl) {
                bRoadGroup.check(R.id.fbBRockBack);
            } else {
                bRoadGroup.check(R.id.fbBNotCrtl);
            }
            if (switchCtrlInfo.mCCtrl) {
                cRoadGroup.check(R.id.fbCRockBack);
            } else {
                cRoadGroup.check(R.id.fbCNotCrtl);
            }
            if (switchCtrlInfo.mDCtrl) {
                dRoadGroup.check(R.id.fbDRockBack);
            } else {
                dRoadGroup.check(R.id.fbDNotCrtl);
            }
        } else {
            if (switchCtrlInfo.mACtrl) {
                if (switchCtrlInfo.mAOn) {
                    aRoadGroup.check(R.id.fbAOn);
                } else {
                    aRoadGroup.check(R.id.fbAOff);
                }
            } else {
                aRoadGroup.check(R.id.fbANotCrtl);
            }
            if (switchCtrlInfo.mBCtrl) {
                if (switchCtrlInfo.mBOn) {
                    bRoadGroup.check(R.id.fbBOn);
                } else {
                    bRoadGroup.check(R.id.fbBOff);
                }
            } else {
                bRoadGroup.check(R.id.fbBNotCrtl);
            }
            if (switchCtrlInfo.mCCtrl) {
                if (switchCtrlInfo.mCOn) {
                    cRoadGroup.check(R.id.fbCOn);
                } else {
                    cRoadGroup.check(R.id.fbCOff);
                }
            } else {
                cRoadGroup.check(R.id.fbCNotCrtl);
            }
            if (switchCtrlInfo.mDCtrl) {
                if (switchCtrlInfo.mDOn) {
                    dRoadGroup.check(R.id.fbDOn);
                } else {
                    dRoadGroup.check(R.id.fbDOff);
                }
            } else {
                dRoadGroup.check(R.id.fbDNotCrtl);
            }
        }
    }

    /**
     * Inflates the two-to-four-gang layout once, hides the rows beyond switchNum and wires each
     * row's group, then shows actionValue through refreshSwitchState. Visibility is set only on
     * the first inflation, so the first call fixes the gang count.
     */
    private void initMultiSwitch(int switchNum) {
        if (multiSwitchStub == null) {
            multiSwitchStub = (ViewStub) findViewById(R.id.fbSwitchView);
            multiSwitchStub.inflate();
            LinearLayout aLayout = (LinearLayout) findViewById(R.id.fbALayout);
            LinearLayout bLayout = (LinearLayout) findViewById(R.id.fbBLayout);
            cLayout = (LinearLayout) findViewById(R.id.fbCLayout);
            dLayout = (LinearLayout) findViewById(R.id.fbDLayout);
            aRoadGroup = (RadioGroup) findViewById(R.id.fbARoadGroup);
            bRoadGroup = (RadioGroup) findViewById(R.id.fbBRoadGroup);
            cRoadGroup = (RadioGroup) findViewById(R.id.fbCRoadGroup);
            dRoadGroup = (RadioGroup) findViewById(R.id.fbDRoadGroup);
            aOnButton = (RadioButton) findViewById(R.id.fbAOn);
            aOffButton = (RadioButton) findViewById(R.id.fbAOff);
            aRockBackButton = (RadioButton) findViewById(R.id.fbARockBack);
            aNotCtrlButton = (RadioButton) findViewById(R.id.fbANotCrtl);
            bOnButton = (RadioButton) findViewById(R.id.fbBOn);
            bOffButton = (RadioButton) findViewById(R.id.fbBOff);
            bRockBackButton = (RadioButton) findViewById(R.id.fbBRockBack);
            bNotCtrlButton = (RadioButton) findViewById(R.id.fbBNotCrtl);
            cOnButton = (RadioButton) findViewById(R.id.fbCOn);
            cOffButton = (RadioButton) findViewById(R.id.fbCOff);
            cRockBackButton = (RadioButton) findViewById(R.id.fbCRockBack);
            cNotCtrlButton = (RadioButton) findViewById(R.id.fbCNotCrtl);
            dOnButton = (RadioButton) findViewById(R.id.fbDOn);
            dOffButton = (RadioButton) findViewById(R.id.fbDOff);
            rockBackDButton = (RadioButton) findViewById(R.id.fbDRockBack);
            notCtrlDButton = (RadioButton) findViewById(R.id.fbDNotCrtl);
            negationSwitch = (Switch) findViewById(R.id.negationSwitch);
            // Handled in onClick, which resets every row when reverse mode is toggled.
            negationSwitch.setOnClickListener(this);
            // A switchNum of 4, or any value other than 2 or 3, leaves all four rows visible.
            if (switchNum == 2) {
                cLayout.setVisibility(View.GONE);
                dLayout.setVisibility(View.GONE);
            } else if (switchNum == 3) {
                dLayout.setVisibility(View.GONE);
            }
            aRoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.fbAOn) {
                        switchCtrlInfo.mACtrl = true;
                        switchCtrlInfo.mAOn = true;
                    } else if (checkedId == R.id.fbAOff) {
                        switchCtrlInfo.mACtrl = true;
                        switchCtrlInfo.mAOn = false;
                    } else if (checkedId == R.id.fbARockBack) {
                        switchCtrlInfo.mACtrl = true;
                        switchCtrlInfo.mAOn = false;
                    } else if (checkedId == R.id.fbANotCrtl) {
                        switchCtrlInfo.mACtrl = false;
                        switchCtrlInfo.mAOn = false;
                    }
                    // Re-encoded after each change so actionValue follows the row just changed.
                    actionValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(switchCtrlInfo);
                }
            });

            bRoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.fbBOn) {
                        switchCtrlInfo.mBCtrl = true;
                        switchCtrlInfo.mBOn = true;
                    } else if (checkedId == R.id.fbBOff) {
                        switchCtrlInfo.mBCtrl = true;
                        switchCtrlInfo.mBOn = false;
                    } else if (checkedId == R.id.fbBRockBack) {
                        switchCtrlInfo.mBCtrl = true;
                        switchCtrlInfo.mBOn = false;
                    } else if (checkedId == R.id.fbBNotCrtl) {
                        switchCtrlInfo.mBCtrl = false;
                        switchCtrlInfo.mBOn = false;
                    }
                    actionValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(switchCtrlInfo);
                }
            });
            cRoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.fbCOn) {
                        switchCtrlInfo.mCCtrl = true;
                        switchCtrlInfo.mCOn = true;
                    } else if (checkedId == R.id.fbCOff) {
                        switchCtrlInfo.mCCtrl = true;
                        switchCtrlInfo.mCOn = false;
                    } else if (checkedId == R.id.fbCRockBack) {
                        switchCtrlInfo.mCCtrl = true;
                        switchCtrlInfo.mCOn = false;
                    } else if (checkedId == R.id.fbCNotCrtl) {
                        switchCtrlInfo.mCCtrl = false;
                        switchCtrlInfo.mCOn = false;
                    }
                    actionValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(switchCtrlInfo);
                }
            });
            dRoadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.fbDOn) {
                        switchCtrlInfo.mDCtrl = true;
                        switchCtrlInfo.mDOn = true;
                    } else if (checkedId == R.id.fbDOff) {
                        switchCtrlInfo.mDCtrl = true;
                        switchCtrlInfo.mDOn = false;
                    } else if (checkedId == R.id.fbDRockBack) {
                        switchCtrlInfo.mDCtrl = true;
                        switchCtrlInfo.mDOn = false;
                    } else if (checkedId == R.id.fbDNotCrtl) {
                        switchCtrlInfo.mDCtrl = false;
                        switchCtrlInfo.mDOn = false;
                    }
                    actionValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(switchCtrlInfo);
                }
            });
        }
        // Runs on every call, not only the first, so the rows show the current actionValue.
        refreshSwitchState(actionValue);
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        deviceImage = (ImageView) findViewById(R.id.devImgv);
        roomName = (TextView) findViewById(R.id.devRoomTv);
        deviceName = (TextView) findViewById(R.id.devNameTv);
        CardView delayView = (CardView) findViewById(R.id.delayView);

        // Decodes actionValue and refuses to save unless at least one gang is controlled.
        // Otherwise it shows the loading dialog, posts the timeout task for 3000 ms and sends the
        // road, the chosen device's sub id and actionValue for this home and panel device.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                SwitchCtrlInfo info = Global.soLib.valueCodec.getFeedbackSwicthActionInfo(actionValue);
                if (info.mACtrl || info.mBCtrl || info.mCCtrl || info.mDCtrl) {
                    // Created once and reused, so onMyReceive removes the same instance that was
                    // posted.
                    if (timeoutTask == null)
                        timeoutTask = new TimeoutRunnable(context);
                    LoadingDialogUtils.show(context);
                    handler.postDelayed(timeoutTask, 3000);
                    MacroPanelInfo macroPanelInfo =
                            new MacroPanelInfo(roadNo, MacroPanelType.ONE_FBS, Global.addActionDev.mSubId, actionValue);
                    Global.soLib.thinkerHandle.thinkerMacroPanelSetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, macroPanelInfo);
                } else {
                    showNoChooseTip();
                }
            }
        });
        deviceImage.setImageResource(NewDeviceUtils.getDevDrawableAndState(context, Global.addActionDev).getDevIcon());
        deviceImage.setColorFilter(context.getResources().getColor(R.color.app_theme));
        roomName.setText(AddDevUtils.getRoomName(context, Global.addActionDev));
        deviceName.setText(Global.addActionDev.mName);

        // The action starts with no gang controlled; set before the choices below, so the value a
        // listener writes for the choice shown by default is the one saved.
        SwitchCtrlInfo info1 = new SwitchCtrlInfo(
                false, false, false, false,
                false, false, false, false,
                false);
        actionValue = Global.soLib.valueCodec.getFeedbackSwicthActionValue(info1);
        // Picks the layout from the device type. One-gang feedback switches get the single choice,
        // and two- to four-gang ones get the row layout with that count. A device that matches no
        // case inflates nothing and keeps the all-false value set above.
        switch (Global.addActionDev.mMainType) {
            case SYLAREX:
                switch (DeviceTypeUtils.getSylarexType(Global.addActionDev.mSubType)) {
                    case FEEDBACK_SWITCH_1:
                        initSingleSwitch();
                        break;
                    case FEEDBACK_SWITCH_2:
                        initMultiSwitch(2);
                        break;
                    case FEEDBACK_SWITCH_3:
                        initMultiSwitch(3);
                        break;
                    case FEEDBACK_SWITCH_4:
                        initMultiSwitch(4);
                        break;
                }
                break;

            case SLAVE:
                // Slave devices are classified through the library's slave type checks, tested
                // from one gang upward.
                SlaveType type = Global.soLib.roomHandle.getSlaveType(Global.addActionDev.mSubType);
                if (Global.soLib.slaveTypeHandle.isOneGangFeedbackSwitch(type)) {
                    initSingleSwitch();
                } else if (Global.soLib.slaveTypeHandle.isTwoGangFeedbackSwitch(type)) {
                    initMultiSwitch(2);
                } else if (Global.soLib.slaveTypeHandle.isThreeGangFeedbackSwitch(type)) {
                    initMultiSwitch(3);
                } else if (Global.soLib.slaveTypeHandle.isFourGangFeedbackSwitch(type)) {
                    initMultiSwitch(4);
                }
                break;
        }
    }

    /**
     * Toggling the negation switch discards every row choice. A fresh all-false info with only
     * mRockBack set is shown, which checks not controlled in each row, and that value is then
     * stored as actionValue. Assigning it after refreshSwitchState overwrites whatever the fired
     * listeners wrote.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.negationSwitch) {
            SwitchCtrlInfo info = new SwitchCtrlInfo(false, false, false, false,
                    false, false, false, false, false);
            info.mRockBack = negationSwitch.isChecked();
            String value = Global.soLib.valueCodec.getFeedbackSwicthActionValue(info);
            refreshSwitchState(value);
            actionValue = value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_macro_panel_fb_action_set_layout);

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerMacroPanelSetOk");
        // Listens for the panel's reply to the save request; onMyReceive handles it.
        registerReceiver(filter);

        // Falls back to road 1 when the caller gives no road.
        roadNo = getIntent().getIntExtra("road", 1);

        initView();

    }

    @Override
    public void onMyReceive(Intent intent) {
        if ("thinkerMacroPanelSetOk".equals(intent.getAction())) {
            // The success reply ends the loading dialog and cancels the pending timeout before the
            // screen closes.
            LoadingDialogUtils.dismiss();
            handler.removeCallbacks(timeoutTask);
            finish();
        }
    }

}
