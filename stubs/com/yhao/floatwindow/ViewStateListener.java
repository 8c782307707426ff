// Stand-in for the floating window library's (com.yhao.floatwindow) ViewStateListener: told how the floating
// window moves, shows and hides.
package com.yhao.floatwindow;

public interface ViewStateListener {
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
