/*
 * Edits one scene in two navigation destinations that share one ScenarioInfoViewModel: the info
 * view, with the name field and action list, and a reorder view. onCreate loads the stored scene
 * into the view model if an id was passed. save builds a full scene from the edited name and
 * actions plus the stored scene's other fields, then sends an insert or an update.
 */
package com.sylarex.smart.v2.view.macro.detail

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.gl.ActionFullType
import com.gl.MacroFullInfo
import com.gl.SecurityModeType
import com.gl.StateType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.dialog.ProgressDialogUtils
import com.sylarex.smart.v2.global.extend.gl.deviceListAll
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.modify.GLTextField
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.sylarex.smart.v2.view.macro.detail.task.TaskReorderView
import com.sylarex.smart.v2.viewModel.ScenarioInfoViewModel

/**
 * A scene of the control center ("hostInfo"): a new one, or the stored one "macroId" names. Its
 * name and the order of its actions can be changed; done saves it.
 */
class ScenarioInfoActivity : BaseComposeActivity() {
    /**
     * Scoped to this activity, so the info and reorder destinations see the same name and action
     * list.
     */
    private val viewModel: ScenarioInfoViewModel by viewModels()

    @Composable
    fun InfoView(navController: NavController) {
        GLScaffold(topBar = {
            GLTopAppBar(title = stringResource(R.string.text_macro)) {
                // save() runs only with a non-empty name, because the button is disabled
                // otherwise; save itself does not check the name again.
                IconButton(onClick = { save() }, enabled = viewModel.name.value.isNotEmpty()) {
                    Icon(imageVector = Icons.Filled.Done, contentDescription = null)
                }
            }
        }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    GLTextField(
                        value = viewModel.name.value,
                        onValueChange = { viewModel.name.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(text = stringResource(R.string.text_macro)) }
                    )
                }
                // With no actions, both the list section and the adjust-order button are hidden,
                // since there is nothing to order.
                if (viewModel.actions.isNotEmpty()) {
                    GLListSection {
                        val devices = curHomeInfo.deviceListAll
                        // Each action is matched to one of the home's devices by md5 and subId.
                        // With no match the row reads as a deleted device, and the action's value
                        // is its description.
                        viewModel.actions.forEach { action ->
                            GLListItem(
                                text = devices.firstOrNull { it.md5 == action.md5 && it.subId == action.subId }?.name
                                    ?: stringResource(R.string.text_deleted_device),
                                desc = action.value
                            )
                            // Dividers go between rows only, none after the last row.
                            if (action != viewModel.actions.last()) Divider(startIndent = 16.dp)
                        }
                    }
                    TextButton(onClick = { navController.navigate("reorder") }, modifier = Modifier.padding(horizontal = 16.dp)) {
                        Text(text = stringResource(R.string.text_adjust_order))
                    }
                }
            }
        }
    }

    private fun save() {
        // old is null for a new scene. Then every field except the name and actions takes a
        // default: id 0, image 0, auto and push off, empty note, empty triggers and additions,
        // order 0, and security type NONE.
        val old = viewModel.macroFullInfo
        // The actions are copied into a new ArrayList, so the request carries the order as it
        // stands at the moment of saving.
        val info = MacroFullInfo(
            old?.macroId ?: 0, viewModel.name.value, old?.imgId ?: 0, old?.autoOn ?: false, old?.pushOn ?: false,
            old?.note ?: "", old?.triggers ?: ArrayList(), old?.additions ?: ArrayList(), ArrayList(viewModel.actions),
            old?.order ?: 0, old?.securityType ?: SecurityModeType.NONE
        )
        // The progress dialog is shown before the request and dismissed first in the callback,
        // whatever state comes back.
        ProgressDialogUtils.showRequesting(this)
        Global.soLib.macroHandleImpl.macroSetReq(
            curHomeInfo.homeId, if (old == null) ActionFullType.INSERT else ActionFullType.UPDATE, info
        ) { state ->
            ProgressDialogUtils.dismiss()
            // Only OK closes the screen. Any other state is shown as a toast, and the edits stay
            // on screen for another try.
            if (state == StateType.OK) finish() else GLToastUtils.showState(this, state)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val macroId = intent.getIntExtra("macroId", 0)
        // A macroId of 0 means a new scene. The null check keeps a second onCreate with the same
        // view model, for example after a rotation, from loading over the edits.
        if (macroId != 0 && viewModel.macroFullInfo == null) {
            // A null result skips load and leaves the view model as it was.
            Global.soLib.macroHandleImpl.getMacroFullInfo(curHomeInfo.homeId, macroId)?.let { viewModel.load(it) }
        }
        setContent {
            AppTheme {
                val navController = rememberNavController()
                // info is the start destination; reorder is reached only from the adjust-order
                // button.
                NavHost(navController = navController, startDestination = "info") {
                    composable("info") { InfoView(navController) }
                    composable("reorder") { TaskReorderView(navController, viewModel) }
                }
            }
        }
    }
}
