/*
 * Looks up the home's rooms by homeId on each call and assigns the first room whose roomId matches
 * to the global curRoomInfo.
 */
package com.sylarex.smart.v2.view.macro

import com.sylarex.smart.v2.global.curRoomInfo
import com.gl.HomeHandle
import com.gl.HomeInfo

/** Makes room roomId of this home the room shown (curRoomInfo); an id the home has not leaves it as it is. */
internal fun HomeInfo.modifyCurRoom(roomId: Int) {
    HomeHandle().getRoomList(homeId).firstOrNull { it.roomId == roomId }?.let { curRoomInfo = it }
}
