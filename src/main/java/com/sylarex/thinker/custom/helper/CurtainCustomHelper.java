/*
 * Gives KeyPanelCustomHelper the curtain remote's layout and three keys: open, close and stop.
 * Only these three views get tap handling and learnt-or-missing fading; the base class leaves
 * every other view of the layout alone.
 */
package com.sylarex.thinker.custom.helper;

import android.content.Context;
import android.os.Handler;

import com.gl.KeyType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;

/** Key management of a learnt curtain remote; see KeyPanelCustomHelper. */
public class CurtainCustomHelper extends KeyPanelCustomHelper {

    public CurtainCustomHelper(Context context, RemoteKeyController keyController, Handler handler) {
        super(context, keyController, handler);
    }

    @Override
    protected int getPanelLayout() {
        return R.layout.bottom_sheet_dialog_curtain_rc;
    }

    @Override
    protected void addKeys() {
        addKey(R.id.curtain_open_img, KeyType.CTL_CURTAIN_OPEN);
        addKey(R.id.curtain_close_img, KeyType.CTL_CURTAIN_CLOSE);
        addKey(R.id.curtain_stop_img, KeyType.CTL_CURTAIN_STOP);
    }
}
