/*
 * Draws a translucent pad sized by the view's smaller side and a knob one third of the pad's
 * radius. The knob follows the finger but is clamped to stay inside the pad. ACTION_DOWN resets
 * the last direction and fires onBegin. Each down or move places the knob and classifies its
 * offset through directionOf. UP or CANCEL recentres the knob and fires onFinish. The modes and
 * the listener are plain fields read on each event.
 */
package com.sylarex.smartPartner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A joystick: a round pad with a knob the finger drags. The knob's place, taken as a direction in
 * the chosen mode (2, 4 or 8 directions), goes to the OnShakeListener: onBegin when the finger
 * comes down, direction while it moves (on every move, or only when the direction changes), and
 * onFinish with the knob back in the centre.
 */
public class RockerView extends View {

    public enum DirectionMode {
        DIRECTION_2_HORIZONTAL, DIRECTION_2_VERTICAL, DIRECTION_4_ROTATE_0, DIRECTION_4_ROTATE_45, DIRECTION_8
    }

    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN,
        DIRECTION_UP_LEFT, DIRECTION_UP_RIGHT, DIRECTION_DOWN_LEFT, DIRECTION_DOWN_RIGHT, DIRECTION_CENTER
    }

    public enum CallBackMode {
        /** direction is called on every move. */
        CALL_BACK_MODE_MOVE,
        /** direction is called only when the direction changes. */
        CALL_BACK_MODE_STATE_CHANGE
    }

    public interface OnShakeListener {
        void onBegin();

        void direction(Direction direction);

        void onFinish();
    }

    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Knob centre in view pixels. It is set to the view's middle in onSizeChanged and on release,
     * and is 0,0 before the first layout.
     */
    private float knobX;
    private float knobY;
    private DirectionMode directionMode = DirectionMode.DIRECTION_8;
    private CallBackMode callBackMode = CallBackMode.CALL_BACK_MODE_MOVE;
    private OnShakeListener listener;
    /**
     * Last direction worked out. In state-change mode, only a different direction fires a
     * callback. It is reset to CENTER at the start and end of each gesture.
     */
    private Direction lastDirection = Direction.DIRECTION_CENTER;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        areaPaint.setColor(Color.argb(80, 0, 0, 0));
        knobPaint.setColor(Color.argb(200, 255, 255, 255));
    }

    public void setCallBackMode(CallBackMode mode) {
        this.callBackMode = mode;
    }

    /**
     * The mode and the listener are set together; the defaults are 8 directions and no listener.
     */
    public void setOnShakeListener(DirectionMode mode, OnShakeListener listener) {
        this.directionMode = mode;
        this.listener = listener;
    }

    private float radius() {
        // For example, a 300×200 view gives a pad radius of 100 and a knob radius of about 33.3.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float knobRadius() {
        return radius() / 3f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        knobX = w / 2f;
        knobY = h / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius(), areaPaint);
        canvas.drawCircle(knobX, knobY, knobRadius(), knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset before the first moveKnob, so in state-change mode a first touch outside
                // the dead zone is always reported. A first touch inside the dead zone reports
                // nothing.
                lastDirection = Direction.DIRECTION_CENTER;
                if (listener != null) {
                    listener.onBegin();
                }
                moveKnob(event.getX(), event.getY());
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                moveKnob(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = getWidth() / 2f;
                knobY = getHeight() / 2f;
                // Release sends no CENTER direction callback, only onFinish.
                invalidate();
                lastDirection = Direction.DIRECTION_CENTER;
                if (listener != null) {
                    listener.onFinish();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveKnob(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float dx = x - cx;
        float dy = y - cy;
        double distance = Math.hypot(dx, dy);
        // Longest travel for the knob centre so the knob's edge stays on the pad's edge: 100 −
        // 33.3 = 66.7 in the example above.
        float max = radius() - knobRadius();
        // The distance > 0 check guards the division. Scaling keeps the angle and shortens the
        // vector to max, so dx = 100, dy = 0 becomes dx = 66.7.
        if (distance > max && distance > 0) {
            dx = (float) (dx * max / distance);
            dy = (float) (dy * max / distance);
        }
        knobX = cx + dx;
        knobY = cy + dy;
        invalidate();
        // The dead zone uses the unclamped distance: within half a knob radius (about 16.7 px for
        // a pad radius of 100) counts as CENTER. The clamped offset keeps its angle, so clamping
        // does not change the direction.
        Direction direction = distance < knobRadius() / 2 ? Direction.DIRECTION_CENTER : directionOf(dx, dy, directionMode);
        // In move mode every move is reported, even when the direction is unchanged, including
        // repeated CENTER.
        if (listener != null && (callBackMode == CallBackMode.CALL_BACK_MODE_MOVE || direction != lastDirection)) {
            listener.direction(direction);
        }
        lastDirection = direction;
    }

    private static Direction eightWay(double angle) {
        // Eight sectors of 45 degrees, the first centred on the right.
        int sector = (int) (((angle + 22.5) % 360) / 45);
        Direction[] sectors = {Direction.DIRECTION_RIGHT, Direction.DIRECTION_UP_RIGHT, Direction.DIRECTION_UP,
                Direction.DIRECTION_UP_LEFT, Direction.DIRECTION_LEFT, Direction.DIRECTION_DOWN_LEFT,
                Direction.DIRECTION_DOWN, Direction.DIRECTION_DOWN_RIGHT};
        return sectors[sector];
    }

    /** The direction of a knob offset in the given mode; screen y grows downwards. */
    private static Direction directionOf(float dx, float dy, DirectionMode mode) {
        // dy is negated so that moving the finger up gives 90°. atan2 returns −180 to 180, and
        // negative results are moved into 0 to 360.
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        switch (mode) {
            case DIRECTION_2_HORIZONTAL:
                // The left half is (90, 270]: straight up (90) counts as RIGHT and straight down
                // (270) counts as LEFT.
                return angle > 90 && angle <= 270 ? Direction.DIRECTION_LEFT : Direction.DIRECTION_RIGHT;
            case DIRECTION_2_VERTICAL:
                // The upper half includes both horizontal directions, 0 and 180.
                return angle <= 180 ? Direction.DIRECTION_UP : Direction.DIRECTION_DOWN;
            case DIRECTION_4_ROTATE_0: {
                // Shifting by 45 centres each quadrant on an axis: 44° becomes 89, which is index
                // 0, RIGHT; 46° becomes 91, which is index 1, UP.
                int quadrant = (int) (((angle + 45) % 360) / 90);
                Direction[] four = {Direction.DIRECTION_RIGHT, Direction.DIRECTION_UP, Direction.DIRECTION_LEFT, Direction.DIRECTION_DOWN};
                return four[quadrant];
            }
            case DIRECTION_4_ROTATE_45: {
                // Without a shift, each quadrant is a diagonal: 0–90 is UP_RIGHT, 90–180 is
                // UP_LEFT, 180–270 is DOWN_LEFT and 270–360 is DOWN_RIGHT.
                int quadrant = (int) (angle / 90);
                Direction[] four = {Direction.DIRECTION_UP_RIGHT, Direction.DIRECTION_UP_LEFT, Direction.DIRECTION_DOWN_LEFT, Direction.DIRECTION_DOWN_RIGHT};
                return four[quadrant];
            }
            case DIRECTION_8:
            default:
                return eightWay(angle);
        }
    }
}
