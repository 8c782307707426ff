/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class RecordInfo {
    public String mTime;
    public String mMessage;

    public RecordInfo(String time, String message) {
        this.mTime = time;
        this.mMessage = message;
    }

    public String getTime() {
        return mTime;
    }

    public String getMessage() {
        return mMessage;
    }
}
