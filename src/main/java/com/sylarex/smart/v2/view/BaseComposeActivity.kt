/*
 * Gives every Compose screen a shared start: SDK setup through Global, then edge-to-edge drawing.
 */
package com.sylarex.smart.v2.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.sylarex.smart.v2.global.Global

/**
 * Base of the Compose screens: an AppCompatActivity (the screens cast their context to it to
 * finish themselves) that draws edge to edge, since each screen pads for the system bars itself,
 * and connects the device SDK before the first screen asks it anything.
 */
open class BaseComposeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before a subclass's onCreate goes on past super, so subclasses can call into Global
        // from their own onCreate and content.
        Global.init(this)
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }
}
