/*
 * Holds the flow that each remote-specific subclass plugs into. init inflates the subclass's
 * layout into the activity's key container, lets addKeys fill the map from view id to key, sets
 * this helper as the click listener of each mapped view, and applies the stored key list.
 * updateKeys may come before or after init: it stores the list and, once the panel exists, sets
 * each mapped view's alpha by whether a learnt key matches it. A tap on a mapped view switches the
 * controller to learning and checks that key.
 */
package com.sylarex.thinker.custom.helper;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gl.KeyInfo;
import com.gl.KeyType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;

import java.util.ArrayList;
import java.util.List;

/**
 * Key management of one kind of learnt remote: its key panel (the layout of its remote sheet) is
 * put into the screen's key container; a learnt key shows at full strength, a missing one faded.
 * A tap learns that key (anew, if it was learnt already).
 */
abstract class KeyPanelCustomHelper extends BaseCustomHelper {
    /**
     * Alpha for keys with no learnt entry; learnt keys get full alpha, 1.
     */
    private static final float MISSING_ALPHA = 0.4f;

    protected final Context context;
    protected final RemoteKeyController keyController;
    protected final Handler handler;
    /**
     * Keyed by view id; put overwrites, so calling init again re-adds the same pairs without
     * duplicates, and a repeated view id keeps the last key.
     */
    private final SparseArray<KeyType> keyViews = new SparseArray<>();
    private View panel;
    /**
     * Starts empty, so an init before any updateKeys fades every key.
     */
    private List<KeyInfo> keyList = new ArrayList<>();

    KeyPanelCustomHelper(Context context, RemoteKeyController keyController, Handler handler) {
        this.context = context;
        this.keyController = keyController;
        this.handler = handler;
    }

    /** The key panel layout of this kind of remote. */
    protected abstract int getPanelLayout();

    /** Pairs each key view id of the panel with the key it stands for, through addKey. */
    protected abstract void addKeys();

    protected void addKey(int viewId, KeyType keyType) {
        keyViews.put(viewId, keyType);
    }

    /** The keys TV and set-top box remotes share: power, volume, mute, OK and arrows, channel, digits. */
    protected void addTvKeys() {
        addKey(R.id.switchImgV, KeyType.CTL_SWITCH);
        addKey(R.id.volPlusImgV, KeyType.CTL_VOL_UP);
        addKey(R.id.volMinusImgV, KeyType.CTL_VOL_DOWN);
        addKey(R.id.muteImgv, KeyType.CTL_MUTE);
        addKey(R.id.okImgV, KeyType.CTL_OK);
        addKey(R.id.upImgV, KeyType.CTL_UP);
        addKey(R.id.downImgV, KeyType.CTL_DOWN);
        addKey(R.id.leftImgV, KeyType.CTL_LEFT);
        addKey(R.id.rightImgV, KeyType.CTL_RIGHT);
        addKey(R.id.channelPlusImgV, KeyType.CTL_CH_UP);
        addKey(R.id.channelMinusImgV, KeyType.CTL_CH_DOWN);
        int[] digitViews = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
                R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};
        KeyType[] digitKeys = {KeyType.CTL_0, KeyType.CTL_1, KeyType.CTL_2, KeyType.CTL_3, KeyType.CTL_4,
                KeyType.CTL_5, KeyType.CTL_6, KeyType.CTL_7, KeyType.CTL_8, KeyType.CTL_9};
        // Index i pairs view num i with key CTL_i, so both arrays must keep the same length and
        // order.
        for (int i = 0; i < digitViews.length; i++) {
            addKey(digitViews[i], digitKeys[i]);
        }
    }

    @Override
    public void init() {
        // context must be an Activity whose layout contains keyContainer, or the cast or lookup
        // fails.
        ViewGroup container = ((android.app.Activity) context).findViewById(R.id.keyContainer);
        // Inflated against the container for its layout params but not attached; the old panel is
        // removed next, and then this one is added.
        panel = LayoutInflater.from(context).inflate(getPanelLayout(), container, false);
        container.removeAllViews();
        container.addView(panel);
        addKeys();
        for (int i = 0; i < keyViews.size(); i++) {
            View view = panel.findViewById(keyViews.keyAt(i));
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        updateKeys(keyList);
    }

    @Override
    public void updateKeys(List<KeyInfo> keyList) {
        // A null list is stored as empty, so every key fades and isLearnt never sees null.
        this.keyList = keyList == null ? new ArrayList<KeyInfo>() : keyList;
        // Before init there are no views to fade, so the list is only stored.
        if (panel == null) {
            return;
        }
        for (int i = 0; i < keyViews.size(); i++) {
            View view = panel.findViewById(keyViews.keyAt(i));
            if (view != null) {
                view.setAlpha(isLearnt(keyViews.valueAt(i)) ? 1f : MISSING_ALPHA);
            }
        }
    }

    private boolean isLearnt(KeyType keyType) {
        for (KeyInfo keyInfo : keyList) {
            // A learnt key matches when its id equals the key type's ordinal plus one; the first
            // declared KeyType matches mKeyId 1, so changing KeyType's declaration order changes
            // which keys count as learnt.
            if (keyInfo.mKeyId == keyType.ordinal() + 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        KeyType keyType = keyViews.get(view.getId());
        // Ignores views that were never mapped.
        if (keyType == null) {
            return;
        }
        // Study mode is set before checkKey, which gets the stored list together with the tapped
        // key.
        keyController.setStudyMode(true);
        keyController.checkKey(keyList, keyType, false);
    }
}
