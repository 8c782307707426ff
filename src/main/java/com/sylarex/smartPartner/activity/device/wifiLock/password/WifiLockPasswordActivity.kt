/*
 * Lists the device's temporary lock passwords with their validity window and state, deletes one
 * after a confirmation dialog, and opens the add screen while fewer than 10 exist. fetchPasswords
 * issues a GET through WifiDoorLockHelper and refills passwordList in place; the adapter renders
 * the same list, so notifyDataSetChanged refreshes the rows. The list is reloaded in onResume, on
 * pull-to-refresh and 100 ms after a successful delete. Because of the onResume reload, the add
 * screen is started without a result callback and new entries still appear on return. The loading
 * dialog opened by a delete is closed either by the next fetch response or by the delete's failure
 * branch. binding is inflated in onCreate before initView reads it.
 */
package com.sylarex.smartPartner.activity.device.wifiLock.password

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.activity.BaseActivity
import com.sylarex.smartPartner.adapter.CommonAdapter
import com.sylarex.smartPartner.adapter.holder.ViewHolder
import com.sylarex.smartPartner.binding.WifiLockPasswordBinding
import com.sylarex.smartPartner.data.Global
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils
import com.sylarex.smartPartner.utils.dialog.ToastUtils
import com.sylarex.smartPartner.view.CommonToolbar
import com.gl.ActionFullType
import com.gl.StateType
import com.gl.WifiDoorLockHelper
import com.gl.WifiDoorLockTempPassword
import com.gl.WifiDoorLockTempPasswordType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WifiLockPasswordActivity : BaseActivity() {
    private lateinit var binding: WifiLockPasswordBinding
    private lateinit var adapter: CommonAdapter<WifiDoorLockTempPassword>
    /**
     * Shared by the adapter and the add screen; declared as an ArrayList so it can be passed as an
     * intent extra.
     */
    private val passwordList = ArrayList<WifiDoorLockTempPassword>()
    override fun initView() {
        binding.refresh.setColorSchemeResources(R.color.app_theme)
        binding.refresh.setProgressBackgroundColorSchemeResource(R.color.foreground_secondary)
        binding.refresh.setOnRefreshListener {
            fetchPasswords()
        }
        adapter = object : CommonAdapter<WifiDoorLockTempPassword>(
            this,
            R.layout.wifi_lock_password_item,
            passwordList
        ) {
            override fun convert(
                holder: ViewHolder, password: WifiDoorLockTempPassword, i: Int
            ) {
                holder.setText(R.id.nameTv, password.mName)
                var date = Date()
                // Times are in seconds; the 1000L literal makes the multiplication Long, so, for
                // example, 1700000000 becomes 1700000000000 ms without overflowing an Int.
                date.time = password.mStartTime * 1000L
                // SimpleDateFormat uses the device's default time zone here, and the English
                // locale keeps the digits ASCII.
                val startDate =
                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        .format(date)
                val startTime =
                    SimpleDateFormat(
                        "HH:mm",
                        Locale.ENGLISH
                    )
                        .format(date)
                // The same Date is reused for the end time, which works only because the start
                // strings were already formatted above.
                date.time = password.mEndTime * 1000L
                val endDate =
                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        .format(date)
                val endTime =
                    SimpleDateFormat(
                        "HH:mm",
                        Locale.ENGLISH
                    )
                        .format(date)
                // The result reads as start date and time, a tilde, then end date and time, in the
                // form yyyy-MM-dd HH:mm~yyyy-MM-dd HH:mm.
                holder.setText(
                    R.id.timeTv,
                    startDate + " " + startTime + "~" + endDate + " " + endTime
                )
                // Each state gets its own note string; the !! throws a NullPointerException if the
                // type is null.
                when (password.type!!) {
                    WifiDoorLockTempPasswordType.STAY -> holder.setText(
                        R.id.noteTv,
                        R.string.wifi_lock_temp_password_wait_sync
                    )

                    WifiDoorLockTempPasswordType.USE -> holder.setText(
                        R.id.noteTv,
                        R.string.wifi_lock_temp_password_use_normal
                    )

                    WifiDoorLockTempPasswordType.EXPIRE -> holder.setText(
                        R.id.noteTv,
                        R.string.wifi_lock_temp_password_expire
                    )

                    WifiDoorLockTempPasswordType.WAIT_DELETE -> holder.setText(
                        R.id.noteTv,
                        R.string.wifi_lock_temp_password_remove
                    )

                    WifiDoorLockTempPasswordType.NOT_EFFECT -> holder.setText(
                        R.id.noteTv,
                        R.string.wifi_lock_temp_password_not_effect
                    )

                    else -> {}
                }
                // The listener is set on every bind so it captures this row's password and not the
                // one a recycled view was first bound to.
                holder.getView<View>(R.id.delImgV)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            confirmDelete(password)
                        }
                    })

                // The note is only shown below the last item
                if (i == passwordList.size - 1) {
                    // Example: with 3 passwords only index 2 shows the note; both branches set the
                    // visibility because rows are recycled.
                    holder.getView<View>(R.id.note).visibility = View.VISIBLE
                } else {
                    holder.getView<View>(R.id.note).visibility = View.GONE
                }
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.toolbar.setRightClick(object : CommonToolbar.RightListener {
            override fun rightClick() {
                // At most 10 temporary passwords can be added
                if (passwordList.size >= 10) {
                    AlertDialogUtils.showConfirmTitleDialog(
                        this@WifiLockPasswordActivity,
                        R.string.text_count_is_full
                    )
                } else {
                    val intent = Intent(
                        this@WifiLockPasswordActivity,
                        WifiLockPasswordAddActivity::class.java
                    )
                    // The add screen receives the current list as it stands.
                    intent.putExtra("passwordList", passwordList)
                    startActivity(intent)
                }
            }
        })
    }

    private fun fetchPasswords() {
        // Placeholder template for the GET; the server response, not this object, determines the
        // list.
        val doorLockTempPassword =
            WifiDoorLockTempPassword(1, "", 1, 1, "", WifiDoorLockTempPasswordType.EXPIRE)
        WifiDoorLockHelper.share()
            .toServerTempPswActReq(
                Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                ActionFullType.GET, doorLockTempPassword,
                object : WifiDoorLockHelper.ServerTempPswAcResp {
                    override fun onResult(
                        msg: String?,
                        id: Int,
                        result: StateType,
                        type: ActionFullType?,
                        list: ArrayList<WifiDoorLockTempPassword>?
                    ) {
                        // Runs on every response, so both the delete's loading dialog and the
                        // pull-to-refresh spinner end here.
                        LoadingDialogUtils.dismiss()
                        binding.refresh.isRefreshing = false
                        if (result == StateType.OK) {
                            // An OK response with a null list leaves the current rows unchanged.
                            if (list != null) {
                                passwordList.clear()
                                passwordList.addAll(list)
                                adapter.notifyDataSetChanged()
                                if (passwordList.size == 0) {
                                    binding.emptyView.visibility = View.VISIBLE
                                } else {
                                    binding.emptyView.visibility = View.GONE
                                }
                            }
                        } else {
                            ToastUtils.showState(
                                this@WifiLockPasswordActivity,
                                result
                            )
                        }
                    }
                })
    }

    private fun confirmDelete(password: WifiDoorLockTempPassword) {
        val builder = AlertDialog.Builder(this)
        // The title is the delete-confirmation template filled with the password's name.
        builder.setTitle(
            java.lang.String.format(
                getString(R.string.wifi_lock_password_confirm_to_delete),
                password.name
            )
        )
        builder.setPositiveButton(R.string.text_delete, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // The dialog stays open through the delete request and is dismissed by the
                // follow-up fetch or by the failure branch below.
                LoadingDialogUtils.show(this@WifiLockPasswordActivity)
                WifiDoorLockHelper.share()
                    .toServerTempPswActReq(
                        Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId,
                        ActionFullType.DELETE, password,
                        object : WifiDoorLockHelper.ServerTempPswAcResp {
                            override fun onResult(
                                msg: String?,
                                id: Int,
                                result: StateType,
                                type: ActionFullType?,
                                list: ArrayList<WifiDoorLockTempPassword>?
                            ) {
                                if (result == StateType.OK) {
                                    // Posts to the main looper, so the reload starts on the main
                                    // thread 100 ms after the delete response arrives.
                                    Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                                        override fun run() {
                                            fetchPasswords()
                                        }
                                    }, 100)
                                } else {
                                    LoadingDialogUtils.dismiss()
                                    ToastUtils.showState(
                                        this@WifiLockPasswordActivity,
                                        result
                                    )
                                }
                            }
                        })
            }
        })
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.text_cancel, null)
        builder.create().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WifiLockPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate on first start and again on each return, including coming back from
        // the add screen.
        fetchPasswords()
    }
}
