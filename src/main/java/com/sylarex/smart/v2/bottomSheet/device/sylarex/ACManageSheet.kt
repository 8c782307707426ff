/*
 * Compose content for a bottom sheet that offers three air conditioning sub types. ACManageSheet
 * supplies a click handler that starts AcManageCtrlActivity with the device info and the chosen
 * AirConSubType as extras. ACManageSheetContent only draws the buttons and reports which sub type
 * was tapped. The preview renders the buttons with an empty handler.
 */
package com.sylarex.smart.v2.bottomSheet.device.sylarex

import android.content.Intent

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.device.third.acManage.AcManageCtrlActivity
import com.gl.AirConSubType
import com.gl.DeviceInfo

@Composable
fun ACManageSheet(
    deviceInfo: DeviceInfo,
) {
    // The context is read during composition so that the click lambda can start the activity
    // later.
    val context = LocalContext.current
    // Open the control page for the chosen sub type
    ACManageSheetContent { airConSubType ->
        val intent = Intent(context, AcManageCtrlActivity::class.java)
        // The receiving activity has to read the extras under these same keys.
        intent.putExtra("deviceInfo", deviceInfo)
        intent.putExtra("airConSubType", airConSubType)
        context.startActivity(intent)
    }
}

@Composable
private fun ACManageSheetContent(
    onClick: (AirConSubType) -> Unit
) {
    // SpaceEvenly spreads the three buttons with equal gaps above, between and below them over the
    // full height.
    Column(
        modifier = Modifier.fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.SpaceEvenly
    ) {
        // Each button has zero elevation and a 2 dp primary-coloured border, and the buttons
        // differ only in the sub type they pass and their label.
        OutlinedButton(
            elevation = ButtonDefaults.elevation(0.dp),
            border = BorderStroke(2.dp, MaterialTheme.colors.primary),
            onClick = { onClick.invoke(AirConSubType.AC) },
            content = { Text(stringResource(R.string.air_conditioning_label)) }
        )
        OutlinedButton(
            elevation = ButtonDefaults.elevation(0.dp),
            border = BorderStroke(2.dp, MaterialTheme.colors.primary),
            onClick = { onClick.invoke(AirConSubType.FRESH_AIR) },
            content = { Text(stringResource(R.string.fresh_air_system_label)) }
        )
        OutlinedButton(
            elevation = ButtonDefaults.elevation(0.dp),
            border = BorderStroke(2.dp, MaterialTheme.colors.primary),
            onClick = { onClick.invoke(AirConSubType.UNDERFLOOR_HEATING) },
            content = { Text(stringResource(R.string.underfloor_heating_label)) }
        )
    }
}


/**
 * The preview uses a 360 by 440 dp frame and ignores clicks.
 */
@Preview(heightDp = 440, widthDp = 360, showBackground = true)
@Composable
private fun ACManageSheetContent_Preview() {
    AppTheme {
        ACManageSheetContent {}
    }
}
