/*
 * Shows a scrollable privacy policy screen. onCreate sets Compose content wrapped in AppTheme,
 * which renders PrivacyPolicyView. That composable reads the policy text from string resources and
 * swaps placeholder tokens for the app name and the full and short company names. It then appends
 * the contact section and shows the result as one Text under a top app bar. The preview renders
 * the same view.
 */
package com.sylarex.smart.v2.view.login.privacy

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

class PrivacyPolicyActivity : BaseComposeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                PrivacyPolicyView()
            }
        }
    }

    @Composable
    fun PrivacyPolicyView() {

        val content = stringResource(R.string.text_privacy_policy_content)
        val contactUs = stringResource(R.string.text_privacy_policy_contact_us)

        val companyName = stringResource(id = R.string.text_company_name_full)
        val companyShortForm = stringResource(id = R.string.text_company_name_short)

        // String.replace swaps every literal occurrence of these tokens. The full-name token is
        // replaced before the short one, so if the short token sits inside the full one, the full
        // token still matches whole.
        val placeholderCompanyName = stringResource(id = R.string.text_replace_company_name_full)
        val placeholderCompanyShortForm =
            stringResource(id = R.string.text_replace_company_name_short)
        val placeholderAppName = stringResource(id = R.string.text_replace_app_name)

        val realAppName = stringResource(id = R.string.app_name)

        // Substitute the placeholders in the policy text with the real app and company names
        val text = content.replace(placeholderAppName, realAppName)
            .replace(placeholderCompanyName, companyName)
            .replace(placeholderCompanyShortForm, companyShortForm) + contactUs

        // statusBarsPadding keeps the top bar below the status bar, and the innerPadding passed to
        // the Column offsets the content below that bar.
        Scaffold(
            Modifier.statusBarsPadding(),
            topBar = {
                TopAppBar(title = { Text(text = stringResource(id = R.string.text_privacy_policy)) })
            }
        ) { innerPadding ->
            val scrollState = rememberScrollState()
            // verticalScroll lets the long policy scroll, and rememberScrollState keeps the
            // position across recompositions.
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top
            ) {
                // navigationBarsPadding on the Text adds a bottom inset, so the last lines can
                // scroll clear of the navigation bar.
                Text(text = text, modifier = Modifier
                    .padding(4.dp)
                    .navigationBarsPadding())
            }
        }
    }

    /**
     * These annotations render the preview at several font scales and in both light and dark
     * modes.
     */
    @PreviewFontScale
    @PreviewLightDark
    @Composable
    private fun PrivacyPolicyView_Preview() {
        AppTheme {
            PrivacyPolicyView()
        }
    }
}
