/*
 * Shows the user agreement page in a full-screen WebView inside the app theme and scaffold.
 * onCreate picks a page address from the current language, and the composable hands it to a
 * WebView it creates. A preview renders the same composable without a real page.
 */
package com.sylarex.smart.v2.view.login.privacy

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.viewinterop.AndroidView
import com.sylarex.smart.v2.tool.user.LanguageTool
import com.sylarex.smart.v2.ui.GLScaffold
import com.sylarex.smart.v2.ui.theme.AppTheme
import com.sylarex.smart.v2.view.BaseComposeActivity
import com.sylarex.smartPartner.utils.network.OkHttpUtil

// 《用户协议》
class UserAgreementWebActivity : BaseComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Simplified Chinese is tested first, so the Traditional page is chosen only when
        // isChinese holds and isSimpleChinese does not; every other language gets the English
        // page.
        val windowUrl = if (LanguageTool.isSimpleChinese())
            "https://www.vendor.example/thinker/privacy/smartPartner/userAgreement/zh-Hans.html"
        else if (LanguageTool.isChinese())
            "https://www.vendor.example/thinker/privacy/smartPartner/userAgreement/zh-Hant.html"
        else
            "https://www.vendor.example/thinker/privacy/smartPartner/userAgreement/en.html"
        setContent {
            AppTheme {
                UserProtocolWebView(windowUrl)
            }
        }
    }

    @Composable
    fun UserProtocolWebView(url:String){
        GLScaffold(
            topBar = {}
        ) { paddingValues ->
            AndroidView(factory = { context ->
                WebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // The address goes through OkHttpUtil.address before loading; because this
                    // runs in the factory, a later url argument won't reload the page.
                    loadUrl(OkHttpUtil.address(url))
                }
            })
        }

    }

    /**
     * Renders the composable at several font scales and in light and dark themes.
     */
    @PreviewFontScale
    @PreviewLightDark
    @Composable
    fun UserProtocolWebView_Preview(){
        AppTheme {
            UserProtocolWebView("")
        }
    }
}
