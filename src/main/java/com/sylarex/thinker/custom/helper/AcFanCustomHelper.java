/*
 * Gives KeyPanelCustomHelper the air-conditioning fan panel layout and seven pairs of view id and
 * key; the base class does the inflating, fading and learning. addKeys runs from init after the
 * layout is inflated, so each id here must exist in that layout for its key to respond, and an id
 * that is missing stays unclickable.
 */
package com.sylarex.thinker.custom.helper;

import android.content.Context;
import android.os.Handler;

import com.gl.KeyType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;

/** Key management of a learnt air conditioning fan remote; see KeyPanelCustomHelper. */
public class AcFanCustomHelper extends KeyPanelCustomHelper {

    public AcFanCustomHelper(Context context, RemoteKeyController keyController, Handler handler) {
        super(context, keyController, handler);
    }

    @Override
    protected int getPanelLayout() {
        return R.layout.bottom_sheet_dialog_ac_fan;
    }

    @Override
    protected void addKeys() {
        addKey(R.id.switchImgV, KeyType.CTL_SWITCH);
        addKey(R.id.windSpeedImgV, KeyType.CTL_WIND_SPEED);
        addKey(R.id.oxygenImgV, KeyType.CTL_O2);
        addKey(R.id.timingImgV, KeyType.CTL_TIME);
        addKey(R.id.windClassImgv, KeyType.CTL_WIND_CLASS);
        addKey(R.id.windDirImgv, KeyType.CTL_WIND_DIR);
        addKey(R.id.coldWindImgv, KeyType.CTL_COOL_WIND);
    }
}
