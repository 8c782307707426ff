// Stand-in for the colour picker library's (top.defaults.colorpicker) ColorObserver: told each colour the
// picker takes, and whether the user picked it.
package top.defaults.colorpicker;

public interface ColorObserver {
    void onColor(int color, boolean fromUser);
}
