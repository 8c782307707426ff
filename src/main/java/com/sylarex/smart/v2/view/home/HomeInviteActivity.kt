/*
 * Lists the homes the user has been invited to and lets each invitation be refused or accepted.
 * The list is copied once from homeHandleImpl.inviteHomeList into a Compose state list. Each
 * button sends homeInviteSetReq with an action word and the home's id. On an OK reply the home is
 * removed locally, so its row disappears; any other state is shown as a toast.
 */
package com.sylarex.smart.v2.view.home

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gl.StateType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** The homes the user is invited to: each can be joined or refused. */
class HomeInviteActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        // remember keeps this copy across recompositions. Later changes to inviteHomeList don't
        // show until the screen is created again, and removals after an OK reply are the only
        // edits.
        val invites = remember { mutableStateListOf(*Global.soLib.homeHandleImpl.inviteHomeList.toTypedArray()) }
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_join_by_invitation)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                // With no invitations, nothing but the top bar is shown.
                if (invites.isNotEmpty()) {
                    GLListSection {
                        invites.toList().forEach { home ->
                            GLListItem(text = home.name, desc = home.admin, endContent = {
                                Row {
                                    // Both buttons share one handler and differ only in the action
                                    // word sent ("refuse" or "accept") and in their label. Refuse
                                    // is drawn first.
                                    listOf("refuse" to R.string.text_disagree, "accept" to R.string.text_agree).forEach { (action, label) ->
                                        TextButton(onClick = {
                                            Global.soLib.homeHandleImpl.homeInviteSetReq(action, home.homeId) { state ->
                                                if (state == StateType.OK) invites.remove(home) else GLToastUtils.showState(this@HomeInviteActivity, state)
                                            }
                                        }) { Text(text = stringResource(label)) }
                                    }
                                }
                            })
                            // Draws a divider under every row except the last, compared by
                            // equality, so the section ends without a trailing line.
                            if (home != invites.last()) Divider(startIndent = 16.dp)
                        }
                    }
                }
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
