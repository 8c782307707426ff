/*
 * Names four IR library remote kinds and maps each to a DatabaseType.
 */
package com.sylarex.smartPartner.data;

import com.gl.DatabaseType;

/**
 * The remote kinds of the IR code library; the ordinal is the kind number the library's tasks take.
 */
public enum LibRemoteType {
    /**
     * Order matters, because moving a constant changes its ordinal and so the number the library
     * tasks receive.
     */
    IRLIB_AIR_CONDITION,
    IRLIB_TV,
    IRLIB_STB,
    IRLIB_IPTV;

    /** The kind a remote of this library kind is saved as (the bind page reads a DatabaseType). */
    public DatabaseType databaseType() {
        switch (this) {
            case IRLIB_AIR_CONDITION:
                return DatabaseType.AC;
            case IRLIB_TV:
                return DatabaseType.TV;
            case IRLIB_STB:
                return DatabaseType.STB;
            // Only IRLIB_IPTV reaches here now. A new constant would also map to IPTV unless it
            // gets its own case.
            default:
                return DatabaseType.IPTV;
        }
    }
}
