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
    private static final float MISSING_ALPHA = 0.4f;

    protected final Context context;
    protected final RemoteKeyController keyController;
    protected final Handler handler;
    private final SparseArray<KeyType> keyViews = new SparseArray<>();
    private View panel;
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

    @Override
    public void init() {
        ViewGroup container = ((android.app.Activity) context).findViewById(R.id.keyContainer);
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
        this.keyList = keyList == null ? new ArrayList<KeyInfo>() : keyList;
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
            if (keyInfo.mKeyId == keyType.ordinal() + 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        KeyType keyType = keyViews.get(view.getId());
        if (keyType == null) {
            return;
        }
        keyController.setStudyMode(true);
        keyController.checkKey(keyList, keyType, false);
    }
}
