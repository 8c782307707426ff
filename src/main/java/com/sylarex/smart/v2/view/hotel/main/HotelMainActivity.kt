/*
 * Shows the hotel-mode main screen: a Compose scaffold whose bottom navigation bar switches a
 * NavHost between three tab routes. onCreate may start an app update check, then sets
 * HotelMainView as the content inside AppTheme. HotelMainView keeps a count of upgradeable devices
 * from curHomeInfo. That count is refreshed on every resume and on state-change broadcasts for
 * SYLAREX devices, and it drives a badge on the More tab. The first time the count is positive, it
 * also opens a firmware update dialog. A second broadcast sends the user to the login page, and
 * the broadcast and lifecycle hooks are skipped when rendering in preview.
 */
package com.sylarex.smart.v2.view.hotel.main

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Badge
import androidx.compose.material.BadgedBox
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationDefaults
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.compose.OnLifecycleEvent
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.deviceListAll
import com.sylarex.smart.v2.global.extend.gl.upgradeAbleDevices
import com.sylarex.smart.v2.old.utils.GatherUtil
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.sylarex.smart.v2.view.device.sylarex.firmwareUpdate.FirmwareUpdateListActivity
import com.sylarex.smart.v2.view.more.aboutUs.AppUpdateTool
import com.gl.DeviceMainType
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class HotelMainActivity : BaseComposeActivity() {

    /**
     * Each tab's route string is both its NavHost destination and the key for deciding which bar
     * item is selected. resourceId is the label, and iconId and iconSelId are the unselected and
     * selected drawables.
     */
    sealed class Screen(
        val route: String,
        @StringRes val resourceId: Int,
        @DrawableRes val iconId: Int,
        @DrawableRes val iconSelId: Int
    ) {
        data object Home : Screen(
            "home",
            R.string.text_tab_home,
            R.drawable.tab_home_normal,
            R.drawable.tab_home_sel
        )

        data object Scenario : Screen(
            "scenario",
            R.string.text_tab_scenarios,
            R.drawable.tab_scene_normal,
            R.drawable.tab_scene_sel
        )

        data object More : Screen(
            "more",
            R.string.text_tab_more,
            R.drawable.tab_account_normal,
            R.drawable.tab_account_sel
        )
    }

    @Composable
    fun HotelMainView() {
        // True under the tooling preview, so the preview renders without registering broadcast
        // receivers or a lifecycle observer.
        val isInPreview = LocalInspectionMode.current
        val screens = listOf(
            Screen.Home,
            Screen.Scenario,
            Screen.More,
        )
        // Read by the More tab's badge. Starting at zero keeps the badge hidden until the first
        // refresh.
        var upgradeAbleDeviceSize by remember { mutableIntStateOf(0) }

        val navController = rememberNavController()
        // Held only with remember, so it lasts as long as this composition. It keeps the dialog to
        // at most one showing, even though refreshData runs on every resume and on matching
        // broadcasts.
        var haveShowDeviceUpdateAlert by remember { mutableStateOf(false) }

        // Recounts the upgradeable devices and may open the dialog. For example, if a resume finds
        // 2 devices, the badge shows "2", the flag is set and the dialog opens. If a later resume
        // finds 3, the badge shows "3" and no dialog appears.
        fun refreshData() {
            upgradeAbleDeviceSize = curHomeInfo.upgradeAbleDevices.size
            if (upgradeAbleDeviceSize > 0 && !haveShowDeviceUpdateAlert) {
                haveShowDeviceUpdateAlert = true
                // The activity is the dialog's context. The positive button opens the firmware
                // update list, and the negative button has no listener, so it only dismisses.
                MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_rounded)
                    .setTitle(R.string.text_new_firmware_available)
                    .setMessage(R.string.text_NEW_FIRMWARE_AVAILABLE_NOTE)
                    .setPositiveButton(R.string.text_go_update) { _: DialogInterface, _: Int ->
                        startActivity(
                            Intent(
                                this@HotelMainActivity,
                                FirmwareUpdateListActivity::class.java
                            )
                        )
                    }
                    .setNegativeButton(R.string.text_cancel, null).show()
            }
        }

        if (!isInPreview) {
            // Runs the login redirect with isHasConflict = false whenever this action is
            // broadcast.
            LocalBroadcastReceiver(action = "UserHandleImpl_userNeedGoLoginPage") {
                GatherUtil.gotoLoginPage(context = this, isHasConflict = false)
            }

            LocalBroadcastReceiver(action = "DeviceControlHandleImpl_deviceStateChangeResp") { intent ->
                val deviceId = intent.getIntExtra("deviceId", 0)
                val deviceInfo =
                    curHomeInfo.deviceListAll.find { it.deviceId == deviceId }
                // Only SYLAREX main-type devices cause a refresh; changes from other device types
                // leave the upgrade count as it was.
                if (deviceInfo?.mainType == DeviceMainType.SYLAREX) {
                    refreshData()
                }
            }

            // Only ON_RESUME is acted on. Recounting on each resume lets the badge catch up after
            // the user returns from another screen, such as the firmware list.
            OnLifecycleEvent { event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        refreshData()
                    }

                    else -> {}
                }
            }
        }


        Scaffold(
            bottomBar = {
                Surface(elevation = BottomNavigationDefaults.Elevation) {
                    BottomNavigation(
                        modifier = Modifier
                            .navigationBarsPadding(),
                        backgroundColor = MaterialTheme.colors.surface,
                        elevation = 0.dp,
                    ) {
                        // Observing the back stack as state recomposes the bar after each
                        // navigation. The current route is then compared with each screen's route
                        // to pick the selected item and icon.
                        val navBackStackEntry by navController.currentBackStackEntryAsState()
                        val currentDestination = navBackStackEntry?.destination?.route

                        screens.forEach { screen ->
                            BottomNavigationItem(
                                selected = currentDestination == screen.route,
                                onClick = {
                                    navController.navigate(screen.route) {
                                        // Popping back to the start destination keeps tab switches
                                        // from stacking up. saveState keeps the popped tabs' state
                                        // so it can be restored later.
                                        popUpTo(navController.graph.findStartDestination().id) {
                                            saveState = true
                                        }
                                        // Re-tapping the tab already shown does not push a second
                                        // copy of it.
                                        launchSingleTop = true
                                        // Returning to a tab brings back the state saved when it
                                        // was popped.
                                        restoreState = true
                                    }
                                },
                                icon = {
                                    val badge: @Composable BoxScope.() -> Unit = {
                                        if (screen.route == Screen.More.route && upgradeAbleDeviceSize > 0) {
                                            // Only the More tab gets a badge, and only while the
                                            // count is above zero. The badge displays the count
                                            // itself.
                                            Badge { Text(upgradeAbleDeviceSize.toString()) }
                                        }
                                    }
                                    BadgedBox(badge = badge) {
                                        // Uses the selected drawable when this tab's route is
                                        // current. The text label sits beside the icon, which has
                                        // no content description.
                                        Icon(
                                            painterResource(id = if (currentDestination == screen.route) screen.iconSelId else screen.iconId),
                                            contentDescription = null,
                                            modifier = Modifier.size(22.dp),
                                        )
                                    }
                                },
                                label = {
                                    Text(
                                        text = stringResource(id = screen.resourceId),
                                    )
                                },
                                selectedContentColor = MaterialTheme.colors.primary,
                                unselectedContentColor = MaterialTheme.colors.onSurface,
                            )
                        }
                    }
                }
            },
        ) { innerPadding ->
            NavHost(
                navController = navController,
                startDestination = Screen.Home.route,
                modifier = Modifier
                    .padding(innerPadding)
                    .statusBarsPadding(),
            ) {
                // These route strings must equal the Screen routes, or the bar's selection check
                // and navigate calls would not find their destinations. Home is the start
                // destination.
                composable(route = Screen.Home.route) {
                    HotelDeviceView()
                }

                composable(route = Screen.Scenario.route) {
                    HotelScenarioView()
                }

                composable(route = Screen.More.route) {
                    HotelMoreView()
                }
            }
        }
    }

    @PreviewFontScale
    @PreviewLightDark
    @Composable
    fun HotelMainView_Preview() {
        // Wraps the view in the app theme, the same way onCreate does.
        AppTheme {
            HotelMainView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inside run, check resolves on AppUpdateTool. It is called with isManualChecked = false,
        // and only when isHaveUserUpdate is true.
        AppUpdateTool.run {
            if (AppUpdateTool.isHaveUserUpdate) {
                check(context = this@HotelMainActivity, isManualChecked = false)
            }
        }

        // The content is set after the update check is started, using the same themed view the
        // preview shows.
        setContent {
            AppTheme {
                HotelMainView()
            }
        }
    }
}
