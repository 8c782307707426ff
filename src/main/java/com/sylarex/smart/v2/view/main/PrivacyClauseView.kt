/*
 * Shows a first-launch consent screen that must be accepted before the app goes on. It shows the
 * app icon and a title, the permissions the app uses with their reasons, and a sentence with two
 * tappable links, to the user agreement and the privacy policy. Agreeing stores the consent
 * through AppSdkTool, starts the SDKs and then calls the caller's onAgree callback. Disagreeing
 * closes the hosting activity. A preview function renders the screen inside AppTheme.
 */
package com.sylarex.smart.v2.view.main

import android.content.res.Configuration
import android.os.Build

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.NearbyError
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.compose.PermissionAlertItem
import com.sylarex.smart.v2.tool.AppSdkTool
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.ui.theme.GLItemSpace
import com.sylarex.smart.v2.ui.theme.GLSectionSpace
import com.gl.CompanyType
import com.google.accompanist.drawablepainter.DrawablePainter

/**
 * Takes a single callback, onAgree, which runs only after consent has been saved and the SDKs have
 * been started, so the caller can go on to the next screen.
 */
@Composable
fun PrivacyClauseView(onAgree: () -> Unit) {
    val context = LocalContext.current
    // A safe cast, so activity is null when the context is not an AppCompatActivity, as in
    // previews. Both buttons then skip their activity-dependent work instead of crashing.
    val activity = LocalContext.current as? AppCompatActivity
    // True while rendering in the IDE preview. There the real application icon is not loaded.
    val inspectionMode = LocalInspectionMode.current
    Scaffold(
        modifier = Modifier.statusBarsPadding(),
    ) {
        // Scaffold hands its content padding in as it. The column below applies that padding as
        // its top and bottom padding, and adds GLItemSpace on the left and right.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The column scrolls, so a long permission list still fits on small screens.
            // SpaceEvenly spreads the header, body and button sections over any leftover height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(
                        start = GLItemSpace,
                        top = it.calculateTopPadding(),
                        end = GLItemSpace,
                        bottom = it.calculateBottomPadding()
                    ),
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = GLSectionSpace),
                    verticalArrangement = Arrangement.spacedBy(GLItemSpace),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The launcher icon comes from the package manager, which is not used in
                    // preview mode, so the preview draws a stock vector icon of the same 80 dp
                    // size.
                    if (inspectionMode) {
                        Icon(
                            imageVector = Icons.Default.AccountCircle,
                            contentDescription = "Icon",
                            modifier = Modifier.size(80.dp)
                        )
                    } else {
                        // loadIcon returns a Drawable. DrawablePainter wraps it so that a Compose
                        // Image can draw a platform drawable.
                        val icon = context.applicationInfo.loadIcon(context.packageManager)
                        Image(
                            painter = DrawablePainter(icon!!),
                            contentDescription = "Icon",
                            modifier = Modifier.size(80.dp)
                        )
                    }
                    Text(
                        text = stringResource(id = R.string.text_privacy_title),
                        modifier = Modifier.fillMaxWidth(),
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.h5
                    )
                }
                // Body section: the intro sentence, one PermissionAlertItem per permission, and
                // the sentence with the links.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = GLSectionSpace),
                    verticalArrangement = Arrangement.spacedBy(GLItemSpace)
                ) {
                    // The leading note is a format string, and the app name is put into its
                    // placeholder.
                    Text(
                        text = stringResource(id = R.string.text_privacy_note_leading).format(stringResource(id = R.string.app_name))
                    )
                    // Location is always listed, and its description joins two texts: the Wi-Fi
                    // name reason and the Bluetooth reason.
                    PermissionAlertItem(
                        imageVector = Icons.Default.LocationOn,
                        title = stringResource(id = R.string.text_permission_location),
                        description = stringResource(id = R.string.text_get_current_wifi_name) + "" + stringResource(id = R.string.text_find_connect_to_bluetooth_device),
                    )
                    // The nearby-devices permission exists only from Android 12 (API level S, 31),
                    // so this item is left out on older releases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PermissionAlertItem(
                            imageVector = Icons.Default.NearbyError,
                            title = stringResource(id = R.string.text_permission_nearby_devices),
                            description = stringResource(id = R.string.text_find_connect_to_bluetooth_device)
                        )
                    }
                    // Camera is always listed, for scanning a member device's QR code and for
                    // taking an account profile photo.
                    PermissionAlertItem(
                        imageVector = Icons.Default.CameraAlt,
                        title = stringResource(id = R.string.text_permission_camera),
                        description = stringResource(id = R.string.text_scan_member_device_qr_code) + "" + stringResource(
                            id = R.string.text_take_photo_account_profile
                        )
                    )
                    // The microphone item is listed for every company type except this one
                    // CompanyType constant.
                    if (LoginTool.companyType != CompanyType.TAIITSU) {
                        PermissionAlertItem(
                            imageVector = Icons.Default.Mic,
                            title = stringResource(id = R.string.text_permission_microphone),
                            description = stringResource(id = R.string.text_talk_to_network_camera),
                        )
                    }
                    /* 可点击 */

                    val annotatedString = buildAnnotatedString {
                        // The trailing note is a format string. The user-agreement and
                        // privacy-policy labels go into its two placeholders, so both labels
                        // appear inside the final text.
                        val text = stringResource(id = R.string.text_privacy_note_trailing).format(
                            stringResource(id = R.string.text_user_agreement),
                            stringResource(id = R.string.text_privacy_policy),
                        )
                        // indexOf finds the first place each label occurs in the formatted
                        // sentence, and the end is start plus the label length. For example, in
                        // the sentence "See Terms and Policy", "Terms" gives start 4 and end 9,
                        // and "Policy" gives start 14 and end 20.
                        val agreementStart = text.indexOf(stringResource(id = R.string.text_user_agreement))
                        val agreementEnd = agreementStart + stringResource(id = R.string.text_user_agreement).length

                        val privacyStart = text.indexOf(stringResource(id = R.string.text_privacy_policy))
                        val privacyEnd = privacyStart + stringResource(id = R.string.text_privacy_policy).length

                        // The plain text is added first. The styles and annotations after it point
                        // at character ranges in this text.
                        append(text)
                        addStyle(
                            style = SpanStyle(color = MaterialTheme.colors.primary),
                            start = agreementStart,
                            end = agreementEnd
                        )
                        addStyle(
                            style = SpanStyle(color = MaterialTheme.colors.primary),
                            start = privacyStart,
                            end = privacyEnd
                        )
                        // The string annotations carry no payload. Only their tags, "1" and "2",
                        // matter: the click handler below uses them to tell which link was tapped.
                        addStringAnnotation(
                            tag = "1",
                            annotation = "",
                            start = agreementStart,
                            end = agreementEnd
                        )
                        addStringAnnotation(
                            tag = "2",
                            annotation = "",
                            start = privacyStart,
                            end = privacyEnd
                        )
                    }
                    // ClickableText passes the character offset of a tap. Querying annotations
                    // over the range from offset to offset returns those whose span covers that
                    // character. A tap outside both labels matches nothing and does nothing.
                    ClickableText(
                        text = annotatedString,
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface),
                    ) { offset ->
                        annotatedString.getStringAnnotations(
                            tag = "1",
                            start = offset,
                            end = offset
                        )
                            .firstOrNull()?.let {
                                // A tap inside the user-agreement label opens it through
                                // LoginTool, using the composable's context.
                                LoginTool.goUserAgreement(context)
                            }
                        annotatedString.getStringAnnotations(
                            tag = "2",
                            start = offset,
                            end = offset
                        )
                            .firstOrNull()?.let {
                                // A tap inside the privacy-policy label opens it the same way.
                                LoginTool.goPrivacyPolicy(context)
                            }
                    }
                }
                // The button section is padded for the navigation bar, so the buttons stay above
                // system navigation.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = GLSectionSpace)
                        .navigationBarsPadding(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The order matters here. The consent flag is stored first, then
                    // AppSdkTool.initAll starts the SDKs with the Application (only when the host
                    // is an AppCompatActivity), and only then does onAgree hand control back to
                    // the caller.
                    Button(onClick = {
                        AppSdkTool.setAlreadyFirstAgree(context)
                        activity?.let { AppSdkTool.initAll(context, it.application) }
                        onAgree()
                    }) {
                        Text(stringResource(id = R.string.text_agree))
                    }
                    // Disagreeing only finishes the host activity. No consent is stored, so the
                    // screen can show again later. With no activity, the tap does nothing.
                    Button(
                        onClick = { activity?.finish() },
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Color.Gray
                        )
                    ) {
                        Text(stringResource(id = R.string.text_disagree))
                    }
                }
            }
        }
    }

}

/**
 * Two previews: one in Chinese locale and one in night mode. Both take the inspection-mode branch
 * for the icon and pass an empty onAgree.
 */
@Preview(locale = "zh")
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun PrivacyClauseView_Preview() {
    AppTheme {
        PrivacyClauseView {  }
    }
}
