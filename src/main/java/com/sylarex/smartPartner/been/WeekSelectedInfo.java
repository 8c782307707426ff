/*
 * Seven public flags, one per day, all false until set; nothing here packs them into a mask or any
 * other form.
 */
package com.sylarex.smartPartner.been;

/**
 * The days of the week picked for a repeating alarm.
 */
public class WeekSelectedInfo {
    public boolean isMondaySelected;
    public boolean isTuesdaySelected;
    public boolean isWednesdaySelected;
    public boolean isThursdaySelected;
    public boolean isFridaySelected;
    public boolean isSaturdaySelected;
    public boolean isSundaySelected;
}
