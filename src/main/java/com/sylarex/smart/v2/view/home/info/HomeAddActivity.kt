/*
 * Creates a new home owned by the logged-in user and makes it the current home. MyContent holds
 * the typed name, and the done button, enabled only for a non-blank name, calls create with the
 * name trimmed. create records the ids of existing homes and sends an INSERT through
 * homeHandleImpl behind a progress dialog. On OK it takes the home whose id wasn't there before,
 * makes it current and closes the screen.
 */
package com.sylarex.smart.v2.view.home.info

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gl.ActionFullType
import com.gl.HomeInfo
import com.gl.StateType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.dialog.ProgressDialogUtils
import com.sylarex.smart.v2.tool.HomeTool
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.modify.GLTextField
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** Creates a home of the logged-in user with the name given; it becomes the current home. */
class HomeAddActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        // The name lives only in composition state, so it is lost if the activity is recreated.
        var name by remember { mutableStateOf("") }
        GLScaffold(topBar = {
            GLTopAppBar(title = stringResource(R.string.text_create_new_home)) {
                // Trimming here means "  My home  " is sent as "My home". A name made only of
                // spaces keeps the button disabled.
                IconButton(onClick = { create(name.trim()) }, enabled = name.isNotBlank()) {
                    Icon(imageVector = Icons.Filled.Done, contentDescription = null)
                }
            }
        }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLTextField(
                    value = name,
                    onValueChange = { name = it },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    label = { Text(text = stringResource(R.string.text_create_new_home)) }
                )
            }
        }
    }

    private fun create(name: String) {
        // The ids are taken before the request so the new home can be told apart afterwards. With
        // homes 1 and 2 before and 1, 2 and 7 after, home 7 is chosen.
        val before = Global.soLib.homeHandleImpl.homeList.map { it.homeId }.toSet()
        ProgressDialogUtils.showRequesting(this)
        // The new HomeInfo carries the trimmed name, with the current username as its admin.
        Global.soLib.homeHandleImpl.homeSetReq(ActionFullType.INSERT, HomeInfo("", name, 0, Global.soLib.mApi.curUsername, "")) { state ->
            ProgressDialogUtils.dismiss()
            if (state == StateType.OK) {
                // If no new id appears, the current home is left as it was, but the screen still
                // closes.
                Global.soLib.homeHandleImpl.homeList.firstOrNull { it.homeId !in before }?.let { HomeTool.setHomeInfo(this, it) }
                finish()
            } else {
                // On failure the screen stays open with the typed name, so the user can try again.
                GLToastUtils.showState(this, state)
            }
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
