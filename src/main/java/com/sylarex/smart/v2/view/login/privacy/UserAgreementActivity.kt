/*
 * Shows the user agreement as one scrolling block of text under a simple top bar. onCreate
 * installs MyContent inside AppTheme as the activity's Compose content. MyContent loads the
 * agreement string and replaces three placeholder strings with the app name and the full and short
 * company names before showing it.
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

class UserAgreementActivity : BaseComposeActivity() {

    @Preview(showBackground = true)
    @Composable
    private fun MyContent_Preview() {
        AppTheme {
            MyContent()
        }
    }

    @Composable
    fun MyContent() {
        // Placeholders in the agreement text and the values that replace them
        val replaceAppName = getString(R.string.text_replace_app_name)
        val replaceCompanyFull = getString(R.string.text_replace_company_name_full)
        val replaceCompanyShort = getString(R.string.text_replace_company_name_short)

        val appName = getString(R.string.app_name)
        val companyNameFull = getString(R.string.text_company_name_full)
        val companyNameShort = getString(R.string.text_company_name_short)

        // Each replace swaps every occurrence, in this order. Because the full company placeholder
        // is handled before the short one, a short placeholder that appears inside the full one
        // cannot break it.
        val content = stringResource(R.string.text_user_agreement_content)
            .replace(replaceAppName, appName)
            .replace(replaceCompanyFull, companyNameFull)
            .replace(replaceCompanyShort, companyNameShort)
        // The status bar inset on the Scaffold keeps the top bar below the status bar.
        Scaffold(
            modifier = Modifier.statusBarsPadding(),
            topBar = { SimpleTopBar() }
        ) {
            // padding(it) applies the Scaffold's inner padding so the text starts below the top
            // bar. The remembered scroll state keeps the scroll position across recompositions.
            Column(
                modifier = Modifier
                    .padding(it)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top
            ) {
                // The navigation bar inset keeps the last lines of long text clear of the system
                // navigation bar.
                Text(
                    text = content,
                    modifier = Modifier
                        .padding(4.dp)
                        .navigationBarsPadding(),
                )
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
