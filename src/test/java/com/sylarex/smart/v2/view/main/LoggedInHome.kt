/*
 * Shared setup for the Kotlin view tests. loggedInHome must run first, because addControlCenter
 * reads the curHomeInfo it sets. Both functions idle the main looper after their requests, so
 * results posted there land before the next step reads them.
 */
package com.sylarex.smart.v2.view.main

import android.content.Context
import com.gl.AccountType
import com.gl.ActionFullType
import com.gl.DeviceHandle
import com.gl.DeviceInfo
import com.gl.DeviceMainType
import com.gl.DiscoverDeviceInfo
import com.gl.DiscoverType
import com.gl.HomeHandle
import com.gl.HomeInfo
import com.gl.LanguageType
import com.gl.RegisterInfo
import com.gl.StateType
import com.gl.SylarexType
import com.gl.UserHandle
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.deviceListAll
import com.sylarex.smart.v2.tool.HomeTool
import com.sylarex.smart.v2.tool.LoginTool
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowLooper

/** A new account logged in through the app, with one home made current the way HomeTool does it. */
fun loggedInHome(context: Context): HomeInfo {
    // nanoTime gives each call its own account, so repeated calls in one process never collide on
    // registration.
    val account = "home${System.nanoTime()}@example.com"
    UserHandle().toServerUserRegister(RegisterInfo(AccountType.EMAIL, account, "home1234", "", "", LoginTool.companyType, LanguageType.ENGLISH))
    Global.init(context)
    var state: StateType? = null
    LoginTool.toServerUserLogin(context, account, "home1234", "", "") { state = it }
    ShadowLooper.idleMainLooper()
    // This stops the test here if the login callback did not report OK, instead of failing later
    // on an empty home list.
    assertEquals(StateType.OK, state)
    HomeHandle().homeSetReq(ActionFullType.INSERT, HomeInfo("", "Home", 0, account, "ctrl$account"))
    // homeList.first() relies on the new account holding only the home just inserted.
    HomeTool.setHomeInfo(context, HomeHandle().homeList.first())
    ShadowLooper.idleMainLooper()
    return curHomeInfo
}

/** Adds a host of the given kind to the current home as its control center (the home names it) and returns it. */
fun addControlCenter(type: SylarexType = SylarexType.THINKER): DeviceInfo {
    // The host's md5 equals the home's ctrlCenter, which makes it the control center. Its "Host"
    // name is not kept, so callers take the name from the returned DeviceInfo.
    val found = DiscoverDeviceInfo(curHomeInfo.ctrlCenter, "Host", "", DeviceMainType.SYLAREX, 0, DiscoverType.NO_HOME, "", type, null)
    DeviceHandle().deviceHomeSetReq(curHomeInfo.homeId, 0, found, "home", false)
    ShadowLooper.idleMainLooper()
    // The host is found again by md5 rather than by name; first throws NoSuchElementException if
    // the host never reached the list.
    return curHomeInfo.deviceListAll.first { it.md5 == curHomeInfo.ctrlCenter }
}
