/*
 * Holds three composables: a settings icon described as setting host info, a wrapper that renders
 * DebugInfoButton, and an account-field label. None takes parameters or captures state, which lets
 * one instance be shared by every caller.
 */
package com.sylarex.smart.v2.view.login

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.view.more.aboutUs.DebugInfoButton

internal object ComposableSingletonsSignUpActivityKt {
    @JvmField
    var hostSettingsIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
            865026652, false
        ) @Composable {
            // Icons.Default refers to the same set as Icons.Filled. The contentDescription is a
            // literal string rather than a resource, and screen readers read it aloud as given.
            Icon(
                imageVector = Icons.Default.Settings, contentDescription = "Set Host Info"
            )
        } as Function2<Composer, Int, Unit>
    @JvmField
    var debugInfoButton: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1128629227, false
    ) @Composable {
        // DebugInfoButton is called with no arguments, so what it shows and does is decided inside
        // it.
        DebugInfoButton()
    } as Function2<Composer, Int, Unit>

    @JvmField
    var accountLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
            216251600, false
        ) @Composable {
            // This uses the same branch as the login label. isSupportPhoneAccount() picks the
            // email-or-phone or the email-only string each time this composes.
            Text(
                text = if (LoginTool.isSupportPhoneAccount()) stringResource(id = R.string.text_email_address_or_phone_number)
                else stringResource(
                    id = R.string.text_email_address
                )
            )
        } as Function2<Composer, Int, Unit>

    internal fun getHostSettingsIcon(): Function2<Composer, Int, Unit> = hostSettingsIcon

    internal fun getDebugInfoButton(): Function2<Composer, Int, Unit> = debugInfoButton

    internal fun getAccountLabel(): Function2<Composer, Int, Unit> = accountLabel
}
