/*
 * Lets the user either open ConfigurableActivity directly or scan a MAC code. A scan starts
 * CaptureActivity with request code 1101. Its RESULT_OK reply carries the text under "QR_STR",
 * which onActivityResult forwards to BleHostScanActivity before closing this screen. onCreate
 * routes both buttons to this activity's onClick.
 */
package com.sylarex.smartPartner.activity.hotel

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.activity.device.thirdDevice.videogo.scan.main.CaptureActivity
import com.sylarex.smartPartner.activity.hotel.ble.BleHostScanActivity
import com.sylarex.smartPartner.activity.hotel.configurable.ConfigurableActivity
import com.sylarex.smartPartner.binding.TemplateDateTypeBinding
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.enumdata.ScanType

class TemplateDateTypeChooseActivity : BaseActivity() {

    private lateinit var binding: TemplateDateTypeBinding

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled scans fall through and leave this screen open.
        if (resultCode == RESULT_OK) {
            // May be null when the reply lacks the extra; it is forwarded unchanged.
            var scanStr = intent?.getStringExtra("QR_STR")
            when (requestCode) {
                // result of the MAC scan started from onClick
                1101 -> {
                    val intent = Intent()
                    intent.setClass(context!!, BleHostScanActivity::class.java)
                    intent.putExtra("QR_STR", scanStr)
                    startActivity(intent)
                    // Finishing removes this chooser, so going back from the BLE scan skips it.
                    finish()
                }

            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v == binding.configurableBtn) {
            // Clears any device left in Global.deviceInfo before opening the configurable screen.
            Global.deviceInfo = null
            startActivity(Intent(context, ConfigurableActivity::class.java))
        } else if (v == binding.scanBtn) {
            val intent = Intent()
            intent.setClass(context!!, CaptureActivity::class.java)
            // Sends the enum's position, so reordering ScanType changes the value the scanner
            // receives.
            intent!!.putExtra("SCAN_TYPE", ScanType.MAC.ordinal);
            // 1101 must match the request code handled in onActivityResult.
            startActivityForResult(intent, 1101)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TemplateDateTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.configurableBtn.setOnClickListener(this)
        binding.scanBtn.setOnClickListener(this)
    }

}
