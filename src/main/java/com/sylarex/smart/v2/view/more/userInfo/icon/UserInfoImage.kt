/*
 * Draws a tappable circular avatar. The avatar shows a bundled member icon when no URL is given,
 * or an image loaded by Coil from the URL otherwise. A translucent strip with a camera icon is
 * drawn over the lower edge. The whole surface forwards taps to onClick, and both parameters have
 * defaults, so a bare call shows the placeholder and ignores taps.
 */
package com.sylarex.smart.v2.view.more.userInfo.icon

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import com.sylarex.smart.v2.R

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun UserInfoImage(imageUrl: String = "", onClick: () -> Unit = {}) {
    // Padding comes after size, so the 160dp box leaves a 120dp circle for the gray background,
    // the clip and the content.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .size(160.dp)
            .padding(20.dp),
        shape = CircleShape,
        color = Color.Gray
    ) {
        // The default imageUrl is empty, so this branch is the placeholder case. Any non-empty
        // string goes to the asynchronous painter instead.
        if (imageUrl.isEmpty()) {
            Image(
                painter = painterResource(id = R.drawable.member_icon),
                null
            )
        } else {
            Image(
                painter = rememberAsyncImagePainter(model = imageUrl),
                null
            )
        }
        // The Row is drawn on top of the image, and bottom alignment keeps the strip at the
        // circle's lower edge, where the circular clip trims its corners.
        Row(verticalAlignment = Alignment.Bottom) {
            Box(
                Modifier
                    .weight(0.25f)
                    .fillMaxWidth()
                    .background(
                        Color.Black.copy(alpha = 0.25f)
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.PhotoCamera,
                    null,
                    tint = Color.White,
                    modifier = Modifier.padding(4.dp)
                )
            }
        }
    }
}
