/*
 * Two separate lookups, one for each remote family, each returning a drawable resource id; AC gets
 * the same icon in both.
 */
package com.sylarex.smartPartner.activity.device;

import com.gl.CustomType;
import com.gl.DatabaseType;
import com.sylarex.smart.v2.R;

/** Icon of a remote control device by its type: a code-library (DATABASE) one or a learned (CUSTOM) one. */
public class RcIconUtil {

    public static int getDatabaseIcon(DatabaseType type) {
        // Only AC has its own icon here; every other code-library type, and null, gets the generic
        // remote icon.
        if (type == DatabaseType.AC) {
            return R.drawable.dev_db_ac_online;
        }
        return R.drawable.icon_dev_remote;
    }

    public static int getCustomIcon(CustomType type) {
        // Null is handled before the switch because switching on a null enum throws
        // NullPointerException.
        if (type == null) {
            return R.drawable.dev_custom_online;
        }
        switch (type) {
            case AC:
                return R.drawable.dev_db_ac_online;
            case CURTAIN:
                return R.drawable.icon_dev_curtain;
            case RC_LIGHT:
                return R.drawable.icon_dev_light;
            case CUSTOM:
                return R.drawable.dev_custom_online;
            // Types without a case here get the generic remote icon.
            default:
                return R.drawable.icon_dev_remote;
        }
    }
}
