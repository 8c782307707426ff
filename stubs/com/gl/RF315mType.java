/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

/** The kinds of 315/433 MHz sensor; the add screen stores picker position p (motion first) as ordinal p + 1. */
public enum RF315mType {
    OTHERS,
    MOTION,
    DOOR,
    SMOKE,
    GAS,
    SOS,
    SHAKE,
    WATER_LEAK
}
