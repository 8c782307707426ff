/*
 * Finds the icon in a fixed table indexed from the type's ordinal. A range check sends anything
 * outside the table to the "other" icon.
 */
package com.sylarex.smartPartner.activity.device;

import com.gl.RF315mType;
import com.sylarex.smart.v2.R;

/**
 * Icon of a 315 MHz security device by its RF315mType. The add screens store picker position p as
 * type p + 1, so ordinal k shows the picker's icon k - 1; ordinal 0 and unknown ones show "other".
 */
public class RF315mIconUtil {

    private static final int[] ICONS = {
            R.drawable.dev_rf315m_pir_online,
            R.drawable.dev_rf315m_door_online,
            R.drawable.dev_rf315m_smoke_online,
            R.drawable.dev_rf315m_gas_online,
            R.drawable.dev_rf315m_sos_online,
            R.drawable.dev_rf315m_shake_online,
            R.drawable.dev_rf315m_water_leak_online,
            R.drawable.dev_rf315m_other_online,
    };

    public static int getRF315mIcon(RF315mType type) {
        // Null counts as ordinal 0, which the range check then rejects.
        int index = type == null ? 0 : type.ordinal();
        // Valid ordinals run from 1 to ICONS.length (8): ordinal 1 gives ICONS[0], ordinal 8 gives
        // ICONS[7], and ordinal 0 or 9 gives the "other" icon.
        if (index < 1 || index > ICONS.length) {
            return R.drawable.dev_rf315m_other_online;
        }
        return ICONS[index - 1];
    }
}
