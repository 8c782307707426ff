/*
 * Shows a set-top-box remote in a bottom sheet and turns each button press into a key send for the
 * current device. onStart wires every button to onClick and registers for three key-list
 * broadcasts. For a custom remote it also requests and reads the stored key list. onClick does one
 * of three things: it swaps the main pad and the number pad, opens the channel list, or maps the
 * button to a key. A mapped key goes through a lazily created RemoteKeyController for a custom
 * remote, or through LibRcCodeUtil with a cached RcStateInfo for any other device.
 * handleDeviceBroadcast keeps keyList and the controller's keys current as set, get and study
 * replies arrive.
 */
package com.sylarex.smartPartner.activity.device.deviceDialog.rc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.deviceDialog.BaseBottomSheetDialogFragment;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.ChannelListMainAty;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.rc.LibRcCodeUtil;
import com.gl.DbStbKeyType;
import com.gl.DeviceMainType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.RcStateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class STBBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    /**
     * Set in onStart from the device's main type and read on every press to pick between the
     * learned-key path and the library-code path.
     */
    private boolean isCustomRc;
    /**
     * Created on the first press that needs it rather than in onStart, so broadcasts that arrive
     * before any press find it null and skip controller work.
     */
    private RemoteKeyController rcController;

    /**
     * mainLayout and numLayout are shown one at a time; numImgv and backBtn swap them.
     */
    private LinearLayout mainLayout;
    private View numLayout;

    /**
     * Fetched on the first library-remote key press and reused for every later press while this
     * fragment instance lives; the custom-remote path never reads it.
     */
    private RcStateInfo rcState;

    /**
     * Starts empty, so a non-custom remote, which never loads it, still holds a non-null list; for
     * a custom remote it holds the learned keys passed to hasAllNumKeys and checkKey.
     */
    private List<KeyInfo> keyList = new ArrayList<>();

    /**
     * Lets the controller reload first, if one exists, then re-reads keyList, so the next press
     * and the channel-list check see keys that were just set, fetched or learned.
     */
    private void refreshKeys() {
        if (rcController != null) {
            rcController.refreshKeys();
        }
        keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_stb;
    }

    @Override
    public void onStart() {
        super.onStart();
        mainLayout = contentView.findViewById(R.id.mainLayout);
        numLayout = contentView.findViewById(R.id.numLayout);
        // Every button routes to this fragment's onClick; an id wired here but missing from
        // onClick's switch would fall through with the default keys and send power.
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
        contentView.findViewById(R.id.collectionImgv).setOnClickListener(this);
        contentView.findViewById(R.id.menuImgV).setOnClickListener(this);
        contentView.findViewById(R.id.returnImgV).setOnClickListener(this);
        contentView.findViewById(R.id.settingImgV).setOnClickListener(this);
        contentView.findViewById(R.id.exitImgv).setOnClickListener(this);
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

        // These three actions are exactly the ones handleDeviceBroadcast switches on, so a new
        // case there needs a matching action here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerKeySetOk");
        intentFilter.addAction("thinkerKeyGetOk");
        intentFilter.addAction("onThinkerStudyResponse");
        registerDeviceReceiver(intentFilter);
        // Recomputed on each start, so the mode follows whatever Global.deviceInfo holds when the
        // sheet is shown.
        isCustomRc = Global.deviceInfo.mMainType == DeviceMainType.CUSTOM;
        if (isCustomRc) {
            // Asks for the stored key list, then reads the list held right now; when the
            // thinkerKeyGetOk broadcast arrives, refreshKeys reads it again.
            Global.soLib.rcHandle.thinkerKeyGetReq(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            keyList = Global.soLib.rcHandle.getKeyList(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
        }
    }

    @Override
    public void handleDeviceBroadcast(Intent intent) {
        super.handleDeviceBroadcast(intent);
        // An intent without an action throws here; any action other than the three below is
        // ignored.
        switch (Objects.requireNonNull(intent.getAction())) {
            case "thinkerKeySetOk":
            case "thinkerKeyGetOk":
                refreshKeys();
                break;
            case "onThinkerStudyResponse":
                // The study reply reaches the controller before the reload, so a key learned by
                // this reply is in keyList for the next press.
                onStudyResponse(intent);
                refreshKeys();
                break;
        }
    }

    /**
     * Does nothing until a press has created rcController, so study replies before then only
     * refresh keyList.
     */
    public void onStudyResponse(Intent intent) {
        if (rcController != null) {
            rcController.handleStudyResponse(intent);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both layout toggles return before any key mapping, so they never send a key.
        if (v.getId() == R.id.backBtn) {
            mainLayout.setVisibility(View.VISIBLE);
            numLayout.setVisibility(View.GONE);
            return;
        } else if (v.getId() == R.id.numImgv) {
            mainLayout.setVisibility(View.GONE);
            numLayout.setVisibility(View.VISIBLE);
            return;
        } else if (v.getId() == R.id.channelImgv) {
            if (isCustomRc) {
                if (rcController == null) {
                    // Repeats the lazy creation used below, because this branch returns before
                    // reaching it.
                    rcController = new RemoteKeyController((FragmentActivity) Objects.requireNonNull(getActivity()), new Handler());
                    rcController.setDeviceInfo(Global.deviceInfo);
                }
                if (rcController.hasAllNumKeys(keyList)) {
                    Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), ChannelListMainAty.class));
                } else {
                    AlertDialogUtils.showTipResDialog(getContext(), R.string.text_need_learn_all_num, new OnDialogBtnClickListenerImp() {
                        // The confirm handler only defers to the base listener, so dismissing the
                        // tip is its sole effect.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                        }
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                }
            } else {
                Objects.requireNonNull(getContext()).startActivity(new Intent(getContext(), ChannelListMainAty.class));
            }
            return;
        }

        // Created only for custom remotes, because the library path never uses the controller.
        if (isCustomRc && rcController == null) {
            rcController = new RemoteKeyController((FragmentActivity) Objects.requireNonNull(getActivity()), new Handler());
            rcController.setDeviceInfo(Global.deviceInfo);
        }
        // Custom (learned) remotes send a KeyType; library remotes send a DbStbKeyType ordinal.
        int soKey = DbStbKeyType.STB_WAIT.ordinal();
        // Both initial values are the power key, so the switchImgV case leaves them unchanged. For
        // example, num5 on a custom remote sets ctlKey to CTL_5 and leaves soKey unused.
        KeyType ctlKey = KeyType.CTL_SWITCH;
        switch (v.getId()) {
            case R.id.switchImgV:
                if (!isCustomRc) {
                    soKey = DbStbKeyType.STB_WAIT.ordinal();
                }
                break;
            case R.id.volPlusImgV:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_VOL_UP;
                } else {
                    soKey = DbStbKeyType.STB_SOUNDPLUS.ordinal();
                }
                break;
            case R.id.volMinusImgV:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_VOL_DOWN;
                } else {
                    soKey = DbStbKeyType.STB_SOUNDMINUS.ordinal();
                }
                break;
            case R.id.muteImgv:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_MUTE;
                } else {
                    soKey = DbStbKeyType.STB_MUTE.ordinal();
                }
                break;
            case R.id.okImgV:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_OK;
                } else {
                    soKey = DbStbKeyType.STB_OK.ordinal();
                }
                break;
            case R.id.upImgV:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_UP;
                } else {
                    soKey = DbStbKeyType.STB_UP.ordinal();
                }
                break;
            case R.id.downImgV:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_DOWN;
                } else {
                    soKey = DbStbKeyType.STB_DOWN.ordinal();
                }
                break;
            case R.id.leftImgV:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_LEFT;
                } else {
                    soKey = DbStbKeyType.STB_LEFT.ordinal();
                }
                break;
            case R.id.rightImgV:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_RIGHT;
                } else {
                    soKey = DbStbKeyType.STB_RIGHT.ordinal();
                }
                break;
            case R.id.num0:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_0;
                } else {
                    soKey = DbStbKeyType.STB_0.ordinal();
                }
                break;
            case R.id.num1:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_1;
                } else {
                    soKey = DbStbKeyType.STB_1.ordinal();
                }
                break;
            case R.id.num2:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_2;
                } else {
                    soKey = DbStbKeyType.STB_2.ordinal();
                }
                break;
            case R.id.num3:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_3;
                } else {
                    soKey = DbStbKeyType.STB_3.ordinal();
                }
                break;
            case R.id.num4:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_4;
                } else {
                    soKey = DbStbKeyType.STB_4.ordinal();
                }
                break;
            case R.id.num5:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_5;
                } else {
                    soKey = DbStbKeyType.STB_5.ordinal();
                }
                break;
            case R.id.num6:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_6;
                } else {
                    soKey = DbStbKeyType.STB_6.ordinal();
                }
                break;
            case R.id.num7:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_7;
                } else {
                    soKey = DbStbKeyType.STB_7.ordinal();
                }
                break;
            case R.id.num8:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_8;
                } else {
                    soKey = DbStbKeyType.STB_8.ordinal();
                }
                break;
            case R.id.num9:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_9;
                } else {
                    soKey = DbStbKeyType.STB_9.ordinal();
                }
                break;
            case R.id.channelPlusImgV:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_CH_UP;
                } else {
                    soKey = DbStbKeyType.STB_CHPLUS.ordinal();
                }
                break;
            case R.id.channelMinusImgV:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_CH_DOWN;
                } else {
                    soKey = DbStbKeyType.STB_CHMINUS.ordinal();
                }
                break;
            case R.id.collectionImgv:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_COLLECT;
                } else {
                    // The favourite button maps to differently named keys in the two enums:
                    // CTL_COLLECT and STB_LOVE.
                    soKey = DbStbKeyType.STB_LOVE.ordinal();
                }
                break;
            case R.id.menuImgV:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_MENU;
                } else {
                    soKey = DbStbKeyType.STB_MENU.ordinal();
                }
                break;
            case R.id.returnImgV:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_RETURN;
                } else {
                    soKey = DbStbKeyType.STB_RETURN.ordinal();
                }
                break;
            case R.id.settingImgV:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_SET;
                } else {
                    soKey = DbStbKeyType.STB_SET.ordinal();
                }
                break;
            case R.id.exitImgv:
                if (isCustomRc) {
                    ctlKey = KeyType.CTL_EXIT;
                } else {
                    soKey = DbStbKeyType.STB_EXIT.ordinal();
                }
                break;
        }

        // Exactly one send path runs per press, chosen by isCustomRc.
        if (isCustomRc) {
            // Study mode is set off on every press before checkKey, whatever state earlier study
            // handling left it in.
            rcController.setStudyMode(false);
            rcController.checkKey(keyList, ctlKey, false);
        } else {
            // Loaded once on first use; later presses reuse it without asking rcHandle again.
            if (rcState == null) {
                rcState = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId);
            }
            // The key goes out as a plain DbStbKeyType ordinal, so reordering that enum would
            // change which code is sent.
            LibRcCodeUtil.sendKeyCode(getContext(), soKey, Global.deviceInfo, Global.homeInfo.mHomeId, rcState);
        }
    }
}
