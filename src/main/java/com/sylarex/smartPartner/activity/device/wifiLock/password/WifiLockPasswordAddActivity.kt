/*
 * Creates a temporary password for a Wi-Fi door lock. It reads the lock's existing passwords from
 * the launching intent. It then defaults the validity window to now through the same clock time
 * tomorrow, keeping each bound both as on-screen text and as epoch seconds. The date and time
 * pickers are chained and write both forms back into the activity. Saving validates the input,
 * sends an INSERT request through WifiDoorLockHelper and, on an OK state, offers to copy the
 * password details before the activity closes.
 */
package com.sylarex.smartPartner.activity.device.wifiLock.password

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import com.sylarex.smart.v2.R
import com.sylarex.smartPartner.binding.WifiLockPasswordAddActivityBinding
import com.sylarex.smartPartner.activity.BaseActivity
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
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class WifiLockPasswordAddActivity : BaseActivity(), View.OnClickListener {

    /**
     * Epoch seconds to the minute, parsed from the displayed text by toTimestamp; they become 0 if
     * parsing fails, and saveTempPassword compares them.
     */
    private var startTimestamp = 0
    private var endTimestamp = 0

    /**
     * Existing passwords from the intent, used only for the duplicate check on save; if the extra
     * is absent, casting null to this non-null type throws in onCreate.
     */
    private lateinit var passwordList: ArrayList<WifiDoorLockTempPassword>

    private lateinit var binding: WifiLockPasswordAddActivityBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WifiLockPasswordAddActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val bundle = intent
        passwordList = bundle.getSerializableExtra("passwordList") as ArrayList<WifiDoorLockTempPassword>

        initView()
    }

    override fun initView() {
        binding.toolbar.setRightClick {
            saveTempPassword()
        }

        binding.validTime.setOnClickListener(this)
        binding.unValidTime.setOnClickListener(this)
        binding.randomBtn.setOnClickListener(this)
        binding.nameLayout.setOnClickListener(this)

        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        val hour = c.get(Calendar.HOUR_OF_DAY)
        val min = c.get(Calendar.MINUTE)
        val now = String.format(Locale.getDefault(), "%1\$d-%2\$02d-%3\$02d %4\$02d:%5\$02d", year,
            month + 1, day, hour, min)

        // 设置默认
        binding.validTimeTv.text = now
        // The timestamp is derived by re-parsing the formatted text, so seconds are dropped and
        // the stored value always matches what the user sees.
        startTimestamp = toTimestamp(now)

        // Roll over month and year boundaries for the next day
        val next = c.clone() as Calendar
        next.add(Calendar.DAY_OF_MONTH, 1)
        // Only the date comes from the advanced calendar; hour and minute are reused from today,
        // so the default window ends at the same clock time one day later.
        val tomorrow = String.format(Locale.getDefault(), "%1\$d-%2\$02d-%3\$02d %4\$02d:%5\$02d", next.get(Calendar.YEAR),
            next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH), hour, min)

        binding.unValidTimeTv.text = tomorrow
        endTimestamp = toTimestamp(tomorrow)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.validTime -> showDateTimePicker(true)

            R.id.unValidTime -> showDateTimePicker(false)

            R.id.randomBtn -> {
                // Random 8-digit password
                val key = 10000000 + SecureRandom().nextInt(90000000)
                binding.dynamicPasswordView.setText(key.toString())
            }
            R.id.name_layout -> {
                AlertDialogUtils.showNameInputDialog(this, R.string.text_input_name, binding.name.text.toString(), object :
                    AlertDialogUtils.ResultCallback {
                    override fun onResult(value: String) {
                        binding.name.text = value
                    }
                })
            }
        }
    }

    /**
     * Opens a 24-hour TimePickerDialog once a date is chosen, seeded with the hour and minute of
     * the calendar taken when the picker opened, and passes the chosen date on to the time
     * listener.
     */
    private class DateSetListener internal constructor(
        private val activity: WifiLockPasswordAddActivity, private val isValidTime: Boolean,
        private val calendar: Calendar
    ) : DatePickerDialog.OnDateSetListener {

        /**
         * Reaches the activity's private binding and timestamps through dateListener; the year,
         * month and day are those captured from the date picker.
         */
        private class TimeSetListener internal constructor(
            private val dateListener: DateSetListener,
            private val year: Int, private val month: Int,
            private val day: Int
        ) : TimePickerDialog.OnTimeSetListener {

            override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {


                // The DatePicker month is zero-based, so +1 gives the calendar month; the pattern
                // matches the one toTimestamp parses.
                val result = String.format(
                    Locale.getDefault(), "%1\$d-%2\$02d-%3\$02d %4\$02d:%5\$02d", year, month
                            + 1, day, hourOfDay, minute
                )


                // One listener chain serves both fields; the flag set in showDateTimePicker
                // decides whether the start or the end is overwritten.
                if (dateListener.isValidTime) {
                    dateListener.activity.binding.validTimeTv.text = result
                    dateListener.activity.startTimestamp = dateListener.activity.toTimestamp(result)
                } else {
                    dateListener.activity.binding.unValidTimeTv.text = result
                    dateListener.activity.endTimestamp = dateListener.activity.toTimestamp(result)
                }
            }
        }

        override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
            TimePickerDialog(
                activity, TimeSetListener(this, year, month, day),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true
            ).show()
        }
    }

    private fun showDateTimePicker(isValidTime: Boolean) {
        val cal = Calendar.getInstance()
        val dialog = DatePickerDialog(
            this, DateSetListener(this, isValidTime, cal),
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)
        )

        val datePicker = dialog.datePicker
        // Only past dates are blocked; a time earlier than now on today's date can still be
        // picked.
        datePicker.minDate = Date().time
        dialog.show()
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" and returns milliseconds divided by 1000; a ParseException or a
     * null parse result yields 0.
     */
    private fun toTimestamp(strTime: String): Int {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
        val d: Date?
        try {
            d = format.parse(strTime)
            d?.let {
                return (it.time / 1000).toInt()
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }

    private fun saveTempPassword() {
        val pswStr = binding.dynamicPasswordView.text.toString()
        // Accepts seven or more characters, so a seven-character entry typed by hand passes even
        // though the random button always gives eight digits.
        if (TextUtils.isEmpty(pswStr) || pswStr.length < 7) {
            AlertDialogUtils.showConfirmTitleDialog(this, R.string.wifi_lock_input_temp_password_note)
            return
        }

        if (TextUtils.isEmpty(binding.name.text.toString())) {
            AlertDialogUtils.showConfirmTitleDialog(this, R.string.text_name_no_empty)
            return
        }
        // Also rejects the case where both parses failed, since 0 is not greater than 0.
        if (endTimestamp <= startTimestamp) {
            AlertDialogUtils.showConfirmTitleDialog(this, R.string.wifi_lock_end_time_mast_more_than_start_time2)
            return
        }

        // Duplicates are found by exact string match against the list passed in at launch.
        for (cell in passwordList) {
            if (cell.password == pswStr) {
                AlertDialogUtils.showConfirmTitleDialog(this, R.string.wifi_lock_temp_password_exists)
                return
            }
        }

        val newPsw = WifiDoorLockTempPassword(0, binding.name.text.toString(), startTimestamp, endTimestamp, pswStr, WifiDoorLockTempPasswordType.STAY)
        LoadingDialogUtils.show(this)
        // Uses the home and device ids held in Global. The callback dismisses the loading dialog
        // and reports the state. Only StateType.OK leads on to the copy dialog; any other state
        // leaves the form open for another attempt.
        WifiDoorLockHelper.share().toServerTempPswActReq(
            Global.homeInfo.mHomeId,
            Global.deviceInfo.mDeviceId,
            ActionFullType.INSERT,
            newPsw
        ) { type, result, state, action, tempLists ->
            LoadingDialogUtils.dismiss()
            ToastUtils.showState(this@WifiLockPasswordAddActivity, state)
            if (state == StateType.OK) {
                showPasswordCopyDialog()
            }
        }
    }

    /**
     * Every way out of this dialog finishes the activity: copying (after a delay), the cancel
     * button, and cancelling by back or an outside tap.
     */
    private fun showPasswordCopyDialog() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(R.string.text_config_success)
        dialog.setMessage(R.string.wifi_lock_copy_to_clipboard)
        dialog.setPositiveButton(R.string.wifi_lock_copy) { dialog, _ ->
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // The clip is built from the current view text, so it holds the password and the
            // window as displayed, followed by the unlock note string.
            val clip = ClipData.newPlainText(
                "Label", getString(R.string.wifi_lock_password) + ":" + binding.dynamicPasswordView.text + "  "
                        + getString(R.string.wifi_lock_effective_time) + ":" + binding.validTimeTv.text + "~" + binding.unValidTimeTv.text
                        + "," + getString(R.string.wifi_lock_temp_password_unlock_note)
            )
            clipboard.setPrimaryClip(clip)
            ToastUtils.show(this, R.string.wifi_lock_copy_success)

            // finish runs 1000 ms after the copy on the main looper, so the activity is still open
            // while the copy-success toast is shown.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                finish()
            }, 1000)

        }
        dialog.setNegativeButton(R.string.text_cancel) { dialog, which ->
            finish()
        }
        dialog.setOnCancelListener {
            finish()
        }
        dialog.create().show()
    }

}
