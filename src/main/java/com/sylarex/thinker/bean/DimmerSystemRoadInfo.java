/*
 * Plain mutable holder with public fields; a new instance has all three at 0, which reads as off.
 */
package com.sylarex.thinker.bean;

/** State of one road of a dimmer system: on (1) or off (0), colour temperature in K, brightness in %. */
public class DimmerSystemRoadInfo {
    public int mPower;
    public int mColorTemperture;
    public int mBrightness;
}
