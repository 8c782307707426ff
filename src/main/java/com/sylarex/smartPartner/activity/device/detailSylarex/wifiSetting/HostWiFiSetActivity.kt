/*
 * Shows and edits a device's Wi-Fi settings by sending quoted JSON command strings through
 * thinkerSetRouterInfo and handling replies that arrive as "onThinkerSetRouterInfoResponse"
 * broadcasts. On open it asks for the current settings. The two switches and the confirm button
 * send enable/disable, hide/show, or a new SSID and key. Each request shows a loading dialog and
 * posts timeoutTask on the shared handler. A reply cancels that task and closes the dialog, while
 * a timeout shows a toast and asks again.
 */
package com.sylarex.smartPartner.activity.device.detailSylarex.wifiSetting

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.databinding.HostWifiSetActivityBinding
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.utils.GatherUtil
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import org.json.JSONException
import org.json.JSONObject

class HostWiFiSetActivity : BaseActivity() {
    private lateinit var binding: HostWifiSetActivityBinding

    // No response in time: report it and ask the device again
    private val timeoutTask: Runnable = object : Runnable {
        override fun run() {
            ToastUtils.show(context, R.string.text_request_time_out)
            hideWaitingDialog()
            // requestWifiSettings posts this task again, so while no reply comes the retry repeats
            // every 5000 ms.
            requestWifiSettings()
        }
    }

    /**
     * Only closes the dialog; showWaitingThenHide uses it for a short spinner when input is
     * rejected.
     */
    private val hideDialogTask: Runnable = object : Runnable {
        override fun run() {
            hideWaitingDialog()
        }
    }

    private fun requestWifiSettings() {
        showWaitingWithTimeout(5000)
        // Inner quotes are backslash-escaped and the whole object is wrapped in literal quotes, so
        // the call receives "{\"action\":\"GetWifiSetting\"}" as a quoted string, not a bare
        // object.
        Global.soLib.thinkerHandle.thinkerSetRouterInfo(
            Global.homeInfo.mHomeId,
            Global.deviceInfo.mDeviceId,
            StringBuilder()
                .append("\"")
                .append("{\\\"action\\\":\\\"GetWifiSetting\\\"}")
                .append("\"").toString()
        )
    }


    private fun hideWaitingDialog() {
        Log.e("DEBUG", "hideWaitingDialog: ")
        LoadingDialogUtils.dismiss()
    }

    private fun showWaitingThenHide(delay: Int) {
        hideWaitingDialog()
        // Removes a pending timeout so a rejected input does not set off the retry; the spinner
        // just stays for delay ms.
        handler.removeCallbacks(timeoutTask)
        LoadingDialogUtils.show(this)
        handler.postDelayed(hideDialogTask, delay.toLong())
    }


    private fun showWaitingWithTimeout(timeout: Int) {
        hideWaitingDialog()
        LoadingDialogUtils.show(this)
        // The timeout is in milliseconds: 5000 for simple commands and 9000 for SettingWifi.
        handler.postDelayed(timeoutTask, timeout.toLong())
    }

    override fun finish() {
        super.finish()
        // Closes any loading dialog when the screen ends, including after a successful SettingWifi
        // reply.
        hideWaitingDialog()
    }

