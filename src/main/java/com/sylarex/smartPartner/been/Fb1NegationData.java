/*
 * Plain holder read and written only through its accessors; drawable starts at 0, name null and
 * choose false until set, and nothing here checks the values.
 */
package com.sylarex.smartPartner.been;

/**
 * One state a feedback panel key can be negated to: its icon, its name and whether it is chosen.
 */
public class Fb1NegationData {
    private int drawable;
    private String name;
    private boolean choose;

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoose() {
        return choose;
    }

    /**
     * Sets only this entry's flag, so clearing any other chosen entry is up to the caller.
     */
    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
