// Stand-in for the floating window library's (com.yhao.floatwindow) IFloatWindow: the window FloatWindow built.
package com.yhao.floatwindow;

import android.view.View;

/**
 * Unlike the library's IFloatWindow, this stub has no getX, getY, updateX or updateY.
 */
public interface IFloatWindow {
    void show();

    void hide();

    boolean isShowing();

    View getView();

    void setOnFloatWindowClicker(OnFloatWindowClickListener listener);
}
