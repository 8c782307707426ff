/*
 * Two overloads of the text button used in the clear-connect-module alert. The overload taking
 * only the state is the cancel button: it hides the alert and sends nothing. The overload that
 * also takes a Context is the confirm button: it hides the alert, shows a requesting progress
 * dialog, and asks the SDK to clear the connect module of the current home and device. The SDK
 * callback closes the progress dialog and shows a toast for the returned state.
 */
package com.sylarex.smart.v2.view.device.slave

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.sylarex.smart.v2.R
import android.content.Context
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.curDeviceInfo
import com.sylarex.smart.v2.global.curHomeInfo
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.dialog.ProgressDialogUtils
import com.gl.StateType

/**
 * Cancel button; it only resets the shared alert state.
 */
@Composable
internal fun ClearConnectModuleButton(
    showClearConnectModuleAlert: MutableState<Boolean>
) {
    TextButton(
        onClick = remember(showClearConnectModuleAlert) {
            DismissClearConnectModuleAlertAction(showClearConnectModuleAlert)
        }
    ) {
        Text(text = stringResource(R.string.text_cancel))
    }
}

/**
 * Composable函数：清除连接模块确认按钮
 * 用途：点击后请求清除连接模块，并显示进度和结果提示
 * @param context 上下文，用于进度框和结果提示
 * @param showClearConnectModuleAlert 控制弹窗显示状态的状态变量
 */
@Composable
public fun ClearConnectModuleButton(
    context: Context,
    showClearConnectModuleAlert: MutableState<Boolean>
) {
    // The home and device ids are read from the globals when the button is clicked, not when it is
    // composed.
    TextButton(
        onClick = {
            // 1. 设置弹窗隐藏
            showClearConnectModuleAlert.value = false
            // 2. 显示请求中进度提示
            ProgressDialogUtils.showRequesting(context)
            // 3. 调用 SDK 请求清除连接模块
            Global.soLib.slaveHandleImpl.toConnectModuleClearReq(
                curHomeInfo.homeId,
                curDeviceInfo.deviceId
            ) { state: StateType ->
                // 4. 关闭请求进度提示
                ProgressDialogUtils.dismiss()
                // 5. 显示操作结果提示（成功/失败）
                GLToastUtils.showState(context, state)
            }
        }
    ) {
        // 按钮显示文本
        Text(text = stringResource(id = R.string.text_confirm))
    }
}
