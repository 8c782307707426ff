/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;


/** Slave types and switch labels: the questions the app asks about what kind a device is. */
public class TypeCodec extends GlHandle {

    /** The same questions under the name some screens use. */
    public TypeCodec slaveUtil() {
        return this;
    }
}
