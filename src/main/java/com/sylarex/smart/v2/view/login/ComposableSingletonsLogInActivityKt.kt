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

/**
 * Fixed, state-free pieces of the login screen, each created once and shared by every composition.
 */
internal object ComposableSingletonsLogInActivityKt {
    /**
     * The integer is the group key Compose uses to match this content across recompositions, so a
     * new key makes it count as new content. The false flag leaves the lambda untracked.
     */
    @JvmField
    var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
            1718594847, false
        ) @Composable {
            // The label depends on LoginTool.isSupportPhoneAccount() at composition time, and
            // phone numbers are named only when it returns true.
            Text(
                text = if (LoginTool.isSupportPhoneAccount()) stringResource(id = R.string.text_email_address_or_phone_number) else stringResource(
                    id = R.string.text_email_address
                )
            )
        } as Function2<Composer, Int, Unit>


    @JvmField
    var lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
            -2074959914, false
        ) @Composable {
            Text(text = stringResource(id = R.string.text_password))
        } as Function2<Composer, Int, Unit>


    @JvmField
    var lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(
            -39780769, false
        ) @Composable {
            // The null contentDescription means accessibility services announce nothing for this
            // clear icon.
            Icon(
                imageVector = Icons.Filled.Clear, contentDescription = null
            )
        } as Function2<Composer, Int, Unit>


    @JvmField
    var lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(
            504216606, false
        ) @Composable {
            Text(text = stringResource(id = R.string.text_pin_code))
        } as Function2<Composer, Int, Unit>


    /**
     * The RowScope receiver is ignored. It only fits the row-shaped content slot of the caller.
     */
    @JvmField
    var lambda_5: ComposableLambda = composableLambdaInstance(
            298653307, false
        ) @Composable { _: RowScope ->
            Text(text = stringResource(id = R.string.text_create_new_account))
        }


    @JvmField
    var lambda_6: ComposableLambda = composableLambdaInstance(
            -2085713358, false
        ) @Composable { _: RowScope ->
            Text(text = stringResource(id = R.string.text_reset_password))
        }

    internal fun getLambda_1(): Function2<Composer, Int, Unit> = lambda_1

    internal fun getLambda_2(): Function2<Composer, Int, Unit> = lambda_2

    internal fun getLambda_3(): Function2<Composer, Int, Unit> = lambda_3

    internal fun getLambda_4(): Function2<Composer, Int, Unit> = lambda_4

    internal fun getLambda_5(): ComposableLambda = lambda_5

    internal fun getLambda_6(): ComposableLambda = lambda_6
}
