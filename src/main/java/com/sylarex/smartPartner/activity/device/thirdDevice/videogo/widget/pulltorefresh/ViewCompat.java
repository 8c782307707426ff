/*
 * Schedules a Runnable for a View's next animation step: on API 16 and up through
 * View.postOnAnimation, and earlier through a 16 ms delayed post.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.videogo.widget.pulltorefresh;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class ViewCompat {

    public static void postOnAnimationCompat(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Api16Compat.postOnAnimation(view, runnable);
        } else {
            view.postDelayed(runnable, 16);
        }
    }

    /**
     * The API 16 call sits in its own class, behind the version check in postOnAnimationCompat.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static class Api16Compat {
        public static void postOnAnimation(View view, Runnable runnable) {
            view.postOnAnimation(runnable);
        }
    }

}
