/*
 * Shows the clear icon in the end compound-drawable slot only while the field has focus and holds
 * text. It rechecks this on each focus change and each text change. A touch released inside the
 * icon's width from the right edge empties the field instead of reaching the normal text handling.
 */
package com.sylarex.smartPartner.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * A text field with a clear icon at its end, shown while the field has focus and text; a tap on
 * the icon empties the field.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The drawable can come back null; then the bounds are skipped, and the end slot just gets
        // null when the icon would show.
        clearIcon = ContextCompat.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_clear_material);
        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        // A view holds one focus listener, so a listener set on this field later replaces this one
        // and the icon stops following focus.
        setOnFocusChangeListener((v, hasFocus) -> updateClearIcon());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state, which hides the icon since the new field has no focus yet.
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Index 2 is the end slot; start, top and bottom drawables set by the layout are passed
        // back unchanged.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift counts, and only while the end slot holds the icon, which
        // updateClearIcon puts there only when it is non-null.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            // The hit area runs from here to the right edge: width 300, right padding 16 and icon
            // width 24 give iconStart 260.
            int iconStart = getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth();
            if (event.getX() >= iconStart) {
                // Emptying the text fires onTextChanged, which removes the icon again.
                setText("");
                // Returning true consumes the lift, so the base handling does not also move the
                // cursor.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
