/*
 * Shows the live on/off state and label of each channel of the selected device, and lets a tap on
 * a channel card toggle that channel. onStart registers for the "thinkerSubStateOk" broadcast,
 * asks for a fresh state check, reads four channel labels and then calls refreshSwitchViews. Each
 * later broadcast calls refreshSwitchViews again. That method picks one of four setup methods by
 * channel count. Each setup method inflates its ViewStub on first use, binds the shared card
 * fields, then paints label, icon and card colour from a state snapshot read from Global.soLib.
 * Taps go through onClick to NewDeviceUtils.controlDevice with a one-based channel number.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.utils.DeviceTypeUtils;
import com.gl.DeviceMainType;
import com.gl.FeedbackSwitchState;
import com.gl.SylarexType;
import com.gl.PlugCtrlBackInfo;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;

/**
 * Bottom sheet showing the on/off state and label of each channel of the device in
 * Global.deviceInfo, with one card per channel. The layout has one to four channels depending on
 * the device type. SYLAREX devices read their state through Global.soLib.glDeviceHandle, or Global.soLib.plugHandle for
 * a voice panel. SLAVE devices read theirs through Global.soLib.thinkerHandle.
 */
public class FeedbackSwitchBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    //反馈开关
    private FeedbackSwitchState feedbackState;
    //子设备
    private SlaveStateInfo slaveState;
    //智能插座
    private PlugCtrlBackInfo plugState;

    //标签
    private String noteNameA;
    /**
     * Labels for channels two to four, loaded with channel one's in onStart before the first
     * refresh. A null or empty label shows text_no_setting instead, because TextUtils.isEmpty
     * treats null as empty.
     */
    private String noteNameB;
    private String noteNameC;
    private String noteNameD;

    //三路
    private ViewStub layoutStubModular;
    //单路
    private ViewStub layoutStubOneSwitch;
    //双路
    private ViewStub layoutStubTwoSwitch;
    //四路
    private ViewStub layoutStubFourSwitch;

    /**
     * All four layouts use the same view ids (fb_a to fb_d and their children), so whichever stub
     * is inflated fills these same fields. The C and D fields stay null unless the three- or
     * four-channel layout has been inflated.
     */
    private CardView cardA;
    private CardView cardB;
    private CardView cardC;
    private CardView cardD;
    private ImageView imageA;
    private ImageView imageB;
    private ImageView imageC;
    private ImageView imageD;
    private TextView nameTextA;
    private TextView nameTextB;
    private TextView nameTextC;
    private TextView nameTextD;

    /**
     * Only the SLAVE branches write these duration texts. showDurations null-checks each one
     * because the one- and two-channel layouts never assign the later ones.
     */
    private TextView durationTextA;
    private TextView durationTextB;
    private TextView durationTextC;
    private TextView durationTextD;


    /**
     * Draws the one-channel layout. Only card A is bound, so every B to D field stays null while
     * this layout is in use.
     */
    private void setupSingleSwitch() {
        //单路
        if (layoutStubOneSwitch == null) {
            // The stub field doubles as an already-inflated flag. ViewStub.inflate throws once the
            // stub has left its parent, and after inflation this id no longer finds the stub, so
            // the block must run only on the first refresh.
            layoutStubOneSwitch = contentView.findViewById(R.id.fb1);
            layoutStubOneSwitch.inflate();
            cardA = contentView.findViewById(R.id.fb_a);
            imageA = contentView.findViewById(R.id.fb_a_img);
            nameTextA = contentView.findViewById(R.id.fb_a_name);
            durationTextA = contentView.findViewById(R.id.fb_a_duration);
            // The click comes back to onClick, which maps fb_a to channel 1.
            cardA.setOnClickListener(this);
        }
        //反馈开关
        if (Global.deviceInfo.mMainType == DeviceMainType.SYLAREX) {
            // A fresh snapshot is fetched on every call instead of reusing feedbackState, so each
            // refresh shows the state the library holds at that moment.
            feedbackState = Global.soLib.glDeviceHandle.getFeedbackSwitchState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            //标签
            if (TextUtils.isEmpty(noteNameA)) {
                nameTextA.setText(R.string.text_no_setting);
            } else {
                nameTextA.setText(noteNameA);
            }
            //是否打开
            if (feedbackState.mSwitchA) {
                // On means a white key icon on an app_theme card; off means the plain icon on
                // dialog_bg. Both branches set both the icon and the colour, so a refresh after a
                // state change fully overwrites the previous look.
                imageA.setImageResource(R.drawable.key_a_white);
                cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageA.setImageResource(R.drawable.key_a);
                cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }
        } else {//子设备
            // Sub-devices are looked up in thinkerHandle with the same home and device ids. Their
            // snapshot also carries the per-channel durations.
            slaveState = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            //标签
            if (TextUtils.isEmpty(noteNameA)) {
                nameTextA.setText(R.string.text_no_setting);
            } else {
                nameTextA.setText(noteNameA);
            }
            //是否打开
            if (slaveState.mSwitchA) {
                imageA.setImageResource(R.drawable.key_a_white);
                cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageA.setImageResource(R.drawable.key_a);
                cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }

            // Checking the size first keeps get(0) from throwing IndexOutOfBoundsException when no
            // durations are reported. In that case the duration text keeps whatever it showed
            // before.
            if (slaveState.mDurations.size() > 0) {
                NewDeviceUtils.setPresenceStatusText(getContext(), slaveState.mDurations.get(0), durationTextA, true, false);
            }
        }
    }

    /**
     * Draws the two-channel layout, used for two-gang switches and for voice panels. Its inflate
     * block binds only the A and B views, so the C and D fields stay null on this layout.
     */
    private void setupTwoSwitch() {
        //双路
        if (layoutStubTwoSwitch == null) {
            layoutStubTwoSwitch = contentView.findViewById(R.id.fb2);
            // Same one-time inflate guard as the other setup methods, keyed on this layout's own
            // stub field.
            layoutStubTwoSwitch.inflate();
            cardA = contentView.findViewById(R.id.fb_a);
            imageA = contentView.findViewById(R.id.fb_a_img);
            nameTextA = contentView.findViewById(R.id.fb_a_name);
            durationTextA = contentView.findViewById(R.id.fb_a_duration);
            nameTextB = contentView.findViewById(R.id.fb_b_name);
            durationTextB = contentView.findViewById(R.id.fb_b_duration);
            cardA.setOnClickListener(this);
            cardB = contentView.findViewById(R.id.fb_b);
            imageB = contentView.findViewById(R.id.fb_b_img);
            cardB.setOnClickListener(this);
        }
        if (Global.deviceInfo.mMainType == DeviceMainType.SYLAREX) {
            // A voice panel reports its two channels through plug state (mPlugOneState,
            // mPlugTwoState) instead of feedback switch state. This test reads mSylarexType,
            // while refreshSwitchViews routes by the type derived from mSubType.
            if (Global.deviceInfo.mSylarexType == SylarexType.VOICE_PANEL) {// 语音面板
                // mPlugOneState drives card A and mPlugTwoState drives card B. The labels still
                // come from the switch note names read in onStart.
                plugState = Global.soLib.plugHandle.getPlugState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                //标签
                if (TextUtils.isEmpty(noteNameA)) {
                    nameTextA.setText(R.string.text_no_setting);
                } else {
                    nameTextA.setText(noteNameA);
                }
                if (TextUtils.isEmpty(noteNameB)) {
                    nameTextB.setText(R.string.text_no_setting);
                } else {
                    nameTextB.setText(noteNameB);
                }
                //是否打开
                if (plugState.mPlugOneState) {
                    imageA.setImageResource(R.drawable.key_a_white);
                    cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
                } else {
                    imageA.setImageResource(R.drawable.key_a);
                    cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
                }
                if (plugState.mPlugTwoState) {
                    imageB.setImageResource(R.drawable.key_b_white);
                    cardB.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
                } else {
                    imageB.setImageResource(R.drawable.key_b);
                    cardB.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
                }

            } else {//反馈开关
                // The other SYLAREX two-channel devices use only mSwitchA and mSwitchB of the
                // feedback snapshot.
                feedbackState = Global.soLib.glDeviceHandle.getFeedbackSwitchState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                //标签
                if (TextUtils.isEmpty(noteNameA)) {
                    nameTextA.setText(R.string.text_no_setting);
                } else {
                    nameTextA.setText(noteNameA);
                }
                if (TextUtils.isEmpty(noteNameB)) {
                    nameTextB.setText(R.string.text_no_setting);
                } else {
                    nameTextB.setText(noteNameB);
                }
                //是否打开
                if (feedbackState.mSwitchA) {
                    imageA.setImageResource(R.drawable.key_a_white);
                    cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
                } else {
                    imageA.setImageResource(R.drawable.key_a);
                    cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
                }
                if (feedbackState.mSwitchB) {
                    imageB.setImageResource(R.drawable.key_b_white);
                    cardB.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
                } else {
                    imageB.setImageResource(R.drawable.key_b);
                    cardB.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
                }
            }

        } else {//子设备
            // Same labels and colouring as the SYLAREX path, but the state comes from the slave
            // snapshot, which is also passed to showDurations below.
            slaveState = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            //标签
            if (TextUtils.isEmpty(noteNameA)) {
                nameTextA.setText(R.string.text_no_setting);
            } else {
                nameTextA.setText(noteNameA);
            }
            if (TextUtils.isEmpty(noteNameB)) {
                nameTextB.setText(R.string.text_no_setting);
            } else {
                nameTextB.setText(noteNameB);
            }
            //是否打开
            if (slaveState.mSwitchA) {
                imageA.setImageResource(R.drawable.key_a_white);
                cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageA.setImageResource(R.drawable.key_a);
                cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }
            if (slaveState.mSwitchB) {
                imageB.setImageResource(R.drawable.key_b_white);
                cardB.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageB.setImageResource(R.drawable.key_b);
                cardB.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }

            // The SYLAREX branches never touch the duration texts; only this SLAVE branch fills
            // them.
            showDurations(slaveState);
        }
    }

    /**
     * Draws the three-channel layout from stub fb3, binding cards A to C. Card D and durationTextD
     * stay unbound here.
     */
    private void setupThreeSwitch() {
        // Inflation runs only when the stub field is still null, so repeated refreshes reuse the
        // views bound the first time.
        if (layoutStubModular == null) {
            layoutStubModular = contentView.findViewById(R.id.fb3);
            layoutStubModular.inflate();
            cardA = contentView.findViewById(R.id.fb_a);
            imageA = contentView.findViewById(R.id.fb_a_img);
            nameTextA = contentView.findViewById(R.id.fb_a_name);
            durationTextA = contentView.findViewById(R.id.fb_a_duration);
            cardA.setOnClickListener(this);
            cardB = contentView.findViewById(R.id.fb_b);
            imageB = contentView.findViewById(R.id.fb_b_img);
            nameTextB = contentView.findViewById(R.id.fb_b_name);
            durationTextB = contentView.findViewById(R.id.fb_b_duration);
            cardB.setOnClickListener(this);
            cardC = contentView.findViewById(R.id.fb_c);
            imageC = contentView.findViewById(R.id.fb_c_img);
            nameTextC = contentView.findViewById(R.id.fb_c_name);
            durationTextC = contentView.findViewById(R.id.fb_c_duration);
            cardC.setOnClickListener(this);
        }

        if (Global.deviceInfo.mMainType == DeviceMainType.SYLAREX) {
            // The feedback snapshot supplies mSwitchA to mSwitchC for the three cards. The SYLAREX
            // path sets no duration text.
            feedbackState = Global.soLib.glDeviceHandle.getFeedbackSwitchState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            //标签
            if (TextUtils.isEmpty(noteNameA)) {
                nameTextA.setText(R.string.text_no_setting);
            } else {
                nameTextA.setText(noteNameA);
            }
            if (TextUtils.isEmpty(noteNameB)) {
                nameTextB.setText(R.string.text_no_setting);
            } else {
                nameTextB.setText(noteNameB);
            }
            if (TextUtils.isEmpty(noteNameC)) {
                nameTextC.setText(R.string.text_no_setting);
            } else {
                nameTextC.setText(noteNameC);
            }
            //是否打开
            if (feedbackState.mSwitchA) {
                imageA.setImageResource(R.drawable.key_a_white);
                cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageA.setImageResource(R.drawable.key_a);
                cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }
            if (feedbackState.mSwitchB) {
                imageB.setImageResource(R.drawable.key_b_white);
                cardB.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageB.setImageResource(R.drawable.key_b);
                cardB.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }
            if (feedbackState.mSwitchC) {
                imageC.setImageResource(R.drawable.key_c_white);
                cardC.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageC.setImageResource(R.drawable.key_c);
                cardC.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }
        } else {//子设备
            // The slave snapshot is read once and used for both the switch flags and the
            // durations, so the colours and duration texts come from the same read.
            slaveState = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            //标签
            if (TextUtils.isEmpty(noteNameA)) {
                nameTextA.setText(R.string.text_no_setting);
            } else {
                nameTextA.setText(noteNameA);
            }
            if (TextUtils.isEmpty(noteNameB)) {
                nameTextB.setText(R.string.text_no_setting);
            } else {
                nameTextB.setText(noteNameB);
            }
            if (TextUtils.isEmpty(noteNameC)) {
                nameTextC.setText(R.string.text_no_setting);
            } else {
                nameTextC.setText(noteNameC);
            }
            //是否打开
            if (slaveState.mSwitchA) {
                imageA.setImageResource(R.drawable.key_a_white);
                cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageA.setImageResource(R.drawable.key_a);
                cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }
            if (slaveState.mSwitchB) {
                imageB.setImageResource(R.drawable.key_b_white);
                cardB.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageB.setImageResource(R.drawable.key_b);
                cardB.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }
            if (slaveState.mSwitchC) {
                imageC.setImageResource(R.drawable.key_c_white);
                cardC.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageC.setImageResource(R.drawable.key_c);
                cardC.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }

            // On this layout showDurations fills A to C. A fourth duration entry is skipped
            // because durationTextD is null here.
            showDurations(slaveState);
        }
    }

    /**
     * Picks the layout from the device type and redraws it. Unmatched subtypes, and main types
     * other than SYLAREX and SLAVE, draw nothing and leave the sheet as it is. This runs on open
     * and on every state broadcast, so each setup method must stay safe to call repeatedly.
     */
    private void refreshSwitchViews() {
        // The main type decides how the channel count is found. SYLAREX maps mSubType through
        // DeviceTypeUtils, and SLAVE asks slaveTypeHandle gang by gang.
        switch (Global.deviceInfo.mMainType) {
            case SYLAREX:
                //反馈开关
                switch (DeviceTypeUtils.getSylarexType(Global.deviceInfo.mSubType)) {
                    case FEEDBACK_SWITCH_1:
                        setupSingleSwitch();
                        break;
                    case FEEDBACK_SWITCH_2:
                    case VOICE_PANEL:
                        setupTwoSwitch();
                        break;
                    case FEEDBACK_SWITCH_3:
                        setupThreeSwitch();
                        break;
                    case FEEDBACK_SWITCH_4:
                        setupFourSwitch();
                        break;
                    default:
                        break;
                }
                break;
            case SLAVE:
                //子设备
                SlaveType type = Global.soLib.roomHandle.getSlaveType(Global.deviceInfo.mSubType);
                if (Global.soLib.slaveTypeHandle.isOneGangFeedbackSwitch(type)) {
                    setupSingleSwitch();
                } else if (Global.soLib.slaveTypeHandle.isTwoGangFeedbackSwitch(type)) {
                    setupTwoSwitch();
                } else if (Global.soLib.slaveTypeHandle.isThreeGangFeedbackSwitch(type)) {
                    setupThreeSwitch();
                } else if (Global.soLib.slaveTypeHandle.isFourGangFeedbackSwitch(type)) {
                    setupFourSwitch();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the four-channel layout. Its stub id is io_modular, unlike the fb-prefixed stub ids of
     * the other three layouts.
     */
    private void setupFourSwitch() {
        if (layoutStubFourSwitch == null) {
            // The inflated layout must supply fb_a to fb_d with their img, name and duration
            // children. Otherwise findViewById returns null and the setOnClickListener calls below
            // throw.
            layoutStubFourSwitch = contentView.findViewById(R.id.io_modular);
            layoutStubFourSwitch.inflate();
            cardA = contentView.findViewById(R.id.fb_a);
            imageA = contentView.findViewById(R.id.fb_a_img);
            nameTextA = contentView.findViewById(R.id.fb_a_name);
            durationTextA = contentView.findViewById(R.id.fb_a_duration);
            cardA.setOnClickListener(this);
            cardB = contentView.findViewById(R.id.fb_b);
            imageB = contentView.findViewById(R.id.fb_b_img);
            nameTextB = contentView.findViewById(R.id.fb_b_name);
            durationTextB = contentView.findViewById(R.id.fb_b_duration);
            cardB.setOnClickListener(this);
            cardC = contentView.findViewById(R.id.fb_c);
            imageC = contentView.findViewById(R.id.fb_c_img);
            nameTextC = contentView.findViewById(R.id.fb_c_name);
            durationTextC = contentView.findViewById(R.id.fb_c_duration);
            cardC.setOnClickListener(this);
            cardD = contentView.findViewById(R.id.fb_d);
            imageD = contentView.findViewById(R.id.fb_d_img);
            nameTextD = contentView.findViewById(R.id.fb_d_name);
            durationTextD = contentView.findViewById(R.id.fb_d_duration);
            cardD.setOnClickListener(this);
        }

        if (Global.deviceInfo.mMainType == DeviceMainType.SYLAREX) {
            // All four flags, mSwitchA to mSwitchD, come from this one snapshot, so the four cards
            // always reflect a single read.
            feedbackState = Global.soLib.glDeviceHandle.getFeedbackSwitchState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            //标签
            if (TextUtils.isEmpty(noteNameA)) {
                nameTextA.setText(R.string.text_no_setting);
            } else {
                nameTextA.setText(noteNameA);
            }
            if (TextUtils.isEmpty(noteNameB)) {
                nameTextB.setText(R.string.text_no_setting);
            } else {
                nameTextB.setText(noteNameB);
            }
            if (TextUtils.isEmpty(noteNameC)) {
                nameTextC.setText(R.string.text_no_setting);
            } else {
                nameTextC.setText(noteNameC);
            }
            if (TextUtils.isEmpty(noteNameD)) {
                nameTextD.setText(R.string.text_no_setting);
            } else {
                nameTextD.setText(noteNameD);
            }
            //是否打开
            if (feedbackState.mSwitchA) {
                imageA.setImageResource(R.drawable.key_a_white);
                cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageA.setImageResource(R.drawable.key_a);
                cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }
            if (feedbackState.mSwitchB) {
                imageB.setImageResource(R.drawable.key_b_white);
                cardB.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageB.setImageResource(R.drawable.key_b);
                cardB.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }
            if (feedbackState.mSwitchC) {
                imageC.setImageResource(R.drawable.key_c_white);
                cardC.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageC.setImageResource(R.drawable.key_c);
                cardC.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }
            if (feedbackState.mSwitchD) {
                imageD.setImageResource(R.drawable.key_d_white);
                cardD.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageD.setImageResource(R.drawable.key_d);
                cardD.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }
        } else {//子设备
            // Like the other SLAVE branches, this one reads one slave snapshot for the four switch
            // flags and for the durations passed on below.
            slaveState = Global.soLib.thinkerHandle.getSlaveState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            //标签
            if (TextUtils.isEmpty(noteNameA)) {
                nameTextA.setText(R.string.text_no_setting);
            } else {
                nameTextA.setText(noteNameA);
            }
            if (TextUtils.isEmpty(noteNameB)) {
                nameTextB.setText(R.string.text_no_setting);
            } else {
                nameTextB.setText(noteNameB);
            }
            if (TextUtils.isEmpty(noteNameC)) {
                nameTextC.setText(R.string.text_no_setting);
            } else {
                nameTextC.setText(noteNameC);
            }
            if (TextUtils.isEmpty(noteNameD)) {
                nameTextD.setText(R.string.text_no_setting);
            } else {
                nameTextD.setText(noteNameD);
            }
            //是否打开
            if (slaveState.mSwitchA) {
                imageA.setImageResource(R.drawable.key_a_white);
                cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageA.setImageResource(R.drawable.key_a);
                cardA.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }
            if (slaveState.mSwitchB) {
                imageB.setImageResource(R.drawable.key_b_white);
                cardB.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageB.setImageResource(R.drawable.key_b);
                cardB.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }
            if (slaveState.mSwitchC) {
                imageC.setImageResource(R.drawable.key_c_white);
                cardC.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageC.setImageResource(R.drawable.key_c);
                cardC.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }
            if (slaveState.mSwitchD) {
                imageD.setImageResource(R.drawable.key_d_white);
                cardD.setCardBackgroundColor(getContext().getResources().getColor(R.color.app_theme));
            } else {
                imageD.setImageResource(R.drawable.key_d);
                cardD.setCardBackgroundColor(getContext().getResources().getColor(R.color.dialog_bg));
            }

            // All four duration texts are bound on this layout, so entries 0 to 3 can all be
            // shown.
            showDurations(slaveState);
        }
    }

    /**
     * Writes each reported duration into the matching channel's text, using that channel's own on
     * flag. The index i picks both the list entry and the view, so entry 2 goes to durationTextC
     * with mSwitchC. Example: on the two-channel layout with three entries, i = 0 and 1 are shown,
     * and i = 2 is skipped because durationTextC is null. Entries from index 4 on reach default
     * and are ignored. An empty list changes nothing.
     */
    private void showDurations(SlaveStateInfo slaveState) {
        for (int i = 0; i < slaveState.mDurations.size(); i++) {
            switch (i) {
                case 0:
                    if (durationTextA != null) {
                        NewDeviceUtils.setPresenceStatusText(getContext(), slaveState.mDurations.get(0), durationTextA, slaveState.mSwitchA, false);
                    }
                    break;
                case 1:
                    if (durationTextB != null) {
                        NewDeviceUtils.setPresenceStatusText(getContext(), slaveState.mDurations.get(1), durationTextB, slaveState.mSwitchB, false);
                    }
                    break;
                case 2:
                    if (durationTextC != null) {
                        NewDeviceUtils.setPresenceStatusText(getContext(), slaveState.mDurations.get(2), durationTextC, slaveState.mSwitchC, false);
                    }
                    break;
                case 3:
                    if (durationTextD != null) {
                        NewDeviceUtils.setPresenceStatusText(getContext(), slaveState.mDurations.get(3), durationTextD, slaveState.mSwitchD, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Note names must be read before refreshSwitchViews, because every setup method reads them.
     * They are read for channels 1 to 4 whatever the device's channel count.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Only the thinkerSubStateOk action is subscribed. handleDeviceBroadcast compares against
        // the same string, so both must change together.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        registerDeviceReceiver(filter);
        //状态刷新
        Global.soLib.deviceHandle.deviceSingleStateCheckReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        // 标签
        noteNameA = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 1);
        noteNameB = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 2);
        noteNameC = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 3);
        noteNameD = Global.soLib.roomHandle.getSwitchNoteName(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, 4);
        // Draws at once from the state the library already holds, without waiting for the state
        // check requested above. Later broadcasts redraw through handleDeviceBroadcast.
        refreshSwitchViews();
    }

    /**
     * Lets the base class handle the intent first, then redraws only on thinkerSubStateOk. The
     * redraw re-reads switch state but not the note names, so a renamed channel shows its new
     * label only after onStart runs again.
     */
    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        if ("thinkerSubStateOk".equals(intent.getAction())) {
            Log.e("FbSwitchBottomSheetDial", "onMyReceive: ");
            refreshSwitchViews();
        }
    }


    /**
     * Maps card ids to one-based channel numbers 1 to 4, the same numbering onStart uses for
     * getSwitchNoteName. The cards do not repaint here; they change only when refreshSwitchViews
     * next runs, such as on a thinkerSubStateOk broadcast.
     */
    @Override
    public void onClick(View view) {
        // The base class sees the click first. Ids other than the four cards reach default and do
        // nothing here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fb_a:
                NewDeviceUtils.controlDevice(getContext(), null, 1, 0);
                break;
            case R.id.fb_b:
                NewDeviceUtils.controlDevice(getContext(), null, 2, 0);
                break;
            case R.id.fb_c:
                NewDeviceUtils.controlDevice(getContext(), null, 3, 0);
                break;
            case R.id.fb_d:
                NewDeviceUtils.controlDevice(getContext(), null, 4, 0);
                break;
            default:
                break;
        }
    }

    /**
     * The sheet's layout resource. The setup methods look up the stubs fb1, fb2, fb3 and
     * io_modular and the fb_ card ids in contentView.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_feedback_switch;
    }
}
