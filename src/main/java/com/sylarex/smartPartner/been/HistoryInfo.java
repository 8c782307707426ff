/*
 * Groups HistoryCategory entries; histories starts as an empty list, so callers can add without a
 * null check, and isExpand starts false.
 */
package com.sylarex.smartPartner.been;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the history list: the hour it covers, its entries, and whether it is expanded.
 */
public class HistoryInfo {
    public String period;
    public List<HistoryCategory> histories = new ArrayList<>();
    public boolean isExpand;
}
