/*
 * Exercises add, rename and delete on the room management screen. open builds a logged-in home,
 * inserts the named rooms in order and launches the screen. It runs the test's steps inside the
 * scenario and waits for idle before closing. Each test then checks both the screen and the
 * store's room names.
 */
package com.sylarex.smart.v2.view.room

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.ActionFullType
import com.gl.HomeHandle
import com.gl.RoomHandle
import com.gl.RoomInfo
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.view.main.loggedInHome
import com.sylarex.smart.v2.view.room.manage.RoomManageActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Room management, opened from the room page's menu: add, rename and delete a room of the current home. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoomManageTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This matches buttons other than Back. With no rooms, the only match is the one
     * addCreatesTheRoom clicks. With rooms, each row adds one, so deleteRemovesOnlyThatRoom
     * narrows the match by the row's text.
     */
    private val iconButton = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasContentDescription("Back")

    /**
     * Names are read from the store in the store's order, so expected lists must follow that
     * order.
     */
    private fun roomNames() = HomeHandle().getRoomList(curHomeInfo.homeId).map { it.name }

    /**
     * Rooms are inserted before the launch, so the screen opens with them. steps runs while the
     * scenario is open, and waitForIdle lets its last action finish before closing.
     */
    private fun open(vararg rooms: String, steps: () -> Unit) {
        loggedInHome(context)
        rooms.forEach { RoomHandle().roomSet(curHomeInfo.homeId, ActionFullType.INSERT, RoomInfo(0, it, 0, "", 0)) }
        ActivityScenario.launch<RoomManageActivity>(Intent(context, RoomManageActivity::class.java)).use {
            steps()
            compose.waitForIdle()
        }
    }

    @Test
    fun addCreatesTheRoom() = open {
        compose.onNode(iconButton).performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Kitchen")
        compose.onNodeWithText(context.getString(R.string.text_confirm)).performClick()
        compose.onNodeWithText("Kitchen").assertExists()
        assertEquals(listOf("Kitchen"), roomNames())
    }

    @Test
    fun tappingARoomRenamesIt() = open("Bedroom") {
        compose.onNodeWithText("Bedroom").performClick()
        // performTextReplacement replaces whatever text the field holds, so the result is exactly
        // "Guest Room".
        compose.onNode(hasSetTextAction()).performTextReplacement("Guest Room")
        compose.onNodeWithText(context.getString(R.string.text_confirm)).performClick()
        compose.onNodeWithText("Guest Room").assertExists()
        assertEquals(listOf("Guest Room"), roomNames())
    }

    @Test
    fun deleteRemovesOnlyThatRoom() = open("Attic", "Cellar") {
        // Attic and Cellar each have a button; the ancestor with Attic's text picks that row's
        // button, and Cellar must survive in the store.
        compose.onNode(iconButton and hasAnyAncestor(hasText("Attic"))).performClick()
        compose.onNodeWithText("Attic").assertDoesNotExist()
        assertEquals(listOf("Cellar"), roomNames())
    }
}
