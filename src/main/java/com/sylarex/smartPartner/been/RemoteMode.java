/*
 * Plain holder of two public strings, kfid and bn, both null until set.
 */
package com.sylarex.smartPartner.been;

/**
 * A remote model of a brand: its key file id and its name.
 */
public class RemoteMode {
    public String kfid;
    public String bn;
}
