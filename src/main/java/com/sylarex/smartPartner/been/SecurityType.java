/*
 * Plain holder; drawable and name are int ids, and isChoose starts false.
 */
package com.sylarex.smartPartner.been;

/**
 * A security kind offered in a list: its drawable and name resource ids, and whether it is chosen.
 */
public class SecurityType {
    public int drawable;
    public int name;
    public boolean isChoose;
}
