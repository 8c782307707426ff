/*
 * Pairs a section title with its ManageCenterItem list; the constructor stores the caller's list
 * as given, without copying it.
 */
package com.sylarex.smartPartner.been;

import java.util.List;

/**
 * A titled group of management center entries.
 */
public class ManageCenterGroup {
    public String title;
    public List<ManageCenterItem> manageCenterItems;

    public ManageCenterGroup(String title, List<ManageCenterItem> manageCenterItems) {
        this.title = title;
        this.manageCenterItems = manageCenterItems;
    }
}
