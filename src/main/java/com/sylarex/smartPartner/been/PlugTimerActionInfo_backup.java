/*
 * Holds one PlugTimerInfo reference through a getter and a setter; the setter stores the caller's
 * object itself, so later edits to that object show here.
 */
package com.sylarex.smartPartner.been;

import com.gl.PlugTimerInfo;

/**
 * Keeps a socket timer as it was changed, to be sent when the user saves.
 */
public class PlugTimerActionInfo_backup {
    private PlugTimerInfo mTimerInfo_chang;

    public PlugTimerInfo getmTimerInfo_chang() {
        return mTimerInfo_chang;
    }

    public void setmTimerInfo_chang(PlugTimerInfo timerInfo) {
        this.mTimerInfo_chang = timerInfo;
    }
}
