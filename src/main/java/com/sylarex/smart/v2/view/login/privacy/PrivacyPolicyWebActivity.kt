/*
 * Shows a privacy policy page inside the app, choosing the page by the device language. onCreate
 * picks one of three URLs, then setContent renders PrivacyPolicyWebView inside AppTheme. That
 * composable puts a top bar with the policy title above a full-size WebView, which loads the URL
 * after passing it through OkHttpUtil.address.
 */
package com.sylarex.smart.v2.view.login.privacy

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.viewinterop.AndroidView
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.tool.user.LanguageTool
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.sylarex.smartPartner.utils.network.OkHttpUtil

class PrivacyPolicyWebActivity : BaseComposeActivity() {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun PrivacyPolicyWebView(url: String) {
        GLScaffold(
            topBar = { 
                TopAppBar(
                    title = { Text(stringResource(R.string.mine_privacy_policy)) },
                ) 
            }
        ) {
            // AndroidView runs factory once, when the view is first created, and no update lambda
            // is given, so a different url on recomposition would not reload the page.
            AndroidView(
                factory = {
                    val webView = WebView(it).apply {
                        // MATCH_PARENT on both axes lets the WebView fill the scaffold's content
                        // area.
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        loadUrl(OkHttpUtil.address(url))
                    }
                    webView
                }
            )
        }
    }

    /**
     * The preview annotations render this composable in light and dark themes and at several font
     * scales.
     */
    @PreviewLightDark
    @PreviewFontScale
    @Composable
    fun PrivacyPolicyWebView_Preview() {
        AppTheme {
            PrivacyPolicyWebView("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The when branches are tried in order, so a locale that passes both checks gets the
        // simplified Chinese page.
        val url: String = when {
            LanguageTool.isSimpleChinese() -> {
                //zh-cn
                "https://www.vendor.example/thinker/privacy/smartPartner/privacyPolicy/zh-Hans.html"
            }

            LanguageTool.isChinese() -> {
                //zh-tw
                "https://www.vendor.example/thinker/privacy/smartPartner/privacyPolicy/zh-Hant.html"
            }

            else -> {
                //en
                "https://www.vendor.example/thinker/privacy/smartPartner/privacyPolicy/en.html"
            }
        }
        // The URL is fixed before setContent and passed down as a plain argument.
        setContent {
            AppTheme {
                PrivacyPolicyWebView(url)
            }
        }
    }
}
