// Stand-in for the voice assistant SDK's (com.guangyuwh.mojisdk) GYAPI: the broadcast actions the assistant sends.
package com.guangyuwh.mojisdk.Data;

public final class GYAPI {
    public static final String GYSTART = "com.guangyuwh.mojisdk.GYSTART";
    public static final String GYSTOP = "com.guangyuwh.mojisdk.GYSTOP";
    public static final String GYORDER = "com.guangyuwh.mojisdk.GYORDER";

    private GYAPI() {
    }
}
