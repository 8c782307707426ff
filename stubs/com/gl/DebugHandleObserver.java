/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


/** Receives the SDK's log lines. */
public abstract class DebugHandleObserver {
    public abstract void onDebugDatabaseLogResponse(String log);

    public abstract void onDebugDeviceLogResponse(String log);

    public abstract void onDebugLinkLogResponse(String log);

    public abstract void onDebugLogOutputResponse(String log);

    public abstract void onDebugNetworkLogResponse(String log);

    public abstract void onDebugUserLogResponse(String log);

    public abstract void runningLogOutput(String log);
}
