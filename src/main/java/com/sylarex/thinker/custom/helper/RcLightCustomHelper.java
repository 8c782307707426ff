/*
 * Supplies a light remote's panel to KeyPanelCustomHelper. getPanelLayout names its bottom-sheet
 * layout, and addKeys binds the on and off images to their key types.
 */
package com.sylarex.thinker.custom.helper;

import android.content.Context;
import android.os.Handler;

import com.gl.KeyType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;

/** Key management of a learnt light remote; see KeyPanelCustomHelper. */
public class RcLightCustomHelper extends KeyPanelCustomHelper {

    public RcLightCustomHelper(Context context, RemoteKeyController keyController, Handler handler) {
        super(context, keyController, handler);
    }

    @Override
    protected int getPanelLayout() {
        return R.layout.bottom_sheet_dialog_rc_light;
    }

    @Override
    protected void addKeys() {
        // On and off are two separate key types here, not one toggle key.
        addKey(R.id.turn_on_img, KeyType.CTL_LIGHT_ON);
        addKey(R.id.turn_off_img, KeyType.CTL_LIGHT_OFF);
    }
}
