/*
 * Maps a key type ordinal straight to an index of one fixed array of drawable ids, so the array's
 * order is the whole mapping: position n holds the picture of the key type with ordinal n. Adding
 * or reordering key types needs the same change here, since nothing checks the two against each
 * other. The same picture can stand at two positions, as key_roundbin and key_heat do, so the
 * array is not a list of distinct pictures.
 */
package com.sylarex.smartPartner.utils.rc;

import com.sylarex.smart.v2.R;

/**
 * The picture of a remote key, by the ordinal of its KeyType (the key icons of a full remote).
 */
public class RcKeyUtil {

    //普通全遥控器按键的图片
    private static final int[] KEY_ICONS = {
            R.drawable.key_switch,
            R.drawable.key_avtv,
            R.drawable.key_exit,
            R.drawable.key_return,
            R.drawable.key_vol_plus,
            R.drawable.key_vol_minus,
            R.drawable.key_ch_plus,
            R.drawable.key_ch_minus,
            R.drawable.key_mute,
            R.drawable.key_fastforward,
            R.drawable.key_fastbackward,
            R.drawable.key_next,
            R.drawable.key_pre,
            R.drawable.key_play,
            R.drawable.key_repeat,
            R.drawable.key_random,
            R.drawable.key_moveout,
            R.drawable.key_menu,
            R.drawable.key_collection,
            R.drawable.key_setting,
            R.drawable.key_delete,
            R.drawable.key_roundbin,
            R.drawable.key_auto,
            R.drawable.key_cold_wind,
            R.drawable.key_wind_speed,
            R.drawable.key_oxygen,
            R.drawable.key_wind_dir,
            R.drawable.key_timing,
            R.drawable.key_wind_class,
            R.drawable.key_dry,
            R.drawable.key_heat,
            R.drawable.key_cool,
            R.drawable.key_wind,
            R.drawable.key_mode,
            R.drawable.key_sleep,
            R.drawable.key_custom,
            R.drawable.key_outlet,
            R.drawable.key_plug,
            R.drawable.key_light,
            R.drawable.key_curtain_open,
            R.drawable.key_curtain_close,
            R.drawable.key_curtain_stop,
            R.drawable.key_ok,
            R.drawable.key_up,
            R.drawable.key_down,
            R.drawable.key_left,
            R.drawable.key_right,
            R.drawable.key_num0,
            R.drawable.key_num1,
            R.drawable.key_num2,
            R.drawable.key_num3,
            R.drawable.key_num4,
            R.drawable.key_num5,
            R.drawable.key_num6,
            R.drawable.key_num7,
            R.drawable.key_num8,
            R.drawable.key_num9,
            R.drawable.key_roundbin,
            R.drawable.key_light_on,
            R.drawable.key_light_off,
            R.drawable.key_fresh,
            R.drawable.key_power_save,
            R.drawable.key_deodorate,
            R.drawable.key_led,
            R.drawable.key_heat,
            R.drawable.key_home,
            R.drawable.key_purity
    };

    /** The key's picture. */
    public static int getKeyIcon(int keyType) {
        // A negative type, or one at or past the array's length, throws
        // ArrayIndexOutOfBoundsException; there is no fallback picture. Type 0 gives key_switch
        // and type 4 gives key_vol_plus.
        return KEY_ICONS[keyType];
    }
}
