/*
 * A process-wide map from camera serial to the verify code entered in this session. It is filled
 * through setVerifyCode and read by EzPlayer.startRealPlay.
 */
package com.sylarex.smartPartner.activity.device.thirdDevice.videogo.ui.util;

import java.util.HashMap;
import java.util.Map;

/** The verify codes the user entered this session, per camera serial; the players decode with them. */
public class EzSessionManager {
    private static final EzSessionManager INSTANCE = new EzSessionManager();
    /**
     * Entries live in memory only, so they are gone when the process ends; a later entry for the
     * same serial replaces the earlier one.
     */
    private final Map<String, String> verifyCodes = new HashMap<>();

    public static EzSessionManager getInstance() {
        return INSTANCE;
    }

    /** A null code forgets the serial's code. */
    public void setVerifyCode(String serial, String code) {
        // Passing null removes the entry, so getVerifyCode returns null afterwards instead of an
        // old code.
        if (code == null) {
            verifyCodes.remove(serial);
        } else {
            verifyCodes.put(serial, code);
        }
    }

    public String getVerifyCode(String serial) {
        return verifyCodes.get(serial);
    }
}
