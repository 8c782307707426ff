/*
 * The constructor sets an icon resource id, a label and a class object once; clazz accepts any
 * Class, so nothing here checks that it names a screen.
 */
package com.sylarex.smartPartner.been;

/**
 * An entry of the management center: its icon, its name and the screen it opens.
 */
public class ManageCenterItem {
    public int iconResId;
    public String itemName;
    public Class<?> clazz;

    public ManageCenterItem(int iconResId, String itemName, Class<?> clazz) {
        this.iconResId = iconResId;
        this.itemName = itemName;
        this.clazz = clazz;
    }
}
