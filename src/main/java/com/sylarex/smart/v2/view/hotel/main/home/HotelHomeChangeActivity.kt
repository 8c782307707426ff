/*
 * Lists every home in allHomeList and checks the one whose id equals the current home's. A tap
 * makes the tapped home current through HomeTool.setHomeInfo and closes the screen.
 */
package com.sylarex.smart.v2.view.hotel.main.home

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.allHomeList
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.tool.HomeTool
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListAccessoryType
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** Picks the home (hotel room) the app shows. */
class HotelHomeChangeActivity : BaseComposeActivity() {

    @Composable
    fun MyContent() {
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_home_switch)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    // Read straight from the global list on each composition.
                    val homes = allHomeList
                    homes.forEach { home ->
                        GLListItem(
                            text = home.name,
                            accessoryType = if (home.homeId == curHomeInfo.homeId) GLListAccessoryType.CHECKED else GLListAccessoryType.NONE,
                            onClick = {
                                HomeTool.setHomeInfo(this@HotelHomeChangeActivity, home)
                                finish()
                            }
                        )
                        // A divider goes under every home except the last, compared by equality.
                        if (home != homes.last()) Divider(startIndent = 16.dp)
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
