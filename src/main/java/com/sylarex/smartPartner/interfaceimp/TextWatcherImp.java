/*
 * Implements all three TextWatcher callbacks as empty methods, so a subclass overrides only the
 * one it needs, such as afterTextChanged.
 */
package com.sylarex.smartPartner.interfaceimp;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * No-op TextWatcher, so callers override only what they need.
 */
public class TextWatcherImp implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
