/*
 * Lets the user create, edit or delete one door-lock member, working on the shared
 * DoorbellAlarmHolder.currentMember object. The member's unlock credentials are split by type into
 * fingerprint, password and card lists, and each list is shown in its own RecyclerView with a
 * trailing "add" footer row. Tapping a row or a footer opens WifiLockMemberLockAddActivity under
 * request code 1101, and its result is written back into the matching list. Changes stay in these
 * lists until submitMember merges them into currentMember and sends an INSERT or UPDATE through
 * WifiDoorLockHelper; the delete button sends DELETE instead. Both requests close the screen when
 * their callback arrives.
 */
package com.sylarex.smartPartner.activity.device.wifiLock.member

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.activity.device.wifiLock.common.DoorbellAlarmHolder
import com.sylarex.smartPartner.adapter.CommonAdapter
import com.sylarex.smartPartner.adapter.holder.ViewHolder
import com.sylarex.smartPartner.adapter.wapper.HeaderAndFooterWrapper
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.sylarex.smartPartner.view.CommonToolbar
import com.gl.ActionFullType
import com.gl.StateType
import com.gl.WifiDoorLockHelper
import com.gl.WifiDoorLockMember
import com.gl.WifiDoorLockMemberLock
import com.gl.WifiDoorLockMemberLockType

/**
 * Implements View.OnClickListener so that onClick can handle taps on the delete button and on the
 * name card.
 */
class WifiLockMemberSetActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wifi_lock_member_edit_activity)
        val intent = intent
        // Both flags are read before initView because initView uses them to hide the name layout,
        // hide the delete card and set the title; a missing extra counts as false, which means
        // editing an existing non-family member.
        isAdd = intent.getBooleanExtra("isAdd", false)
        isFamilyMember = intent.getBooleanExtra("isFamilyMember", false)
        initView()
        // Must come after initView: the three adapters are lateinit and are only assigned there,
        // so notifying them earlier would throw.
        refreshData()
    }

    private var toolbar: CommonToolbar? = null
    private var nameView: TextView? = null
    /**
     * Each wrapper adds one footer row after the items of its list, so an adapter position equal
     * to the list size identifies the footer.
     */
    private lateinit var fingerprintAdapter: HeaderAndFooterWrapper<*>
    private lateinit var passwordAdapter: HeaderAndFooterWrapper<*>
    private lateinit var cardAdapter: HeaderAndFooterWrapper<*>
    /**
     * isEdit and editPosition record which row opened the add page, and onActivityResult reads
     * them to decide between replacing and appending; editPosition indexes whichever list matches
     * the returned lock type.
     */
    private var isEdit = false
    private var editPosition = 0
    private var isAdd = false
    private var isFamilyMember = false
    /**
     * Working copies of the member's credentials; adds, edits and removals reach currentMember
     * only when submitMember copies these lists back.
     */
    private val fingerprintLocks = mutableListOf<WifiDoorLockMemberLock>()
    private val passwordLocks = mutableListOf<WifiDoorLockMemberLock>()
    private val cardLocks = mutableListOf<WifiDoorLockMemberLock>()

    /**
     * Clears before refilling so that a repeated call does not duplicate rows; each lock is sorted
     * by mType into exactly one of the three lists.
     */
    private fun refreshData() {
        fingerprintLocks.clear()
        passwordLocks.clear()
        cardLocks.clear()
        // currentMember must already be set when this screen opens, otherwise the !! throws.
        for (lock in DoorbellAlarmHolder.currentMember!!.lockList) {
            if (lock.mType == WifiDoorLockMemberLockType.FINGERPRINT) {
                fingerprintLocks.add(lock)
            }
            if (lock.mType == WifiDoorLockMemberLockType.PASSWORD) {
                passwordLocks.add(lock)
            }
            if (lock.mType == WifiDoorLockMemberLockType.CARD) {
                cardLocks.add(lock)
            }
        }
        fingerprintAdapter.notifyDataSetChanged()
        passwordAdapter.notifyDataSetChanged()
        cardAdapter.notifyDataSetChanged()
        // The stored name is shown only when editing an existing non-family member; in add mode
        // the field keeps the text from the layout.
        if (!isFamilyMember && !isAdd) {
            nameView!!.text = DoorbellAlarmHolder.currentMember!!.mName
        }
    }

    /**
     * Validates the name (non-family members only), writes the name and the merged credentials
     * into currentMember, then sends the request and waits for the callback.
     */
    private fun submitMember() {
        var name = ""
        name = nameView!!.text.toString()
        if (!isFamilyMember) {
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(this, R.string.text_name_no_empty)
                return
            }
            // The limit counts UTF-8 bytes, not characters: 24 ASCII letters pass, 8 three-byte
            // CJK characters (24 bytes) pass, but 9 of them (27 bytes) are rejected.
            if (name.toByteArray().size > 24) {
                ToastUtils.show(this, R.string.text_number_limit)
                return
            }
        }
        // The name is stored on the member only for a non-family member.
        if (!isFamilyMember) {
            DoorbellAlarmHolder.currentMember!!.mName = name
        }
        // Rebuilds the member's list in a fixed order: fingerprints, then passwords, then cards,
        // whatever order they arrived in.
        DoorbellAlarmHolder.currentMember!!.mLockList.clear()
        DoorbellAlarmHolder.currentMember!!.mLockList.addAll(fingerprintLocks)
        DoorbellAlarmHolder.currentMember!!.mLockList.addAll(passwordLocks)
        DoorbellAlarmHolder.currentMember!!.mLockList.addAll(cardLocks)
        // The loading dialog is dismissed only inside the result callback.
        LoadingDialogUtils.show(this)
        // Global.homeInfo must be non-null here. isAdd picks INSERT for a new member and UPDATE
        // otherwise.
        WifiDoorLockHelper.share().toServerAccountActReq(Global.homeInfo!!.mHomeId,
            Global.deviceInfo.mDeviceId, if (isAdd) ActionFullType.INSERT else ActionFullType.UPDATE,
            DoorbellAlarmHolder.currentMember,
            object : WifiDoorLockHelper.ServerAccountActResp {
                override fun onResult(
                    message: String,
                    resultCode: Int,
                    stateType: StateType,
                    actionType: ActionFullType,
                    memberList: ArrayList<WifiDoorLockMember>
                ) {
                    // The callback may arrive off the main thread, so the dialog, the toast and
                    // finish run through runOnUiThread; the screen closes whatever stateType
                    // reports.
                    runOnUiThread {
                        LoadingDialogUtils.dismiss()
                        ToastUtils.showState(this@WifiLockMemberSetActivity, stateType)
                        finish()
                    }
                }
            })
    }

    /**
     * The type travels as its ordinal, and onActivityResult turns it back with values()[ordinal].
     * isEdit is read from the field, so callers set it before calling.
     */
    private fun openLockAddPage(lockId: Int, type: WifiDoorLockMemberLockType, isHijack: Boolean) {
        val intent = Intent(this, WifiLockMemberLockAddActivity::class.java)
        intent.putExtra("mLockId", lockId)
        intent.putExtra("mType", type.ordinal)
        intent.putExtra("mIsHijack", isHijack)
        intent.putExtra("isEdit", isEdit)
        startActivityForResult(intent, 1101)
    }

    /**
     * Wires the name controls, the delete button, the three credential lists and the toolbar
     * submit button. It reads isAdd and isFamilyMember, so those must be set first.
     */
    override fun initView() {
        toolbar = findViewById<View>(R.id.title_bar) as CommonToolbar?
        nameView = findViewById<View>(R.id.name) as TextView?
        findViewById<View>(R.id.name_card)!!.setOnClickListener(this)
        // A family member has no editable name here; submitMember also skips name validation and
        // does not store a name for one.
        if (isFamilyMember) {
            findViewById<View>(R.id.nameLayout)!!.visibility = View.GONE
        } else {
            findViewById<View>(R.id.nameLayout)!!.visibility = View.VISIBLE
        }
        findViewById<View>(R.id.delBtn)!!.setOnClickListener(this)
        // A member that does not exist yet cannot be deleted, so add mode hides the delete card.
        if (isAdd) {
            findViewById<View>(R.id.delete_card)!!.visibility = View.GONE
            toolbar?.setMainTitle(R.string.wifi_lock_add_password)
        }

        // 指纹
        val fingerPrintUnlockListView: RecyclerView =
            findViewById<View>(R.id.fingerPrintUnlockListView) as RecyclerView
        // Binds one fingerprint row. The delete icon removes the item by the position captured at
        // bind time, and the following full notifyDataSetChanged rebinds every row, so the
        // captured positions stay current.
        val fingerPrintUnlockAdapter: CommonAdapter<WifiDoorLockMemberLock> = object :
            CommonAdapter<WifiDoorLockMemberLock>(
                this, R.layout.wifi_lock_member_unlock_item, fingerprintLocks
            ) {
            override fun convert(holder: ViewHolder, memberInfo: WifiDoorLockMemberLock, position: Int) {
                holder.setText(R.id.nameTv, "ID:" + memberInfo.mLockId)
                holder.setText(
                    R.id.typeTv, if (memberInfo.mIsHijack) R.string.wifi_lock_hijacked else R.string.wifi_lock_normal
                )
                holder.getView<View>(R.id.imgV).setOnClickListener {
                    fingerprintLocks.removeAt(position)
                    fingerprintAdapter.notifyDataSetChanged()
                }
            }
        }
        // Wraps the row adapter so that the "add" footer can follow the items.
        fingerprintAdapter = HeaderAndFooterWrapper<WifiDoorLockMemberLock>(fingerPrintUnlockAdapter)
        fingerPrintUnlockListView.layoutManager = LinearLayoutManager(this)
        val footer = LayoutInflater.from(this).inflate(R.layout.wifi_lock_member_unlock_footer,
                fingerPrintUnlockListView, false)
        footer.findViewById<TextView>(R.id.typeTv)!!.setText(R.string.wifi_lock_add_finger_print)
        // The footer sits after all items, e.g. with 2 fingerprints the rows are positions 0 and 1
        // and the footer is position 2, which equals fingerprintLocks.size.
        fingerprintAdapter.addFootView(footer)
        fingerPrintUnlockListView.adapter = fingerprintAdapter
        fingerPrintUnlockListView.addOnItemTouchListener(
            RecyclerItemClickListener(this, fingerPrintUnlockListView, object : OnItemClickListenerImp() {
                override fun onItemClick(view: View?, position: Int) {
                    super.onItemClick(view, position)
                    // The footer was tapped: open the add page in insert mode with lock id 0 and a
                    // non-hijack flag.
                    if (position == fingerprintLocks.size) {
                        isEdit = false
                        openLockAddPage(
                            0, WifiDoorLockMemberLockType.FINGERPRINT, false
                        )
                    } else {
                        // An existing row was tapped: remember its index so the returned lock
                        // replaces it, and pre-fill the add page with its id and hijack flag.
                        isEdit = true
                        editPosition = position
                        openLockAddPage(
                            fingerprintLocks[position].mLockId, WifiDoorLockMemberLockType.FINGERPRINT,
                            fingerprintLocks[position].mIsHijack
                        )
                    }
                }
            }))

        // 密码
        val numberUnlockListView = findViewById<View>(R.id.numberUnlockListView) as RecyclerView
        // Same binding and remove-on-icon pattern as the fingerprint list, applied to
        // passwordLocks.
        val numberUnlockAdapter: CommonAdapter<WifiDoorLockMemberLock> =
            object : CommonAdapter<WifiDoorLockMemberLock>(
                this, R.layout.wifi_lock_member_unlock_item, passwordLocks
            ) {
                override fun convert(holder: ViewHolder, memberInfo: WifiDoorLockMemberLock, position: Int) {
                    holder.setText(R.id.nameTv, "ID:" + memberInfo.mLockId)
                    holder.setText(
                        R.id.typeTv, if (memberInfo.mIsHijack) R.string.wifi_lock_hijacked else R.string.wifi_lock_normal
                    )
                    holder.getView<View>(R.id.imgV).setOnClickListener {
                        passwordLocks.removeAt(position)
                        passwordAdapter.notifyDataSetChanged()
                    }
                }
            }
        passwordAdapter = HeaderAndFooterWrapper<WifiDoorLockMemberLock>(numberUnlockAdapter)
        numberUnlockListView.layoutManager = LinearLayoutManager(this)
        val footerView
                = LayoutInflater.from(this).inflate(R.layout.wifi_lock_member_unlock_footer, numberUnlockListView, false)
        footerView.findViewById<TextView>(R.id.typeTv)!!.setText(R.string.wifi_lock_add_password)
        // As with fingerprints, the footer's position equals passwordLocks.size, which the click
        // handler below uses to tell it apart from a row.
        passwordAdapter.addFootView(footerView)
        numberUnlockListView.adapter = passwordAdapter
        numberUnlockListView.addOnItemTouchListener(
            RecyclerItemClickListener(this, numberUnlockListView, object : OnItemClickListenerImp() {
                override fun onItemClick(view: View?, position: Int) {
                    super.onItemClick(view, position)
                    // Footer tap means add a new password; any lower position edits that row.
                    if (position == passwordLocks.size) {
                        isEdit = false
                        openLockAddPage(0, WifiDoorLockMemberLockType.PASSWORD, false)
                    } else {
                        isEdit = true
                        editPosition = position
                        openLockAddPage(
                            passwordLocks[position].mLockId, WifiDoorLockMemberLockType.PASSWORD,
                            passwordLocks[position].mIsHijack
                        )
                    }
                }
            }))

        // 门卡
        val cardUnlockListView = findViewById<View>(R.id.cardUnlockListView) as RecyclerView
        // Same pattern as the other two lists, applied to cardLocks.
        val cardUnlockAdapter: CommonAdapter<WifiDoorLockMemberLock> =
            object : CommonAdapter<WifiDoorLockMemberLock>(
                this, R.layout.wifi_lock_member_unlock_item, cardLocks
            ) {
                override fun convert(holder: ViewHolder, memberInfo: WifiDoorLockMemberLock, position: Int) {
                    holder.setText(R.id.nameTv, "ID:" + memberInfo.mLockId)
                    holder.setText(
                        R.id.typeTv, if (memberInfo.mIsHijack) R.string.wifi_lock_hijacked else R.string.wifi_lock_normal
                    )
                    holder.getView<View>(R.id.imgV).setOnClickListener {
                        cardLocks.removeAt(position)
                        cardAdapter.notifyDataSetChanged()
                    }
                }
            }
        cardAdapter = HeaderAndFooterWrapper<WifiDoorLockMemberLock>(cardUnlockAdapter)
        cardUnlockListView.layoutManager = LinearLayoutManager(this)
        val footView = LayoutInflater.from(this).inflate(R.layout.wifi_lock_member_unlock_footer, cardUnlockListView, false)
        // Assigning getString to text gives the same result as the setText(resId) calls above.
        footView.findViewById<TextView>(R.id.typeTv)!!.text = getString(R.string.wifi_lock_add_card)
        cardAdapter.addFootView(footView)
        cardUnlockListView.adapter = cardAdapter
        cardUnlockListView.addOnItemTouchListener(
            RecyclerItemClickListener(this, cardUnlockListView, object : OnItemClickListenerImp() {
                override fun onItemClick(view: View?, position: Int) {
                    super.onItemClick(view, position)
                    // The footer is at cardLocks.size; tapping it adds a card, any lower position
                    // edits that card.
                    if (position == cardLocks.size) {
                        isEdit = false
                        openLockAddPage(0, WifiDoorLockMemberLockType.CARD, false)
                    } else {
                        isEdit = true
                        editPosition = position
                        openLockAddPage(
                            cardLocks[position].mLockId, WifiDoorLockMemberLockType.CARD, cardLocks[position].mIsHijack
                        )
                    }
                }
            })
        )
        // Saving happens only through the toolbar's right button; if the toolbar is not found,
        // nothing on this screen calls submitMember.
        toolbar?.setRightClick(object : CommonToolbar.RightListener {
            override fun rightClick() {
                submitMember()
            }
        })
    }

    /**
     * Rebuilds a lock from the extras returned by the add page. Missing extras fall back to id 0,
     * the enum's first constant and a non-hijack flag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1101) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    val lock = WifiDoorLockMemberLock(
                        data.getIntExtra("mLockId", 0), WifiDoorLockMemberLockType.values()[data
                            .getIntExtra(
                                "mType", 0
                            )
                        ], data.getBooleanExtra(
                            "mIsHijack", false
                        )
                    )


                    // Routing follows the returned type, not the list that was tapped. Any type
                    // other than FINGERPRINT or PASSWORD goes to the card list through the else
                    // branch.
                    when (lock.mType) {
                        WifiDoorLockMemberLockType.FINGERPRINT -> {
                            // In edit mode the row at editPosition is replaced; otherwise the lock
                            // is appended just before the footer.
                            if (isEdit) {
                                fingerprintLocks[editPosition] = lock
                            } else {
                                fingerprintLocks.add(lock)
                            }
                            fingerprintAdapter.notifyDataSetChanged()
                        }
                        WifiDoorLockMemberLockType.PASSWORD -> {
                            if (isEdit) {
                                passwordLocks[editPosition] = lock
                            } else {
                                passwordLocks.add(lock)
                            }
                            passwordAdapter.notifyDataSetChanged()
                        }
                        else -> {
                            if (isEdit) {
                                cardLocks[editPosition] = lock
                            } else {
                                cardLocks.add(lock)
                            }
                            cardAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the delete button and the name card; the lists and the toolbar have their own
     * listeners.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.delBtn -> {
                val dialog = AlertDialog.Builder(this)
                // The confirmation message is built by formatting the member's name into the
                // localized template.
                val message = String.format(
                    getString(R.string.wifi_lock_password_confirm_to_delete),
                    DoorbellAlarmHolder.currentMember!!.name
                )
                dialog.setMessage(message)
                // On confirm, sends DELETE for currentMember and follows the same flow as submit:
                // a loading dialog, then a toast and finish on the UI thread.
                dialog.setPositiveButton(R.string.text_delete) { _: DialogInterface, _: Int ->
                    LoadingDialogUtils.show(this@WifiLockMemberSetActivity)
                    WifiDoorLockHelper.share().toServerAccountActReq(
                        Global.homeInfo!!.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.DELETE,
                        DoorbellAlarmHolder.currentMember,
                        object : WifiDoorLockHelper.ServerAccountActResp {
                            override fun onResult(
                                message: String,
                                resultCode: Int,
                                stateType: StateType,
                                actionType: ActionFullType,
                                memberList: ArrayList<WifiDoorLockMember>
                            ) {
                                runOnUiThread {
                                    LoadingDialogUtils.dismiss()
                                    ToastUtils.showState(
                                        this@WifiLockMemberSetActivity, stateType
                                    )
                                    finish()
                                }
                            }
                        })
                }
                // A null listener means Cancel only dismisses the dialog.
                dialog.setNegativeButton(R.string.text_cancel, null)
                dialog.create().show()
            }
            // Opens an input dialog pre-filled with the current name; the result only updates the
            // view, and it reaches currentMember only when submitMember runs.
            R.id.name_card -> AlertDialogUtils.showNameInputDialog(
                this, R.string.text_input_name, nameView!!.text.toString(), object : AlertDialogUtils.ResultCallback {
                    override fun onResult(result: String) {
                        nameView!!.text = result
                    }
                })
        }
    }
}
