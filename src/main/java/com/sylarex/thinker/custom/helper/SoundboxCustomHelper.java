/*
 * Supplies a sound box remote's panel to KeyPanelCustomHelper. getPanelLayout names its
 * bottom-sheet layout, and addKeys pairs each image view of that layout with the KeyType it stands
 * for through addKey.
 */
package com.sylarex.thinker.custom.helper;

import android.content.Context;
import android.os.Handler;

import com.gl.KeyType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.remoteBtnKey.controller.RemoteKeyController;

/** Key management of a learnt sound box remote; see KeyPanelCustomHelper. */
public class SoundboxCustomHelper extends KeyPanelCustomHelper {

    public SoundboxCustomHelper(Context context, RemoteKeyController keyController, Handler handler) {
        super(context, keyController, handler);
    }

    @Override
    protected int getPanelLayout() {
        return R.layout.bottom_sheet_dialog_sound_box;
    }

    @Override
    protected void addKeys() {
        // The ids must all exist in bottom_sheet_dialog_sound_box. The pairs cover volume,
        // channel, OK and arrows, then move-out, repeat and random.
        addKey(R.id.volPlusImgV, KeyType.CTL_VOL_UP);
        addKey(R.id.volMinusImgV, KeyType.CTL_VOL_DOWN);
        addKey(R.id.channelPlusImgV, KeyType.CTL_CH_UP);
        addKey(R.id.channelMinusImgV, KeyType.CTL_CH_DOWN);
        addKey(R.id.okImgV, KeyType.CTL_OK);
        addKey(R.id.upImgV, KeyType.CTL_UP);
        addKey(R.id.downImgV, KeyType.CTL_DOWN);
        addKey(R.id.leftImgV, KeyType.CTL_LEFT);
        addKey(R.id.rightImgV, KeyType.CTL_RIGHT);
        addKey(R.id.moveOutImgV, KeyType.CTL_MOVE_OUT);
        addKey(R.id.repeatImgV, KeyType.CTL_REPEAT);
        addKey(R.id.randomImgV, KeyType.CTL_RANDOM);
    }
}
