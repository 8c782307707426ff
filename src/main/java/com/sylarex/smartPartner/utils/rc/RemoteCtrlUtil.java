/*
 * Picks the key enum by the DatabaseType ordinal and returns the name of the constant at keyIndex.
 */
package com.sylarex.smartPartner.utils.rc;

import com.gl.DatabaseType;
import com.gl.DbIptvKeyType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;

/**
 * Names of the keys of library remotes, as the cloud's key lists name them: the key type's name
 * for TV, set-top box and IPTV remotes, and "key" with the number for other kinds.
 */
public class RemoteCtrlUtil {

    public static String getKeyName(int deviceType, int keyIndex) {
        // deviceType and keyIndex must be valid ordinals; out of range, indexing values() throws
        // ArrayIndexOutOfBoundsException.
        DatabaseType type = DatabaseType.values()[deviceType];
        switch (type) {
            case TV:
                return DbTvKeyType.values()[keyIndex].name();
            case STB:
                return DbStbKeyType.values()[keyIndex].name();
            case IPTV:
                return DbIptvKeyType.values()[keyIndex].name();
            default:
                // Other kinds have no key enum here, so index 5 gives "key5".
                return "key" + keyIndex;
        }
    }
}
