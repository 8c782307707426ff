/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public enum CarrierType {
    CARRIER_20,
    CARRIER_38,
    CARRIER_42,
    CARRIER_54,
    CARRIER_64,
    CARRIER_26,
    CARRIER_28,
    CARRIER_31,
    CARRIER_33,
    CARRIER_36,
    CARRIER_40,
    CARRIER_56,
    CARRIER_RESERVE
}
