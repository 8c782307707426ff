/*
 * Lists the current device's records, one row each with a date-time and a value. On first
 * composition it requests the records from the device and shows what the handle already holds.
 * Each "thinkerSubRecordOk" broadcast reloads and re-sorts the list from the handle.
 */
package com.sylarex.smart.v2.view.device.slave.record

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.listView.GLListColumn
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.sylarex.smart.v2.ui.listView.GLListSection
import androidx.compose.ui.res.stringResource
import androidx.compose.material.Divider
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import com.gl.SubRecordInfo
import com.gl.ThinkerHandle
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import java.text.DateFormat
import java.util.Date
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity

/** The current device's event record, newest first. */
class SlaveRecordActivity : BaseComposeActivity() {
    /**
     * Serves both the record request and the local reads.
     */
    private val handle = ThinkerHandle()

    @Composable
    fun MyContent() {
        // Remembered so reloads from the broadcast refill the same list the section draws.
        val records = remember { mutableStateListOf<SubRecordInfo>() }
        fun load() {
            records.clear()
            // Sorted by time, largest first: times 100, 300 and 200 show as 300, 200, 100.
            records.addAll(handle.getSubRecordList(curHomeInfo.homeId, curDeviceInfo.deviceId).sortedByDescending { it.time })
        }
        LocalBroadcastReceiver("thinkerSubRecordOk") { load() }
        // Runs once when the content first enters composition, not on each recomposition.
        remember {
            handle.thinkerSubRecordReq(curHomeInfo.homeId, curDeviceInfo.deviceId)
            load()
            true
        }
        // Short date and short time in the default locale, created anew on each composition.
        val format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        GLScaffold(topBar = { GLTopAppBar(title = stringResource(R.string.text_device_record)) }) { paddingValues ->
            GLListColumn(contentPadding = paddingValues) {
                if (records.isNotEmpty()) {
                    GLListSection {
                        // record.time is read as seconds and multiplied by 1000 for Date, which
                        // takes milliseconds, so 60 becomes 60000 ms. Dividers go between rows
                        // only.
                        records.forEachIndexed { index, record ->
                            GLListItem(text = format.format(Date(record.time * 1000L)), value = record.value.toString())
                            if (index < records.size - 1) Divider(startIndent = 16.dp)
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
