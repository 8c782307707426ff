/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class AirConState {
    public boolean mPower;
    public AirConModeType mAirConMode;
    public AirConSpeedType mAirConSpeed;
    public int mAirConTemperature;
    public int mRoomTemperature;
    public FreshModeType mFreshMode;
    public int mFreshPM25;
    public int mFreshVOC;
    public int mHeatingTemperature;
    public int mHeatingDetectTemperature;
    public boolean mHeatingFrostProtection;

    public AirConState(boolean power, AirConModeType airConMode, AirConSpeedType airConSpeed, int airConTemperature, int roomTemperature, FreshModeType freshMode, int freshPM25, int freshVOC, int heatingTemperature, int heatingDetectTemperature, boolean heatingFrostProtection) {
        this.mPower = power;
        this.mAirConMode = airConMode;
        this.mAirConSpeed = airConSpeed;
        this.mAirConTemperature = airConTemperature;
        this.mRoomTemperature = roomTemperature;
        this.mFreshMode = freshMode;
        this.mFreshPM25 = freshPM25;
        this.mFreshVOC = freshVOC;
        this.mHeatingTemperature = heatingTemperature;
        this.mHeatingDetectTemperature = heatingDetectTemperature;
        this.mHeatingFrostProtection = heatingFrostProtection;
    }

    public boolean getPower() {
        return mPower;
    }
}
