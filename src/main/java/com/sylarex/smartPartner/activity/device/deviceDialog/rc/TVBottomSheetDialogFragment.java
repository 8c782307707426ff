/*
 * Turns taps on a bottom-sheet TV remote into key commands for the device held in Global. onStart
 * wires every button to onClick, registers for three key broadcasts and, for custom devices,
 * requests and caches the learned key list. onClick does one of three things for each tap: it
 * swaps between the main pad and the number pad, opens the channel list, or maps the tapped view
 * to a key. Custom devices send a KeyType through a lazily created RemoteKeyController that checks
 * it against keyList. Other TVs send a DbTvKeyType ordinal through LibRcCodeUtil with a cached
 * RcStateInfo. Each broadcast reloads keyList, so later clicks see keys that were learned or
 * changed meanwhile.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.rc;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.ChannelListMainAty;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.gl.DbTvKeyType;
import com.gl.DeviceMainType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.RcStateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TVBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    // Custom devices send learned keys; other TVs send codes from the code library
    private boolean isCustom;
    /**
     * Starts empty rather than null, so hasAllNumKeys and checkKey get a list even before the
     * first fetch. onStart fills it only for custom devices, but reloadKeyList replaces it on any
     * of the three broadcasts whatever the device type.
     */
    private List<KeyInfo> keyList = new ArrayList<>();
    /**
     * Created on the first channel or key click, and only for custom devices, so it stays null for
     * library-coded TVs. Every use is guarded by a null check or by isCustom.
     */
    private RemoteKeyController learner;
    /**
     * Fetched once, on the first non-custom key press, and reused for every later send from this
     * fragment; broadcasts do not refresh it.
     */
    private RcStateInfo rcState;
    /**
     * mainLayout and numLayout are the two key panels; backBtn and numImgv each show one and hide
     * the other.
     */
    private LinearLayout mainLayout;
    private View numLayout;

    /**
     * Refreshes the controller's own key data first when it exists, then replaces keyList with a
     * fresh read from the native handle for the current home and device.
     */
    private void reloadKeyList() {
        if (learner != null) {
            learner.refreshKeys();
        }
        keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId);
    }


    @Override
    protected int getLayoutResId() {
        // The layout whose views onStart looks up through contentView.
        return R.layout.bottom_sheet_dialog_tv;
    }

    @Override
    public void onStart() {
        super.onStart();
        mainLayout = (LinearLayout) contentView.findViewById(R.id.mainLayout);
        numLayout = contentView.findViewById(R.id.numLayout);

        // Every control routes to this fragment's onClick. An id registered here without a
        // matching case there falls to the inner default and sends CTL_SWITCH, or keyType 0 for
        // library TVs.
        contentView.findViewById(R.id.switchImgV).setOnClickListener(this);
        contentView.findViewById(R.id.volPlusImgV).setOnClickListener(this);
        contentView.findViewById(R.id.volMinusImgV).setOnClickListener(this);
        contentView.findViewById(R.id.muteImgv).setOnClickListener(this);
        contentView.findViewById(R.id.channelImgv).setOnClickListener(this);
        contentView.findViewById(R.id.okImgV).setOnClickListener(this);
        contentView.findViewById(R.id.upImgV).setOnClickListener(this);
        contentView.findViewById(R.id.downImgV).setOnClickListener(this);
        contentView.findViewById(R.id.leftImgV).setOnClickListener(this);
        contentView.findViewById(R.id.rightImgV).setOnClickListener(this);
        contentView.findViewById(R.id.numImgv).setOnClickListener(this);
        contentView.findViewById(R.id.channelPlusImgV).setOnClickListener(this);
        contentView.findViewById(R.id.channelMinusImgV).setOnClickListener(this);
        contentView.findViewById(R.id.avtvImgv).setOnClickListener(this);
        contentView.findViewById(R.id.menuImgV).setOnClickListener(this);
        contentView.findViewById(R.id.num0).setOnClickListener(this);
        contentView.findViewById(R.id.num1).setOnClickListener(this);
        contentView.findViewById(R.id.num2).setOnClickListener(this);
        contentView.findViewById(R.id.num3).setOnClickListener(this);
        contentView.findViewById(R.id.num4).setOnClickListener(this);
        contentView.findViewById(R.id.num5).setOnClickListener(this);
        contentView.findViewById(R.id.num6).setOnClickListener(this);
        contentView.findViewById(R.id.num7).setOnClickListener(this);
        contentView.findViewById(R.id.num8).setOnClickListener(this);
        contentView.findViewById(R.id.num9).setOnClickListener(this);
        contentView.findViewById(R.id.backBtn).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        // handleDeviceBroadcast matches these action strings literally, so renaming one means
        // changing both places.
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");
        registerDeviceReceiver(filter);

        // isCustom is fixed here, and every click branch depends on it, so clicks are expected
        // only after onStart has run.
        isCustom = Global.deviceInfo.mMainType == DeviceMainType.CUSTOM;
        if (isCustom) {
            // The request's reply arrives as thinkerKeyGetOk, which reloads keyList. The immediate
            // read below gives whatever is stored locally at this moment.
            Global.soLib.rcHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId,
                    Global.deviceInfo.mDeviceId);
        }
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        // The base class sees the intent first. requireNonNull throws on an intent without an
        // action, and unregistered actions fall through to default.
        switch (Objects.requireNonNull(intent.getAction())) {
            case "thinkerKeyGetOk":
            case "thinkerKeySetOk":
                reloadKeyList();
                break;
            case "onThinkerStudyResponse":
                // The study result goes to the controller before the list is reloaded, so its
                // handling runs against the controller's previous key data.
                onStudyResponse(intent);
                reloadKeyList();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until a click on a custom device has created the learner.
     */
    public void onStudyResponse(Intent intent) {
        if (learner != null) {
            learner.handleStudyResponse(intent);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // backBtn, numImgv and channelImgv only switch views or navigate; every other id is
        // treated as a key press.
        switch (v.getId()) {
            case R.id.backBtn:
                mainLayout.setVisibility(View.VISIBLE);
                numLayout.setVisibility(View.GONE);
                break;

            case R.id.numImgv:
                mainLayout.setVisibility(View.GONE);
                numLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.channelImgv:
                if (isCustom) {
                    // This is the same lazy creation as in the key branch, so whichever click
                    // comes first creates the controller.
                    if (learner == null) {
                        learner = new RemoteKeyController(Objects.requireNonNull(getActivity()), new Handler());
                        learner.setDeviceInfo(Global.deviceInfo);
                    }
                    // For custom devices the channel list opens only when hasAllNumKeys accepts
                    // keyList; otherwise a tip dialog is shown instead. Library-coded TVs open the
                    // list directly.
                    if (learner.hasAllNumKeys(keyList)) {
                        Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), ChannelListMainAty.class));
                    } else {
                        AlertDialogUtils.showTipResDialog(getContext(), R.string.text_need_learn_all_num, new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                            }
                        }, null, false, R.string.text_confirm, R.string.text_cancel);
                    }
                } else {
                    Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), ChannelListMainAty.class));
                }
                break;

            default:
                // Created before the mapping so that the checkKey call below can rely on learner
                // being non-null whenever isCustom is true.
                if (isCustom && (learner == null)) {
                    learner = new RemoteKeyController(Objects.requireNonNull(getActivity()), new Handler());
                    learner.setDeviceInfo(Global.deviceInfo);
                }
                // Each case sets only the variable matching isCustom, and the other keeps its
                // default and is ignored. For example, volPlusImgV on a library TV sets keyType to
                // the TV_SOUNDPLUS ordinal while type stays CTL_SWITCH, unused.
                KeyType type = KeyType.CTL_SWITCH;
                int keyType = 0;
                switch (v.getId()) {
                    case R.id.switchImgV:
                        if (isCustom) {
                            type = KeyType.CTL_SWITCH;
                        } else {
                            // Library codes are chosen by the enum position of DbTvKeyType, so
                            // reordering that enum changes which code each button sends.
                            keyType = DbTvKeyType.TV_POWER.ordinal();
                        }
                        break;
                    case R.id.volPlusImgV:
                        if (isCustom) {
                            type = KeyType.CTL_VOL_UP;
                        } else {
                            keyType = DbTvKeyType.TV_SOUNDPLUS.ordinal();
                        }
                        break;
                    case R.id.volMinusImgV:
                        if (isCustom) {
                            type = KeyType.CTL_VOL_DOWN;
                        } else {
                            keyType = DbTvKeyType.TV_SOUNDMINES.ordinal();
                        }
                        break;
                    case R.id.muteImgv:
                        if (isCustom) {
                            type = KeyType.CTL_MUTE;
                        } else {
                            keyType = DbTvKeyType.TV_MUTE.ordinal();
                        }
                        break;
                    case R.id.okImgV:
                        if (isCustom) {
                            type = KeyType.CTL_OK;
                        } else {
                            keyType = DbTvKeyType.TV_DONE.ordinal();
                        }
                        break;
                    case R.id.upImgV:
                        if (isCustom) {
                            type = KeyType.CTL_UP;
                        } else {
                            keyType = DbTvKeyType.TV_UP.ordinal();
                        }
                        break;
                    case R.id.downImgV:
                        if (isCustom) {
                            type = KeyType.CTL_DOWN;
                        } else {
                            keyType = DbTvKeyType.TV_DOWN.ordinal();
                        }
                        break;
                    case R.id.leftImgV:
                        if (isCustom) {
                            type = KeyType.CTL_LEFT;
                        } else {
                            keyType = DbTvKeyType.TV_LEFT.ordinal();
                        }
                        break;
                    case R.id.rightImgV:
                        if (isCustom) {
                            type = KeyType.CTL_RIGHT;
                        } else {
                            keyType = DbTvKeyType.TV_RIGHT.ordinal();
                        }
                        break;
                    case R.id.channelPlusImgV:
                        if (isCustom) {
                            type = KeyType.CTL_CH_UP;
                        } else {
                            keyType = DbTvKeyType.TV_CHPLUS.ordinal();
                        }
                        break;
                    case R.id.channelMinusImgV:
                        if (isCustom) {
                            type = KeyType.CTL_CH_DOWN;
                        } else {
                            keyType = DbTvKeyType.TV_CHMINUS.ordinal();
                        }
                        break;
                    case R.id.avtvImgv:
                        if (isCustom) {
                            type = KeyType.CTL_AVTV;
                        } else {
                            keyType = DbTvKeyType.TV_AVTV.ordinal();
                        }
                        break;
                    case R.id.menuImgV:
                        if (isCustom) {
                            type = KeyType.CTL_MENU;
                        } else {
                            keyType = DbTvKeyType.TV_MENU.ordinal();
                        }
                        break;
                    case R.id.num0:
                        if (isCustom) {
                            type = KeyType.CTL_0;
                        } else {
                            keyType = DbTvKeyType.TV_0.ordinal();
                        }
                        break;
                    case R.id.num1:
                        if (isCustom) {
                            type = KeyType.CTL_1;
                        } else {
                            keyType = DbTvKeyType.TV_1.ordinal();
                        }
                        break;
                    case R.id.num2:
                        if (isCustom) {
                            type = KeyType.CTL_2;
                        } else {
                            keyType = DbTvKeyType.TV_2.ordinal();
                        }
                        break;
                    case R.id.num3:
                        if (isCustom) {
                            type = KeyType.CTL_3;
                        } else {
                            keyType = DbTvKeyType.TV_3.ordinal();
                        }
                        break;
                    case R.id.num4:
                        if (isCustom) {
                            type = KeyType.CTL_4;
                        } else {
                            keyType = DbTvKeyType.TV_4.ordinal();
                        }
                        break;
                    case R.id.num5:
                        if (isCustom) {
                            type = KeyType.CTL_5;
                        } else {
                            keyType = DbTvKeyType.TV_5.ordinal();
                        }
                        break;
                    case R.id.num6:
                        if (isCustom) {
                            type = KeyType.CTL_6;
                        } else {
                            keyType = DbTvKeyType.TV_6.ordinal();
                        }
                        break;
                    case R.id.num7:
                        if (isCustom) {
                            type = KeyType.CTL_7;
                        } else {
                            keyType = DbTvKeyType.TV_7.ordinal();
                        }
                        break;
                    case R.id.num8:
                        if (isCustom) {
                            type = KeyType.CTL_8;
                        } else {
                            keyType = DbTvKeyType.TV_8.ordinal();
                        }
                        break;
                    case R.id.num9:
                        if (isCustom) {
                            type = KeyType.CTL_9;
                        } else {
                            keyType = DbTvKeyType.TV_9.ordinal();
                        }
                        break;

                    default:
                        break;
                }
                // Study mode is set to false on every press before checkKey looks up type in
                // keyList. Custom presses never use rcState.
                if (isCustom) {
                    learner.setStudyMode(false);
                    learner.checkKey(keyList, type, false);
                } else {
                    // This lazy read happens only on the library path, so rcState stays null for
                    // custom devices.
                    if (rcState == null) {
                        rcState = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
                    }
                    // Sends keyType with the current device, the home id and the cached state,
                    // leaving the code lookup and transmission to LibRcCodeUtil.
                    LibRcCodeUtil.sendKeyCode(getContext(), keyType, Global.deviceInfo, Global.homeInfo.mHomeId, rcState);
                }
                break;
        }
    }
}
