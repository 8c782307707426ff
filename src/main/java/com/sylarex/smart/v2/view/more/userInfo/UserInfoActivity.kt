/*
 * Shows the user's profile screen in Compose, with rows for the avatar, account, nickname, binding
 * or password, push language, temperature unit and account deletion, plus a logout button.
 * onCreate copies a serialized UserInfo from the launching intent into tempInfo before calling
 * setContent, and MyContent seeds its state from that value. If the seeded account is empty, the
 * ON_CREATE event fetches the profile from the server under a progress dialog. Later changes come
 * in through a local broadcast and through callbacks from the nickname and WeChat rows, and these
 * replace the whole info object.
 */
package com.sylarex.smart.v2.view.more.userInfo

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.bean.GLTemperatureUnit
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.compose.OnLifecycleEvent
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.dialog.ProgressDialogUtils
import com.sylarex.smart.v2.global.extend.gl.text
import com.sylarex.smart.v2.old.utils.GatherUtil
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.tool.PhoneAlarmTool
import com.sylarex.smart.v2.tool.user.TemperatureTool
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLToolBar
import com.sylarex.smart.v2.ui.button.GLBottomButton
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.sylarex.smart.v2.view.login.ModifyPwdActivity
import com.sylarex.smart.v2.view.login.SignUpActivity
import com.sylarex.smart.v2.view.more.userInfo.deleteAccount.UserInfoDeleteAccount
import com.sylarex.smart.v2.view.more.userInfo.icon.UserImageActivity
import com.sylarex.smart.v2.view.more.userInfo.icon.UserInfoImage
import com.sylarex.smart.v2.view.more.userInfo.language.PushLanguageActivity
import com.sylarex.smart.v2.view.more.userInfo.temperature.TemperatureUnitActivity
import com.gl.CompanyType
import com.gl.LanguageType
import com.gl.StateType
import com.gl.UserInfo

class UserInfoActivity : BaseComposeActivity() {
    /**
     * This is a placeholder with empty strings. Its empty account is what makes MyContent fetch
     * from the server on ON_CREATE. onCreate replaces it when the intent carries a UserInfo.
     */
    private var tempInfo = UserInfo("", "", "", "", LanguageType.ENGLISH)

    /**
     * The progress dialog is dismissed on every reply. callBack runs only when the state is OK and
     * info is non-null. An OK reply with null info does nothing and shows no toast, and any other
     * state shows a toast.
     */
    private fun toServerUserInfoGet(callBack: (UserInfo) -> Unit) {
        ProgressDialogUtils.showRequesting(this)
        Global.soLib.userHandleImpl.toServerUserInfoGet { state, info ->
            ProgressDialogUtils.dismiss()
            if (state == StateType.OK) {
                info?.let {
                    callBack(it)
                }
            } else {
                GLToastUtils.showState(this, state)
            }
        }
    }

