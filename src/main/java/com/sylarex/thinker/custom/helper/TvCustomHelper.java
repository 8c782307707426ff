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
        addKey(R.id.avtvImgv, KeyType.CTL_AVTV);
        addKey(R.id.menuImgV, KeyType.CTL_MENU);
        addKey(R.id.num0, KeyType.CTL_0);
        addKey(R.id.num1, KeyType.CTL_1);
        addKey(R.id.num2, KeyType.CTL_2);
        addKey(R.id.num3, KeyType.CTL_3);
        addKey(R.id.num4, KeyType.CTL_4);
        addKey(R.id.num5, KeyType.CTL_5);
        addKey(R.id.num6, KeyType.CTL_6);
        addKey(R.id.num7, KeyType.CTL_7);
        addKey(R.id.num8, KeyType.CTL_8);
        addKey(R.id.num9, KeyType.CTL_9);
    }
}
