/*
 * Edits the ID number and hijack flag of one unlock method for a lock member and hands them back
 * to the calling activity as a result. The launching intent supplies the method type as an ordinal
 * under "mType". When "isEdit" is true, it also supplies the existing id and hijack flag. Tapping
 * the serial row opens a number input dialog that writes into serialView. The toolbar's right
 * action validates that text and finishes with RESULT_OK, carrying "mLockId", "mIsHijack" and
 * "mType".
 */
package com.sylarex.smartPartner.activity.device.wifiLock.member

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Switch
import android.widget.TextView

import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.sylarex.smartPartner.view.CommonToolbar
import com.gl.WifiDoorLockMemberLockType

import java.util.Locale

/**
 * 门锁成员开锁方式编辑
 */
class WifiLockMemberLockAddActivity : BaseActivity(), View.OnClickListener {

    /**
     * Zero with an empty serial field in add mode; it is overwritten by the parsed input when the
     * user confirms.
     */
    private var lockId = 0

    private var isEdit = false
    private var isHijack = false

    private var hijackSwitch : Switch?= null

    private var serialView: TextView? = null

    private var toolbar : CommonToolbar ?= null

    private var lockType = WifiDoorLockMemberLockType.FINGERPRINT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wifi_lock_member_unlock_activity)
        val intent = intent
        // "mType" must be a valid ordinal of WifiDoorLockMemberLockType; when it is missing, the
        // first constant is used.
        lockType = WifiDoorLockMemberLockType.values()[intent.getIntExtra("mType", 0)]
        isEdit = intent.getBooleanExtra("isEdit",false)
        // Only edit mode reads the stored id and hijack flag; add mode keeps 0 and false and
        // leaves the serial field blank.
        if (isEdit) {
            lockId = intent.getIntExtra("mLockId", 0)
            isHijack = intent.getBooleanExtra("mIsHijack", false)
        }
        initView()
    }

    /**
     * Every type other than fingerprint and password is labelled with the card text.
     */
    private fun getLockTypeText(): String {
        return when (lockType) {
            WifiDoorLockMemberLockType.FINGERPRINT -> getString(R.string.wifi_lock_finger_print_unlock)
            WifiDoorLockMemberLockType.PASSWORD -> getString(R.string.wifi_lock_password_unlock)
            else -> getString(R.string.wifi_lock_card_unlock)
        }
    }

    override fun initView() {
        toolbar = findViewById(R.id.title_bar)
        serialView = findViewById(R.id.serial)
        // 设置编号
        if (isEdit) {
            serialView?.text = String.format(Locale.getDefault(), "%d", lockId)
        }
        val serialNoteTv: TextView = findViewById<TextView>(R.id.serialNoteTv)!!
        // The lock type's name is inserted into the input note, so the hint matches the method
        // being edited.
        serialNoteTv.text = String.format(getString(R.string.wifi_lock_input_id_note), getLockTypeText())
        // 设置劫持
        hijackSwitch = findViewById(R.id.hijackSwitch)
        hijackSwitch?.isChecked = isHijack
        findViewById<View>(R.id.serial_layout)!!.setOnClickListener(this)
        toolbar?.setRightClick(object : CommonToolbar.RightListener {
            override fun rightClick() {
                // An empty serial shows a toast and keeps the screen open without returning a
                // result.
                if (TextUtils.isEmpty(serialView?.text.toString())) {
                    ToastUtils.show(this@WifiLockMemberLockAddActivity, R.string.wifi_lock_serial_empty)
                    return
                } else {
                    // Values above 999 are rejected; for example, 1000 shows a toast and no result
                    // is set.
                    lockId = serialView?.text.toString().toInt()
                    if (lockId > 999) {
                        ToastUtils.show(this@WifiLockMemberLockAddActivity, R.string.wifi_lock_input_serialr_note2)
                        return
                    }
                    val intent = Intent()
                    intent.putExtra("mLockId",lockId)
                    // The value is the switch state, and it is stored as a nullable Boolean
                    // because the switch reference is nullable.
                    intent.putExtra("mIsHijack",hijackSwitch?.isChecked)
                    // The type goes back as an ordinal, so the caller must decode it against the
                    // same enum order.
                    intent.putExtra("mType", lockType.ordinal)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.serial_layout -> {
                // The dialog's callback writes the entered string directly into serialView; the
                // toolbar action checks it for emptiness and range only later.
                AlertDialogUtils.showNumberInputDialog(this@WifiLockMemberLockAddActivity,
                        R.string.wifi_lock_input_serial_number,
                        serialView!!.text.toString(),
                        3, object : AlertDialogUtils.ResultCallback {

                    override fun onResult(result: String?) {
                        serialView!!.text = result
                    }
                })
            }
        }
    }
}
