/*
 * Shows a home-management screen that splits the user's homes into two sections: homes the user
 * administers and homes administered by others. Each section also has an entry for creating a home
 * or for joining by invitation, and the invitation entry shows a badge with the pending count. The
 * composable first fills both lists from allHomeList. On every resume it reads the invite count
 * again and requests a fresh home list from Global.soLib.homeHandleImpl. Tapping a home stores it
 * through HomeTool.setHomeInfo and then starts HomeInfoActivity, so the selection is saved before
 * the details screen opens.
 */
package com.sylarex.smart.v2.view.home

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Badge
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.allHomeList
import com.sylarex.smart.v2.global.compose.OnLifecycleEvent
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.extend.gl.adminIsMe
import com.sylarex.smart.v2.tool.HomeTool
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.sylarex.smart.v2.view.home.info.HomeAddActivity
import com.sylarex.smart.v2.view.home.info.HomeInfoActivity
import com.gl.HomeInfo
import com.gl.StateType

/**
 * 家管理
 *
 */

class HomeManageActivity : BaseComposeActivity() {

    /**
     * IDE-only preview. LocalInspectionMode is true here, so both lists stay empty, no library
     * calls run, and the invitation badge shows the initial value of 2.
     */
    @Preview(showBackground = true)
    @Composable
    private fun MyContent_Preview() {
        AppTheme {
            MyContent()
        }
    }

    @Composable
    fun MyContent() {
        val ctx = LocalContext.current
        // True only in tooling previews. It gates every access to allHomeList and Global.soLib,
        // which a preview cannot reach.
        val isPreview = LocalInspectionMode.current
        // #region 家List
        val adminHomeList = remember { mutableStateOf(arrayOf<HomeInfo>()) }
        // Both lists live in remembered state, so the assignments made in the resume callback
        // trigger recomposition of the two sections.
        val notAdminHomeList = remember { mutableStateOf(arrayOf<HomeInfo>()) }

        // The initial 2 is only seen in previews and until the first ON_RESUME; at runtime the
        // handler replaces it with the size of inviteHomeList.
        var inviteHomeListSize = remember {
            mutableIntStateOf(2)
        }
        if (!isPreview) {
            // Runs on each recomposition of MyContent, not just once, so both lists are reassigned
            // from allHomeList every time this block executes.
            allHomeList.also {
                // Each home goes to exactly one list based on adminIsMe. For example, three homes
                // with one administered by the user give one row under "managed by me" and two
                // under "managed by other".
                adminHomeList.value = it.filter { info -> info.adminIsMe }.toTypedArray()
                notAdminHomeList.value = it.filter { info -> !info.adminIsMe }.toTypedArray()
            }

            // Only ON_RESUME is handled. It fires on first display and again when returning from
            // the home info, add or invite screens, so changes made there are picked up.
            OnLifecycleEvent { event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        // The badge count is read synchronously, before the home request is sent.
                        inviteHomeListSize.intValue = Global.soLib.homeHandleImpl.inviteHomeList.size
                        // Asynchronous request. On success the callback replaces both lists with
                        // roomList, split by the same adminIsMe rule as above.
                        Global.soLib.homeHandleImpl.homeGetReq { stateType, roomList ->
                            if (stateType === StateType.OK) {
                                adminHomeList.value = roomList.filter { it.adminIsMe }.toTypedArray()
                                notAdminHomeList.value = roomList.filter { !it.adminIsMe }.toTypedArray()
                            } else {
                                GLToastUtils.showState(ctx, stateType)
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
        // #endregion

        GLScaffold(
            title = {
                // 布局
                Row(modifier = Modifier.fillMaxWidth()) {

                    // 返回按钮
                    IconButton(onClick = { finish() }) {
                        // The back icon calls finish(). A transparent copy of the same icon on the
                        // right balances it, so the weighted title stays centred.
                        Icon(
                            painterResource(R.drawable.ic_back),
                            contentDescription = null,
                        )
                    }

                    // 标题
                    Text(
                        text = stringResource(R.string.text_home_manage),
                        textAlign = TextAlign.Companion.Center,
                        style = MaterialTheme.typography.headlineMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .fillMaxWidth()
                            .weight(1f),
                    )

                    // 右边占位空间
                    Icon(
                        painter = painterResource(R.drawable.ic_back),
                        contentDescription = null,
                        tint = Color.Transparent,
                        modifier = Modifier
                            .padding(8.dp)
                    )

                }
        }) {
            // The scaffold's content padding is passed through to the list column.
            GLListColumn(it, false) {
                // #region home_part
                GLListSection(title = stringResource(R.string.text_managed_by_me)) {
                    // 家
                    adminHomeList.value.forEach { homeInfo ->
                        GLListItem(
                            text = homeInfo.name,
                            icon = {
                                Icon(painterResource(R.drawable.ic_title_left_home), contentDescription = null)
                            },
                            onClick = {
                                HomeTool.setHomeInfo(ctx, homeInfo)
                                startActivity(Intent(ctx, HomeInfoActivity::class.java))
                            }
                        )
                        // A 72dp-indented divider follows every home row, including the last one,
                        // so the "create new home" item is also separated from the rows above it.
                        Divider(startIndent = 72.dp)
                    }

                    // 其它
                    GLListItem(
                        text = stringResource(R.string.text_create_new_home),
                        icon = {
                            Icon(painterResource(R.drawable.ic_homemanage_add), contentDescription = null)
                        },
                        onClick = {
                            startActivity(Intent(ctx, HomeAddActivity::class.java))
                        }
                    )
                }
                // #endregion

                // #region home_other_part
                GLListSection(title = stringResource(R.string.text_managed_by_other)) {
                    // Same row layout and click behaviour as the admin section. Only the source
                    // list differs.
                    notAdminHomeList.value.forEach { homeInfo ->
                        GLListItem(
                            text = homeInfo.name,
                            icon = {
                                Icon(painterResource(R.drawable.ic_title_left_home), contentDescription = null)
                            },
                            onClick = {
                                HomeTool.setHomeInfo(ctx, homeInfo)
                                startActivity(Intent(ctx, HomeInfoActivity::class.java))
                            }
                        )
                        Divider(startIndent = 72.dp)
                    }
                    // 加入家庭
                    GLListItem(
                        text = stringResource(R.string.text_join_by_invitation),
                        icon = {
                            Icon(painterResource(R.drawable.ic_homemanage_join), contentDescription = null)
                        },
                        endContent = {
                            if (inviteHomeListSize.intValue > 0) {
                                // The badge appears only when the invite count is positive, so a
                                // count of 0 hides it entirely.
                                Badge {
                                    Text(inviteHomeListSize.intValue.toString())
                                }
                            }
                        },
                        onClick = {
                            startActivity(Intent(ctx, HomeInviteActivity::class.java))
                        }
                    )
                }
                // #endregion

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content is set once here; all data loading happens inside MyContent's lifecycle handler.
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }

}
