/*
 * Plain holder of three public strings; time is kept as text and is never parsed here.
 */
package com.sylarex.smartPartner.been;

/**
 * One entry of the history list: the device, what happened and when.
 */
public class HistoryCategory {
    public String devName;
    public String action;
    public String time;
}
