/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


/** A task the SDK hands to the app's event loop. */
public abstract class AsyncTask {
    public abstract void execute();
}
