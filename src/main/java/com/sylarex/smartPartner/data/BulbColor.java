/*
 * Fixed four-int presets where index 0 is a mode and indexes 1 to 3 are red, green and blue, all
 * shown values within 0 to 255. DINNER, for example, is mode 2 with red 255, green 170 and blue
 * 60.
 */
package com.sylarex.smartPartner.data;

/**
 * The colour presets of a colour bulb. Each is {mode, red, green, blue}: index 0 is the preset's
 * BulbModeType mode, 1 to 3 its colour.
 */
public class BulbColor {
    public static final int[] SUNLIGHT = {1, 255, 240, 200};
    public static final int[] DINNER = {2, 255, 170, 60};
    public static final int[] READING = {3, 255, 255, 255};
    public static final int[] MOVIE = {4, 80, 60, 255};
    public static final int[] SLEEP = {5, 255, 120, 20};
    public static final int[] THREE_CHANGE = {6, 255, 0, 0};
    public static final int[] THREE_FLASH = {7, 0, 255, 0};
    public static final int[] SEVEN_CHANGE = {8, 0, 0, 255};
    public static final int[] SEVEN_FLASH = {9, 255, 255, 0};
    public static final int[] SEVEN_GRADIENT = {10, 255, 0, 255};
}
