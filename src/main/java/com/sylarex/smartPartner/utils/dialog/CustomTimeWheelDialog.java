/*
 * Provides bottom-anchored time pickers built from looping WheelViews, using the hour, minute and
 * second wheels of one layout. showMinuteDialog shows only the minute wheel, with a minute-only
 * list. showTimeDialog shows either hour and minute or all three wheels, depending on
 * hourMinuteOnly, and records that flag in the Builder. Both methods store the dialog and wheels
 * in Builder fields and show the dialog at once, so setTime and setMinute, which read those
 * fields, must be called afterwards on the same builder. Confirm dismisses first, then passes the
 * selected wheel texts to TimeSelectListener, with an empty string for each hidden wheel.
 */
package com.sylarex.smartPartner.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.wheel.CenterWheelAdapter;
import com.sylarex.smartPartner.listener.TimeSelectListener;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

/**
 * 滚轮的时间选择器
 *
 */

public class CustomTimeWheelDialog extends Dialog {
    public CustomTimeWheelDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Reassigned on every show call. The cancel and confirm handlers dismiss the dialog held
         * here at click time.
         */
        CustomTimeWheelDialog dialog;
        private WheelView hourWheel;
        private WheelView minuteWheel;
        private WheelView secondWheel;
        private TextView titleView;
        /**
         * Set only by showTimeDialog and false by default. setTime uses it to decide whether its
         * argument counts minutes or seconds.
         */
        private boolean hourMinuteOnly;

