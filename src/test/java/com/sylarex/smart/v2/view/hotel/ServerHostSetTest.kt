/*
 * Opens ServerHostSetActivity through createAndroidComposeRule and edits a field by tapping its
 * row label, replacing the text of the single open editor and confirming. It then taps the top-bar
 * done button and reads UserHandle().serverInfo to check that the values reached the SDK. The
 * second test enters 40000, which is above Short.MAX_VALUE. It expects mTCPPort to equal
 * 40000.toShort(), which is -25536 (40000 − 65536). So the port is stored as the same 16 bits
 * rather than rejected.
 */
package com.sylarex.smart.v2.view.hotel

import android.app.Application
import android.content.Context
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.gl.UserHandle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The server host screen hands the entered address and ports to the SDK. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerHostSetTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<ServerHostSetActivity>()

    @Test
    fun doneSetsTheServer() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // Tapping the label opens the editor. onNode(hasSetTextAction()) then needs exactly one
        // matching node, so only one editor may be open at a time.
        compose.onNodeWithText("IP").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("192.0.2.10")
        // Confirming closes the editor, which is why the UDP field's editor can be found alone
        // right after.
        compose.onNodeWithText(context.getString(R.string.text_confirm)).performClick()
        compose.onNodeWithText("UDP Port").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("9000")
        compose.onNodeWithText(context.getString(R.string.text_confirm)).performClick()
        // the bar's done button: the button that is not the back arrow
        compose.onNode(
            SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasContentDescription("Back")
        ).performClick()
        compose.waitForIdle()
        val server = UserHandle().serverInfo
        assertEquals("192.0.2.10", server.mIp)
        // mUDPPort is a Short, so the expected value is converted as well. 9000 fits, so the
        // conversion is exact.
        assertEquals(9000.toShort(), server.mUDPPort)
    }

    @Test
    fun aPortAboveShortRangeIsSet() {
        enter("IP", "192.0.2.10")
        enter("TCP Port", "40000")
        tapDone()
        // 40000.toShort() evaluates to -25536, so this passes only when the stored short wraps in
        // the same way.
        assertEquals(40000.toShort(), UserHandle().serverInfo.mTCPPort)
    }

    /**
     * Repeats the label, replace and confirm steps from the first test. The confirm text is
     * resolved from resources on each call.
     */
    private fun enter(field: String, text: String) {
        compose.onNodeWithText(field).performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement(text)
        compose.onNodeWithText(ApplicationProvider.getApplicationContext<Context>().getString(R.string.text_confirm)).performClick()
    }

    // the bar's done button: the button that is not the back arrow
    private fun tapDone() {
        compose.onNode(
            SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasContentDescription("Back")
        ).performClick()
        // Waiting for idle lets the done handler finish before serverInfo is read.
        compose.waitForIdle()
    }
}
