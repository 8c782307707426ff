/*
 * Provides a form to create, edit or delete a time-limited door lock password. onCreate reads
 * isEdit and the user name, then initView binds the views, calls fillForm and registers the reply
 * broadcasts. The four limits (daily time window, weekday repeat, deadline and use count) use 0 to
 * mean "not set". They are edited through two sub-activities (request codes 101 and 102), a date
 * picker and a number wheel. The toolbar's right button checks the form, posts a 10-second timeout
 * and sends an INSERT or UPDATE, while the delete button sends a DELETE. Every reply broadcast
 * removes the timeout, and only success closes the form.
 */
package com.sylarex.smartPartner.activity.device.slave.doorLock.authorizePassword;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.BaseActivity;
import com.sylarex.smartPartner.data.Global;
import com.sylarex.smartPartner.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.sylarex.smartPartner.utils.TimeoutRunnable;
import com.sylarex.smartPartner.utils.dialog.AlertDialogUtils;
import com.sylarex.smartPartner.utils.dialog.CustomDataWheelDialog;
import com.sylarex.smartPartner.utils.dialog.LoadingDialogUtils;
import com.sylarex.smartPartner.utils.dialog.ToastUtils;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.thinker.timing.WeekDayChooseActivity;
import com.gl.ActionFullType;
import com.gl.DoorLockTempPasswordSet;
import com.gl.DoorLockTempPasswordType;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SetAuthPasswordAty extends BaseActivity implements CommonToolbar.RightListener {

    private CommonToolbar toolbar;
    private RelativeLayout effectiveTimePeriodLayout, repeatTimeLayout, effectiveTimeLayout, effectiveCountLayout;
    private TextView effectiveTimePeriodText, repeatTimeText, effectiveTimeText, effectiveCountText, effectiveCountNote;
    private Button deleteBtn;
    private EditText remarksEdit, pswEdit;
    /**
     * startTime and endTime count minutes since midnight, week is passed on as a byte, and passId
     * is 0 for a new password. For every limit, 0 means not set.
     */
    private int startTime = 0, endTime = 0, passId = 0, week = 0, countTime = 0;
    /**
     * Epoch seconds, converted with * 1000 before it is shown as a Date.
     */
    private long deadline = 0;
    private boolean isEdit = false;
    private String currentUserName = "";
    /**
     * Posted when saving and removed by every reply, so it only runs if the device does not answer
     * within 10 seconds.
     */
    private TimeoutRunnable timeoutRunnable;

    /**
     * Pads each part to two digits. For example, (9, 5) gives "09:05" and (13, 30) gives "13:30".
     */
    private String formatTime(int hour, int minute) {
        StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            builder.append("0").append(hour).append(":");
        } else {
            builder.append(hour).append(":");
        }
        if (minute < 10) {
            builder.append("0").append(minute);
        } else {
            builder.append(minute);
        }

        return builder.toString();
    }

    private void fillForm() {
        // 随机生成六位密码
        int pas = 100000 + new SecureRandom().nextInt(900000);
        pswEdit.setText(pas + "");
        if (isEdit) {
            remarksEdit.setText(currentUserName);
            // In edit mode the random password and every limit are replaced with the stored
            // record. This includes passId, which is sent back with the UPDATE so the device knows
            // which entry to change.
            pswEdit.setText(Global.editPasswordInfo.mPassword);
            deleteBtn.setVisibility(View.VISIBLE);
            startTime = Global.editPasswordInfo.mBegin;
            endTime = Global.editPasswordInfo.mEnd;
            passId = Global.editPasswordInfo.mPasswordId;
            week = Global.editPasswordInfo.mWeek;
            countTime = Global.editPasswordInfo.mCountTime;
            deadline = Global.editPasswordInfo.mDeadline;
        }
        //设置文本的光标为文本的结束处
        remarksEdit.setSelection(remarksEdit.getText().length());
        if (startTime == 0 && endTime == 0) {
            effectiveTimePeriodText.setText(R.string.text_no_set);
        } else {
            // Splits minutes into hour and minute. For example, 545 becomes 9 and 5, shown as
            // "09:05", and a window of 540 to 1080 shows "09:00 ~ 18:00".
            String start = formatTime(startTime / 60, startTime - (startTime / 60) * 60);
            String end = formatTime(endTime / 60, endTime - (endTime / 60) * 60);
            effectiveTimePeriodText.setText(start + " ~ " + end);
        }
        if (week == 0) {
            repeatTimeText.setText(R.string.text_no_set);
        } else {
            repeatTimeText.setText(TimeUtils.getWeekText((byte) week, context));
        }
        if (countTime == 0) {
            effectiveCountText.setText(R.string.text_no_set);
        } else {
            effectiveCountText.setText(String.valueOf(countTime));
        }
        if (countTime == 0) {
            effectiveCountNote.setText("");
        } else {
            effectiveCountNote.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_effective_count_tip), countTime));
        }
        if (deadline == 0) {
            effectiveTimeText.setText(R.string.text_no_set);
        } else {
            // Uses the default locale and time zone, so the shown time is local.
            effectiveTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(deadline * 1000)));
        }
    }

    private void showDatePicker() {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Starts the picker at the saved deadline, or at today if none is set. Reading the fields
        // from a formatted string gives a 1-based month, which is why month - 1 is passed below.
        String dateToday = format1.format(deadline == 0 ? new Date() : new Date(deadline * 1000));
        String[] dateArr = dateToday.split("-");
        int year = Integer.valueOf(dateArr[0]), month = Integer.valueOf(dateArr[1]), day = Integer.valueOf(dateArr[2]);

        Log.e("SetAuthPasswordAty", "showDateDialog: year = " + year + " ; month = " + month + " ; day = " + day);

        DatePickerDialog dateDialog = new DatePickerDialog(
                context,
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        // DatePicker months are 0-based, so 1 is added before the string is parsed
                        // with the same 1-based pattern.
                        String dateSelected = year + "-" + (month + 1) + "-" + dayOfMonth;
                        Date date = null;
                        try {
                            date = format0.parse(dateSelected);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Moves the parsed local midnight forward by 86,340,000 ms, which is 23 h
                        // 59 min, so the deadline is 23:59 of the chosen day. The int product fits
                        // because it is below 2^31.
                        long millis = date.getTime() + 23 * 3600 * 1000 + 59 * 60 * 1000;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                        String select = format.format(new Date(millis));
                        effectiveTimeText.setText(select);
                        // Stored as whole seconds, which drops the milliseconds.
                        deadline = millis / 1000;
                    }
                },
                year, month - 1, day);
        // The negative button is relabeled "not set" and clears the deadline instead of only
        // closing the picker.
        dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.text_no_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deadline = 0;
                effectiveTimeText.setText(R.string.text_no_set);
            }
        });
        // Past days cannot be picked, but the current day can.
        dateDialog.getDatePicker().setMinDate(new Date().getTime());
        dateDialog.show();
    }

    @Override
    public void initView() {
        toolbar = findViewById(com.sylarex.smart.v2.R.id.title);
        remarksEdit = findViewById(R.id.text_remarks);
        pswEdit = findViewById(R.id.psw);
        effectiveTimePeriodLayout = findViewById(R.id.rl_effective_time_perid);
        repeatTimeLayout = findViewById(R.id.rl_repeat_time);
        effectiveTimeLayout = findViewById(R.id.rl_effective_time);
        effectiveCountLayout = findViewById(R.id.rl_effective_count);
        effectiveTimePeriodText = findViewById(R.id.effective_time_perid);
        repeatTimeText = findViewById(R.id.repeat_time);
        effectiveCountText = findViewById(R.id.effective_count);
        effectiveTimeText = findViewById(R.id.effective_time);
        effectiveCountNote = findViewById(R.id.effective_count_note);
        deleteBtn = findViewById(R.id.bnt_del);

        effectiveTimePeriodLayout.setOnClickListener(this);
        repeatTimeLayout.setOnClickListener(this);
        effectiveTimeLayout.setOnClickListener(this);
        effectiveCountLayout.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        fillForm();
        toolbar.setRightClick(this);

        // Registered once, in initView. These four actions are the only ones onMyReceive handles.
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("fromDeviceDoorLockTempPwdSetOk");
        localIntentFilter.addAction("fromDeviceDoorLockTempPwdSetFull");
        localIntentFilter.addAction("fromDeviceDoorLockTempPwdSetFail");
        localIntentFilter.addAction("fromDeviceDoorLockTempPwdSetRepeat");
        registerReceiver(localIntentFilter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the weekday chooser, which returns its value under "Week". A cancelled
        // result keeps the old week.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            week = data.getIntExtra("Week", 0);
            if (week == 0) {
                repeatTimeText.setText(R.string.text_no_set);
            } else {
                repeatTimeText.setText(TimeUtils.getWeekText((byte) week, context));
            }
        }
        // Request 102 is the time-period screen, which returns minutes since midnight. Both values
        // at 0 mean the window was cleared.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            startTime = data.getIntExtra("startTime", 0);
            endTime = data.getIntExtra("endTime", 0);
            if (startTime == 0 && endTime == 0) {
                effectiveTimePeriodText.setText(R.string.text_no_set);
            } else {
                String start = formatTime(startTime / 60, startTime - (startTime / 60) * 60);
                String end = formatTime(endTime / 60, endTime - (endTime / 60) * 60);
                effectiveTimePeriodText.setText(start + " ~ " + end);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_effective_time_perid:
                Intent intent = new Intent(context, SetAuthPasswordTimePeriAty.class);
                intent.putExtra("isEdit", isEdit);
                // The current values are passed so the sub-activity opens with them already
                // selected.
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                startActivityForResult(intent, 102);
                break;
            case R.id.rl_repeat_time:
                Intent intent2 = new Intent(context, WeekDayChooseActivity.class);
                intent2.putExtra("Week", week);
                startActivityForResult(intent2, 101);
                break;
            case R.id.rl_effective_time:
                Log.e("SetAuthPasswordAty", "onClick: ");
                showDatePicker();
                break;
            case R.id.rl_effective_count:
                final ArrayList<String> values = new ArrayList<>();
                int count = 1;
                // The wheel holds "1" to "100", so index i stands for a count of i + 1.
                for (int i = 1; i <= 100; i++) {
                    values.add(String.valueOf(i));
                }
                CustomDataWheelDialog.Builder builder = new CustomDataWheelDialog.Builder();
                builder.show(context, false, "", values, new CustomDataWheelDialog.SelectListener() {
                    @Override
                    public void onSelect(int index) {
                        // Parses the chosen string back to a number. For example, index 4 gives a
                        // count of 5.
                        countTime = Integer.valueOf(values.get(index));
                        effectiveCountText.setText(String.valueOf(countTime));
                        effectiveCountNote.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_effective_count_tip), countTime));
                    }
                }, new CustomDataWheelDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        // The cancel button is relabeled "not set", so cancelling clears the count
                        // instead of keeping the old one.
                        countTime = 0;
                        effectiveCountText.setText(R.string.text_no_set);
                        effectiveCountNote.setText("");
                    }
                });
                builder.setCancelText(context.getString(R.string.text_no_set));
                // An existing count of 5 selects index 4. With no count set, count = 1 selects
                // index 1, which shows "2".
                builder.setSelection(countTime > 0 ? countTime - 1 : count);
                break;
            case R.id.bnt_del:
                LoadingDialogUtils.show(context);
                // Sends the stored record itself with DELETE. Unlike saving, no timeout is posted
                // here.
                Global.soLib.doorLockHandle.toDeviceDoorLockTempPwdSet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, ActionFullType.DELETE, Global.editPasswordInfo);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.set_auth_password_layout);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            currentUserName = getIntent().getStringExtra("currentUserName");
        }

        initView();
        // Created after initView, but it is first used only in rightClick and onMyReceive, which
        // run later.
        timeoutRunnable = new TimeoutRunnable(context);
    }

    @Override
    public void onMyReceive(Intent paramIntent) {
        // Each reply dismisses the loading dialog and removes the pending timeout. Full, Fail and
        // Repeat show a toast and leave the form open for changes.
        switch (paramIntent.getAction()) {
            case "fromDeviceDoorLockTempPwdSetOk":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                finish();
                break;

            case "fromDeviceDoorLockTempPwdSetFull":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                ToastUtils.show(context, R.string.text_count_is_full);
                break;

            case "fromDeviceDoorLockTempPwdSetFail":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                ToastUtils.show(context, R.string.text_save_fail);
                break;

            case "fromDeviceDoorLockTempPwdSetRepeat":
                LoadingDialogUtils.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                ToastUtils.show(context, R.string.text_password_repeat);
                break;
            default:
                break;
        }
    }

    @Override
    public void rightClick() {
        String userRemarks = remarksEdit.getText().toString();
        if (TextUtils.isEmpty(userRemarks)) {
            AlertDialogUtils.showTipMessageDialog(context, context.getString(R.string.text_please_input_remark), new OnDialogBtnClickListenerImp() {
            }, null, false,
                    R.string.text_confirm, R.string.text_cancel);
            return;
        }
        // Counts bytes in the platform charset, which is UTF-8 on Android. For example, 24 ASCII
        // letters pass, but 9 three-byte characters (27 bytes) are rejected.
        if (userRemarks.getBytes().length > 24) {
            ToastUtils.show(context, R.string.text_number_limit);
            return;
        }
        String password = pswEdit.getText().toString();
        // Checks only the length. Six characters of any kind pass this check.
        if (password.length() != 6) {
            AlertDialogUtils.showTipMessageDialog(context, context.getString(R.string.text_limit_pass_sex), new OnDialogBtnClickListenerImp() {
            }, null, false,
                    R.string.text_confirm, R.string.text_cancel);
            return;
        }

        // Holds the type ordinals of the limits that are set. For example, a set week and a count
        // of 3 give [CYCLE, COUNT_TIME]. The time window counts as set only when endTime is
        // nonzero.
        ArrayList<Integer> typeArr = new ArrayList<>();
        if (endTime != 0) {
            typeArr.add(DoorLockTempPasswordType.TIME.ordinal());
        }
        if (week != 0) {
            typeArr.add(DoorLockTempPasswordType.CYCLE.ordinal());
        }
        if (deadline != 0) {
            typeArr.add(DoorLockTempPasswordType.LIMITED.ordinal());
        }
        if (countTime != 0) {
            typeArr.add(DoorLockTempPasswordType.COUNT_TIME.ordinal());
        }
        // A password must carry at least one limit before it can be sent.
        if (typeArr.size() == 0) {
            AlertDialogUtils.showTipMessageDialog(context, context.getString(R.string.text_select_at_least_one_limit), new OnDialogBtnClickListenerImp() {
            }, null, false,
                    R.string.text_confirm, R.string.text_cancel);
            return;
        }

        LoadingDialogUtils.show(context);
        // The timeout is posted before the request, so the replies in onMyReceive can always
        // remove it.
        handler.postDelayed(timeoutRunnable, 10000);
        DoorLockTempPasswordSet passwordSet = new DoorLockTempPasswordSet(passId, userRemarks, password, typeArr, startTime, endTime, week,
                deadline, countTime);
        // An edit sends UPDATE with the stored passId, and a new entry sends INSERT with passId 0.
        Global.soLib.doorLockHandle.toDeviceDoorLockTempPwdSet(Global.homeInfo.mHomeId, Global.deviceInfo.mDeviceId, (isEdit ? ActionFullType.UPDATE : ActionFullType.INSERT), passwordSet);
    }
}
