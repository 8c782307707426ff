/*
 * A one-method callback through which a key's code is handed over as a string.
 */
package com.sylarex.smartPartner.activity.device.remoteBtnKey;

/** Receives the IR code fetched or learnt for a remote key. */
public interface RcLearnCallback {
    void onCodeReceived(String code);
}
