/*
 * Image view that loads its picture from a styled attribute and reacts to touch. Pressing scales
 * it up around its centre and, outside dark mode, applies a colour filter; releasing or cancelling
 * removes the scale and, outside dark mode, that filter. In dark mode one filter is set at
 * construction and touches leave it in place.
 */
package com.sylarex.thinker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.utils.GatherUtil;

public class SelectorImageView extends AppCompatImageView {

    private final int imageResId;
    private final Context context;

    public SelectorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SelectorImageView);
        // Index 0 is the first attribute in the SelectorImageView styleable; a result of 0 means
        // none was given, so no image is set.
        imageResId = styledAttributes.getResourceId(0, 0);
        styledAttributes.recycle();
        if (imageResId != 0) {
            setImageResource(imageResId);
        }
        // Dark mode is checked only here and on each touch, so a mode change while the view exists
        // is seen on the next touch.
        if (GatherUtil.isDarkMode(context)) {
            setColorFilter(0xFFCCCCCC);
        } else {
            clearColorFilter();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call keeps the base touch handling; returning true for every action keeps this
        // view receiving the gesture until ACTION_UP or ACTION_CANCEL.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!GatherUtil.isDarkMode(context)) {
                    setColorFilter(0xFF000000);
                }
                ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, getWidth() / 2f, getHeight() / 2f);
                animation.setDuration(100);
                // Keeps the 10% enlargement, pivoted on the center, until ACTION_UP or ACTION_CANCEL clears it.
                animation.setFillAfter(true);
                startAnimation(animation);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!GatherUtil.isDarkMode(context)) {
                    clearColorFilter();
                }
                clearAnimation();
                break;
        }
        return true;
    }
}
