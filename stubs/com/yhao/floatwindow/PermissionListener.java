// Stand-in for the floating window library's (com.yhao.floatwindow) PermissionListener: told whether the app may
// draw over other apps when the window is built.
package com.yhao.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
