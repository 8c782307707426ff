/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

import java.util.ArrayList;

public class ColorTempStateInfo {
    public ArrayList<Integer> mPowerList;
    public ArrayList<Integer> mTempList;
    public ArrayList<Integer> mBrightList;

    public ColorTempStateInfo(ArrayList<Integer> powerList, ArrayList<Integer> tempList, ArrayList<Integer> brightList) {
        this.mPowerList = powerList;
        this.mTempList = tempList;
        this.mBrightList = brightList;
    }
}
