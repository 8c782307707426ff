/*
 * Sets the contract each device key helper fills: one-time init, accepting refreshed key lists,
 * and handling clicks.
 */
package com.sylarex.thinker.custom.helper;

import android.view.View;

import com.gl.KeyInfo;

import java.util.List;

public abstract class BaseCustomHelper implements View.OnClickListener{

    public abstract void init();

    public abstract void updateKeys(List<KeyInfo> keyList);

    @Override
    public abstract void onClick(View view);

}
