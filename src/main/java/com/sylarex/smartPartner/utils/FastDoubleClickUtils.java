/*
 * Flags a click that comes within 500 ms of the last accepted click.
 */
package com.sylarex.smartPartner.utils;

public class FastDoubleClickUtils {
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        //两次点击间隔500毫秒
        long diff = time - lastClickTime;
        // Flagged clicks don't update lastClickTime, so the window counts from the last accepted
        // click.
        if (0 < diff && diff < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
