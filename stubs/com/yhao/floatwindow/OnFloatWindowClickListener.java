// Stand-in for the floating window library's (com.yhao.floatwindow) click listener: told of a tap on the window
// that did not move it.
package com.yhao.floatwindow;

public interface OnFloatWindowClickListener {
    void onClick();
}
