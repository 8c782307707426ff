/*
 * Drives the scene editor for a brand-new scene from launch to storage. loggedInHome and
 * addControlCenter build a logged-in home that has a control center, and that host is passed as
 * the "hostInfo" extra. The test types a name into the only text field and presses the screen's
 * one button that is not the back arrow. It then checks that the activity is finishing and that
 * the current home's stored scene list holds exactly that name.
 */
package com.sylarex.smart.v2.view.macro

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gl.MacroHandle
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.view.macro.detail.ScenarioInfoActivity
import com.sylarex.smart.v2.view.main.addControlCenter
import com.sylarex.smart.v2.view.main.loggedInHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A new scene of the control center, opened from the scene page's add button: naming it and pressing done stores it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScenarioInfoTest {
    /**
     * Order 0 makes this rule the outer one, so it is applied before the compose rule at order 1
     * and released after it.
     */
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun doneStoresTheNamedScene() {
        val context: Context = ApplicationProvider.getApplicationContext()
        loggedInHome(context)
        val intent = Intent(context, ScenarioInfoActivity::class.java).putExtra("hostInfo", addControlCenter())
        ActivityScenario.launch<ScenarioInfoActivity>(intent).use { scenario ->
            compose.onNode(hasSetTextAction()).performTextInput("Good night")
            // The done button is picked as the only button whose description is not Back; onNode
            // fails if a second such button ever matches.
            compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasContentDescription("Back"))
                .performClick()
            // Compose settles first, then idling the main looper runs whatever the click posted
            // there, so the activity has called finish before isFinishing is read.
            compose.waitForIdle()
            ShadowLooper.idleMainLooper()
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
        // This is read from the store after the scenario has closed: a single scene named as typed
        // shows the save happened and added nothing else.
        assertEquals(listOf("Good night"), MacroHandle().macroListLoad(curHomeInfo.homeId).map { it.name })
    }
}
