/*
 * Collects a MAC typed by hand and returns it to the caller with RESULT_OK under "QR_STR", the
 * same extra key TemplateDateTypeChooseActivity reads scan results from. Invalid input shows a
 * toast and keeps the screen open.
 */
package com.sylarex.smartPartner.activity.hotel.ble

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.binding.BleMacInputBinding
import com.sylarex.smartPartner.utils.dialog.ToastUtils

class BleMacInputActivity : BaseActivity() {

    private lateinit var binding: BleMacInputBinding

    /**
     * Accepts only digits and uppercase letters: "A1B2C3" passes, while "a1b2" stops at 'a' and
     * "A1:B2" stops at ':'.
     */
    private fun checkMacInput(mac: String) {
        if (mac.isEmpty()) {
            ToastUtils.show(context, R.string.text_input_blank)
            return
        } else {
            for (c in mac) {
                if (c in '0'..'9' || c in 'A'..'Z') {
                    continue
                } else {
                    ToastUtils.show(context, R.string.text_illegal_input)
                    return
                }
            }
        }
        // Reached only when every character passed the loop above.
        val intent = Intent()
        intent.putExtra("QR_STR", mac)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v == binding.confirmBtn) {
            checkMacInput(binding.macEdt.text.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BleMacInputBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.confirmBtn.setOnClickListener(this)
    }
}
