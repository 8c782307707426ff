/*
 * Holds a device's icon, its icon tint (gray by default), its state (OFFLINE by default) and its
 * status text.
 */
package com.sylarex.smartPartner.been

import android.graphics.Color

class DevDrawableAndStateInfo {
    /**
     * 白光灯-开
     * 在线
     * 离线
     */
    enum class State {
        WHITE_ON,
        ONLINE,
        OFFLINE
    }

    var devIcon = 0
    var devIconColor = Color.GRAY
    var state = State.OFFLINE
    var devStateDesc = ""
}
