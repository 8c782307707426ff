/*
 * Holds the safe-PIN lock screen's mode in process memory, starting as Inactive; callers set it
 * and read it back through the two functions.
 */
package com.sylarex.smart.v2.view.more.safePin

/** Whether the safe-PIN lock screen is in front (Active) or not. */
enum class LockscreenMode {
    Inactive, Active
}

/** Keeps which mode the safe-PIN lock screen is in. */
object LockscreenTool {
    private var mode = LockscreenMode.Inactive

    fun setLockscreenMode(mode: LockscreenMode) {
        this.mode = mode
    }

    fun lockscreenCurMode(): LockscreenMode = mode
}
