/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

/** What switched a device in a history record: the app, its own key, a scene, a multi-control
 * link or the server. */
public enum RecordSourceType {
    APP,
    PHY,
    SCENE,
    MULTI,
    SERVER
}
