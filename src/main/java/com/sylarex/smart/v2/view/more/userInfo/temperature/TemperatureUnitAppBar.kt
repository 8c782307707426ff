/*
 * Shows a top app bar whose title is the localized temperature unit text.
 */
package com.sylarex.smart.v2.view.more.userInfo.temperature

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.GLTopAppBar

/**
 * 温度单位界面AppBar
 */
@Composable
fun TemperatureUnitAppBar() {
    // stringResource reads the title during composition, so it follows the current locale.
    GLTopAppBar(
        title =stringResource(id = R.string.text_temperature_unit) ,
    )
}
