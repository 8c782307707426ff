/*
 * Renders the "more" tab: a tappable profile header with the user's name and avatar, then rows
 * that open the management center, home management, safe PIN and about screens. Three remembered
 * state holders (admin flag, upgradeable-device count, invite count) are filled by one refresh
 * lambda from curHomeInfo and Global.soLib.homeHandleImpl. That lambda runs on ON_RESUME and on
 * two local broadcasts, while a third broadcast pushes a received UserInfo into the view model.
 * The row badges read those holders, so they change when a refresh writes new values. In
 * inspection mode the broadcast and lifecycle wiring is skipped and the defaults (false, 0, 0)
 * stay in place.
 */
package com.sylarex.smart.v2.view.more

import android.content.Intent
import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Badge
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.compose.OnLifecycleEvent
import com.sylarex.smart.v2.global.extend.gl.adminIsMe
import com.sylarex.smart.v2.global.extend.gl.upgradeAbleDevices
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.home.HomeManageActivity
import com.sylarex.smart.v2.view.more.aboutUs.AboutUsActivity
import com.sylarex.smart.v2.view.more.mgtCenter.ManageCenterActivity
import com.sylarex.smart.v2.view.more.safePin.SafePinSettingActivity
import com.sylarex.smart.v2.view.more.userInfo.UserInfoActivity
import com.sylarex.smart.v2.viewModel.UserInfoViewModel
import com.gl.CompanyType
import com.gl.UserInfo

