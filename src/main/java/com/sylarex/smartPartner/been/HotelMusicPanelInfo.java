/*
 * Plain holder of two public strings, both null until set.
 */
package com.sylarex.smartPartner.been;

/**
 * A music panel found for a hotel room: its name and address.
 */
public class HotelMusicPanelInfo {
    public String mName;
    public String mAddress;
}
