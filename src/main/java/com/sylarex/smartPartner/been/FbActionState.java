/*
 * Holder filled in one constructor call; the public fields stay writable afterwards, and the
 * constructor checks none of its four arguments.
 */
package com.sylarex.smartPartner.been;

/**
 * One road of a feedback switch in an action: its icon and name, whether the action controls it,
 * and whether it turns it on.
 */
public class FbActionState {
    public int drawable;
    public String name;
    public boolean isCtr;
    public boolean isOn;

    public FbActionState(int drawable, String name, boolean isCtr, boolean isOn) {
        this.drawable = drawable;
        this.name = name;
        this.isCtr = isCtr;
        this.isOn = isOn;
    }
}
