/*
 * Lists by name every slave device of the current home whose slave type is one of three dimmer
 * kinds. The filter runs on each composition against the home's full device list, so the rows
 * match that list whenever the screen recomposes. The rows have no click action.
 */
package com.sylarex.smart.v2.view.device.slave.dimmer

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.gl.DeviceMainType
import com.gl.SlaveType
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.extend.gl.deviceListAll
import com.sylarex.smart.v2.global.extend.gl.slaveType
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** The dimmers of the current home, one row each. */
class DimmerGroupListActivity : BaseComposeActivity() {
    /**
     * Only these three slave types count as dimmers; other slave types are left out even when they
     * belong to the home.
     */
    private val dimmerTypes = listOf(SlaveType.BLE_DIMMER, SlaveType.RGBCW_DIMMER, SlaveType.DIMMER_SWITCH)

    @Composable
    fun MyContent() {
        // Both checks must hold: the main type must be SLAVE, and the slave type must be in the
        // list. With no match the section is empty.
        val dimmers = curHomeInfo.deviceListAll.filter { it.mainType == DeviceMainType.SLAVE && it.slaveType in dimmerTypes }
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_dimmer_groups_of_light)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                GLListSection {
                    dimmers.forEach { device ->
                        GLListItem(text = device.name)
                        // Divider between rows only, none after the last; a row is checked by
                        // equality against the last element.
                        if (device != dimmers.last()) {
                            Divider(startIndent = 16.dp)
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
