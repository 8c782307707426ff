/*
 * Lays out a QR scan page that works from a chosen picture. The button opens the system content
 * picker for images. The result callback loads the picture, decodes it with ZXing, and then either
 * passes the text on or shows a toast. All decoding runs inside that callback.
 */
package com.sylarex.smart.v2.ui.setup

import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.sylarex.smart.v2.R

/**
 * A QR code scan page: the given top bar over a button that picks a picture of the code; the
 * code's text goes to onQrScan.
 */
@Composable
fun GLBaseQRScanView(topAppBar: @Composable () -> Unit, onQrScan: (String) -> Unit) {
    val context = LocalContext.current
    // A cancelled pick gives a null uri, and then nothing happens, not even the toast.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            // If the stream cannot be opened or the file is not a decodable image, text stays
            // null, which ends in the toast.
            val text = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }?.let { bitmap ->
                val pixels = IntArray(bitmap.width * bitmap.height)
                // getPixels fills the array row by row, with a stride equal to the width, which is
                // the ARGB layout RGBLuminanceSource reads.
                bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                try {
                    // MultiFormatReader tries every format it supports, so a barcode is accepted
                    // as well as a QR code.
                    MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
                } catch (e: NotFoundException) {
                    // decode throws NotFoundException for a picture without a readable code; it
                    // becomes null, which leads to the toast.
                    null
                }
            }
            if (text != null) {
                onQrScan(text)
            } else {
                Toast.makeText(context, R.string.text_invalid_qr_code_or_barcode, Toast.LENGTH_LONG).show()
            }
        }
    }
    Scaffold(topBar = topAppBar) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Button(onClick = { picker.launch("image/*") }, modifier = Modifier.padding(16.dp)) {
                Icon(imageVector = Icons.Filled.QrCodeScanner, contentDescription = null)
                Text(text = stringResource(R.string.text_select_from_album), modifier = Modifier.padding(start = 8.dp))
            }
        }
    }
}
