/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public enum CompanyType {
    SYLAREX,
    TAIITSU,
    JIALE,
    SYLAREX_STORE_VERSION,
    GRATIA,
    OPTILINK,
    QEELINK
}
