/*
 * Gives KeyPanelCustomHelper the IPTV remote's layout and twelve keys: volume, home, menu, OK,
 * four arrows, settings, return and power. It does not call addTvKeys, so mute, channel and digit
 * keys are not mapped. The base class fades each mapped key that has no learnt entry and turns a
 * tap into a learn request.
 */
package com.sylarex.thinker.custom.helper;

import android.content.Context;
import android.os.Handler;

import com.gl.KeyType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;

/** Key management of a learnt IPTV remote; see KeyPanelCustomHelper. */
public class IptvCustomHelper extends KeyPanelCustomHelper {

    public IptvCustomHelper(Context context, RemoteKeyController keyController, Handler handler) {
        super(context, keyController, handler);
    }

    @Override
    protected int getPanelLayout() {
        return R.layout.bottom_sheet_dialog_ip_tv;
    }

    @Override
    protected void addKeys() {
        addKey(R.id.volPlusImgV, KeyType.CTL_VOL_UP);
        addKey(R.id.volMinusImgV, KeyType.CTL_VOL_DOWN);
        addKey(R.id.homeImgV, KeyType.CTL_HOME);
        addKey(R.id.menuImgV, KeyType.CTL_MENU);
        addKey(R.id.okImgV, KeyType.CTL_OK);
        addKey(R.id.upImgV, KeyType.CTL_UP);
        addKey(R.id.downImgV, KeyType.CTL_DOWN);
        addKey(R.id.leftImgV, KeyType.CTL_LEFT);
        addKey(R.id.rightImgV, KeyType.CTL_RIGHT);
        addKey(R.id.settingImgV, KeyType.CTL_SET);
        addKey(R.id.returnImgV, KeyType.CTL_RETURN);
        addKey(R.id.switchImgV, KeyType.CTL_SWITCH);
    }
}
