/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class ChannelInfo {
    public String mName;
    public String mChannel;
    public boolean mCommon;

    public ChannelInfo(String name, String channel, boolean common) {
        this.mName = name;
        this.mChannel = channel;
        this.mCommon = common;
    }

    public String getName() {
        return mName;
    }

    public boolean getCommon() {
        return mCommon;
    }
}
