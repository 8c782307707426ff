/*
 * Makes the window draw edge to edge with a transparent status bar. Whenever insets are applied,
 * it raises the given toolbar's top padding by the status bar inset. Null arguments leave
 * everything unchanged.
 */
package com.sylarex.smartPartner.basePart.barlibaray;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Lets a screen draw under a transparent status bar, with its title bar moved down by the status
 * bar's height so the bar's contents stay clear of it.
 */
public class StatusBarHelper {

    public static void fitToolbar(Activity activity, final View toolbar) {
        if (activity == null || toolbar == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The original top padding is captured once, so repeated inset passes set it to that value
        // plus the inset instead of adding up.
        final int top = toolbar.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, insets) -> {
            int statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            v.setPadding(v.getPaddingLeft(), top + statusBar, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
        // Requests an inset pass now, so the padding applies without waiting for a later layout
        // change.
        ViewCompat.requestApplyInsets(toolbar);
    }
}