    override fun onClick(v: View) {
        if (v === binding.switchEnable)  // 开关
        {
            showWaitingWithTimeout(5000)
            // A switch toggles before its click listener runs, so isChecked is already the new
            // state: checked sends EnableWifi.
            val setting = "\"{"
            val entity: String =
                if (binding.switchEnable.isChecked) "\\\"action\\\":\\\"EnableWifi\\\"}" else "\\\"action\\\":\\\"DisableWifi\\\"}"
            Global.soLib.thinkerHandle.thinkerSetRouterInfo(
                Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId,
                setting + entity + "\""
            )
        } else if (v === binding.confrimBtn) {
            val ssid = binding.itemEtSsid.text.toString()
            val key = binding.itemEtPassword.text.toString()
            val comfrim = binding.itemEtConfirm.text.toString()
            // The SSID and key are sent only if the key matches its confirmation, has at least 8
            // characters and the SSID is not empty. Otherwise a 1600 ms spinner shows and no
            // message explains why.
            if (key != comfrim) {
                showWaitingThenHide(1600)
                return
            }
            if (key.length < 8 || comfrim.length < 8) {
                showWaitingThenHide(1600)
                return
            }
            if (ssid == "") {
                showWaitingThenHide(1600)
                return
            }
            showWaitingWithTimeout(9000)
            val setting = "\"{"
            // The SSID and key pass through escapeForQuotedJson before being embedded. Here the
            // closing outer quote is part of entity, not appended at the call.
            val entity =
                "\\\"action\\\":\\\"SettingWifi\\\",\\\"ssid\\\":\\\"${GatherUtil.escapeForQuotedJson(ssid)}\\\",\\\"key\\\":\\\"${GatherUtil.escapeForQuotedJson(key)}\\\"}\""
            Global.soLib.thinkerHandle.thinkerSetRouterInfo(
                Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId,
                setting + entity
            )
        } else if (v === binding.switchHide) {
            showWaitingWithTimeout(5000)
            val setting = "\"{"
            val entity: String =
                if (binding.switchHide.isChecked) "\\\"action\\\":\\\"HideWifi\\\"}" else "\\\"action\\\":\\\"ShowWifi\\\"}"
            Global.soLib.thinkerHandle.thinkerSetRouterInfo(
                Global.homeInfo.mHomeId,
                Global.deviceInfo.mDeviceId,
                setting + entity + "\""
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HostWifiSetActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val intent = IntentFilter()
        intent.addAction("onThinkerSetRouterInfoResponse")
        registerReceiver(intent)
        binding.switchEnable.setOnClickListener(this)
        binding.switchHide.setOnClickListener(this)
        binding.confrimBtn.setOnClickListener(this)
        requestWifiSettings()
    }

    override fun onMyReceive(intent: Intent) {
        if (intent.action == "onThinkerSetRouterInfoResponse") {
            // Every reply with this action cancels the pending timeout, whichever command it
            // answers.
            handler.removeCallbacks(timeoutTask)
            hideWaitingDialog()
            try {
                val bundle = intent.extras
                val packet = bundle!!.getString("routerInfo")
                val obj = JSONObject(packet)
                when (obj.getString("action")) {
                    "GetWifiSetting" -> {
                        // Wi-Fi counts as on when "disabled" is "0". Any other value hides the
                        // SSID form and the confirm button below.
                        val status: Boolean = obj.getString("disabled") == "0"
                        val wifiSsid = obj.getString("ssid")
                        val hide: Boolean =
                            if (obj.has("hidden")) obj.getString("hidden") == "1" else false
                        val wifiKey = obj.getString("key")
                        binding.itemEtSsid.setText(wifiSsid)
                        // Moves the cursor to the end of the filled text.
                        binding.itemEtSsid.setSelection(wifiSsid!!.length)
                        binding.itemEtPassword.setText(wifiKey)
                        binding.itemEtPassword.setSelection(wifiKey!!.length)
                        binding.itemEtConfirm.setText(wifiKey)
                        binding.itemEtConfirm.setSelection(wifiKey.length)
                        binding.switchEnable.isChecked = status
                        binding.switchHide.isChecked = hide
                        val visibility: Int = if (status) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        binding.wifiSetting.visibility = visibility
                        binding.confrimBtn.visibility = visibility
                    }
                    "SettingWifi" -> if (obj.getInt("result") == 1) {
                        ToastUtils.show(context, R.string.text_config_success)
                        finish()
                    } else {
                        ToastUtils.show(context, R.string.text_config_fail)
                    }
                    else -> {
                        // Replies to the enable, disable, hide and show commands land here, and a
                        // fresh fetch brings the switches and form back in step with the device.
                        requestWifiSettings()
                    }
                }
            } catch (e: JSONException) {
                // A malformed reply or a missing required key is only logged; the dialog was
                // already closed above.
                e.printStackTrace()
            }
        }
    }
}
