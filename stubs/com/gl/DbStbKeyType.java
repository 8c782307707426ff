/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public enum DbStbKeyType {
    STB_WAIT,
    STB_MUTE,
    STB_SOUNDPLUS,
    STB_SOUNDMINUS,
    STB_CHPLUS,
    STB_CHMINUS,
    STB_DOWN,
    STB_UP,
    STB_RIGHT,
    STB_LEFT,
    STB_LOVE,
    STB_MENU,
    STB_RETURN,
    STB_SET,
    STB_EXIT,
    STB_0,
    STB_1,
    STB_2,
    STB_3,
    STB_4,
    STB_5,
    STB_6,
    STB_7,
    STB_8,
    STB_9,
    STB_OK
}
