/*
 * Shows a bottom sheet for choosing one of four security modes and, under the choices, a line
 * describing the next automatic mode change. show() stores the activity and two views in static
 * fields. buildAutoRuleText and getWeekString read that static activity for resources, so they
 * only work after show() has set it. Tapping a mode other than the current one dismisses the
 * dialog, sends a mode-set request for the home in Global, then notifies the listener. The tip is
 * computed once, when the dialog is built, from Global.autoRuleInfoList and the current clock.
 */
package com.sylarex.smartPartner.activity.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.data.Global;
import com.gl.AutoRuleInfo;
import com.gl.SecurityModeType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SecurityModeDialog {
    private static TextView detailView;
    private static TextView autoRuleTipView;
    /**
     * Overwritten on every show() call; buildAutoRuleText reads its resources and strings from
     * here.
     */
    private static AppCompatActivity activity;

    /**
     * mode is the index of the active mode: 0 selects the ll_at_home row, 1 ll_go_out, 2
     * ll_at_night, 3 ll_disalarm. With any other value no row is selected, and every tap sends a
     * request. The dialog is returned even when it was not shown.
     */
    public static Dialog show(AppCompatActivity activity, final OnModeSelectedListener listener, final int mode) {
        SecurityModeDialog.activity = activity;
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_set_security_mode_layout, null);
        detailView = rootView.findViewById(R.id.detailTv);
        autoRuleTipView = rootView.findViewById(R.id.autoRuleTipTv);

        ImageView horView = (ImageView) rootView.findViewById(R.id.img_go_out);
        ImageView atHomeView = (ImageView) rootView.findViewById(R.id.img_at_home);
        ImageView atNightView = (ImageView) rootView.findViewById(R.id.img_at_night);
        ImageView disAlarmView = (ImageView) rootView.findViewById(R.id.img_disalarm);
        TextView horTv = (TextView) rootView.findViewById(R.id.tv_go_out);
        TextView atHomeTV = (TextView) rootView.findViewById(R.id.tv_at_home);
        TextView atNightTv = (TextView) rootView.findViewById(R.id.tv_at_night);
        TextView disAlarmTv = (TextView) rootView.findViewById(R.id.tv_disalarm);
        TextView cancelTv = (TextView) rootView.findViewById(R.id.cancel_btn);
        // The link to the security settings screen stays only when getHomeAdminIsMe is true for
        // the current home; GONE also removes the space it would take.
        if (!Global.soLib.homeHandle.getHomeAdminIsMe(Global.homeInfo.mHomeId)) {
            detailView.setVisibility(View.GONE);
        }
        // The icon and the label of the active row both get the selected state, so a layout
        // selector can highlight the pair.
        atHomeView.setSelected(mode == 0);
        atHomeTV.setSelected(mode == 0);
        horView.setSelected(mode == 1);
        horTv.setSelected(mode == 1);
        atNightView.setSelected(mode == 2);
        atNightTv.setSelected(mode == 2);
        disAlarmView.setSelected(mode == 3);
        disAlarmTv.setSelected(mode == 3);

        final Dialog builder;
        builder = new Dialog(activity, R.style.CustomDialogNewT);
        rootView.findViewById(R.id.ll_at_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row dismisses first. Re-tapping the active mode sends nothing and skips
                // the listener. Otherwise the request uses the enum constant at the row's index,
                // and the listener runs right after the request is issued, without waiting for any
                // reply.
                builder.dismiss();
                if (mode == 0) {
                    return;
                }
                Global.soLib.securityHandle.securityModeSetReq(Global.homeInfo.mHomeId, SecurityModeType.values()[0]);
                listener.onModeSelected(0);

            }
        });
        rootView.findViewById(R.id.ll_go_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                if (mode == 1) {
                    return;
                }
                Global.soLib.securityHandle.securityModeSetReq(Global.homeInfo.mHomeId, SecurityModeType.values()[1]);
                listener.onModeSelected(1);
            }
        });
        rootView.findViewById(R.id.ll_at_night).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                if (mode == 2) {
                    return;
                }
                Global.soLib.securityHandle.securityModeSetReq(Global.homeInfo.mHomeId, SecurityModeType.values()[2]);
                listener.onModeSelected(2);
            }
        });
        rootView.findViewById(R.id.ll_disalarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                if (mode == 3) {
                    return;
                }
                Global.soLib.securityHandle.securityModeSetReq(Global.homeInfo.mHomeId, SecurityModeType.values()[3]);
                listener.onModeSelected(3);
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });


        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the show() parameter, which shadows the static field, so the screen starts
                // from this dialog's own activity.
                Intent intent = new Intent(activity, SecuritySettingActivity.class);
                activity.startActivity(intent);
            }
        });

        // 设置自动规则的描述
        autoRuleTipView.setText(buildAutoRuleText(Global.autoRuleInfoList));

        Window dialogWindow = builder.getWindow();
        WindowManager.LayoutParams wmLayoutParams = dialogWindow.getAttributes();
        //显示在底部
        wmLayoutParams.x = 0;
        wmLayoutParams.y = -1000;
        wmLayoutParams.gravity = Gravity.BOTTOM;
        rootView.setMinimumWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
        builder.onWindowAttributesChanged(wmLayoutParams);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(true);
        builder.setContentView(rootView);
        // The dialog is shown only while the activity is not finishing; otherwise it is returned
        // unshown.
        if (activity instanceof Activity && !activity.isFinishing()) {
            builder.show();
        }
        return builder;

    }

    // 以下为确定自动布防 描述内容
    private static String buildAutoRuleText(List<AutoRuleInfo> ruleList) {
        Log.e("SecurityModeDialog", "getAutoInfoText: ");
        if (ruleList == null || ruleList.isEmpty()) {
            return activity.getResources().getString(R.string.text_none_auto_rule);
        } else {
            Calendar calendar = Calendar.getInstance();
            long currentTime = System.currentTimeMillis();
            calendar.setTime(new Date(currentTime));
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            Log.e("SecurityModeDialog", "getAutoInfoText: weekday 1 = " + weekDay);
            // Converts Calendar's Sunday=1..Saturday=7 to a Monday-based 0..6: Monday 2 becomes 0,
            // Saturday 7 becomes 5, and Sunday 1, which would be -1, becomes 6.
            weekDay = (weekDay - 2) > -1 ? weekDay - 2 : 6;
            Log.e("SecurityModeDialog", "getAutoInfoText: weekday 2 = " + weekDay);
            AutoRuleInfo nearlyRuleInfo = null;
            // This is the best day offset so far and also the inner loop's bound, so the first
            // rule checks offsets 0 to 7. Later rules check only offsets up to the current best.
            int minWeekDayValue = 7;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(currentTime);
            int time = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
            Log.e("SecurityModeDialog", "getAutoInfoText: totalMin = " + time);
            //循环panduan

            for (AutoRuleInfo info : ruleList) {
                // 循环右移，使当天对应最低位
                byte week = (byte) info.mWeek;
                // Rotates the 7-bit week mask right by weekDay so that bit i means "i days from
                // today". With weekDay=2 and a Monday-only mask of 1: (1>>2)+(1<<5)=32, which is
                // bit 5. Bit 7 is today's weekday one week ahead; bits above it are never tested.
                byte weekTemp = (byte) ((week >> weekDay) + (week << (7 - weekDay)));
                for (int i = 0; i <= minWeekDayValue; i++) {
                    if (((1 << i) & weekTemp) != 0) {
                        // Offset 0 counts only when the rule's time is strictly later than now,
                        // e.g. 11:30 (690) against 10:00 (600). A rule due earlier today falls
                        // through, and the scan continues with its later days.
                        if (i != 0 || info.mTime > time) {
                            // 选中该规则
                            if (nearlyRuleInfo == null || minWeekDayValue != i || nearlyRuleInfo.mTime > info.mTime) {
                                nearlyRuleInfo = info;
                            }
                            minWeekDayValue = i;
                            break;
                        }
                        // 当天时间已过的规则仅作备选
                        if (nearlyRuleInfo == null) {
                            nearlyRuleInfo = info;
                        }
                    }
                }
            }
            Log.e("SecurityModeDialog", "getAutoInfoText: 2  currentWeekDayIndex = " + minWeekDayValue);
            if (nearlyRuleInfo == null) {
                Log.e("SecurityModeDialog", "getAutoInfoText: 3");
                return activity.getResources().getString(R.string.text_none_auto_rule);
            } else {
                String timeDesc = "";
                Log.e("SecurityModeDialog", "getAutoInfoText: 4");
                // Minutes until the rule fires. Wednesday 10:00 (600) with Thursday 09:00 (540,
                // offset 1) gives 1440+540-600=1380, under a day. Monday 08:00 (offset 5) gives
                // 7080, which takes the weekday branch.
                int totalMin = minWeekDayValue * 24 * 60 + nearlyRuleInfo.mTime - time;
                if (totalMin < 24 * 60) {
                    int hour = totalMin / 60;
                    int minute = totalMin % 60;
                    // Below one hour only minutes are shown (45 gives 45 plus the minute unit).
                    // Otherwise hours and minutes are both written, even with 0 minutes: 1380
                    // gives 23 hours 0 minutes.
                    if (totalMin == 0) {
                        timeDesc = hour + activity.getResources().getString(R.string.text_hour_unit);
                    } else if (hour == 0) {
                        timeDesc = minute + activity.getResources().getString(R.string.text_minute_unit);
                    } else {
                        timeDesc = hour + activity.getResources().getString(R.string.text_hour_unit) +
                                minute + activity.getResources().getString(R.string.text_minute_unit);
                    }
                    return String.format(activity.getString(R.string.text_auto_rule_tip), timeDesc,
                            getModeName(activity, nearlyRuleInfo.mMode));
                } else {
                    Log.e("SecurityModeDialog", "getAutoInfoText: 5");
                    // Turns the offset back into a weekday index: Wednesday 2 plus 5 is 7, which
                    // wraps to 0, Monday. Offsets never exceed 7, so one subtraction is enough.
                    weekDay = weekDay + minWeekDayValue;
                    weekDay = weekDay > 6 ? weekDay - 7 : weekDay;
                    timeDesc = getWeekString(activity, weekDay);
                    return String.format(activity.getString(R.string.text_auto_rule_tip2), timeDesc,
                            formatTime(nearlyRuleInfo.mTime), getModeName(activity, nearlyRuleInfo.mMode));
                }
            }

        }
    }

    /**
     * Receives the row index 0 to 3, only after a request for a changed mode was sent.
     */
    public interface OnModeSelectedListener {
        void onModeSelected(int mode);
    }

    private static String getModeName(Context context, SecurityModeType securityInfo) {
        switch (securityInfo) {
            case LEAVE:
                return context.getResources().getString(R.string.text_go_out_alarm);
            case HOME:
                return context.getResources().getString(R.string.text_at_home_alarm);
            case NIGHT:
                return context.getResources().getString(R.string.text_night_alarm);
            default:
                return context.getResources().getString(R.string.text_disarm);
        }
    }

    /**
     * Zero-pads hours and minutes: 485 gives 08:05. Hours are not wrapped, so 1500 gives 25:00.
     */
    private static String formatTime(int totalMin) {
        StringBuffer time = new StringBuffer();
        int hour = totalMin / 60;
        if (hour < 10) {
            time.append("0");
            time.append(hour);
            time.append(":");
        } else {
            time.append(hour);
            time.append(":");
        }
        int min = totalMin % 60;
        if (min < 10) {
            time.append("0");
            time.append(min);
        } else {
            time.append(min);
        }
        return time.toString();
    }

    /**
     * Takes the Monday-based index from buildAutoRuleText; out-of-range values also give Sunday.
     */
    private static String getWeekString(AppCompatActivity activity, int weekDay) {
        Log.e("SecurityModeDialog", "getWeekString: weekday  = " + weekDay);
        String string;
        switch (weekDay) {
            case 0:
                string = activity.getResources().getString(R.string.text_mon);
                return string;
            case 1:
                string = activity.getResources().getString(R.string.text_tues);
                return string;
            case 2:
                string = activity.getResources().getString(R.string.text_wen);
                return string;
            case 3:
                string = activity.getResources().getString(R.string.text_thur);
                return string;
            case 4:
                string = activity.getResources().getString(R.string.text_fri);
                return string;
            case 5:
                string = activity.getResources().getString(R.string.text_satur);
                return string;
            case 6:
                string = activity.getResources().getString(R.string.text_sun);
                return string;
            default:
                string = activity.getResources().getString(R.string.text_sun);
                return string;
        }
    }


}
