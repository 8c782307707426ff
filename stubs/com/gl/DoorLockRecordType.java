/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

/** How a door lock was opened, or which alarm it raised (ALARM01 pried, 02 six wrong passwords,
 * 04 low battery, 08 key, 10 held). */
public enum DoorLockRecordType {
    SERVER,
    APP,
    CARD,
    FINGERPRINT,
    PASSWORD,
    MIX,
    TEMP,
    ALARM01,
    ALARM02,
    ALARM04,
    ALARM08,
    ALARM10
}
