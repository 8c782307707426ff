/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


/** Request results and timing shared by the handles. */
public final class SylarexSDK {
    /** A request handed to the device or cloud; any other value means it could not be sent. */
    public static final byte REQ_SEND_SUCCESS = 0;
    public static final byte REQ_SEND_FAIL = 1;
    /** Milliseconds the app waits for an answer before it gives up. */
    public static final long REQ_TIMEOUT_RELAY = 10000L;

    private SylarexSDK() {
    }
}
