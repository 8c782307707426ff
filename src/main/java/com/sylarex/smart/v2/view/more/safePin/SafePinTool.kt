/*
 * Stores a PIN string and a biometric-unlock switch in the app's default shared preferences, and
 * shows the platform fingerprint prompt. Each setter writes under its own key and the matching
 * getter reads that key back. showBiometricPrompt reads neither value. It reports the outcome only
 * through toasts and the onSuccess callback.
 */
package com.sylarex.smart.v2.view.more.safePin

import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import androidx.annotation.RequiresApi
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.sylarex.smart.v2.R
import com.sylarex.smart.v2.global.dialog.GLToastUtils

object SafePinTool {
    private const val SAFE_PIN_PASS_CODE_KEY = "SAFE_PIN_PASS_CODE_KEY"
    private const val SAFE_PIN_BIO_UNLOCK_KEY = "SAFE_PIN_BIO_UNLOCK_KEY"
    /**
     * This flag lives only in memory and is never written to preferences, so it resets when the
     * process restarts.
     */
    var alreadyCheckUnlock = false
    
    // 密码
    fun setPin(context: Context, pin: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit {
            putString(SAFE_PIN_PASS_CODE_KEY, pin)
        }
    }
    fun getPin(context: Context): String {
        PreferenceManager.getDefaultSharedPreferences(context).let {
            // When no PIN has been stored this returns an empty string, so callers can use isEmpty
            // to detect an unset PIN.
            return it.getString(SAFE_PIN_PASS_CODE_KEY, "").toString()
        }
    }
    
    // 指纹解锁
    fun setBiometricsUnlock(context: Context, biometricsUnlock: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit {
            putBoolean(SAFE_PIN_BIO_UNLOCK_KEY, biometricsUnlock)
        }
    }
    
    fun getBiometricsUnlock(context: Context): Boolean {
        PreferenceManager.getDefaultSharedPreferences(context).let {
            // Biometric unlock stays off until setBiometricsUnlock(true) has been called.
            return it.getBoolean(SAFE_PIN_BIO_UNLOCK_KEY, false)
        }
    }
    
    /**
     * The framework BiometricPrompt and Context.mainExecutor need API 28, so callers must check
     * the SDK level first.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    fun showBiometricPrompt(context: Context, onSuccess: () -> Unit) {
        // Builder.build throws if no negative button is set. This button's listener does nothing,
        // so tapping it only closes the prompt.
        val promptInfo = BiometricPrompt.Builder(context)
            .setTitle(context.getString(R.string.text_fingerprint_unlock))
            .setNegativeButton(
                context.getString(R.string.text_cancel),
                context.mainExecutor
            ) { _, _ -> }
            .build()
        
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                
                // The success toast is skipped while the lockscreen is in Active mode, but
                // onSuccess runs in every case.
                if (LockscreenMode.Active != LockscreenTool.lockscreenCurMode()) {
                    GLToastUtils.showOk(context, context.getString(R.string.text_unlock_successfully))
                }
                
                onSuccess.invoke()
            }
            
            override fun onAuthenticationError(errorCode: Int, errmsg: CharSequence?) {
                super.onAuthenticationError(errorCode, errmsg)
                context.apply {
                    // Cancellations by the system or by the user show no toast. Every other error
                    // code shows its message.
                    if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED) {
                        return@apply
                    }
                    if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                        return@apply
                    }
                    // 使用系统默认的提示语
                    GLToastUtils.showFailed(this, errmsg.toString())
                }
            }
            
            // This fires when a finger is not recognised. The prompt stays open, so it can fire
            // several times, with one toast each time.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                GLToastUtils.showFailed(context, context.getString(R.string.text_fail))
            }
        }
        
        // The CancellationSignal is not kept, so no code can cancel this prompt.
        promptInfo.authenticate(CancellationSignal(), context.mainExecutor, callback)
    }
}
