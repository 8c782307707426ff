/*
 * Keeps the home grid's fixed items as lambdas that are built once, so the grid gets the same
 * instances each time. Each lambda runs in a LazyGridItemScope: two are spacers, and two are
 * centred empty-state rows that differ only in their string.
 */
package com.sylarex.smart.v2.view.main

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R

/** The fixed grid items of HomeGridContent: top gap, empty scenario and device rows, bottom gap. */
internal object ComposableSingletonsHomeViewKt {
    /**
     * A zero-height spacer takes up an item slot without adding any height.
     */
    val topGap: @Composable LazyGridItemScope.() -> Unit = { Spacer(Modifier.height(0.dp)) }
    val emptyScenarioRow: @Composable LazyGridItemScope.() -> Unit = { EmptyRow(R.string.text_scenario_list_empty) }
    val emptyDeviceRow: @Composable LazyGridItemScope.() -> Unit = { EmptyRow(R.string.text_device_list_is_empty) }
    val bottomGap: @Composable LazyGridItemScope.() -> Unit = { Spacer(Modifier.height(16.dp)) }

    /**
     * Fills the width and pads 16 dp above and below, so the centred text sits in the middle of
     * its row.
     */
    @Composable
    private fun EmptyRow(textId: Int) {
        Text(
            text = stringResource(textId),
            modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
            textAlign = TextAlign.Center
        )
    }
}
