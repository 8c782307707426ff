/*
 * Every part arrives as text, so a caller needing numbers converts it itself, allowing for the
 * empty case.
 */
package com.sylarex.smartPartner.listener;

/**
 * Answer of the time wheel dialogs: the hour, minute and second shown on the wheels when the user
 * confirms. A wheel the dialog does not show reports "" or "0".
 */
public interface TimeSelectListener {
    void onTimeSelected(String hour, String minute, String second);
}
