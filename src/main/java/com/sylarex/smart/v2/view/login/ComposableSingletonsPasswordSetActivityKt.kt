/*
 * Provides a composable top app bar titled with the set-password string and a label stating the
 * 6-to-20 length rule. Each is created once and exposed through a getter.
 */
package com.sylarex.smart.v2.view.login

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.GLTopAppBar

internal object ComposableSingletonsPasswordSetActivityKt {
    @JvmField
    var setPasswordTopBar: Function2<Composer, Int, Unit> = composableLambdaInstance(
            2100188354, false
        ) @Composable {
            GLTopAppBar(title = stringResource(R.string.text_set_password), 0.dp)
        } as Function2<Composer, Int, Unit>


    @JvmField
    var passwordLengthLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
            205827590, false
        ) @Composable {
            // This only displays the length wording. No length check is made here.
            Text(text = stringResource(id = R.string.text_6_to_20_bit_password))
        } as Function2<Composer, Int, Unit>

    internal fun getSetPasswordTopBar(): Function2<Composer, Int, Unit> = setPasswordTopBar

    internal fun getPasswordLengthLabel(): Function2<Composer, Int, Unit> = passwordLengthLabel
}
