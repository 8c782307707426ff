/*
 * Keeps the logged-in user's profile as compose state, either set directly by setData or fetched
 * from the server by checkData.
 */
package com.sylarex.smart.v2.viewModel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.gl.UserInfo
import com.sylarex.smart.v2.global.Global

/** The logged-in user's profile for the "More" tab. */
class UserInfoViewModel : ViewModel() {
    var userInfo by mutableStateOf<UserInfo?>(null)
        private set

    fun setData(info: UserInfo) {
        userInfo = info
    }

    /** Fetches the profile unless it is already here. */
    fun checkData() {
        if (userInfo == null) {
            // A null reply leaves userInfo null, so the next checkData asks again.
            Global.soLib.userHandleImpl.toServerUserInfoGet { _, info -> info?.let { userInfo = it } }
        }
    }
}
