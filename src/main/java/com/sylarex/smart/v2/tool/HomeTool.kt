/*
 * Tracks the current home. setHomeInfo stores it in the shared curHomeInfo, saves its id in
 * default preferences and broadcasts ON_HOME_CHANGE. loadDefaultHome restores the home from that
 * saved id by looking it up in allHomeList.
 */
package com.sylarex.smart.v2.tool

import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.gl.HomeInfo
import com.sylarex.smart.v2.global.allHomeList
import com.sylarex.smart.v2.global.curHomeInfo

/** The home the screens show: chosen by the user, kept across starts, announced on change. */
object HomeTool {
    private const val KEY_HOME_ID = "CUR_HOME_ID"

    /** Makes homeInfo the current home, remembers it and tells the screens ("ON_HOME_CHANGE"). */
    fun setHomeInfo(context: Context, homeInfo: HomeInfo) {
        curHomeInfo = homeInfo
        // Only the id is stored; the full home is looked up in allHomeList on the next start.
        PreferenceManager.getDefaultSharedPreferences(context).edit { putString(KEY_HOME_ID, homeInfo.homeId) }
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ON_HOME_CHANGE"))
    }

    /** Makes the remembered home current, or the first home when that one is gone. */
    fun loadDefaultHome(ctx: Context) {
        val homeList = allHomeList
        // With no homes nothing changes, and curHomeInfo keeps whatever it held.
        if (homeList.isEmpty()) return
        val homeId = PreferenceManager.getDefaultSharedPreferences(ctx).getString(KEY_HOME_ID, "")
        // If the saved id is no longer in the list, the first home of the list is chosen.
        val home = homeList.firstOrNull { it.homeId == homeId } ?: homeList.first()
        // A different home is set and broadcast. The same id only refreshes curHomeInfo with the
        // newer object, with no broadcast.
        if (home.homeId != curHomeInfo.homeId) {
            setHomeInfo(ctx, home)
        } else {
            curHomeInfo = home
        }
    }
}
