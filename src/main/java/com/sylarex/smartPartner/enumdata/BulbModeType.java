/*
 * Pairs each mode with a fixed int that getMode returns. The ints happen to run 0 to 10 in
 * declaration order, but they live in the field, so code should read getMode rather than
 * ordinal().
 */
package com.sylarex.smartPartner.enumdata;

/**
 * The working modes of a colour bulb, as the bulb numbers them: SWITCH is a plain colour set by
 * hand, the others are the presets.
 */
public enum BulbModeType {
    SWITCH(0),
    SUNLIGHT(1),
    DINNER(2),
    READING(3),
    MOVIE(4),
    SLEEP(5),
    THREE_CHANGE(6),
    THREE_FLASH(7),
    SEVEN_CHANGE(8),
    SEVEN_FLASH(9),
    SEVEN_GRADIENT(10);

    private final int mode;

    BulbModeType(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
