package com.sylarex.smart.v2.tool.serverInfo

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager

/** Whether the log-in is in hotel mode; each start begins in normal mode, as LogInActivity wants. */
object ServerInfoTool {
    private const val KEY_IS_HOTEL = "IS_HOTEL_SYSTEM"
    private var isHotel = false

    fun isHotel(): Boolean = isHotel

    fun setIsHotel(context: Context, isHotel: Boolean) {
        this.isHotel = isHotel
        PreferenceManager.getDefaultSharedPreferences(context).edit { putBoolean(KEY_IS_HOTEL, isHotel) }
    }
}