    @Composable
    fun MyContent() {
        val localContext = LocalContext.current
        val isPreview = LocalInspectionMode.current
        // remember captures tempInfo only once, on first composition. That is why onCreate must
        // assign tempInfo before setContent.
        val info = remember { mutableStateOf(tempInfo) }
        // This starts as CELSIUS and keeps that value until the first ON_RESUME reads the stored
        // unit.
        val temperatureUnit = remember { mutableStateOf(GLTemperatureUnit.CELSIUS) }

        // In inspection mode the receiver, the lifecycle hooks and the server call are all
        // skipped. The preview therefore renders only the placeholder info.
        if (!isPreview) {
            // Each matching broadcast replaces the whole info value. A broadcast without a
            // "userInfo" extra of this type is ignored.
            LocalBroadcastReceiver(action = "UserHandleImpl_onServerUserInfoGet") {
                val newInfo = when {
                    // From API 33 the typed getSerializableExtra overload is used. Older versions
                    // use the untyped call with as?, which yields null on a type mismatch.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                        it.getSerializableExtra("userInfo", UserInfo::class.java)

                    else ->
                        @Suppress("DEPRECATION", "WARNING")
                        it.getSerializableExtra("userInfo") as? UserInfo
                }
                newInfo?.let {
                    info.value = it
                }
            }

            OnLifecycleEvent { event ->
                when (event) {
                    Lifecycle.Event.ON_CREATE -> {
                        // If the intent already supplied an account, no request is made.
                        if (info.value.account.isEmpty()) {
                            toServerUserInfoGet {
                                info.value = it
                            }
                        }
                    }

                    Lifecycle.Event.ON_RESUME -> {
                        // The unit is read again on every resume, so a change made in
                        // TemperatureUnitActivity appears when the user returns.
                        temperatureUnit.value = TemperatureTool.getTemperatureUnit(localContext)
                    }

                    else -> {}
                }
            }
        }


        GLScaffold(topBar = {
            GLToolBar(title = stringResource(id = R.string.text_user_info))
        }) { paddingValues: PaddingValues ->

            GLListColumn(contentPadding = paddingValues) {
                // The current info is passed along, so the avatar screen starts from the latest
                // nickname and image values.
                UserInfoImage(imageUrl = info.value.imageUrl) {
                    val intent = Intent(localContext, UserImageActivity::class.java)
                    intent.putExtra("userInfo", info.value)
                    startActivity(intent)
                }

                GLListSection {
                    // This is a plain float that each divider converts to dp for its start indent.
                    val dividerHorizontalPadding = 16f

                    // Until the account is loaded, for example while the server request is
                    // pending, the literal "Account" is shown.
                    GLListItem(
                        text = stringResource(id = R.string.text_account),
                        value = info.value.account.ifEmpty {
                            "Account"
                        },
                    )

                    Divider(startIndent = dividerHorizontalPadding.dp)

                    // The nickname row hands back an updated UserInfo, which replaces the state
                    // and recomposes every row.
                    UserInfoNickname(userInfo = info.value) {
                        info.value = it
                    }

                    // WeChat-only accounts can still bind a phone or e-mail
                    if (info.value.account.startsWith("weixin-")) {
                        Divider(startIndent = dividerHorizontalPadding.dp)

                        // The full account string, including its "weixin-" prefix, is sent as
                        // "wechatUID".
                        GLListItem(
                            text = stringResource(id = R.string.text_user_bind_phone_or_email),
                            onClick = {
                                val intent = Intent(localContext, SignUpActivity::class.java)
                                intent.putExtra("wechatUID", info.value.account)
                                startActivity(intent)
                            }
                        )
                    } else {
                        Divider(startIndent = dividerHorizontalPadding.dp)

                        GLListItem(
                            text = stringResource(id = R.string.text_reset_password),
                            onClick = {
                                val intent = Intent(localContext, ModifyPwdActivity::class.java)
                                startActivity(intent)
                            }
                        )

                        // The WeChat binding row appears only for non-WeChat accounts and only
                        // when a WeChat app id is set.
                        if (PhoneAlarmTool.getWechatAppId().isNotEmpty()) {
                            Divider(startIndent = dividerHorizontalPadding.dp)

                            UserInfoBindWeChat(userInfo = info.value) {
                                info.value = it
                            }
                        }
                    }

                    // For the JIALE company type, both the push language row and the temperature
                    // row are hidden.
                    if (LoginTool.companyType != CompanyType.JIALE) {
                        Divider(startIndent = dividerHorizontalPadding.dp)

                        GLListItem(
                            text = stringResource(id = R.string.text_push_language),
                            value = info.value.language.text,
                            onClick = {
                                val intent = Intent(localContext, PushLanguageActivity::class.java)
                                intent.putExtra("userInfo", info.value)
                                startActivity(intent)
                            }
                        )

                        // The temperature row appears only below API 34 (UPSIDE_DOWN_CAKE).
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            Divider(startIndent = dividerHorizontalPadding.dp)

                            GLListItem(
                                text = stringResource(id = R.string.text_temperature_unit),
                                value = stringResource(id = if (temperatureUnit.value == GLTemperatureUnit.CELSIUS) R.string.text_celsius_unit_item else R.string.text_fahrenheit_unit_item),
                                onClick = {
                                    val intent = Intent(
                                        localContext,
                                        TemperatureUnitActivity::class.java
                                    )
                                    startActivity(intent)
                                }
                            )
                        }
                    }

                    Divider(startIndent = dividerHorizontalPadding.dp)

                    // Once deletion reports back, the user is sent to the login page and this
                    // activity is finished, so Back cannot return to the old profile.
                    UserInfoDeleteAccount {
                        GatherUtil.gotoLoginPage(localContext, true)
                        finish()
                    }
                }

                // Logout follows the same path as deletion. It opens the login page with true and
                // finishes this activity; no server call is made in this file.
                GLBottomButton(
                    text = stringResource(id = R.string.text_logout),
                    backgroundColor = Color.Red,
                    onClick = {
                        GatherUtil.gotoLoginPage(this@UserInfoActivity, true)
                        finish()
                    }
                )
            }

        }
    }

    @PreviewLightDark
    @PreviewFontScale
    @Composable
    fun MyContent_Preview() {
        // Because inspection mode skips all side effects, this renders only the placeholder info
        // with the default CELSIUS label.
        AppTheme(false) {
            MyContent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This uses the same API-33 split as the broadcast receiver. A missing or mistyped extra
        // gives null.
        val info = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                intent.getSerializableExtra("userInfo", UserInfo::class.java)

            else ->
                @Suppress("DEPRECATION", "WARNING")
                intent.getSerializableExtra("userInfo") as? UserInfo
        }

        // A null result leaves the placeholder in place, which later triggers the server fetch on
        // ON_CREATE.
        info?.let {
            tempInfo = it
        }

        // This must come after tempInfo is assigned, because MyContent's remember reads tempInfo
        // only on its first composition.
        setContent {
            AppTheme(false) {
                MyContent()
            }
        }
    }

}
