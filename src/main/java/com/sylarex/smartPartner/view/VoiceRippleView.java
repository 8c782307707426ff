/*
 * Draws a centred icon and, while recording with a renderer set, a renderer frame in a square
 * around it. A Runnable that reposts itself is the animation loop: it runs only while recording
 * and, on each tick, advances a frame counter, lowers the level by decayPerFrame and passes the
 * level to the renderer. setVolume raises the level between ticks. startRecording and
 * stopRecording do nothing when already in the requested state; otherwise they start or cancel the
 * loop. Detaching from the window also cancels the loop.
 */
package com.sylarex.smartPartner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sylarex.smartPartner.enumdata.Rate;
import com.sylarex.smartPartner.listener.RecordingListener;
import com.sylarex.smartPartner.utils.renderer.Renderer;

/**
 * The voice button: a microphone icon, and while recording the renderer's ripples around it,
 * driven by the sound volume. startRecording and stopRecording switch the state and tell the
 * RecordingListener.
 */
public class VoiceRippleView extends View {
    private Drawable recordDrawable;
    private Drawable recordingDrawable;
    private Renderer renderer;
    private RecordingListener recordingListener;
    private boolean recording;
    private int iconSizePx;
    private double backgroundRippleRatio = 1.2;
    private long frameDelayMs = 33;
    private int decayPerFrame = 4;
    /**
     * Ripple level, 0 to 100. setVolume raises it at once, and each tick lowers it.
     */
    private int level;
    /**
     * Frame counter passed to renderer.drawFrame; it restarts at 0 for each recording.
     */
    private int frame;

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            // Ends the loop even if a tick was already queued when recording stopped.
            if (!recording) {
                return;
            }
            frame++;
            // For example, level 60 with a decay of 4 reaches 0 after 15 ticks, about half a
            // second at 33 ms.
            level = Math.max(0, level - decayPerFrame);
            if (renderer != null) {
                renderer.setLevel(level);
            }
            invalidate();
            // frameDelayMs is read on every tick, so a new rate applies from the next tick.
            postDelayed(this, frameDelayMs);
        }
    };

    public VoiceRippleView(Context context) {
        this(context, null);
    }

    public VoiceRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSizePx = dp(40);
    }

    public void setRecordingListener(RecordingListener listener) {
        this.recordingListener = listener;
    }

    /** How often the ripples are redrawn: LOW every 66 ms, MEDIUM 33 ms, HIGH 16 ms. */
    public void setRippleSampleRate(Rate rate) {
        frameDelayMs = rate == Rate.LOW ? 66 : rate == Rate.HIGH ? 16 : 33;
    }

    /** How fast the ripples fall back without new sound: LOW slowly, HIGH quickly. */
    public void setRippleDecayRate(Rate rate) {
        decayPerFrame = rate == Rate.LOW ? 2 : rate == Rate.HIGH ? 8 : 4;
    }

    /** The ripples' area as a multiple of the icon's size. */
    public void setBackgroundRippleRatio(double ratio) {
        this.backgroundRippleRatio = ratio;
        invalidate();
    }

    /** The icon while idle and while recording. */
    public void setRecordDrawable(Drawable record, Drawable recording) {
        this.recordDrawable = record;
        this.recordingDrawable = recording;
        invalidate();
    }

    /** The icon's size in dp. */
    public void setIconSize(int sizeDp) {
        this.iconSizePx = dp(sizeDp);
        invalidate();
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /** The sound volume, 0 to 100; the ripples follow it. */
    public void setVolume(int percent) {
        // Keeps the higher of the current level and the clamped input, so a quieter reading does
        // not cut the ripples short; the level falls only through decay. For example, at level 70,
        // setVolume(40) keeps 70, and setVolume(130) gives 100.
        level = Math.max(level, Math.max(0, Math.min(100, percent)));
        if (renderer != null) {
            renderer.setLevel(level);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecording() {
        if (recording) {
            return;
        }
        recording = true;
        frame = 0;
        // Removes any queued tick before posting, so only one loop runs.
        removeCallbacks(animator);
        post(animator);
        invalidate();
        if (recordingListener != null) {
            recordingListener.onStart();
        }
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        // The level is reset so the next recording starts from silence.
        level = 0;
        removeCallbacks(animator);
        invalidate();
        if (recordingListener != null) {
            recordingListener.onStop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        if (recording && renderer != null) {
            // For example, a 40dp icon at density 2 is 80 px; with ratio 1.2 the ripple square is
            // 192 px, capped at the view's smaller side.
            int rippleSize = (int) Math.min(Math.min(getWidth(), getHeight()), iconSizePx * backgroundRippleRatio * 2);
            renderer.drawFrame(canvas, cx - rippleSize / 2, cy - rippleSize / 2, rippleSize, rippleSize, frame);
        }
        // Uses the idle icon while recording if no recording icon was given.
        Drawable icon = recording && recordingDrawable != null ? recordingDrawable : recordDrawable;
        if (icon != null) {
            int half = iconSizePx / 2;
            icon.setBounds(cx - half, cy - half, cx + half, cy + half);
            icon.draw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes any queued tick so the loop does not keep running after the view leaves the
        // window.
        removeCallbacks(animator);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, so 40dp at density 2.625 gives 105 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
