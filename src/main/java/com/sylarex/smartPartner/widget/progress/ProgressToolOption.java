/*
 * Plain mutable settings that ProgressTool reads each time it shows or closes a dialog; callers
 * set the public fields directly, then pass the object to setOption.
 */
package com.sylarex.smartPartner.widget.progress;

/**
 * How a ProgressTool behaves: how long a success note stays (shortTimeout ms), how long a note with
 * an image stays (longTimeout ms), after how long waiting gives up (waittingTimeout ms, 0 never),
 * and whether an image shows with the notes.
 */
public class ProgressToolOption {
    public int shortTimeout = 1000;
    public int longTimeout = 2000;
    public int waittingTimeout = 0;
    public boolean showImage = false;
}
