/*
 * Checks that a guest who agrees to an invitation joins the inviting home. Two accounts are
 * registered. The owner logs in, creates Lake House and invites the guest through
 * homeMemberSetReq. The guest then logs in and opens HomeInviteActivity. After agree is tapped,
 * the invitation row must leave the screen, allHomeList must name Lake House, and the shared
 * homeHandleImpl must report no pending invitations.
 */
package com.sylarex.smart.v2.view.home

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.AccountType
import com.gl.ActionFullType
import com.gl.HomeHandle
import com.gl.HomeInfo
import com.gl.LanguageType
import com.gl.MemberInfo
import com.gl.RegisterInfo
import com.gl.StateType
import com.gl.UserHandle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.allHomeList
import com.sylarex.smart.v2.tool.LoginTool
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Agreeing to an invitation joins the home: it is among the account's homes and the invitation is gone. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeInviteTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Every account here uses the same password, which logIn relies on.
     */
    private fun register(account: String) =
        UserHandle().toServerUserRegister(RegisterInfo(AccountType.EMAIL, account, "home1234", "", "", LoginTool.companyType, LanguageType.ENGLISH))

    /**
     * The result arrives in a callback; draining the main looper lets it run so the OK check can
     * see it.
     */
    private fun logIn(account: String) {
        var state: StateType? = null
        LoginTool.toServerUserLogin(context, account, "home1234", "", "") { state = it }
        ShadowLooper.idleMainLooper()
        assertEquals(StateType.OK, state)
    }

    @Test
    fun agreeingJoinsTheHome() {
        Global.init(context)
        register("invite.owner@example.com")
        register("invite.guest@example.com")
        logIn("invite.owner@example.com")
        HomeHandle().homeSetReq(ActionFullType.INSERT, HomeInfo("", "Lake House", 0, "invite.owner@example.com", ""))
        // single() fails unless the owner has exactly the one new home, and it yields the id that
        // the invitation needs.
        val homeId = HomeHandle().homeList.single().homeId
        // The invitation is sent while the owner is logged in, so the guest can find it after
        // switching accounts.
        HomeHandle().homeMemberSetReq(homeId, "invite", MemberInfo("invite.guest@example.com", "", "", true, 0, "invite.guest@example.com", ""))
        logIn("invite.guest@example.com")

        ActivityScenario.launch<HomeInviteActivity>(Intent(context, HomeInviteActivity::class.java)).use {
            compose.onNodeWithText("Lake House").assertExists()
            compose.onNodeWithText(context.getString(R.string.text_agree)).performClick()
            compose.waitForIdle()
            ShadowLooper.idleMainLooper()
            // The row disappearing shows that the screen refreshed its list after agreeing.
            compose.onNodeWithText("Lake House").assertDoesNotExist()
        }
        assertEquals(listOf("Lake House"), allHomeList.map { it.name })
        // Reading the shared homeHandleImpl shows the invitation is gone from the library's state,
        // not just from the screen.
        assertEquals(0, Global.soLib.homeHandleImpl.inviteHomeList.size)
    }
}
