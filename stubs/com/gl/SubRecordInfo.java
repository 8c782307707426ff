/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class SubRecordInfo {
    /** Seconds since 1970. */
    public int mTime;
    public int mPath;
    public RecordSourceType mSource;
    public int mValue;

    public SubRecordInfo(int time, int path, RecordSourceType source, int value) {
        this.mTime = time;
        this.mPath = path;
        this.mSource = source;
        this.mValue = value;
    }

    public int getTime() {
        return mTime;
    }

    public int getPath() {
        return mPath;
    }

    public int getValue() {
        return mValue;
    }
}
