/*
 * Builds and shows a bottom-anchored dialog with a looping wheel of second values plus cancel and
 * confirm buttons. showTimeDialog creates the dialog, sets up the wheel and buttons, sizes and
 * places the window, then shows it; confirm dismisses the dialog and passes the chosen item to the
 * TimeSelectListener. setSelectedIndex works on the wheel built there, so it must only be called
 * after showTimeDialog, while wheelView is otherwise still null.
 */
package com.sylarex.thinker.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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

public class SirenAlarmTimeSelectedDialog extends Dialog {

    public SirenAlarmTimeSelectedDialog(Context context, int theme) {
        super(context, theme);
    }


    public static class Builder {

        /**
         * Filled once per Builder and reused as the wheel data by every showTimeDialog call.
         */
        private final ArrayList<String> timeItems = TimeUtils.getSecondList();
        /**
         * Replaced by each showTimeDialog call; the button listeners read this field when clicked,
         * so they act on the dialog from the latest call.
         */
        SirenAlarmTimeSelectedDialog dialog;
        private WheelView wheelView;
        private TextView titleView;

        public SirenAlarmTimeSelectedDialog showTimeDialog(final AppCompatActivity context, final TimeSelectListener onTimeSelectedListener, String title) {
            // Both layouts are inflated with a null parent; the content is added to the card, and
            // the card becomes the dialog's content view.
            CardView card = (CardView) LayoutInflater.from(context).inflate(R.layout.list_dialog_layout, null);
            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_siren_alarm_time_wheel_layout, null);
            card.addView(view);
            dialog = new SirenAlarmTimeSelectedDialog(context, R.style.CustomDialogNewT);

            wheelView = (WheelView) view.findViewById(R.id.time_sec);

            titleView = (TextView) view.findViewById(com.sylarex.smart.v2.R.id.title);
            titleView.setText(title);
            WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
            wheelViewStyle.selectedTextColor = Color.BLACK;
            wheelViewStyle.textColor = Color.GRAY;
            wheelViewStyle.selectedTextSize = 20;

            // The adapter is set before the data and style, so the wheel builds its rows with this
            // adapter.
            wheelView.setWheelAdapter(new CenterWheelAdapter(context));
            wheelView.setSkin(WheelView.Skin.Holo);
            wheelView.setWheelData(timeItems);
            wheelView.setWheelSize(5);
            wheelView.setExtraText(context.getResources().getString(R.string.text_second), context.getResources().getColor(R.color.ios7_darkwhite), 30, 0);
            wheelView.setStyle(wheelViewStyle);
            // Looping lets the wheel scroll past the last second value back to the first.
            wheelView.setLoop(true);

            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The first two arguments are always the string "0"; only the third comes from
                    // the wheel, cast from its current selection.
                    onTimeSelectedListener.onTimeSelected("0", "0", (String) wheelView.getSelectionItem());
                }
            });
            Window window = dialog.getWindow();
            //设置显示位置
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            wl.y = -1000;
            wl.gravity = Gravity.BOTTOM;
            //设置窗口大小
            int w = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.96);
            int h = LinearLayout.LayoutParams.WRAP_CONTENT;
            card.setMinimumWidth(w);
            view.setLayoutParams(new FrameLayout.LayoutParams(w, h));

            // Applies the edited position and gravity to the window before the content is set and
            // the dialog is shown.
            dialog.onWindowAttributesChanged(wl);
            //设置点击外围是否消失
            dialog.setCanceledOnTouchOutside(true);
            // Together these let a tap outside or the back key dismiss the dialog without calling
            // the listener.
            dialog.setCancelable(true);

            dialog.setContentView(card);
            dialog.show();
            return dialog;
        }

        /**
         * Moves the wheel created by showTimeDialog to the given index and returns this so calls
         * can be chained.
         */
        public Builder setSelectedIndex(int index) {
            wheelView.setSelection(index);
            return this;
        }

    }

}
