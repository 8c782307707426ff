package com.sylarex.smart.v2.view.macro.detail.task

import com.gl.ActionInfo

/** The roads (sub ids) an action acts on: an MTS switch's roads, else the action's one sub id. */
internal val ActionInfo.subIdList: List<Int>
    get() = mMtsRoads?.takeIf { it.isNotEmpty() } ?: listOf(mSubId)
