/*
 * Shows the current home's name and lets its administrator, and no one else, rename or delete it.
 * MyContent copies curHomeInfo into local state and opens GLInputAlertDialog when the name row is
 * tapped. Both rename and delete go through set, which sends homeSetReq and runs its callback only
 * on an OK reply. After a rename, the home is looked up again in homeList, so this screen and the
 * global current home both show the saved record.
 */
package com.sylarex.smart.v2.view.home.info

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.gl.ActionFullType
import com.gl.HomeInfo
import com.gl.StateType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.extend.gl.adminIsMe
import com.sylarex.smart.v2.tool.HomeTool
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.button.GLBottomButton
import com.sylarex.smart.v2.ui.dialog.GLInputAlertDialog
import com.sylarex.smart.v2.ui.listView.GLListAccessoryType
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** The current home: its name, which its administrator can change, and deleting it. */
class HomeInfoActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        var home by remember { mutableStateOf(curHomeInfo) }
        var showRename by remember { mutableStateOf(false) }
        // adminIsMe is worked out from the local copy at every composition. When it is false, the
        // name row is disabled and shows no arrow, and no delete button is drawn.
        val isAdmin = home.adminIsMe
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_home_manage)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    GLListItem(
                        text = home.name,
                        accessoryType = if (isAdmin) GLListAccessoryType.ARROW else GLListAccessoryType.NONE,
                        enable = isAdmin,
                        onClick = { showRename = true }
                    )
                }
                if (isAdmin) {
                    // Delete sends the home as currently held and closes the screen on OK. On
                    // failure the state is shown and the screen stays open.
                    GLBottomButton(text = stringResource(R.string.text_delete), backgroundColor = Color.Red, onClick = {
                        set(ActionFullType.DELETE, home) { finish() }
                    })
                }
            }
        }
        // The dialog sits outside the scaffold and is drawn over it while showRename is true.
        // onDismiss is the only place that resets it.
        if (showRename) {
            GLInputAlertDialog(
                title = stringResource(R.string.text_home_manage),
                originalValue = home.name,
                onDismiss = { showRename = false },
                onSubmit = { name ->
                    set(ActionFullType.UPDATE, HomeInfo(home.homeId, name, home.imgId, home.admin, home.ctrlCenter)) {
                        // Reading the home back from homeList, rather than using the typed name,
                        // keeps the screen on whatever the backend stored. If the home isn't
                        // found, neither the local copy nor the current home is updated.
                        Global.soLib.homeHandleImpl.homeList.firstOrNull { it.homeId == home.homeId }?.let {
                            home = it
                            HomeTool.setHomeInfo(this, it)
                        }
                    }
                }
            )
        }
    }

    /**
     * Shared by rename and delete: onOk runs only for StateType.OK, and every other state becomes
     * a toast.
     */
    private fun set(action: ActionFullType, info: HomeInfo, onOk: () -> Unit) {
        Global.soLib.homeHandleImpl.homeSetReq(action, info) { state ->
            if (state == StateType.OK) onOk() else GLToastUtils.showState(this, state)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
