/*
 * Renders the scenario section header as a lazy grid item, titled from a string resource, with a
 * header action that starts DashboardMacroActivity from the held context.
 */
package com.sylarex.smart.v2.view.main

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.view.main.dashboard.DashboardMacroActivity
import com.sylarex.smart.v2.view.main.mainPage.MainPageSectionHeader

class ScenarioHeaderItem(private val context: Context) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
        MainPageSectionHeader(stringResource(id = R.string.text_common_scenario)) {
            // When the context is not an activity, Android requires FLAG_ACTIVITY_NEW_TASK on this
            // intent.
            context.startActivity(Intent(context, DashboardMacroActivity::class.java))
        }
    }
}