        /**
         * Only the minute wheel is configured and visible; the hour and second wheels are hidden
         * and get no data. The title view is left untouched in this variant.
         */
        public CustomTimeWheelDialog showMinuteDialog(AppCompatActivity activity, final TimeSelectListener listener) {
            //主view
            CardView mainView = (CardView) LayoutInflater.from(activity).inflate(R.layout.list_dialog_layout, null);
            //滚轮dialog层
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.time_wheel_dialog_layout, null);
            mainView.addView(layout);
            //滚轮dialog对象
            dialog = new CustomTimeWheelDialog(activity, R.style.CustomDialogNewT);
            // 初始化控件，其中先将UI设置成自定义的
            hourWheel = layout.findViewById(R.id.time_hour);
            minuteWheel = layout.findViewById(R.id.time_min);
            secondWheel = layout.findViewById(R.id.time_sec);
            //设置滚轮初始内容列表
            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.selectedTextColor = 0xff000000;
            style.textColor = -7829368;
            style.selectedTextSize = 20;
            hourWheel.setVisibility(View.GONE);
            secondWheel.setVisibility(View.GONE);
            // The minute data comes from getMinuteOnlyList, a separate source from the
            // getMinuteList used by showTimeDialog.
            ArrayList<String> minList = TimeUtils.getMinuteOnlyList();
            minuteWheel.setWheelAdapter(new CenterWheelAdapter(activity));
            minuteWheel.setSkin(WheelView.Skin.Holo);
            minuteWheel.setWheelData(minList);
            minuteWheel.setWheelSize(5);
            // The label and its two size arguments match the minute wheel in the hour-and-minute
            // mode of showTimeDialog.
            minuteWheel.setExtraText(activity.getResources().getString(R.string.text_minute), activity.getResources().getColor(R.color.ios7_darkwhite), 35, 15);
            minuteWheel.setStyle(style);
            minuteWheel.setLoop(true);
            //设置取消按钮的单击事件
            layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only closes the dialog and makes no callback, the same as the back
                    // key or an outside touch.
                    dialog.dismiss();
                }
            });
            //设置确认按钮的单击事件
            layout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (listener != null) {
                        // Hour and second are passed as empty strings, and the minute is the
                        // selected item cast to String.
                        listener.onTimeSelected("", (String) minuteWheel.getSelectionItem(),
                                "");
                    }
                }
            });
            //设置窗口属性
            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = 0;
            params.y = -1000;
            params.gravity = Gravity.BOTTOM;
            int width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth()
                    * 0.96);
            mainView.setMinimumWidth(width);
            layout.setLayoutParams(new FrameLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.onWindowAttributesChanged(params);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(mainView);
            dialog.show();
            return dialog;
        }

        /**
         * 设置滚轮选择器中显示的默认时间
         *
         * @param time  时间（只有小时和分钟时为分钟数，否则为秒数）
         * @return      构造器对象
         */
        public Builder setTime(int time) {
            // time counts minutes in hour-and-minute mode and seconds otherwise, and a value of
            // zero or below leaves every wheel unchanged. The computed parts are used directly as
            // wheel positions.
            Log.e("setTime", "setTime: " + time);
            if (hourMinuteOnly) {
                if (time > 0) {
                    // Example in minutes: 125 gives hour 2 and minute 125 - 120 = 5.
                    int hour = time / 60;
                    int minute = time - (hour * 60);
                    hourWheel.setSelection(hour);
                    minuteWheel.setSelection(minute);
                }
            } else {
                if (time > 0) {
                    // Example in seconds: 3725 gives hour 1, minute (3725 - 3600) / 60 = 2 and
                    // second 3725 - 3600 - 120 = 5.
                    int hour = time / 3600;
                    int minute = (time - hour * 60 * 60) / 60;
                    int second = time - hour * 3600 - minute * 60;
                    hourWheel.setSelection(hour);
                    minuteWheel.setSelection(minute);
                    secondWheel.setSelection(second);
                }
            }
            return this;
        }

        /**
         * 设置滚轮选择器中显示的默认分钟
         *
         * @param minute    分钟
         * @return          构造器对象
         */
        public Builder setMinute(int minute) {
            // Any minute above 30 falls back to position 0: 45 selects 0, while 30 selects 30. The
            // value is used as a position in the minute wheel.
            Log.e("setTime", "setTime: " + minute);
            if (minute > 30) {
                minute = 0;
            }
            minuteWheel.setSelection(minute);
            return this;
        }

        /**
         * 显示时间选择器
         *
         * @param activity              上下文
         * @param hourMinuteOnly        可见的控件是否只有小时和分钟，否则三个控件都可视
         * @param listener              选择好的时间的处理回调对象
         * @param isTitle               是否显示标题
         * @param title                 标题名称
         * @return                      对话框对象
         */
        public CustomTimeWheelDialog showTimeDialog(AppCompatActivity activity, final boolean hourMinuteOnly, final TimeSelectListener listener, boolean isTitle, String title) {
            //主view
            CardView mainView = (CardView) LayoutInflater.from(activity).inflate(R.layout.list_dialog_layout, null);
            //滚轮dialog层
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.time_wheel_dialog_layout, null);
            mainView.addView(layout);
            //滚轮dialog对象
            dialog = new CustomTimeWheelDialog(activity, R.style.CustomDialogNewT);
            // 初始化控件，其中先将UI设置成自定义的
            this.hourMinuteOnly = hourMinuteOnly;
            hourWheel = layout.findViewById(R.id.time_hour);
            minuteWheel = layout.findViewById(R.id.time_min);
            secondWheel = layout.findViewById(R.id.time_sec);
            titleView = layout.findViewById(com.sylarex.smart.v2.R.id.title);
            // The title text is set even when the view is hidden.
            titleView.setVisibility(isTitle ? View.VISIBLE : View.GONE);
            titleView.setText(title);
            //设置滚轮初始内容列表
            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.selectedTextColor = 0xff000000;
            style.textColor = -7829368;
            style.selectedTextSize = 20;
            // In hour-and-minute mode the second wheel is hidden and gets no data. The hour and
            // minute setup matches the three-wheel branch except for the minute label text and its
            // offsets.
            if (hourMinuteOnly) {
                secondWheel.setVisibility(View.GONE);
                ArrayList<String> hourList = TimeUtils.getHourList();
                ArrayList<String> minList = TimeUtils.getMinuteList();
                hourWheel.setWheelAdapter(new CenterWheelAdapter(activity));
                hourWheel.setSkin(WheelView.Skin.Holo);
                hourWheel.setWheelData(hourList);
                hourWheel.setWheelSize(5);
                hourWheel.setExtraText(activity.getResources().getString(R.string.text_scene_hour), activity.getResources().getColor(R.color.ios7_darkwhite), 30, 0);
                hourWheel.setStyle(style);
                hourWheel.setLoop(true);
                minuteWheel.setWheelAdapter(new CenterWheelAdapter(activity));
                minuteWheel.setSkin(WheelView.Skin.Holo);
                minuteWheel.setWheelData(minList);
                minuteWheel.setWheelSize(5);
                minuteWheel.setExtraText(activity.getResources().getString(R.string.text_minute), activity.getResources().getColor(R.color.ios7_darkwhite), 35, 15);
                minuteWheel.setStyle(style);
                minuteWheel.setLoop(true);
            } else {
                ArrayList<String> hourList = TimeUtils.getHourList();
                ArrayList<String> minList = TimeUtils.getMinuteList();
                hourWheel.setWheelAdapter(new CenterWheelAdapter(activity));
                hourWheel.setSkin(WheelView.Skin.Holo);
                hourWheel.setWheelData(hourList);
                hourWheel.setWheelSize(5);
                hourWheel.setExtraText(activity.getResources().getString(R.string.text_scene_hour), activity.getResources().getColor(R.color.ios7_darkwhite), 30, 0);
                hourWheel.setStyle(style);
                hourWheel.setLoop(true);
                minuteWheel.setWheelAdapter(new CenterWheelAdapter(activity));
                minuteWheel.setSkin(WheelView.Skin.Holo);
                minuteWheel.setWheelData(minList);
                minuteWheel.setWheelSize(5);
                minuteWheel.setExtraText(activity.getResources().getString(R.string.text_scene_minute), activity.getResources().getColor(R.color.ios7_darkwhite), 30, 0);
                minuteWheel.setStyle(style);
                minuteWheel.setLoop(true);
                secondWheel.setWheelAdapter(new CenterWheelAdapter(activity));
                secondWheel.setSkin(WheelView.Skin.Holo);
                // The second wheel reuses the same getMinuteList data as the minute wheel.
                secondWheel.setWheelData(minList);
                secondWheel.setWheelSize(5);
                secondWheel.setExtraText(activity.getResources().getString(R.string.text_second), activity.getResources().getColor(R.color.ios7_darkwhite), 30, 0);
                secondWheel.setStyle(style);
                secondWheel.setLoop(true);
            }
            //设置取消按钮的单击事件
            layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            //设置确认按钮的单击事件
            layout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (listener != null) {
                        // Branches on the hourMinuteOnly value captured when the dialog was built;
                        // in that mode the third argument is an empty string.
                        if (hourMinuteOnly) {
                            listener.onTimeSelected((String) hourWheel.getSelectionItem(),
                                    (String) minuteWheel.getSelectionItem(),
                                    "");
                        } else {
                            listener.onTimeSelected((String) hourWheel.getSelectionItem(),
                                    (String) minuteWheel.getSelectionItem(),
                                    (String) secondWheel.getSelectionItem());
                        }
                    }
                }
            });
            //设置窗口属性
            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = 0;
            params.y = -1000;
            params.gravity = Gravity.BOTTOM;
            // The width is 96% of the display width, truncated; for example, 1080 px gives 1036.
            // It becomes the card's minimum width and the exact width of the inner layout.
            int width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth()
                    * 0.96);
            mainView.setMinimumWidth(width);
            layout.setLayoutParams(new FrameLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.onWindowAttributesChanged(params);
            // The back key and an outside touch also close the dialog, and neither invokes the
            // listener.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(mainView);
            dialog.show();
            return dialog;
        }
    }
}
