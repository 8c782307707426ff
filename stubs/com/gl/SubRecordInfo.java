/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class SubRecordInfo {
    public String mTime;
    public int mPath;
    public int mSource;
    public int mValue;

    public SubRecordInfo(String time, int path, int source, int value) {
        this.mTime = time;
        this.mPath = path;
        this.mSource = source;
        this.mValue = value;
    }

    public String getTime() {
        return mTime;
    }

    public int getPath() {
        return mPath;
    }

    public int getValue() {
        return mValue;
    }
}
