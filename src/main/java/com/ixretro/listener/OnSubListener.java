/*
 * Callback with a success flag and a numeric result code for subscribing.
 */
package com.ixretro.listener;

/** Result of subscribing a door bell to push. */
public interface OnSubListener {
    void onSubResult(boolean bResult, int ret);
}
