/*
 * Learns and sends the keys of a learnt remote, one key being learnt at a time. checkKey either
 * sends a found key through the remote handle or, once the user confirms the dialog, calls
 * startStudy to put the remote's host into study mode. handleStudyResponse then stores the learnt
 * code and arms a 3 s timeout, which refreshKeys cancels. studyingKey and studyingExisting carry
 * the key between these calls, so handleStudyResponse and refreshKeys do nothing unless startStudy
 * ran first.
 */
package com.sylarex.smartPartner.activity.device.remoteBtnKey.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.gl.ActionFullType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.RcStateInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;

import java.util.List;

/**
 * Sends the learnt keys of a custom (learnt) remote, and learns a key that is missing. A key of
 * type T is stored with id T.ordinal() + 1. A tap on a learnt key sends it through the remote's
 * host; a tap on a missing key (or any key in study mode) asks to learn it: the host enters study
 * mode, and the "onThinkerStudyResponse" broadcast, passed to handleStudyResponse, stores the learnt
 * code as that key. "thinkerKeySetOk", passed on as refreshKeys, ends the wait.
 */
public class RemoteKeyController {
    private final Context context;
    private final Handler handler;
    private DeviceInfo deviceInfo;
    /**
     * Read only by checkKey; while true, even a learnt key opens the learn dialog instead of being
     * sent.
     */
    private boolean studyMode;
    /** The key being learnt, null while nothing is learnt. */
    private KeyType studyingKey;
    /**
     * Whether the key being learnt already had a code, which makes the store an UPDATE rather than
     * an INSERT.
     */
    private boolean studyingExisting;
    /**
     * Created when the first code is stored and reused afterwards, so refreshKeys can remove the
     * one pending post.
     */
    private TimeoutRunnable timeoutRunnable;

    public RemoteKeyController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /** In study mode every tap learns the key anew instead of sending it. */
    public void setStudyMode(boolean studyMode) {
        this.studyMode = studyMode;
    }

    /**
     * Scans for the first key whose id equals the type's ordinal plus one; e.g. a type with
     * ordinal 4 matches mKeyId 5. A null list or type counts as not learnt.
     */
    private static KeyInfo findKey(List<KeyInfo> keyList, KeyType keyType) {
        if (keyList == null || keyType == null) {
            return null;
        }
        for (KeyInfo keyInfo : keyList) {
            if (keyInfo.mKeyId == keyType.ordinal() + 1) {
                return keyInfo;
            }
        }
        return null;
    }

    /**
     * Answers whether the key is learnt. A learnt key is also sent unless checkOnly (a scene
     * action only records it). A missing key, or any key in study mode, is offered for learning and
     * answers false.
     */
    public boolean checkKey(List<KeyInfo> keyList, final KeyType keyType, boolean checkOnly) {
        final KeyInfo keyInfo = findKey(keyList, keyType);
        if (studyMode || keyInfo == null) {
            // Captured now because the dialog's click comes later; a learnt key relearnt in study
            // mode is later stored as an UPDATE.
            final boolean existing = keyInfo != null;
            AlertDialogUtils.showTipResDialog(context, R.string.text_key_not_learned_tip, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    startStudy(keyType, existing);
                }
            }, null, true, R.string.text_confirm, R.string.text_cancel);
            return false;
        }
        // checkOnly still answers true, so a caller learns that the key is usable without sending
        // it; with no device info nothing is sent, yet true is returned.
        if (!checkOnly && deviceInfo != null) {
            Global.soLib.rcHandle.thinkerCtrlRcReq(Global.homeInfo.mHomeId, deviceInfo.mDeviceId, (byte) keyInfo.mKeyId);
        }
        return true;
    }

    /** Whether the ten number keys (0 to 9) are all learnt. */
    public boolean hasAllNumKeys(List<KeyInfo> keyList) {
        KeyType[] numbers = {KeyType.CTL_0, KeyType.CTL_1, KeyType.CTL_2, KeyType.CTL_3, KeyType.CTL_4,
                KeyType.CTL_5, KeyType.CTL_6, KeyType.CTL_7, KeyType.CTL_8, KeyType.CTL_9};
        // One missing digit makes the answer false; a null or empty list fails at CTL_0.
        for (KeyType number : numbers) {
            if (findKey(keyList, number) == null) {
                return false;
            }
        }
        return true;
    }

    private void startStudy(KeyType keyType, boolean existing) {
        // The dialog may be confirmed while no device info is set; then no study starts.
        if (deviceInfo == null) {
            return;
        }
        RcStateInfo rcState = Global.soLib.rcHandle.getRcState(Global.homeInfo.mHomeId, deviceInfo.mDeviceId);
        // A null state counts as offline; no key is marked as studying, so a later response is
        // ignored.
        if (rcState == null || rcState.mOnline == DevConnectState.OFFLINE) {
            ToastUtils.show(context, R.string.text_offline_can_not_learn);
            return;
        }
        // Set before the study request so that the broadcast answering it finds the key.
        studyingKey = keyType;
        studyingExisting = existing;
        LoadingDialogUtils.show(context);
        // Study runs on the host device named in the remote's state, not on the remote's own id.
        Global.soLib.thinkerHandle.thinkerEnterStudy(Global.homeInfo.mHomeId, rcState.mHostDeviceId);
    }

    /** Stores the code learnt for the key being learnt; a failed study ends the wait. */
    public void handleStudyResponse(Intent intent) {
        // Responses that arrive with no study pending, for instance after a failure reset, are
        // dropped.
        if (studyingKey == null || deviceInfo == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // Any nonzero studyState is a failure; the pending key is cleared here, so a later
        // response is not stored.
        if (bundle.getInt("studyState") != 0) {
            studyingKey = null;
            LoadingDialogUtils.dismiss();
            ToastUtils.show(context, R.string.text_operate_fail);
            return;
        }
        int ordinal = studyingKey.ordinal();
        String[] keyNames = context.getResources().getStringArray(R.array.text_custom_key_name);
        // The name comes from the resource array by ordinal; a type past the end of the array
        // falls back to its enum name.
        String name = ordinal < keyNames.length ? keyNames[ordinal] : studyingKey.name();
        // The id is ordinal + 1 to match findKey; studyType and studyData come from the same
        // broadcast.
        KeyInfo keyInfo = new KeyInfo(ordinal + 1, bundle.getInt("studyType"), ordinal, studyingKey, name);
        Global.soLib.rcHandle.thinkerKeySetReq(Global.homeInfo.mHomeId, deviceInfo.mDeviceId,
                studyingExisting ? ActionFullType.UPDATE : ActionFullType.INSERT, keyInfo, bundle.getString("studyData"));
        if (timeoutRunnable == null) {
            timeoutRunnable = new TimeoutRunnable(context);
        }
        // studyingKey stays set until refreshKeys runs; if it does not run within 3000 ms, the
        // timeout runnable runs.
        handler.postDelayed(timeoutRunnable, 3000);
    }

    /** The key list changed (a key was stored or read): a finished study ends its wait. */
    public void refreshKeys() {
        // A key list change with no study pending leaves the dialog and the timeout alone.
        if (studyingKey != null) {
            studyingKey = null;
            // Removing the post stops the 3 s timeout from firing after the key was stored.
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
            LoadingDialogUtils.dismiss();
        }
    }
}
