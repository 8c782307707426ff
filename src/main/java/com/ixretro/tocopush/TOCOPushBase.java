/*
 * Holds, per subclass instance, an ordered in-memory map of device id to channel plus an
 * initialised flag. Every method is synchronized on the instance and calls its listener on the
 * caller's thread before returning, so results arrive before the call ends.
 */
package com.ixretro.tocopush;

import com.ixretro.listener.OnChkListener;
import com.ixretro.listener.OnInitListener;
import com.ixretro.listener.OnSubListener;
import com.ixretro.listener.OnUnSubListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the door bell maker's push subscription service (its server cannot be reached here).
 * It keeps the subscriptions in memory: a check answers with what was subscribed and not removed.
 * Every call but init needs an init first, and answers -1 without it.
 */
abstract class TOCOPushBase {
    private final Map<String, String> subscribed = new LinkedHashMap<>();
    /**
     * Cleared by tocoPushDeInit, but the map is kept, so earlier subscriptions show again after a
     * new init.
     */
    private boolean initialised;

    public synchronized void tocoPushInit(OnInitListener listener) {
        initialised = true;
        if (listener != null) {
            listener.onInitResult(true, 0);
        }
    }

    public synchronized void tocoPushDeInit() {
        initialised = false;
    }

    public synchronized void tocoPushSubscribe(String did, int channel, OnSubListener listener) {
        boolean ok = initialised && did != null && !did.isEmpty();
        if (ok) {
            // A repeated did overwrites its channel but keeps its first insertion position; the
            // channel is stored as text, so 3 becomes "3".
            subscribed.put(did, String.valueOf(channel));
        }
        if (listener != null) {
            listener.onSubResult(ok, ok ? 0 : -1);
        }
    }

    public synchronized void tocoPushUnSubscribe(String did, int channel, OnUnSubListener listener) {
        // Unlike subscribe, an empty id passes this test; the channel plays no part, so the entry
        // goes whatever channel it had.
        boolean ok = initialised && did != null;
        if (ok) {
            subscribed.remove(did);
        }
        if (listener != null) {
            listener.onUnSubResult(ok, ok ? 0 : -1);
        }
    }

    public synchronized void tocoPushChkSubscribe(String did, int channel, OnChkListener listener) {
        // Hands out a copy, so listeners cannot change the stored map. did and channel do not
        // filter it, so every subscription is reported.
        Map<String, String> copy = initialised ? new LinkedHashMap<>(subscribed) : new LinkedHashMap<String, String>();
        if (listener != null) {
            listener.onChkResult(copy, initialised ? 0 : -1);
        }
    }
}
