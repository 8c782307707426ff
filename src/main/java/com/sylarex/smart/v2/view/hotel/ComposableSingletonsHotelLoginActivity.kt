/*
 * Holds fixed composable lambdas for a login screen: a title, back and settings icons, a
 * debug-info button, the account and password field labels, and a clear icon. Each lambda is built
 * once when the object is first used, so every caller shares the same instance. Labels read string
 * resources when they are composed.
 */
package com.sylarex.smart.v2.view.hotel

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.view.more.aboutUs.DebugInfoButton

internal object ComposableSingletonsHotelLoginActivity {
    val engineeringLoginTitle: @Composable () -> Unit = {
        Text(text = "工程模式登录")
    }

    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
    }

    val hostSettingsIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Settings, "Set Host Info")
    }

    val debugInfoButton: @Composable () -> Unit = {
        DebugInfoButton()
    }

    /**
     * The label is chosen on each composition: when LoginTool.isSupportPhoneAccount() returns true
     * it reads "email or phone"; otherwise it reads email only.
     */
    val accountLabel: @Composable () -> Unit = {
        Text(
            text = if (LoginTool.isSupportPhoneAccount()) stringResource(R.string.text_email_address_or_phone_number)
            else stringResource(R.string.text_email_address)
        )
    }

    val passwordLabel: @Composable () -> Unit = {
        Text(text = stringResource(R.string.text_password))
    }

    val clearPasswordIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Clear, null)
    }
}
