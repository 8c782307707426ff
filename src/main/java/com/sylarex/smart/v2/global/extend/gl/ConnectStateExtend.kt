package com.sylarex.smart.v2.global.extend.gl

import com.gl.ConnectState
import com.sylarex.smart.v2.R

/** The name of whether a device is reachable. */
val ConnectState.typeName: Int
    get() = if (this == ConnectState.OFFLINE) R.string.text_offline else R.string.text_online
