/*
 * Callback with a success flag and a numeric result code for unsubscribing.
 */
package com.ixretro.listener;

/** Result of unsubscribing a door bell from push. */
public interface OnUnSubListener {
    void onUnSubResult(boolean bResult, int ret);
}
