// Stand-in for the floating window library's (com.yhao.floatwindow) FloatWindow: builds one window that floats
// over the app (and over other apps when desktop show is on) through Android's WindowManager. Its size and
// place are set in pixels or as a share of the screen; move type 2 (active) and 3 (slide) let the user drag it,
// slide then eases it to the nearer side. A filter names the activities it shows (or hides) over.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FloatWindow {
    /** Screen sides a ratio is taken of. */
    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;
    /** Move types: fixed, inactive (fixed but movable by code), active (dragged freely), slide (dragged, then to a side). */
    public static final int MOVE_FIXED = 0;
    public static final int MOVE_INACTIVE = 1;
    public static final int MOVE_ACTIVE = 2;
    public static final int MOVE_SLIDE = 3;

    private static Window sWindow;

    public static Builder with(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /** The window built last, or null when none is. */
    public static IFloatWindow get() {
        return sWindow;
    }

    public static void destroy() {
        if (sWindow != null) {
            sWindow.dismiss();
            sWindow = null;
        }
    }

    public static class Builder {
        final Context context;
        View view;
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        int x;
        int y;
        int moveType = MOVE_FIXED;
        int slideLeftMargin;
        int slideRightMargin;
        long duration = 300;
        TimeInterpolator interpolator;
        boolean filterShow = true;
        final Set<String> filter = new HashSet<>();
        boolean desktopShow;
        ViewStateListener viewStateListener;
        PermissionListener permissionListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        /** x as this share of the screen's width or height. */
        public Builder setX(int screenType, float ratio) {
            this.x = (int) (screenSide(screenType) * ratio);
            return this;
        }

        /** y as this share of the screen's width or height. */
        public Builder setY(int screenType, float ratio) {
            this.y = (int) (screenSide(screenType) * ratio);
            return this;
        }

        private int screenSide(int screenType) {
            return screenType == WIDTH ? context.getResources().getDisplayMetrics().widthPixels
                    : context.getResources().getDisplayMetrics().heightPixels;
        }

        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /** show true: the window shows over these activities only; false: over all but these. */
        public Builder setFilter(boolean show, Class<?>... activities) {
            filterShow = show;
            filter.clear();
            for (Class<?> activity : Arrays.asList(activities)) {
                filter.add(activity.getName());
            }
            return this;
        }

        public Builder setDesktopShow(boolean show) {
            desktopShow = show;
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            viewStateListener = listener;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            permissionListener = listener;
            return this;
        }

        public void build() {
            if (view == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            // In this stub a window built before is dismissed and replaced; the library keeps
            // windows by tag and throws IllegalArgumentException when a window with the same tag
            // has already been built.
            destroy();
            sWindow = new Window(this);
        }
    }

    private static final class Window implements IFloatWindow, Application.ActivityLifecycleCallbacks {
        private final Builder builder;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private OnFloatWindowClickListener clicker;
        private boolean added;
        private boolean showing;
        private int startedActivities;

        Window(Builder builder) {
            this.builder = builder;
            windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.gravity = Gravity.START | Gravity.TOP;
            params.width = builder.width;
            params.height = builder.height;
            params.x = builder.x;
            params.y = builder.y;
            builder.view.setOnTouchListener(new Dragger());
            if (builder.context instanceof Application) {
                ((Application) builder.context).registerActivityLifecycleCallbacks(this);
            }
            // In this stub the overlay permission is only checked and reported. When the
            // permission is missing, the library instead opens a request for it and calls the
            // listener with the user's answer.
            boolean allowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(builder.context);
            if (builder.permissionListener != null) {
                if (allowed) {
                    builder.permissionListener.onSuccess();
                } else {
                    builder.permissionListener.onFail();
                }
            }
            if (allowed && builder.filter.isEmpty()) {
                show();
            }
        }

        @Override
        public void show() {
            if (!added) {
                windowManager.addView(builder.view, params);
                added = true;
            }
            builder.view.setVisibility(View.VISIBLE);
            if (!showing) {
                showing = true;
                if (builder.viewStateListener != null) {
                    builder.viewStateListener.onShow();
                }
            }
        }

        @Override
        public void hide() {
            builder.view.setVisibility(View.INVISIBLE);
            if (showing) {
                showing = false;
                if (builder.viewStateListener != null) {
                    builder.viewStateListener.onHide();
                }
            }
        }

        @Override
        public boolean isShowing() {
            return showing;
        }

        @Override
        public View getView() {
            return builder.view;
        }

        @Override
        public void setOnFloatWindowClicker(OnFloatWindowClickListener listener) {
            clicker = listener;
        }

        void dismiss() {
            if (builder.context instanceof Application) {
                ((Application) builder.context).unregisterActivityLifecycleCallbacks(this);
            }
            if (added) {
                windowManager.removeViewImmediate(builder.view);
                added = false;
            }
            showing = false;
            if (builder.viewStateListener != null) {
                builder.viewStateListener.onDismiss();
            }
        }

        private void moveTo(int x, int y) {
            params.x = x;
            params.y = y;
            if (added) {
                windowManager.updateViewLayout(builder.view, params);
            }
            if (builder.viewStateListener != null) {
                builder.viewStateListener.onPositionUpdate(x, y);
            }
        }

        private boolean allowedOn(Activity activity) {
            return builder.filter.isEmpty() || builder.filter.contains(activity.getClass().getName()) == builder.filterShow;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            boolean allowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(builder.context);
            if (allowed && allowedOn(activity)) {
                show();
            } else {
                hide();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            if (startedActivities <= 0) {
                // The app went to the background.
                if (builder.viewStateListener != null) {
                    builder.viewStateListener.onBackToDesktop();
                }
                if (!builder.desktopShow) {
                    hide();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        /** Drags a movable window, eases a sliding one to the nearer side, and passes on taps. */
        private final class Dragger implements View.OnTouchListener {
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        moved = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (!moved && Math.hypot(dx, dy) < slop) {
                            return true;
                        }
                        moved = true;
                        if (builder.moveType == MOVE_ACTIVE || builder.moveType == MOVE_SLIDE) {
                            moveTo(startX + (int) dx, startY + (int) dy);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            if (clicker != null) {
                                clicker.onClick();
                            }
                            v.performClick();
                        } else if (builder.moveType == MOVE_SLIDE) {
                            slideToSide(v);
                        }
                        return true;
                    default:
                        return false;
                }
            }

            private void slideToSide(View v) {
                int screenWidth = v.getContext().getResources().getDisplayMetrics().widthPixels;
                int left = builder.slideLeftMargin;
                int right = screenWidth - v.getWidth() - builder.slideRightMargin;
                int target = params.x + v.getWidth() / 2 < screenWidth / 2 ? left : right;
                ValueAnimator animator = ValueAnimator.ofInt(params.x, target);
                animator.setDuration(builder.duration);
                if (builder.interpolator != null) {
                    animator.setInterpolator(builder.interpolator);
                }
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        moveTo((Integer) animation.getAnimatedValue(), params.y);
                    }
                });
                if (builder.viewStateListener != null) {
                    builder.viewStateListener.onMoveAnimStart();
                }
                animator.addListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        if (builder.viewStateListener != null) {
                            builder.viewStateListener.onMoveAnimEnd();
                        }
                    }
                });
                animator.start();
            }
        }
    }
}
