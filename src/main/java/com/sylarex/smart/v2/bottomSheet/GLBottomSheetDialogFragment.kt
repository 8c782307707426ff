/*
 * Base bottom sheet fragment that applies a custom theme and sizes its content to the full screen
 * width and to the screen height minus the visible frame's top. The sizing runs in onStart and
 * again on every configuration change. The peek height is set to the same height, so the collapsed
 * sheet shows all of the content. The sheet dismisses itself whenever it is paused.
 */
package com.sylarex.smart.v2.bottomSheet

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.sylarex.smart.v2.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class GLBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private fun resetContentViewSize() {
        val r = Rect()
        var context = context as AppCompatActivity?
        if (context?.window?.decorView != null) {
            context.window?.decorView
                ?.getWindowVisibleDisplayFrame(r)
        }
        // The visible frame's top is used as the status bar height, and it stays 0 when the window
        // has no decor view.
        var statusBarHeight = r.top
        val displayMetrics = requireContext().resources.displayMetrics
        var screenWidth = displayMetrics.widthPixels
        // For example, a 2340 px screen with an 80 px top gives 2260 px.
        var screenHeight = displayMetrics.heightPixels - statusBarHeight
        val layoutParams = FrameLayout.LayoutParams(screenWidth, screenHeight)
        view?.layoutParams = layoutParams
        BottomSheetBehavior.from(view?.parent as View)
            .peekHeight = screenHeight
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        resetContentViewSize()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        resetContentViewSize()
    }

}
