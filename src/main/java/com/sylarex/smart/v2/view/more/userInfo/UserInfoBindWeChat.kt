/*
 * Shows a list row for binding or unbinding the user's WeChat account. Binding runs in three
 * steps: the WeChat SDK is asked for authorization, the auth code comes back in a local broadcast,
 * and LoginTool turns that code into a union id. Unbinding goes through a confirm dialog. Both
 * paths end in toServerUserInfoEdit, which sends an edited UserInfo to the server and reports the
 * result through onChanged. isBindInProgress shows the spinner and disables the row.
 */
package com.sylarex.smart.v2.view.more.userInfo

import android.content.Context
import android.widget.Toast

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource

import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.compose.LocalBroadcastReceiver
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.tool.PhoneAlarmTool
import com.sylarex.smart.v2.ui.listView.GLListAccessoryType
import com.sylarex.smart.v2.ui.listView.GLListItem
import com.gl.StateType
import com.gl.UserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 用户信息，绑定微信
 */
@Composable
fun UserInfoBindWeChat(userInfo: UserInfo, onChanged: (userInfo: UserInfo) -> Unit) {
    val context = LocalContext.current
    val isPreview = LocalInspectionMode.current

    // Set to true only when the unbind is confirmed. It is cleared by the server callback or by a
    // failed union id lookup.
    var isBindInProgress by remember { mutableStateOf(false) }
    var isShowUnboundDialog by remember { mutableStateOf(false) }

    // 微信返回code，去获取unionid
    if (!isPreview) {
        // Not registered in preview mode. It receives the code that WeChat returns for the
        // SendAuth request sent from onClick. A missing extra becomes "", and an empty code is
        // ignored.
        LocalBroadcastReceiver(action = "WXEntryCode") {

            val code = it.getStringExtra("code") ?: ""
            if (code.isNotEmpty()) {
                // On success the union id is sent to the server. On failure the progress flag is
                // cleared and the error message is shown.
                LoginTool.getWechatUnionId(context, code, {
                    // 返回unionid到服务器
                    toServerUserInfoEdit(userInfo, onChanged, context, it, { isBindInProgress = it })
                }, {
                    isBindInProgress = false
                    Toast.makeText(context, it.localizedMessage, Toast.LENGTH_LONG).show()
                })
            }
        }
    }

    // An empty userInfo.wxId starts the bind flow; a non-empty one asks whether to unbind.
    GLListItem(
        stringResource(id = R.string.text_user_bind_wx),
        desc = if (userInfo.wxId.isNotEmpty()) stringResource(id = R.string.text_has_bound) else null,
        accessoryType = if (isBindInProgress) GLListAccessoryType.IN_PROGRESS else GLListAccessoryType.ARROW,
        enable = !isBindInProgress,
        onClick = {
            if (userInfo.wxId.isEmpty()) {
                //若无unionid，绑定微信
                val api = WXAPIFactory.createWXAPI(context, PhoneAlarmTool.getWechatAppId(), true)//  IWXAPI 是第三方app和微信通信的openapi接口
                // The app id is registered with the API before any request is sent through it.
                api.registerApp(PhoneAlarmTool.getWechatAppId())

                //判断是否安装了微信客户端
                if (!api.isWXAppInstalled) {
                    Toast.makeText(context, R.string.text_wechat_not_installed, Toast.LENGTH_SHORT).show()
                } else {
                    // Asks for the snsapi_userinfo scope and sends the fixed state string with the
                    // request.
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "SylaRex_LoginV2"
                    api.sendReq(req)
                }
            } else {
                isShowUnboundDialog = true
            }
        }
    )
    if (isShowUnboundDialog) {
        AlertDialog(
            onDismissRequest = { isShowUnboundDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    isShowUnboundDialog = false
                    isBindInProgress = true
                    toServerUserInfoEdit(userInfo, onChanged, context, "", { isBindInProgress = it })
                }) {
                    Text(text = stringResource(id = R.string.text_sure))
                }
            },
            dismissButton = {
                TextButton(onClick = { isShowUnboundDialog = false }) {
                    Text(text = stringResource(id = R.string.text_cancel))
                }
            },
            title = {
                Text(text = stringResource(id = R.string.text_wx_is_bound_confirm))
            }
        )
    }
}

/**
 * Sends userInfo to the server under the "weixin" type with unionid in place, then maps the
 * returned StateType to onChanged or a toast.
 */
private fun toServerUserInfoEdit(
    userInfo: UserInfo,
    onChanged: (userInfo: UserInfo) -> Unit,
    context: Context,
    unionid: String,
    doOnBindChanged: (isEnable: Boolean) -> Unit
) {
    // Copies account, nickname, imageUrl and language from userInfo and puts unionid in the fourth
    // constructor slot. On OK this same object is passed to onChanged.
    val request = UserInfo(
        userInfo.account,
        userInfo.nickname,
        userInfo.imageUrl,
        unionid,
        userInfo.language
    )
    Global.soLib.userHandleImpl.toServerUserInfoEdit(
        request,
        "weixin", "", ""
    ) {
        // The flag is cleared before the result is checked, so every outcome re-enables the row.
        doOnBindChanged(false)

        when (it) {
            StateType.OK -> onChanged(request)
            //微信帐号已被绑定
            StateType.ALREADY_REGISTER_ERROR -> {
                Toast.makeText(context, R.string.text_bind_wx_has_bound, Toast.LENGTH_LONG).show()
            }

            else -> {
                GLToastUtils.showState(context, it)
            }
        }

        // User info is fetched again after every result, and the callback ignores what comes back.
        Global.soLib.userHandleImpl.toServerUserInfoGet { _, _ -> }
    }
}
