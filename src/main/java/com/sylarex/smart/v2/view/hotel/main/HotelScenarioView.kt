/*
 * Shows the current home's control-center macros as a pull-to-refresh list of cards, with an add
 * button that opens the scenario detail screen for that control center. All state lives in
 * remembered Compose values: ctrlCenterInfo is read from curHomeInfo, showMacros copies its
 * macroList into the rows, and isRefreshing drives the indicator. First composition and
 * home-change broadcasts refill the rows without a request, while each resume and each pull call
 * onRefresh, which requests the macros and refills the rows in the reply callback. In preview none
 * of these loaders run, so only the empty state is drawn.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.sylarex.smart.v2.view.hotel.main

import android.content.Intent
import android.os.Handler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.compose.OnLifecycleEvent
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.ctrlCenterInfo
import com.sylarex.smart.v2.global.extend.gl.macroList
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.listView.GLListItemMaxWidth
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.ui.theme.GLItemSpace
import com.sylarex.smart.v2.ui.theme.GLSectionSpace
import com.sylarex.smart.v2.view.macro.ScenarioPageItem
import com.sylarex.smart.v2.view.macro.detail.ScenarioInfoActivity
import com.gl.DeviceInfo
import com.gl.MacroInfo

@Composable
@Suppress("LambdaParameterInRestartableEffect")
fun HotelScenarioView() {
    // Null means the current home has no control center; the add button is then hidden and the
    // empty state asks for one.
    var ctrlCenterInfo by remember { mutableStateOf<DeviceInfo?>(null) }
    // A snapshot state list, so the clear and addAll in showMacros each trigger recomposition of
    // the list or the empty state.
    val macroList = remember { mutableStateListOf<MacroInfo>() }
    var isRefreshing by remember { mutableStateOf(false) }
    // One flag shared by every row: any row can change it through setPreformEnabled, and all rows
    // receive the new value on recomposition.
    var preformEnabled by remember { mutableStateOf(true) }

    val context = LocalContext.current
    // True while drawn by the preview tooling, where the loaders below are skipped.
    val isPreview = LocalInspectionMode.current

    // Shows the macros that ctrlCenterInfo holds, in place of the rows shown before.
    val showMacros = {
        macroList.clear()
        ctrlCenterInfo?.let { macroList.addAll(it.macroList) }
    }

    // Clears the rows and requests the macros again. The callback refills the rows and hides the
    // indicator, posting both to the main looper 200 ms later so it stays visible briefly after
    // the reply.
    val onRefresh = {
        macroList.clear()
        ctrlCenterInfo = curHomeInfo.ctrlCenterInfo
        ctrlCenterInfo?.let {
            // The callback takes no data; the rows are rebuilt from ctrlCenterInfo.macroList when
            // it fires, so a control center replaced in the meantime supplies the rows.
            Global.soLib.macroHandleImpl.macroGetReq(curHomeInfo.homeId, it.deviceId) {
                // Posting to the main looper moves the state writes onto the main thread,
                // whichever thread runs the callback.
                val handler = Handler(context.mainLooper)
                handler.postDelayed({
                    showMacros()
                    isRefreshing = false
                }, 200)
            }
        }
        if (ctrlCenterInfo == null) isRefreshing = false
    }

    // Runs once when the screen enters composition: the list is built from the current home's
    // control center.
    if (!isPreview) {
        // The key never changes, so this runs once each time the screen enters composition.
        LaunchedEffect(Unit) {
            ctrlCenterInfo = curHomeInfo.ctrlCenterInfo
            showMacros()
        }
        // A home change empties the list and refills it from curHomeInfo.
        LocalBroadcastReceiver("ON_HOME_CHANGE") {
            ctrlCenterInfo = curHomeInfo.ctrlCenterInfo
            showMacros()
        }

        // Only ON_RESUME acts. onRefresh never sets isRefreshing to true, so a resume reload
        // empties the list without showing the indicator.
        OnLifecycleEvent { event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    onRefresh()
                }

                else -> {
                }
            }
        }
    }

    // A pull shows the indicator before onRefresh. With no control center, onRefresh turns it off
    // at once; otherwise it stays on until the delayed post.
    val pullRefreshState =
        rememberPullRefreshState(refreshing = isRefreshing, onRefresh = {
            isRefreshing = true
            onRefresh()
        })

    GLScaffold(topBar = {
        TopAppBar(title = { Text(text = stringResource(R.string.text_macro)) }, actions = {
            if (ctrlCenterInfo != null) {
                // ctrlCenterInfo goes to the next screen as the "hostInfo" extra.
                IconButton(onClick = {
                    val intent = Intent(
                        context, ScenarioInfoActivity::class.java
                    )
                    intent.putExtra("hostInfo", ctrlCenterInfo)
                    context.startActivity(intent)
                }) {
                    Icon(painter = painterResource(R.drawable.ic_add), contentDescription = null)
                }
            }
        }, backgroundColor = MaterialTheme.colors.background
        )
    }) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .pullRefresh(state = pullRefreshState)
        ) {
            // This branch covers three cases: no control center, no macros, and the gap during a
            // refresh, since onRefresh clears the rows before the reply.
            if (macroList.isEmpty()) {
                // verticalScroll lets the pull gesture reach pullRefresh even when the empty
                // content does not fill the screen.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(painter = painterResource(R.drawable.icon_home_empty), contentDescription = null)
                    Spacer(Modifier.height(24.dp))
                    // Example: with no control center the first string is shown; with a control
                    // center and zero macros, the second.
                    Text(
                        text = if (ctrlCenterInfo == null) stringResource(R.string.text_NEED_CTRL_CENTER)
                        else stringResource(R.string.text_scenario_list_empty),
                        fontWeight = FontWeight.Medium
                    )
                }
            } else {
                // Each card is fixed at GLListItemMaxWidth and centered, with GLSectionSpace
                // between cards and at the top and bottom edges.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.background_secondary)),
                    contentPadding = PaddingValues(horizontal = GLItemSpace, vertical = GLSectionSpace),
                    verticalArrangement = Arrangement.spacedBy(GLSectionSpace),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // No key is given, so rows are matched by position when the list is cleared
                    // and refilled.
                    itemsIndexed(macroList) { _, item ->
                        Card(
                            modifier = Modifier.width(GLListItemMaxWidth),
                            elevation = 0.dp
                        ) {
                            // Every row receives the same control center and the shared
                            // preformEnabled flag.
                            ScenarioPageItem(
                                macroInfo = item,
                                preformEnabled = preformEnabled,
                                setPreformEnabled = {
                                    preformEnabled = it
                                },
                                ctrlCenterInfo = ctrlCenterInfo,
                            )
                        }
                    }
                }
            }

            // Declared last in the Box, so it is drawn above the list or the empty state.
            PullRefreshIndicator(
                isRefreshing,
                pullRefreshState,
                Modifier.align(Alignment.TopCenter),
                contentColor = MaterialTheme.colors.primary
            )
        }
    }
}

@PreviewFontScale
@PreviewLightDark
@Composable
private fun HotelScenarioView_Preview() {
    // Under the preview isPreview is true and ctrlCenterInfo stays null, so only the empty state
    // with the control-center message renders.
    AppTheme {
        HotelScenarioView()
    }
}
