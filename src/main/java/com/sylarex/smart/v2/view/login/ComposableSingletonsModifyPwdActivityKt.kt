/*
 * Provides two composables: a top app bar titled with the reset-password string, and an
 * account-field label. The label repeats the one in the login singletons, phone-account check
 * included, so the two wordings stay in step only if both are edited together.
 */
package com.sylarex.smart.v2.view.login

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.ui.GLTopAppBar

internal object ComposableSingletonsModifyPwdActivityKt {
    @JvmField
    var resetPasswordTopBar: Function2<Composer, Int, Unit> = composableLambdaInstance(
            -1861756406, false
        ) @Composable {
            // This passes 0.dp as the second GLTopAppBar argument, the same as the other top bars
            // here.
            GLTopAppBar(
                title = stringResource(id = R.string.text_reset_password), 0.dp
            )
        } as Function2<Composer, Int, Unit>


    @JvmField
    var accountLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
            -1431997106, false
        ) @Composable {
            // LoginTool.isSupportPhoneAccount() is read on every composition. true gives the
            // email-or-phone wording; false gives the email-only wording.
            Text(
                text = if (LoginTool.isSupportPhoneAccount()) stringResource(id = R.string.text_email_address_or_phone_number) else stringResource(
                    id = R.string.text_email_address
                )
            )
        } as Function2<Composer, Int, Unit>

    internal fun getResetPasswordTopBar(): Function2<Composer, Int, Unit> = resetPasswordTopBar

    internal fun getAccountLabel(): Function2<Composer, Int, Unit> = accountLabel
}