@Composable
fun MainMoreScreen(
    model: UserInfoViewModel = viewModel()
) {
    val context = LocalContext.current

    // True while rendering in a tool preview; it gates the block below that reads curHomeInfo and
    // Global.soLib.
    val isPreview = LocalInspectionMode.current

    // Starting at false and 0 keeps both badges hidden until the first refresh runs, either on
    // ON_RESUME or when a broadcast arrives.
    val isAdmin = remember { mutableStateOf(false) }
    val upgradeAbleDevicesSize = remember { mutableIntStateOf(0) }
    val inviteHomeListSize = remember { mutableIntStateOf(0) }

    // Preview renders skip all receivers and lifecycle observers, so only the default state values
    // are ever shown there.
    if (!isPreview) {
        //局部刷新
        val refreshHomeData = remember(isAdmin, upgradeAbleDevicesSize, inviteHomeListSize) {
            {
                isAdmin.value = curHomeInfo.adminIsMe
                upgradeAbleDevicesSize.intValue = curHomeInfo.upgradeAbleDevices.size
                // The invite count is read from the shared homeHandleImpl, not from curHomeInfo
                // like the two values above.
                inviteHomeListSize.intValue = Global.soLib.homeHandleImpl.inviteHomeList.size
            }
        }

        //注册广播
        LocalBroadcastReceiver("ON_HOME_CHANGE") {
            refreshHomeData()
        }
        // An invite response uses the same full refresh, so the admin flag and upgrade count are
        // reread as well.
        LocalBroadcastReceiver("HomeHandleImpl_homeInviteGetResp") {
            refreshHomeData()
        }
        LocalBroadcastReceiver("UserHandleImpl_onServerUserInfoGet") {
            // From API 33 the typed getSerializableExtra overload is used. Older releases use the
            // untyped call plus a type check. In both paths a missing or wrongly typed "userInfo"
            // extra gives null.
            val userInfo: UserInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializableExtra("userInfo", UserInfo::class.java)
            } else {
                val serializable = it.getSerializableExtra("userInfo")
                if (serializable is UserInfo) {
                    serializable
                } else {
                    null
                }
            }
            // A null result leaves the view model's current user data unchanged.
            if (userInfo != null) {
                model.setData(userInfo)
            }
        }

        OnLifecycleEvent { event ->
            when (event) {
                // checkData runs when the observed lifecycle reaches ON_CREATE.
                Lifecycle.Event.ON_CREATE -> {
                    // 初始化操作
                    model.checkData()
                }

                // Each return to the foreground refreshes the badge state, for example after
                // coming back from ManageCenterActivity or HomeManageActivity.
                Lifecycle.Event.ON_RESUME -> {
                    refreshHomeData()
                }

                else -> {
                    // 其他生命周期事件
                }
            }
        }
    }

    Scaffold { innerPadding ->
        Column(
            modifier = Modifier
                .padding(
                    top = innerPadding.calculateTopPadding(),
                )
                .verticalScroll(rememberScrollState()), // 添加垂直滚动
            verticalArrangement = Arrangement.Top
        ) {
            // 顶部标题
            Box(
                modifier = Modifier
                    .padding(top = 72.dp)
                    .padding(bottom = 24.dp)
                    .clickable {
                        // The view model's current userInfo is passed as the "userInfo" extra to
                        // the profile screen.
                        val intent = Intent(context, UserInfoActivity::class.java)
                        intent.putExtra("userInfo", model.userInfo)
                        context.startActivity(intent)
                    }
            ) {
                Row(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        // Display name rule: the nickname if it is non-empty, otherwise the
                        // account, otherwise the literal "Account". Plain let, not ?.let, so the
                        // block also runs when the nickname is null. Example: nickname "" with
                        // account "abc" shows "abc". If userInfo is null, or its account is null,
                        // the text is "Account".
                        Text(
                            text = model.userInfo?.nickname.let {
                                if (it.isNullOrEmpty()) {
                                    model.userInfo?.account ?: "Account"
                                } else {
                                    it
                                }
                            },
                            style = MaterialTheme.typography.h4
                        )
                        Text(
                            stringResource(R.string.text_view_and_edit_my_profile)
                        )
                    }

                    // 圆形头像
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(Color.Gray)
                    ) {

                        // A null or empty imageUrl falls back to the bundled member_icon.
                        // Otherwise Coil loads the URL asynchronously. Both images are 80dp inside
                        // the grey circular clip.
                        if (model.userInfo?.imageUrl.isNullOrEmpty()) {
                            Image(
                                painter = painterResource(id = R.drawable.member_icon),
                                contentDescription = "Account Icon",
                                modifier = Modifier.size(80.dp)
                            )
                        } else {
                            Image(
                                painter = rememberAsyncImagePainter(model.userInfo?.imageUrl),
                                contentDescription = "Account Icon",
                                modifier = Modifier.size(80.dp)
                            )
                        }
                    }
                }
            }

            //管理中心
            GLListItem(
                text = stringResource(R.string.text_management_center),
                icon = {
                    Icon(Icons.Default.Settings, contentDescription = null)
                },
                endContent = {
                    //显示红点
                    if (isAdmin.value and (upgradeAbleDevicesSize.intValue > 0)) {
                        Badge {
                            Text(
                                text = upgradeAbleDevicesSize.intValue.toString()
                            )
                        }
                    }
                },
                onClick = {
                    context.startActivity(Intent(context, ManageCenterActivity::class.java))
                }
            )

            GLListItem(
                text = stringResource(R.string.text_manage_my_home),
                icon = {
                    Icon(Icons.Default.Home, contentDescription = null)
                },
                endContent = {
                    //显示红点
                    if (inviteHomeListSize.intValue > 0) {
                        Badge {
                            Text(
                                text = inviteHomeListSize.intValue.toString()
                            )
                        }
                    }
                },
                onClick = {
                    context.startActivity(Intent(context, HomeManageActivity::class.java))
                }
            )

            // The safe PIN row is left out for the TAIITSU company type. LoginTool.companyType is
            // read during composition.
            if (LoginTool.companyType != CompanyType.TAIITSU) {
                GLListItem(
                    text = stringResource(R.string.text_safe_pin),
                    icon = {
                        Icon(Icons.Default.Lock, contentDescription = null)
                    },
                    onClick = {
                        context.startActivity(Intent(context, SafePinSettingActivity::class.java))
                    }
                )
            }

            // The about row has no condition and no badge, so it is always present.
            GLListItem(
                text = stringResource(R.string.text_about_us),
                icon = {
                    Icon(Icons.Default.Info, contentDescription = null)
                },
                onClick = {
                    context.startActivity(Intent(context, AboutUsActivity::class.java))
                }
            )
        }
    }
}

@PreviewLightDark
@PreviewFontScale
@Composable
private fun MainMoreScreen_Preview() {
    // Under the preview annotations LocalInspectionMode is true, so the data wiring is skipped.
    // Badges stay hidden, and the header depends only on whatever userInfo the default view model
    // starts with.
    AppTheme {
        MainMoreScreen()
    }
}
