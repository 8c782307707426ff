/*
 * Starts WeChat authorisation from a Compose text button. It checks the agreement flag, builds an
 * API object for the app id and registers it, then sends an authorisation request if WeChat is
 * installed. Nothing comes back to this composable; it only sends the request.
 */
package com.sylarex.smart.v2.view.login.login

import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.tool.PhoneAlarmTool
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Log-in through WeChat: once the agreement is ticked, asks the WeChat app to authorise this app
 * (the answer comes back to the app's WeChat entry screen).
 */
@Composable
fun WechatLoginButton(isAgree: Boolean) {
    val context = LocalContext.current
    TextButton(
        modifier = Modifier.padding(16.dp),
        onClick = {
            if (!isAgree) {
                // Without the agreement ticked, no request is built, and the toast shows the
                // agreement text instead.
                Toast.makeText(context, R.string.text_i_agree_to_the_x_and_x, Toast.LENGTH_SHORT).show()
                return@TextButton
            }
            val appId = PhoneAlarmTool.getWechatAppId()
            val api = WXAPIFactory.createWXAPI(context, appId, true)
            api.registerApp(appId)
            if (!api.isWXAppInstalled) {
                Toast.makeText(context, R.string.text_wechat_not_installed, Toast.LENGTH_SHORT).show()
            } else {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                // The state string goes out with the request and comes back with the answer, so
                // the receiver can match the answer to this request.
                req.state = "SylaRex_LoginV2"
                api.sendReq(req)
            }
        }
    ) {
        Text(text = stringResource(R.string.text_user_bind_wx))
    }
}
