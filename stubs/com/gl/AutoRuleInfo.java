/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class AutoRuleInfo {
    public int mTime;
    public int mWeek;
    public SecurityModeType mMode;

    public AutoRuleInfo(int time, int week, SecurityModeType mode) {
        this.mTime = time;
        this.mWeek = week;
        this.mMode = mode;
    }

    public int getTime() {
        return mTime;
    }

    public int getWeek() {
        return mWeek;
    }

    public SecurityModeType getMode() {
        return mMode;
    }
}
