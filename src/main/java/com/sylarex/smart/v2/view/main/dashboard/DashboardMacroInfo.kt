package com.sylarex.smart.v2.view.main.dashboard

import com.gl.DeviceInfo
import com.gl.MacroInfo

/** A favourite scene on the home page and the host that runs it; isMore marks the "more" entry. */
data class DashboardMacroInfo(val host: DeviceInfo?, val macro: MacroInfo?, val isMore: Boolean)
