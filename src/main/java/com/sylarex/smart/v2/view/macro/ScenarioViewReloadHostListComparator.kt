package com.sylarex.smart.v2.view.macro

import com.sylarex.smart.v2.global.extend.gl.isCenterOfHome
import com.gl.DeviceInfo
import kotlin.comparisons.compareValues

// Hosts that are the center of the home sort first
class ScenarioViewReloadHostListComparator : Comparator<DeviceInfo> {
    override fun compare(o1: DeviceInfo, o2: DeviceInfo): Int {
        // Negated because false sorts before true. Equal flags give 0, so stable sorts keep input
        // order.
        return compareValues(
            !o1.isCenterOfHome(),
            !o2.isCenterOfHome()
        )
    }
}
