/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public enum DbTvKeyType {
    TV_POWER,
    TV_SOUNDPLUS,
    TV_SOUNDMINES,
    TV_MUTE,
    TV_DONE,
    TV_UP,
    TV_DOWN,
    TV_LEFT,
    TV_RIGHT,
    TV_CHPLUS,
    TV_CHMINUS,
    TV_AVTV,
    TV_MENU,
    TV_0,
    TV_1,
    TV_2,
    TV_3,
    TV_4,
    TV_5,
    TV_6,
    TV_7,
    TV_8,
    TV_9
}
