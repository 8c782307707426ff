/*
 * Supplies the one-key remote's panel to KeyPanelCustomHelper. getPanelLayout names the
 * bottom-sheet layout, and addKeys pairs that layout's only key image with the switch key type
 * through addKey.
 */
package com.sylarex.thinker.custom.helper;

import android.content.Context;
import android.os.Handler;

import com.gl.KeyType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;

/** Key management of a learnt one-key remote; see KeyPanelCustomHelper. */
public class OneKeyCustomHelper extends KeyPanelCustomHelper {

    public OneKeyCustomHelper(Context context, RemoteKeyController keyController, Handler handler) {
        super(context, keyController, handler);
    }

    @Override
    protected int getPanelLayout() {
        return R.layout.bottom_sheet_dialog_one_key;
    }

    @Override
    protected void addKeys() {
        // The single key in this panel is the switch key.
        addKey(R.id.switch_img, KeyType.CTL_SWITCH);
    }
}
