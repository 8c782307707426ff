/*
 * Composable screen for a user with no home that offers four actions: create a home, join one by
 * invitation, log out, or delete the account. A remembered flag, showDeleteAccount, controls
 * whether DeleteAccountDialog is shown. The Log out button and the dialog's submit both run the
 * local logout routine, which signs out through Global.soLib, opens LogInActivity and finishes the
 * hosting activity. The create and join buttons only start other activities and leave this screen
 * on the back stack.
 */
package com.sylarex.smart.v2.view.main

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.ui.button.GLBottomButton
import com.sylarex.smart.v2.ui.dialog.DeleteAccountDialog
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.home.HomeInviteActivity
import com.sylarex.smart.v2.view.home.info.HomeAddActivity
import com.sylarex.smart.v2.view.login.LogInActivity

/**
 * Renders the screen in light and dark themes and at several font scales, wrapped in AppTheme so
 * MaterialTheme colors resolve.
 */
@PreviewLightDark
@PreviewFontScale
@Composable
private fun MainNeedHomeView_Preview() {
    AppTheme {
        NeedHomeView()
    }
}

@Composable
fun NeedHomeView() {
    val context = LocalContext.current
    // The safe cast gives null when the context is not an AppCompatActivity; logout then still
    // opens the login screen but finishes nothing.
    val activity = LocalContext.current as? AppCompatActivity

    // remember keeps the flag across recompositions only, not across configuration changes.
    var showDeleteAccount by remember { mutableStateOf(false) }

    // Order matters: the sign-out call comes first, then navigation, and the finish comes last so
    // that LogInActivity replaces this screen instead of sitting on top of it.
    fun logout() {
        Global.soLib.apply {
            userHandleImpl.toServerUserLoginOut() // 退出登录
        }
        context.startActivity(Intent(context, LogInActivity::class.java)) // 去登录页
        activity?.finish()
    }

    // The dialog is composed only while the flag is true. Dismissing it clears the flag, and
    // submitting hands off to logout.
    if (showDeleteAccount) {
        DeleteAccountDialog(
            Global.soLib.mApi.curUsername,
            onDismiss = { showDeleteAccount = false },
            onSubmit = { logout() },
        )
    }

    // Scaffold insets are applied before the extra 24dp and navigation-bar padding. SpaceBetween
    // pins the action row to the top, the image to the middle and the button column to the bottom.
    Scaffold { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(24.dp)
                .navigationBarsPadding(), // 导航栏
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // SpaceBetween puts Delete account at the left edge and Log out at the right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {

                TextButton(
                    onClick = { showDeleteAccount = true }
                ) {
                    Text(
                        text = stringResource(R.string.delete_account),
                        fontSize = 18.sp,
                        color = MaterialTheme.colors.primary,
                    )
                }
                TextButton(
                    onClick = { logout() }
                ) {
                    Text(
                        text = stringResource(R.string.log_out),
                        fontSize = 18.sp,
                        color = MaterialTheme.colors.primary,
                    )
                }
            }

            // The null contentDescription makes accessibility services skip this decorative image.
            Image(
                painter = painterResource(id = R.drawable.icon_home_empty),
                contentDescription = null
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Starting HomeAddActivity without finishing this screen means Back returns here.
                GLBottomButton(
                    text = stringResource(R.string.text_create_new_home),
                    onClick = {
                        context.startActivity(Intent(context, HomeAddActivity::class.java))
                    }
                )
                GLBottomButton(
                    text = stringResource(R.string.text_join_by_invitation),
                    onClick = {
                        context.startActivity(Intent(context, HomeInviteActivity::class.java))
                    }
                )
            }
        }
    }
}
