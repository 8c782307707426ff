/*
 * Runs the hotel log-in screen end to end under Robolectric. Each test registers an account
 * through UserHandle with the password "hotel123" and logs it in once through LoginTool, so a room
 * can be inserted for it. It then types the account and a chosen password into HotelLoginActivity
 * and returns the activity the screen started. The rule orders place the dispatcher reset (order
 * 0) outside the compose rule (order 1), so it is applied first and torn down last. The three
 * tests check these outcomes: the main screen opens and the account is saved, a fixed toast shows
 * when the account has no room, and a failed-state toast shows for a wrong password.
 */
package com.sylarex.smart.v2.view.hotel

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.AccountType
import com.gl.ActionFullType
import com.gl.HomeHandle
import com.gl.HomeInfo
import com.gl.LanguageType
import com.gl.RegisterInfo
import com.gl.StateType
import com.gl.UserHandle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.view.hotel.main.HotelMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Hotel log-in opens the hotel main screen with the right password and shows the error for a wrong one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HotelLoginTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Registers account (with a room or not), then logs in on the hotel screen; returns the screen it opened. */
    private fun logIn(account: String, password: String, withRoom: Boolean = true): Intent? {
        // The SDK account is always registered with "hotel123". The password parameter is only
        // what gets typed on the screen, so passing "wrong123" produces the mismatch.
        UserHandle().toServerUserRegister(RegisterInfo(AccountType.EMAIL, account, "hotel123", "", "", LoginTool.companyType, LanguageType.ENGLISH))
        Global.init(context)
        LoginTool.toServerUserLogin(context, account, "hotel123", "", "") { }
        // Idling the main looper runs whatever the login queued on the main thread before the room
        // is inserted.
        ShadowLooper.idleMainLooper()
        if (withRoom) HomeHandle().homeSetReq(ActionFullType.INSERT, HomeInfo("", "Room 201", 0, account, ""))
        ShadowLooper.idleMainLooper()
        var next: Intent? = null
        ActivityScenario.launch<HotelLoginActivity>(Intent(context, HotelLoginActivity::class.java)).use { scenario ->
            val fields = compose.onAllNodes(hasSetTextAction())
            fields[0].performTextInput(account)
            fields[1].performTextInput(password)
            compose.onNodeWithText(context.getString(R.string.text_log_in)).performClick()
            compose.waitForIdle()
            // The click may post delayed main-thread work. Advancing the looper clock by two
            // seconds runs anything due within that time, and the second waitForIdle lets the
            // resulting recomposition settle before the started activity is read.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            compose.waitForIdle()
            // nextStartedActivity is null when the screen started nothing, and the negative tests
            // assert on that null through the return value.
            scenario.onActivity { next = shadowOf(it).nextStartedActivity }
        }
        return next
    }

    @Test
    fun rightPasswordOpensHotelMain() {
        val next = logIn("hotel.login@example.com", "hotel123")
        // The safe calls turn a missing next screen into a null class name, so assertEquals fails
        // with a message instead of throwing.
        assertEquals(HotelMainActivity::class.java.name, next?.component?.className)
        assertEquals("hotel.login@example.com", UserHandle().curUsername)
        // The hotel screen must also store the account in default shared preferences under
        // "TEMP_HOTEL_LOGIN_ACCOUNT". The "" default makes a missing entry fail the comparison.
        assertEquals("hotel.login@example.com",
            PreferenceManager.getDefaultSharedPreferences(context).getString("TEMP_HOTEL_LOGIN_ACCOUNT", ""))
    }

    @Test
    fun accountWithoutRoomsStaysOnTheLogIn() {
        assertNull(logIn("hotel.empty@example.com", "hotel123", withRoom = false))
        // The toast text is compared exactly, so any change to that string breaks this test.
        assertEquals("暂无房间，请先添加房间", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wrongPasswordShowsTheError() {
        assertNull(logIn("hotel.wrong@example.com", "wrong123"))
        // Only the prefix is compared, so any detail the toast appends after the failed-state text
        // is allowed.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.text_state_failed)))
    }
}
