/*
 * Supplies a set-top box remote's panel to KeyPanelCustomHelper. It names the bottom-sheet layout
 * and binds the layout's key images to key types through addKey.
 */
package com.sylarex.thinker.custom.helper;

import android.content.Context;
import android.os.Handler;

import com.gl.KeyType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;

/** Key management of a learnt set-top box remote; see KeyPanelCustomHelper. */
public class StbCustomHelper extends KeyPanelCustomHelper {

    public StbCustomHelper(Context context, RemoteKeyController keyController, Handler handler) {
        super(context, keyController, handler);
    }

    @Override
    protected int getPanelLayout() {
        return R.layout.bottom_sheet_dialog_stb;
    }

    @Override
    protected void addKeys() {
        // addTvKeys adds the key set shared with TvCustomHelper first. The set-top box then adds
        // its own collect, menu, return, setting and exit keys.
        addTvKeys();
        addKey(R.id.collectionImgv, KeyType.CTL_COLLECT);
        addKey(R.id.menuImgV, KeyType.CTL_MENU);
        addKey(R.id.returnImgV, KeyType.CTL_RETURN);
        addKey(R.id.settingImgV, KeyType.CTL_SET);
        addKey(R.id.exitImgv, KeyType.CTL_EXIT);
    }
}
