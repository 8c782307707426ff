/*
 * Dims the given button to half opacity on touch down and restores full opacity on up or cancel.
 * Returning false leaves the event to the view's own handling, so the click still fires. Alpha is
 * set on the button passed to the constructor, which need not be the touched view.
 */
package com.sylarex.smartPartner.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for a keypad button: the button dims while the finger is down and comes back when it
 * lifts or leaves. The event is not consumed, so the button's click listener still runs.
 */
public class ButtonTouchListener implements View.OnTouchListener {
    private static final float PRESSED_ALPHA = 0.5f;

    private final View button;
    private final Context context;

    public ButtonTouchListener(View button, Context context) {
        this.button = button;
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action treats a second finger's down or up as other actions; these fall to
        // default and leave the alpha as it is.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                button.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is included so the button does not stay dim when a scrolling parent takes the
            // touch.
            case MotionEvent.ACTION_CANCEL:
                button.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
