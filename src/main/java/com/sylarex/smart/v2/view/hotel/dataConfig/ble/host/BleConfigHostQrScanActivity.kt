/*
 * Lets the user supply a host MAC address, either by scanning a code or by typing it into a
 * dialog, and then hands it to BleHostScanActivity. The address travels as the "QR_STR" string
 * extra. Each path that leaves this screen starts the next activity and then calls finish(), so
 * Back does not return to the scanner. A Compose state flag decides whether the manual-entry
 * dialog is shown.
 */
package com.sylarex.smart.v2.view.hotel.dataConfig.ble.host

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.extend.system.isGLMacAddress
import com.sylarex.smart.v2.ui.dialog.GLInputAlertDialog
import com.sylarex.smart.v2.ui.GLTopAppBar
import com.sylarex.smart.v2.ui.setup.GLBaseQRScanView
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.sylarex.smartPartner.activity.hotel.ble.BleHostScanActivity

class BleConfigHostQrScanActivity : BaseComposeActivity() {
    @Composable
    @PreviewFontScale
    @PreviewLightDark
    private fun MyContent_Preview(){
        AppTheme {
            MyContent()
        }
    }

    @Composable
    fun MyContent(){
        val context = LocalContext.current

        // Remembered across recompositions. The "输入" button sets it and dismissing the dialog
        // clears it.
        var isShowInputDialog by remember { mutableStateOf(false) }
        if (isShowInputDialog){
            // The typed text gets no colon stripping, unlike scanned text. So isGLMacAddress is
            // given the raw entry as its validity rule.
            GLInputAlertDialog(
                onDismiss = { isShowInputDialog = false },
                title = "Mac 地址",
                placeholder = "格式：XXXXXXXXXXXX",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
                isValid = { it.isGLMacAddress() },
                onSubmit = { str ->
                    val intent = Intent(context, BleHostScanActivity::class.java)
                    intent.putExtra("QR_STR", str)
                    startActivity(intent)
                    finish()
                },
            )
        }

        GLBaseQRScanView(
            topAppBar = {
                GLTopAppBar(title = "主机 Mac 地址") {
                    TextButton(onClick = { isShowInputDialog = true }) { Text(text = "输入") }
                    // Jumps to the host selection screen and closes this one.
                    TextButton(
                        onClick = {
                            val intent = Intent(context, BleConfigHostSelectActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                    ) { Text(text = "已添加") }
                }
            },
            onQrScan = { macStr ->
                // Scanned MAC addresses may contain colon separators
                val strSubstitution = macStr.replace(":", "")
                if (strSubstitution.isGLMacAddress()){
                    val intent = Intent(context, BleHostScanActivity::class.java)
                    intent.putExtra("QR_STR", strSubstitution)
                    startActivity(intent)
                    // Finishing here means a later scan cannot launch a second host scan from this
                    // screen.
                    finish()
                }else{
                    // A code that fails the check only shows a toast, and the scanner stays open
                    // for another try.
                    Toast.makeText(context, R.string.text_invalid_qr_code_or_barcode, Toast.LENGTH_LONG).show()
                }
            },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is wrapped in AppTheme, the same theme the preview uses.
        setContent {
            AppTheme {
                MyContent()
            }
        }
    }
}
