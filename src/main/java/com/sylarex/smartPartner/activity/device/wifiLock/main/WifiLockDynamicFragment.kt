/*
 * Shows a password in a segmented text field with the cursor hidden, and lets the user copy it to
 * the clipboard. initViews wires the copy button and clears the field. setPassword, called from
 * outside, fills the field. onClick reads the field back, puts its text on the clipboard and shows
 * a toast. setPassword and onClick both dereference passwordView with !!, so they must run only
 * after initViews has found the view.
 */
package com.sylarex.smartPartner.activity.device.wifiLock.main

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.BaseFragment
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.sylarex.smartPartner.view.SeparatedEditText

class WifiLockDynamicFragment : BaseFragment(), View.OnClickListener {

    private var passwordView: SeparatedEditText? = null

    override fun initViews(view: View) {
        // Copy button clicks are routed to this fragment's own onClick.
        view.findViewById<Button>(R.id.copyBtn)!!.setOnClickListener(this)
        passwordView = view.findViewById(R.id.dynamicPasswordView)
        // The field starts empty and without a cursor until setPassword supplies a value.
        passwordView?.let {
            it.setShowCursor(false)
            it.setText("")
        }
    }

    @SuppressLint("InflateParams")
    override fun createContentView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.wifi_lock_dynamic_fragment, null)
    }

    override fun loadData() {
    }

    fun setPassword(password: String?) {
        passwordView!!.setText(password)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.copyBtn -> {
                // Copies whatever the field shows now, which is empty text if setPassword was
                // never called.
                val str = passwordView!!.text.toString()
                val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Label", str)
                clipboard.setPrimaryClip(clip)
                ToastUtils.show(requireActivity(), R.string.wifi_lock_copy_success)
            }
        }
    }
}
