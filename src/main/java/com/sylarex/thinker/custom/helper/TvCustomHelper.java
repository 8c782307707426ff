/*
 * Supplies a TV remote's panel to KeyPanelCustomHelper. It names the bottom-sheet layout and binds
 * its key images through addTvKeys plus two TV-only keys.
 */
package com.sylarex.thinker.custom.helper;

import android.content.Context;
import android.os.Handler;

import com.gl.KeyType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;

/** Key management of a learnt TV remote; see KeyPanelCustomHelper. */
public class TvCustomHelper extends KeyPanelCustomHelper {

    public TvCustomHelper(Context context, RemoteKeyController keyController, Handler handler) {
        super(context, keyController, handler);
    }

    @Override
    protected int getPanelLayout() {
        return R.layout.bottom_sheet_dialog_tv;
    }

    @Override
    protected void addKeys() {
        // The shared key set comes first, then the AV/TV and menu keys that only this panel adds.
        addTvKeys();
        addKey(R.id.avtvImgv, KeyType.CTL_AVTV);
        addKey(R.id.menuImgV, KeyType.CTL_MENU);
    }
}
