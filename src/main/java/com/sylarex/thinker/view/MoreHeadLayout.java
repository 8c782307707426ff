/*
 * A pull-down container: a head view lies behind a scrolling body. While the body is scrolled to
 * its top, a downward drag grows the body's top margin by half the finger travel, uncovering the
 * head. On release the body animates fully open to the head's height if it moved past 20% of that
 * height, or back to 0 otherwise, and the listener hears which. atTop is fed by the body's scroll
 * listener, the gesture detector tracks scrolls and upward flings, and one vibration marks
 * crossing the 20% line in each pull.
 */
package com.sylarex.thinker.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylarex.smart.v2.R;

public class MoreHeadLayout extends RelativeLayout {
    /**
     * The last raw y seen, so each event's dy is the movement since the previous event; dy is
     * positive when the finger moves up.
     */
    int lastRawY;
    private NewNestedScrollView bodyLayout;
    private View headView;
    /**
     * True while the body's scroll offset is 0; it is updated from the body's scroll listener.
     */
    private boolean atTop = true;
    private GestureDetector gestureDetector;
    private boolean scrolled = false;
    private OnBasementFragmentShowedListener basementListener;
    private ValueAnimator animator;
    /**
     * Keeps the pull vibration to one until a new press starts below the 20% line.
     */
    private boolean vibrated;

    public MoreHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestures();
    }


    private boolean isBodyShifted() {
        // The body's top follows its top margin, so anything above 0 means the head is at least
        // partly uncovered.
        return bodyLayout.getTop() > 0;
    }

    private void setupGestures() {
        gestureDetector = new GestureDetector(getContext(), new GestureListener());

        // Deferred because bodyLayout is only found in onFinishInflate, after the constructor
        // returns.
        post(new Runnable() {
            @Override
            public void run() {
                resetHeadPosition();
            }
        });
    }

    private void onAnimationUpdate(ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) bodyLayout.getLayoutParams();
        layoutParams.topMargin = value;
        bodyLayout.setLayoutParams(layoutParams);

        // Reaching 0 reports the head hidden, including when a close animation ends.
        if (layoutParams.topMargin == 0) {
            if (basementListener != null) {
                basementListener.onShowedChanged(false);
            }
        }
    }

    private void setMarginTop(int topMargin) {
        Log.e("MoreHeadLayout", "setMarginTop: ");
        LayoutParams layoutParams = (LayoutParams) bodyLayout.getLayoutParams();
        // Subtracting means a downward move (negative dy) opens the head: with a 300 px head,
        // margin 280 and the finger down 100 px, dy*0.5 is -50, giving 330, which is clamped to
        // 300.
        layoutParams.topMargin -= topMargin;

        if (layoutParams.topMargin < 0)
            layoutParams.topMargin = 0;
        else if (layoutParams.topMargin > headView.getHeight()) {
            layoutParams.topMargin = headView.getHeight();
        }
        bodyLayout.setLayoutParams(layoutParams);
    }


    @Override
    public boolean canScrollVertically(int direction) {
        // Reports no vertical scroll only when the body is fully open and its content is at its
        // top.
        return !(bodyLayout.getTop() == headView.getMeasuredHeight() && atTop);
    }

    public void cancelAnimation() {
        if (animator != null && animator.isRunning())
            animator.cancel();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int rawY = (int) event.getRawY();
        int dy = lastRawY - rawY;
        lastRawY = rawY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                gestureDetector.onTouchEvent(event);
                // The threshold is 20% of the head height, for example 60 px for a 300 px head;
                // the vibration lasts 100 ms.
                if (bodyLayout.getTop() > headView.getHeight() * 0.2f && !vibrated) {
                    vibrated = true;
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }

                // Once the body is shifted, every move is consumed and moves the margin both ways;
                // from the closed position only a downward move starts the pull, and only while
                // the content is at its top.
                if (atTop && isBodyShifted()) {
                    setMarginTop((int) (dy * 0.5f));
                    return true;
                } else if (atTop && dy < 0) {
                    setMarginTop((int) (dy * 0.5f));
                    return true;
                }

                break;
            case MotionEvent.ACTION_DOWN:

                // Re-arms the vibration only when the press begins near the closed position, so
                // grabbing an open head does not vibrate again.
                if (bodyLayout.getTop() < headView.getHeight() * 0.2f) {
                    vibrated = false;
                }

                // Stops any running snap so the finger takes over from the current margin.
                cancelAnimation();
                gestureDetector.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
                if (isBodyShifted()) {
                    // Snaps by the same 20% rule; the listener is told at once, before the 100 ms
                    // animation ends.
                    if (bodyLayout.getTop() < headView.getHeight() * 0.2f) {
                        animateTo(bodyLayout.getTop(), 0);
                        if (basementListener != null) {
                            basementListener.onShowedChanged(false);
                        }
                    } else {
                        animateTo(bodyLayout.getTop(), headView.getMeasuredHeight());
                        if (basementListener != null) {
                            basementListener.onShowedChanged(true);
                        }
                    }
                }

                gestureDetector.onTouchEvent(event);
                // A scrolled gesture that leaves the body shifted keeps the release from the
                // children, so it is not taken as a click.
                if (scrolled && isBodyShifted()) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);

    }

    /**
     * Runs from the post in setupGestures and on every layout change, so a size change closes an
     * open head without animating.
     */
    public void resetHeadPosition() {
        LayoutParams layoutParams = (LayoutParams) bodyLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        bodyLayout.setLayoutParams(layoutParams);
        if (basementListener != null) {
            basementListener.onShowedChanged(false);
        }
    }

    /** Closes the head again: the body slides back to the top and the listener hears it hidden. */
    public void toBasementLayout() {
        animateTo(bodyLayout.getTop(), 0);
        if (basementListener != null) {
            basementListener.onShowedChanged(false);
        }
    }

    public void animateTo(int min, int max) {
        animateWithDuration(min, max, 100);
    }

    /**
     * Cancels a running animation first so only one drives the margin; each update writes its
     * value straight into topMargin.
     */
    public void animateWithDuration(int min, int max, long duration) {
        if (animator != null && animator.isRunning())
            animator.cancel();

        animator = ValueAnimator.ofInt(min, max);
        animator.setDuration(duration);
        animator.setTarget(bodyLayout);
        animator.addUpdateListener((valueAnimator) -> onAnimationUpdate(valueAnimator));
        animator.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headView = findViewById(R.id.head_layout);
        bodyLayout = findViewById(R.id.body_layout);
        bodyLayout.addOnScrollListener(new NewNestedScrollView.ScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                atTop = scrollY == 0;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Resetting before super.onLayout makes the children lay out with the margin at 0.
        if (changed) {
            resetHeadPosition();
        }

        super.onLayout(changed, l, t, r, b);

    }

    public void setOnBasementFragmentShowedListener(OnBasementFragmentShowedListener listener) {
        basementListener = listener;
    }

    public interface OnBasementFragmentShowedListener {
        void onShowedChanged(boolean show);
    }


    /**
     * Every callback that returns a value returns false, so the detector never consumes events; it
     * only sets scrolled and closes the body on upward flings.
     */
    class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            scrolled = false;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
            scrolled = true;
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
            // Negative velocityY is an upward fling. This runs after the release snap in
            // dispatchTouchEvent, so its close animation replaces an opening one.
            if (bodyLayout.getTop() > 0 && velocityY < 0) {
                animateTo(bodyLayout.getTop(), 0);
            }
            return false;
        }
    }
}
