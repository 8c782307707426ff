/*
 * Shows the app's About screen with Jetpack Compose: onCreate sets the content to AboutUsView
 * inside AppTheme. AboutUsView stacks the app icon, name and version, an update button shown only
 * when an update is flagged, company and contact text, a filing line chosen by locale and company
 * type, and links to the user agreement and privacy policy. When LocalInspectionMode is true, the
 * view uses a stock icon and forces the update flag on, so previews never read the package
 * manager. The preview composable renders the same view under the same theme.
 */
package com.sylarex.smart.v2.view.more.aboutUs

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.gl.CompanyType
import com.google.accompanist.drawablepainter.DrawablePainter
import java.util.Locale

/**
 * The composables are member functions so that the non-preview branch can read this activity's
 * applicationInfo and packageManager directly.
 */
class AboutUsActivity : BaseComposeActivity() {

    @Composable
    fun AboutUsView() {
        val context = LocalContext.current
        val inspectionMode = LocalInspectionMode.current
        // Read on each composition of this function; in inspection mode it is forced to true so
        // previews always include the update button.
        val haveUpdate =
            if (inspectionMode) true else AppUpdateTool.isHaveUserUpdate

        // Both bars are empty lambdas, so the body gets the whole scaffold, and the scaffold's
        // inner padding arrives as it and is applied to the column.
        Scaffold(
            modifier = Modifier.systemBarsPadding(),
            topBar = {
            },
            bottomBar = {
            },
        ) {
            // spacedBy(16.dp) adds 16 dp between every pair of children, spacers included, so the
            // icon starts 40 + 16 = 56 dp below the top of the column.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(it),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Spacer(Modifier.height(40.dp))
                if (inspectionMode) {
                    Image(
                        modifier = Modifier.size(80.dp),
                        imageVector = Icons.Default.AccountCircle,
                        contentDescription = null,
                    )
                } else {
                    // The launcher icon is a Drawable, which Image cannot take directly, so
                    // DrawablePainter adapts it to a Painter.
                    val appIcon: Drawable = applicationInfo.loadIcon(packageManager)!!
                    Image(
                        modifier = Modifier.size(80.dp),
                        painter = DrawablePainter(appIcon),
                        contentDescription = null,
                    )
                }

                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text(stringResource(R.string.app_name))
                    Text(
                        text = "v1.4.4",
                        style = MaterialTheme.typography.body2
                    )
                }
                // Tapping the button calls AppUpdateTool.check with the composition's context and
                // true.
                if (haveUpdate) {
                    Button(
                        onClick = {
                            AppUpdateTool.check(context, true)
                        }
                    ) {
                        Icon(
                            imageVector = Icons.Default.Info,
                            contentDescription = "",
                        )
                        Spacer(Modifier.width(4.dp))
                        Text("更新版本")
                    }
                }
                // The weight takes all leftover height, which pushes the company name, contact
                // text, filing line and links to the bottom of the screen.
                Spacer(Modifier.weight(1f))
                Text(
                    text = stringResource(R.string.text_company_name_full),
                    textAlign = TextAlign.Center,
                )
                // An empty contact string emits no Text, so there is neither a blank line nor an
                // extra 16 dp gap.
                stringResource(R.string.text_contact_info).let {
                    if (it.isNotEmpty()) {
                        Text(it)
                    }
                }

                // ICP filing number, shown only for the China locale
                if (Locale.getDefault().country == "CN") {
                    // Only these two company types get a filing line; for any other type the
                    // branch emits nothing and adds no gap.
                    when (LoginTool.companyType) {
                        CompanyType.SYLAREX -> {
                            Text(
                                text = "粤ICP备14024315号-4A",
                                style = MaterialTheme.typography.body2,
                            )
                        }

                        CompanyType.SYLAREX_STORE_VERSION -> {
                            Text(
                                text = "粤ICP备14024315号-5A",
                                style = MaterialTheme.typography.body2,
                            )
                        }

                        else -> {
                        }
                    }
                }
                // No spacedBy here, so the two links sit directly under each other with only the
                // buttons' own padding, rather than 16 dp apart.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    TextButton(
                        onClick = {
                            LoginTool.goUserAgreement(context)
                        },
                    ) {
                        Text(stringResource(R.string.text_user_agreement))
                    }
                    TextButton(
                        onClick = {
                            LoginTool.goPrivacyPolicy(context)
                        },
                    ) {
                        Text(stringResource(R.string.text_privacy_policy))
                    }
                }
            }
        }
    }

    /**
     * Renders at several font scales and in both light and dark mode; inspection mode makes
     * AboutUsView use the placeholder icon and show the update button.
     */
    @PreviewFontScale
    @PreviewLightDark
    @Composable
    fun AboutUsView_Preview() {
        AppTheme(
        ) {
            AboutUsView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AppTheme wraps the view so the MaterialTheme typography read inside AboutUsView comes
        // from the app's theme.
        setContent {
            AppTheme {
                AboutUsView()
            }
        }
    }

}
