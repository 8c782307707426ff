/*
 * Callback with a success flag and a numeric result code for initialisation.
 */
package com.ixretro.listener;

/** Result of initialising a door bell push service. */
public interface OnInitListener {
    void onInitResult(boolean bResult, int ret);
}
