/*
 * Renders the hotel login button and runs the login flow when it is tapped. The button is enabled
 * only for a valid account and password. A remembered progress state drives how the button looks:
 * Normal, then InProgress, then Succeed or Failed. Each server result is handled on the main
 * looper after 300 ms. On success the code waits another 1200 ms, then opens the hotel main screen
 * if any home exists, saves the account and finishes the current activity. On failure it shows the
 * state and resets the button after 1200 ms.
 */
package com.sylarex.smart.v2.view.hotel

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.Global
import com.sylarex.smart.v2.global.dialog.GLToastUtils
import com.sylarex.smart.v2.global.extend.system.isAppAccount
import com.sylarex.smart.v2.global.allHomeList
import com.sylarex.smart.v2.tool.LoginTool
import com.sylarex.smart.v2.ui.button.GLBottomProgressButton
import com.sylarex.smart.v2.ui.data.GLProgressType
import com.sylarex.smart.v2.view.hotel.main.HotelMainActivity
import com.gl.StateType

@Composable
fun HotelLoginButton(
    account: String,
    password: String
) {
    val context = LocalContext.current
    // Null when the composition's context is not an AppCompatActivity; the finish call after a
    // successful login is then skipped.
    val activity = LocalContext.current as? AppCompatActivity

    // Remembered so the value survives recomposition; every handler below writes this same state,
    // which both feeds the button's display and gates new clicks.
    var progressType = remember { mutableStateOf(GLProgressType.Normal) }

    val btnText = stringResource(id = R.string.text_log_in)
    // The password range is inclusive: 6 or 20 characters enable the button, 5 or 21 do not, and
    // the account must also pass isAppAccount.
    val btnEnable = account.isAppAccount() && password.length in 6..20


    GLBottomProgressButton(
        modifier = Modifier
            .width(280.dp)
            .padding(top = 32.dp),
        btnText, btnEnable, progressType.value,
        onClick = {
            if (progressType.value != GLProgressType.Normal) {
                // Any state other than Normal means a login is running or its result is still
                // shown, so repeated taps send no second request.
                return@GLBottomProgressButton
            }
            fun postProgressDelay(type: GLProgressType) {
                // Posts to the main looper with a 1200 ms delay; used only on failure to return
                // the button to Normal.
                Handler(Looper.getMainLooper()).postDelayed({
                    progressType.value = type
                }, 1200)
            }

            progressType.value = GLProgressType.InProgress
            LoginTool.toServerUserLogin(
                context = context,
                phoneOrEmail = account,
                pwd = password,
                token = "",
                inviteCode = "",
                onResult = {
                    // Handle the login result on the main thread after a short delay
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            // Only StateType.OK counts as success; every other state takes the
                            // failure branch.
                            if (it == StateType.OK) {
                                progressType.value = GLProgressType.Succeed
                                // Keeps Succeed visible for 1200 ms before resetting and
                                // navigating, so the success path ends about 1.5 s after the
                                // result arrives.
                                Handler(Looper.getMainLooper()).postDelayed(
                                    {
                                        progressType.value = GLProgressType.Normal
                                        // Navigation depends on allHomeList having entries at this
                                        // moment; an empty list keeps the user here, shows a long
                                        // toast, and leaves the button in Normal.
                                        if (allHomeList.isNotEmpty()) {
                                            Global.openLoginAty = false
                                            context.startActivity(
                                                Intent(
                                                    context,
                                                    HotelMainActivity::class.java
                                                )
                                            )
                                            // The account is stored under this key only after a
                                            // login that leads to the main screen.
                                            PreferenceManager.getDefaultSharedPreferences(
                                                context
                                            ).edit { putString("TEMP_HOTEL_LOGIN_ACCOUNT", account) }
                                            activity?.finish()
                                        } else {
                                            Toast.makeText(
                                                context,
                                                "暂无房间，请先添加房间",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    },
                                    1200
                                )

                            } else {
                                // Shows the returned state first, then marks the button Failed and
                                // schedules its return to Normal, after which taps are accepted
                                // again.
                                GLToastUtils.showState(context, it)
                                progressType.value = GLProgressType.Failed
                                postProgressDelay(GLProgressType.Normal)
                            }
                        },
                        300
                    )
                }
            )
        },
    )

}
