/*
 * Builds the expected agreement text from string resources by replacing three placeholders in
 * order: the app name, the full company name and the short company name. It then asserts that a
 * node shows exactly that text.
 */
package com.sylarex.smart.v2.view.more

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ResetAndroidUiDispatcherRule
import com.sylarex.smart.v2.view.login.privacy.UserAgreementActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The user agreement is shown with the app's and the company's names in place of the placeholders. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserAgreementTest {
    @get:Rule(order = 0)
    val resetDispatcher = ResetAndroidUiDispatcherRule()

    /**
     * The rule launches the agreement screen on its own, with no extras.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<UserAgreementActivity>()

    @Test
    fun agreementNamesTheApp() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // String.replace substitutes every occurrence. The full company placeholder goes before
        // the short one, so if the short one were part of the full one, the full one is still
        // replaced whole.
        val expected = context.getString(R.string.text_user_agreement_content)
            .replace(context.getString(R.string.text_replace_app_name), context.getString(R.string.app_name))
            .replace(context.getString(R.string.text_replace_company_name_full), context.getString(R.string.text_company_name_full))
            .replace(context.getString(R.string.text_replace_company_name_short), context.getString(R.string.text_company_name_short))
        // onNodeWithText matches the whole text by default, so a single placeholder left
        // unreplaced fails the assertion.
        compose.onNodeWithText(expected).assertExists()
    }
}
