/*
 * Checks the text a user types for accounts and addresses. Each extension matches the whole string
 * against one of the patterns compiled once below, and isAppAccount accepts a phone number only
 * when LoginTool allows phone accounts.
 */
package com.sylarex.smart.v2.global.extend.system

import com.sylarex.smart.v2.tool.LoginTool

private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
/**
 * 6 to 15 digits after the optional plus, so "+4412345" passes and "12 345" does not.
 */
private val PHONE = Regex("^\\+?[0-9]{6,15}$")
/**
 * Bare and colon forms pass, e.g. "AABBCCDDEEFF" and "AA:BB:CC:DD:EE:FF"; dashes or a mix of the
 * two forms fail.
 */
private val MAC = Regex("^[0-9A-Fa-f]{12}$|^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$")
private val IPV4 = Regex("^((25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])$")

/** A phone number as the app accepts it for an account: digits, an optional leading +. */
fun String.isGlPhoneNumber(): Boolean = PHONE.matches(this)

/** An account the app can log in with: an e-mail address, or a phone number where supported. */
fun String.isAppAccount(): Boolean = EMAIL.matches(this) || (LoginTool.isSupportPhoneAccount() && isGlPhoneNumber())

/** A gateway's MAC address: 12 hex digits, bare or in colon-separated pairs. */
fun String.isGLMacAddress(): Boolean = MAC.matches(this)

/** A dotted IPv4 address, each part 0 to 255. */
fun String.isIpv4Address(): Boolean = IPV4.matches(this)
