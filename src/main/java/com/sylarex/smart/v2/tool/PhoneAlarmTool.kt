/*
 * Holds the WeChat app id that LoginTool checks and then puts into the union id request.
 */
package com.sylarex.smart.v2.tool

/** Settings of the WeChat services (phone alarm, WeChat log-in). */
object PhoneAlarmTool {
    /** The WeChat app id this build is registered with; empty where none is set up. */
    private const val WECHAT_APP_ID = ""

    fun getWechatAppId(): String = WECHAT_APP_ID
}
