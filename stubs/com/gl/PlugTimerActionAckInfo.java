/*
 * Stand-in for the vendor's device SDK (package com.gl): the devices and the vendor's cloud are
 * not rebuilt; this keeps the SDK's types and a small in-memory home so the app can run.
 */
package com.gl;

public class PlugTimerActionAckInfo {
    public PlugTimerAction mAction;
    public PlugTimerActionStateAck mStateAck;
    public byte mTimerId;

    public PlugTimerActionAckInfo(PlugTimerAction action, PlugTimerActionStateAck stateAck, byte timerId) {
        this.mAction = action;
        this.mStateAck = stateAck;
        this.mTimerId = timerId;
    }

    public PlugTimerAction getAction() {
        return mAction;
    }

    public PlugTimerActionStateAck getStateAck() {
        return mStateAck;
    }

    public byte getTimerId() {
        return mTimerId;
    }
}
