/*
 * Callback that receives a map of device id to channel and a numeric result code.
 */
package com.ixretro.listener;

import java.util.Map;

/** Result of a subscription check: the subscribed device ids, each with its channel. */
public interface OnChkListener {
    void onChkResult(Map<String, String> info, int ret);
}
