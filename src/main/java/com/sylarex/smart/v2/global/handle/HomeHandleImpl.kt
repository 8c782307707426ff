/*
 * Keeps the account's homes. Fetching, creating, changing or deleting a home and answering an
 * invitation each go through Answers. On OK the wrapper copies the SDK handle's list into
 * homeList, so homeList changes only after a successful request. Answering an invitation also
 * broadcasts HomeHandleImpl_homeInviteGetResp so the screens can refresh.
 */
package com.sylarex.smart.v2.global.handle

import com.gl.ActionFullType
import com.gl.HomeHandle
import com.gl.HomeInfo
import com.gl.StateType

/** Homes of the logged-in account. */
class HomeHandleImpl(private val answers: Answers) {
    private val handle = HomeHandle()

    /** The homes as last fetched. */
    var homeList: List<HomeInfo> = emptyList()
        /**
         * Only the requests below replace this list; it stays empty until the first OK.
         */
        private set

    /** Homes the account is invited to and has not answered. */
    val inviteHomeList: List<HomeInfo>
        get() = handle.inviteHomeList

    /** Fetches the account's homes; resp gets them (empty unless OK). */
    fun homeGetReq(resp: (StateType, List<HomeInfo>) -> Unit) {
        answers.request("homeGetOk", mapOf("homeGetFail" to StateType.FAILED), { handle.homeGetReq() }) { state, _ ->
            if (state == StateType.OK) {
                homeList = handle.homeList
            }
            // A failed or timed-out fetch gives an empty list but leaves homeList as it was.
            resp(state, if (state == StateType.OK) homeList else emptyList())
        }
    }

    /** Creates (INSERT), changes (UPDATE) or deletes (DELETE) a home; the home list is fetched again. */
    fun homeSetReq(action: ActionFullType, info: HomeInfo, resp: (StateType) -> Unit) {
        answers.request("homeSetOk", mapOf("homeSetFail" to StateType.FAILED), { handle.homeSetReq(action, info) }) { state, _ ->
            if (state == StateType.OK) {
                // The new list is read from the handle, because resp itself carries no list.
                homeList = handle.homeList
            }
            resp(state)
        }
    }

    /** Answers an invitation to a home: "accept" joins it, anything else refuses it. */
    fun homeInviteSetReq(action: String, homeId: String, resp: (StateType) -> Unit) {
        answers.request("homeInviteSetOk", mapOf("homeInviteSetFail" to StateType.FAILED), { handle.homeInviteSetReq(action, homeId) }) { state, _ ->
            if (state == StateType.OK) {
                homeList = handle.homeList
                // The broadcast goes out after homeList already includes a home the user has just
                // joined.
                answers.notify("HomeHandleImpl_homeInviteGetResp")
            }
            resp(state)
        }
    }
}
