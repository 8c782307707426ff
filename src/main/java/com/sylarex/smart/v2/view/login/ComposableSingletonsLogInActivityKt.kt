/*
 * Holds composables for sign-in input: labels for the account, password and PIN fields, a clear
 * icon, and labels for the create-account and reset-password items. Each instance is built once
 * when the object is first used, so callers share it rather than making a new lambda on every
 * recomposition. Four of them take the plain Composer form. The last two take a RowScope receiver,
 * so they fit a Row content slot.
 */
package com.sylarex.smart.v2.view.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.tool.LoginTool

internal object ComposableSingletonsLogInActivityKt {
    @JvmField
    var accountLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
            1718594847, false
        ) @Composable {
            // The text is chosen when this composes, not when it is created. If
            // LoginTool.isSupportPhoneAccount() returns true, it shows the email-or-phone string;
            // if false, only the email string.
            Text(
                text = if (LoginTool.isSupportPhoneAccount()) stringResource(id = R.string.text_email_address_or_phone_number) else stringResource(
                    id = R.string.text_email_address
                )
            )
        } as Function2<Composer, Int, Unit>


    @JvmField
    var passwordLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
            -2074959914, false
        ) @Composable {
            Text(text = stringResource(id = R.string.text_password))
        } as Function2<Composer, Int, Unit>


    @JvmField
    var clearPasswordIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
            -39780769, false
        ) @Composable {
            // contentDescription is null, so accessibility services treat the icon as decorative
            // and announce nothing for it.
            Icon(
                imageVector = Icons.Filled.Clear, contentDescription = null
            )
        } as Function2<Composer, Int, Unit>


    @JvmField
    var pinCodeLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
            504216606, false
        ) @Composable {
            Text(text = stringResource(id = R.string.text_pin_code))
        } as Function2<Composer, Int, Unit>


    /**
     * This is typed as ComposableLambda rather than Function2 because the block takes a RowScope
     * receiver. The receiver is not used, so the enclosing Row lays out the text.
     */
    @JvmField
    var createAccountLabel: ComposableLambda = composableLambdaInstance(
            298653307, false
        ) @Composable { _: RowScope ->
            Text(text = stringResource(id = R.string.text_create_new_account))
        }


    @JvmField
    var resetPasswordLabel: ComposableLambda = composableLambdaInstance(
            -2085713358, false
        ) @Composable { _: RowScope ->
            Text(text = stringResource(id = R.string.text_reset_password))
        }

    internal fun getAccountLabel(): Function2<Composer, Int, Unit> = accountLabel

    internal fun getPasswordLabel(): Function2<Composer, Int, Unit> = passwordLabel

    internal fun getClearPasswordIcon(): Function2<Composer, Int, Unit> = clearPasswordIcon

    internal fun getPinCodeLabel(): Function2<Composer, Int, Unit> = pinCodeLabel

    internal fun getCreateAccountLabel(): ComposableLambda = createAccountLabel

    internal fun getResetPasswordLabel(): ComposableLambda = resetPasswordLabel
}
