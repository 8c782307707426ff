/*
 * Plays a looping frame animation on an ImageView from a typed array of drawable ids. getInstance
 * configures a shared container, createAnimation reads the frame ids and builds a FrameAnimation,
 * and start posts a Runnable on a Handler that reposts itself every frameDelay ms. Where possible,
 * each frame is decoded into one reused bitmap. The loop ends once running is false or the view
 * has been collected, and the stop listener is then called.
 */
package com.sylarex.smartPartner.utils.animutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.sylarex.smartPartner.start.CrashApplication;

import java.lang.ref.SoftReference;

/**
 * Frame animation whose frames come from a typed array of drawable resources
 */
public class AnimationsContainer {

    public int frameRate;// 播放速度
    private int resourceId;// 动画ID

    /**
     * This instance is shared by every getInstance call, and each call overwrites resourceId and
     * frameRate, so an earlier caller's settings do not persist.
     */
    private static AnimationsContainer instance;// 单例模式

    private final Context context;

    public AnimationsContainer() {
        frameRate = 58;
        // CrashApplication.instance must be set before the first getInstance call.
        context = CrashApplication.instance.getApplicationContext();
    }

    /**
     * Loads the frame resource ids from a typed array resource
     *
     * @return - the frame resource ids
     */
    private int[] loadFrameIds(int resId) {

        TypedArray ta = context.getResources().obtainTypedArray(resId);
        final int LEN = ta.length();
        int[] iconIds = new int[ta.length()];
        for (int i = 0; i < LEN; i++) {
            iconIds[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        return iconIds;
    }

    /**
     * @param frameRate -动画速率  越大就越快
     * @return - single instance of this class
     */
    public static AnimationsContainer getInstance(int resourceId, int frameRate) {
        if (instance == null)
            instance = new AnimationsContainer();
        instance.setConfig(resourceId, frameRate);
        return instance;
    }

    public FrameAnimation createAnimation(ImageView imageView) {
        // Frame ids are read from the resource again on each call, using the current config.
        return new FrameAnimation(imageView, loadFrameIds(resourceId),
                frameRate);
    }

    /***
     * 设置文件ID和动画速率
     *
     * @param resId
     *            资源文件ID
     * @param frameRate
     *            动画速率
     */
    public void setConfig(int resId, int frameRate) {
        this.resourceId = resId;
        this.frameRate = frameRate;
    }

    /**
     * 停止动画监听
     */
    public interface OnAnimStopListener {
        void onStop();
    }

    /**
     * Custom animation class that reuses one bitmap for decoding frames
     */
    public class FrameAnimation {

        private BitmapFactory.Options decodeOptions;
        private Bitmap reusableBitmap;
        private final int[] frameIds;

        private int currentFrame;// 当前动画帧数。
        private final int frameDelay;// 动画延迟时间

        private final SoftReference<ImageView> imageRef;
        private boolean running;
        private boolean scheduled;
        private final Handler handler;
        private OnAnimStopListener onAnimStopListener;

        public FrameAnimation(ImageView imageView, int[] frameIds, int frameRate) {
            reusableBitmap = null;
            // Handler() binds to the calling thread's Looper, so the animation must be built on a
            // thread with a Looper, usually the UI thread, where the frames then run.
            handler = new Handler();
            this.frameIds = frameIds;
            currentFrame = -1;// 开始帧数为-1
            imageRef = new SoftReference<ImageView>(imageView);

            running = false;
            scheduled = false;

            // This is whole milliseconds per frame: 58 gives 1000 / 58 = 17 ms. A frameRate of 0
            // throws ArithmeticException, and any value above 1000 gives 0.
            frameDelay = 1000 / frameRate;

            // Frame 0 is shown here and currentFrame starts at -1, so the first tick shows frame 0
            // again before advancing.
            imageView.setImageResource(this.frameIds[0]); // Set first frame
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The first frame must be a BitmapDrawable. The reusable bitmap copies its size
                // and config, so the other frames should match them for inBitmap reuse.
                Bitmap currBitamp = ((BitmapDrawable) imageView.getDrawable())
                        .getBitmap();

                reusableBitmap = Bitmap.createBitmap(currBitamp.getWidth(),
                        currBitamp.getHeight(), currBitamp.getConfig());

                decodeOptions = new BitmapFactory.Options();
                decodeOptions.inBitmap = reusableBitmap;
                decodeOptions.inMutable = true;
                decodeOptions.inSampleSize = 1;
            }
        }

        private int nextFrameId() {
            currentFrame++;
            // After the last frame it wraps back to frame 0, so the animation loops until stopped.
            if (currentFrame >= frameIds.length) {// 如果播放完毕后重置
                currentFrame = 0;
            }
            return frameIds[currentFrame];
        }

        public synchronized void start() {
            running = true;
            // If a loop is already posted, setting running is enough; this avoids two Runnables
            // advancing the frames at twice the speed.
            if (scheduled)
                return;
            Runnable frameSwitcher = new Runnable() {

                @Override
                public void run() {
                    ImageView imageView = imageRef.get();
                    if (!running || imageView == null) {// 如果动画没启动或imageview为null
                        scheduled = false;
                        if (onAnimStopListener != null) {
                            onAnimStopListener.onStop();
                        }
                        return;
                    }
                    scheduled = true;
                    // The next tick is posted before this frame is drawn, so the pace stays at
                    // frameDelay. A hidden view keeps ticking, but its frames do not advance.
                    handler.postDelayed(this, frameDelay);
                    if (imageView.isShown()) {
                        final int imageResId = nextFrameId();
                        Bitmap bitmap = null;
                        if (reusableBitmap != null) {

                            try {
                                bitmap = BitmapFactory.decodeResource(
                                        imageView.getResources(), imageResId,
                                        decodeOptions);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                // If decoding into the reused bitmap fails, normal resource
                                // loading takes over and the reusable bitmap is dropped for all
                                // later frames.
                                imageView.setImageResource(imageResId);
                                reusableBitmap.recycle();
                                reusableBitmap = null;
                            }
                        } else {
                            imageView.setImageResource(imageResId);
                        }

                    }

                }
            };

            handler.post(frameSwitcher);
        }

        public void setOnAnimStopListener(
                OnAnimStopListener onAnimStopListener) {
            this.onAnimStopListener = onAnimStopListener;
        }

    }
}
