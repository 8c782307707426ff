/*
 * Holds app-wide state in an object and in top-level vars. It keeps the SDK setup and its GLSoLib
 * handles, made by Global.init and read through soLib, and it keeps the current home, device and
 * room that screens set and read. Those three start as non-null default objects, so readers never
 * meet null. allHomeList reads through soLib, so it throws until init has run.
 */
package com.sylarex.smart.v2.global

import android.content.Context
import com.gl.DeviceInfo
import com.gl.EventLoopImpl
import com.gl.GlCloud
import com.gl.DeviceMainType
import com.gl.HomeInfo
import com.gl.RoomInfo
import com.gl.SylarexType
import com.sylarex.smart.v2.global.handle.GLSoLib

/** State the Compose screens share: the SDK's handles and whether the log-in screen is open. */
object Global {
    /**
     * Set together with libContext, which records the application context the handles were made
     * for.
     */
    private var lib: GLSoLib? = null
    private var libContext: Context? = null

    /** The device SDK's handles as the Compose screens call them (made by init). */
    val soLib: GLSoLib
        get() = lib ?: throw IllegalStateException("Global.init was not called")

    /**
     * Connects the SDK to the app (its answers come back on the main thread as the app's local
     * broadcasts) and makes the handles; once per application, from the first Compose screen.
     */
    fun init(context: Context) {
        // Falls back to the given context when it has no application context.
        val appContext = context.applicationContext ?: context
        // Setup runs again only when no handles exist yet or a different application context
        // arrives; repeat calls with the same context do nothing.
        if (lib == null || libContext !== appContext) {
            GlCloud.get().setup(appContext, EventLoopImpl(), null)
            lib = GLSoLib(appContext)
            libContext = appContext
        }
    }

    /** True while a log-in screen is open, so no second one is opened. */
    var openLoginAty = false
}

/** The home the screens show (HomeTool chooses it). */
var curHomeInfo: HomeInfo = HomeInfo("", "", 0, "", "")

/** The device whose screen is open. */
var curDeviceInfo: DeviceInfo = DeviceInfo(0, "", DeviceMainType.SYLAREX, "", 0, 0, "", "", "", 0, 0, SylarexType.values()[0], null)

/** The room whose page is shown. */
var curRoomInfo: RoomInfo = RoomInfo(0, "", 0, "", 0)

/** Every home of the logged-in account, as last fetched. */
val allHomeList: List<HomeInfo>
    get() = Global.soLib.homeHandleImpl.homeList
