/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


/** Network use of the SDK: answers are held back while the app is in the background. */
public class NetworkHandle extends GlHandle {

    public void networkStop() {
        cloud.setPaused(true);
    }

    public void networkContinue() {
        cloud.setPaused(false);
    }
}
