/*
 * Builds one shared composable that draws a GLTopAppBar titled with the security-verify string. It
 * is created once when the object is first used and returned by its getter.
 */
package com.sylarex.smart.v2.view.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.GLTopAppBar

internal object ComposableSingletonsAccountVerActivityKt {
    @JvmField
    var securityVerifyTopBar: Function2<Composer, Int, Unit> = composableLambdaInstance(
            1771055254, false
        ) @Composable {
            // The title is looked up with stringResource each time this runs, so it follows the
            // current locale. The second argument to GLTopAppBar is 0.dp.
            GLTopAppBar(
                title = stringResource(id = R.string.text_security_verify), 0.dp
            )
        } as Function2<Composer, Int, Unit>

    internal fun getSecurityVerifyTopBar(): Function2<Composer, Int, Unit> = securityVerifyTopBar
}
