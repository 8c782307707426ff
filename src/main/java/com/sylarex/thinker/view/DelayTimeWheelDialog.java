/*
 * A bottom-anchored dialog for choosing minutes and seconds. Builder.show inflates a card and the
 * wheel layout, fills two looping wheels from TimeUtils.getMinuteSecondList with a shared style,
 * wires cancel and confirm, sizes the content to 96% of the display width and shows the dialog.
 * Confirm dismisses first, then reports the hours as "0" along with the selected minute and second
 * strings. setSelectedTime works on the wheels that show assigns, so it must be called after show.
 */
package com.sylarex.thinker.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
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

public class DelayTimeWheelDialog extends Dialog{
	
	public DelayTimeWheelDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Holds the dialog and wheels that show creates, so the click handlers and setSelectedTime can
	 * reach them; each call to show replaces them with new ones.
	 */
	public static class Builder {
		DelayTimeWheelDialog dialog;

		private WheelView minuteWheel;

		private WheelView secondWheel;

		private TextView titleView;


		public DelayTimeWheelDialog show(final AppCompatActivity activity, final TimeSelectListener listener, boolean showTips, String tips) {
			final CardView mCardView = (CardView) LayoutInflater.from(activity).inflate(R.layout.list_dialog_layout, null);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_acton_delay_time_wheel_layout, null);
			mCardView.addView(layout);

			dialog = new DelayTimeWheelDialog(activity, R.style.CustomDialogNewT);//加载dialog样式



			WheelView hourWheel = (WheelView) layout.findViewById(R.id.time_hour);
			minuteWheel = (WheelView) layout.findViewById(R.id.time_min);
			secondWheel = (WheelView) layout.findViewById(R.id.time_sec);
			titleView = (TextView) layout.findViewById(com.sylarex.smart.v2.R.id.title);

			// The title is visible only when showTips is set; the text is assigned either way.
			titleView.setVisibility(showTips ? View.VISIBLE : View.GONE);
			titleView.setText(tips);

			WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
			style.selectedTextColor = 0xFF000000;
			style.textColor = 0xFF888888;
			style.selectedTextSize = 20;

			// Both wheels share this list, so the minute and second entries are identical.
			ArrayList<String> list = TimeUtils.getMinuteSecondList();

			minuteWheel.setWheelAdapter(new CenterWheelAdapter(activity));
			minuteWheel.setSkin(WheelView.Skin.Holo);
			minuteWheel.setWheelData(list);
			minuteWheel.setWheelSize(5);
			minuteWheel.setExtraText(activity.getResources().getString(R.string.text_scene_minute),
					activity.getResources().getColor(R.color.ios7_darkwhite),
					30, 0);
			minuteWheel.setStyle(style);
			// Looping lets the wheel wrap from the last entry back to the first.
			minuteWheel.setLoop(true);

			secondWheel.setWheelAdapter(new CenterWheelAdapter(activity));
			secondWheel.setSkin(WheelView.Skin.Holo);
			secondWheel.setWheelData(list);
			secondWheel.setWheelSize(5);
			secondWheel.setExtraText(activity.getResources().getString(R.string.text_second),
					activity.getResources().getColor(R.color.ios7_darkwhite),
					30, 0);
			secondWheel.setStyle(style);
			secondWheel.setLoop(true);

			layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			layout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						// The selections are cast to String; the hour argument is fixed at "0"
						// because no hour wheel value is read.
						listener.onTimeSelected("0", (String) minuteWheel.getSelectionItem(), (String) secondWheel.getSelectionItem());
					}
				}
			});


			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.x = 0; // 新位置X坐标
			lp.y = -1000; // 新位置Y坐标
			lp.gravity = Gravity.BOTTOM;

			// 96% of the default display width, truncated: a 1080 px display gives 1036 px.
			int width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.96);

			mCardView.setMinimumWidth(width);
			layout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));

			dialog.onWindowAttributesChanged(lp);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);

			// The card becomes the content after the window attributes are applied; the dialog is
			// then shown and returned.
			dialog.setContentView(mCardView);
			dialog.show();


			return dialog;
		}

		public Builder setSelectedTime(int time) {
			Log.e("setTime", "setTime: " + time);
			// time is in seconds. Whole hours are dropped and the rest is split into wheel
			// indexes, so 3725 becomes 125, giving minute index 2 and second index 5. Zero or a
			// negative value leaves the wheels as they are.
			if (time > 0) {
				time = time - ((time / 3600) * 3600);
				int min = time / 60;
				minuteWheel.setSelection(min);
				secondWheel.setSelection(time - (min * 60));
			}
			return this;
		}

	}
}
