/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class ColorBulbState {
    public boolean mOnOff;
    public int mMode;
    public int mWhite;
    public int mRed;
    public int mGreen;
    public int mBlue;
    public int mBrightness;

    public ColorBulbState(boolean onOff, int mode, int white, int red, int green, int blue, int brightness) {
        this.mOnOff = onOff;
        this.mMode = mode;
        this.mWhite = white;
        this.mRed = red;
        this.mGreen = green;
        this.mBlue = blue;
        this.mBrightness = brightness;
    }

    public boolean getOnOff() {
        return mOnOff;
    }

    public int getMode() {
        return mMode;
    }
}
