/*
 * Moves a view by its translation as the finger drags. The offset is measured in raw screen
 * coordinates from where the touch went down, so the view's own movement does not feed back into
 * it. A gesture becomes a drag only after moving more than the touch slop. Until then every event
 * returns false, so clicks still work. Once dragging, moves and the final up are consumed, so no
 * click fires. moveTo clamps the translation so the view stays within its parent.
 */
package com.sylarex.smartPartner.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a floating button be dragged: moving the finger moves the given view (the button's holder)
 * inside its parent. A touch that does not move past the touch slop is left to the click listener.
 */
public class DragTouchListener implements View.OnTouchListener {
    private final View dragView;
    /**
     * The down position and the starting translation are captured together, so a second drag
     * continues from where the last one left the view.
     */
    private float downRawX;
    private float downRawY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragging;

    public DragTouchListener(View dragView) {
        this.dragView = dragView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startTranslationX = dragView.getTranslationX();
                startTranslationY = dragView.getTranslationY();
                dragging = false;
                // Not consumed, so the view's own touch handling still sees the press and can turn
                // it into a click.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Example with a slop of 24 px: dx 10, dy 20 has length 22.4 and is still no drag,
                // while dx 15, dy 20 has length 25 and starts one. The view then jumps by the full
                // offset, slop included.
                if (!dragging && Math.hypot(dx, dy) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(startTranslationX + dx, startTranslationY + dy);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag ends here and is no click.
                boolean wasDragging = dragging;
                dragging = false;
                if (wasDragging) {
                    // The pressed state is cleared and the up is consumed, so the view shows no
                    // press and reports no click after a drag.
                    v.setPressed(false);
                }
                return wasDragging;
            default:
                return false;
        }
    }

    /** Moves the view, kept inside its parent. */
    private void moveTo(float translationX, float translationY) {
        // Assumes the parent is a View; getParent returns a ViewParent.
        View parent = (View) dragView.getParent();
        // A parent not yet laid out has zero size and gives no bounds, so the move is applied
        // unclamped.
        if (parent != null && parent.getWidth() > 0 && parent.getHeight() > 0) {
            // Limits are relative to the view's laid-out position. Example: a view at left 100,
            // right 200 in a 500 px wide parent may translate from -100 to 300, which puts it
            // between x 0 and x 500.
            float minX = -dragView.getLeft();
            float maxX = parent.getWidth() - dragView.getRight();
            float minY = -dragView.getTop();
            float maxY = parent.getHeight() - dragView.getBottom();
            translationX = Math.max(minX, Math.min(maxX, translationX));
            translationY = Math.max(minY, Math.min(maxY, translationY));
        }
        dragView.setTranslationX(translationX);
        dragView.setTranslationY(translationY);
    }
}
