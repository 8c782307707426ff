/*
 * Shows a bottom-anchored dialog holding a single looping WheelView filled with caller-supplied
 * strings. Builder.show inflates a card container and the wheel layout, wires the cancel and
 * confirm buttons, sizes the window and displays the dialog, storing the dialog and its views in
 * Builder fields. setCancelText and setSelection read those fields, so they work only after show
 * has run on the same builder. The confirm callback receives the wheel position, not the selected
 * text.
 */
package com.sylarex.smartPartner.utils.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

public class CustomDataWheelDialog extends Dialog {
    public CustomDataWheelDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Reassigned by each show call. The button handlers dismiss whatever dialog this field
         * holds at the moment they run.
         */
        CustomDataWheelDialog dialog;
        private WheelView wheelView;
        private TextView titleView;
        private TextView cancelButton;
        private TextView confirmButton;

        /**
         * 显示一个滚轮对话框
         *
         * @param activity          上下文
         * @param isTitle           标题是否可见
         * @param title             标题名称
         * @param content           滚动列表
         * @param selectListener    确认按钮被点击的监听器
         * @param cancelListener    取消按钮被点击的监听器，可空，空表示只是单纯的取消，不需要回调
         * @return                  弹窗对象
         */
        public CustomDataWheelDialog show(AppCompatActivity activity, boolean isTitle, String title, ArrayList<String> content, final SelectListener selectListener, final CancelListener cancelListener) {
            //主view
            CardView mainView = (CardView) LayoutInflater.from(activity).inflate(R.layout.list_dialog_layout, null);
            //滚轮dialog层
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.data_wheel_dialog_layout, null);
            // The wheel layout is the one child added to the card, and the card later becomes the
            // dialog's content view.
            mainView.addView(layout);
            //滚轮dialog对象
            dialog = new CustomDataWheelDialog(activity, R.style.CustomDialogNewT);
            //初始化控件
            wheelView = layout.findViewById(R.id.wheelView);
            titleView = layout.findViewById(com.sylarex.smart.v2.R.id.title);
            confirmButton = layout.findViewById(R.id.btn_confirm);
            cancelButton = layout.findViewById(R.id.btn_cancel);
            //设置标题
            titleView.setVisibility(isTitle ? View.VISIBLE : View.GONE);
            // The title text is applied even when isTitle hides the view.
            titleView.setText(title);
            //设置滚轮初始内容列表
            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.selectedTextColor = 0xff000000;
            style.textColor = -7829368;
            style.selectedTextSize = 20;
            wheelView.setWheelAdapter(new CenterWheelAdapter(activity));
            wheelView.setSkin(WheelView.Skin.Holo);
            wheelView.setWheelData(content);
            // Five rows are visible at once, and setLoop makes the list wrap from the last item
            // back to the first.
            wheelView.setWheelSize(5);
            wheelView.setStyle(style);
            wheelView.setLoop(true);
            //设置取消按钮的单击事件
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the callback runs. A cancel through the back
                    // key or an outside touch skips cancelListener, because only this button calls
                    // it.
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
            //设置确认按钮的单击事件
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (selectListener != null) {
                        // getCurrentPosition is an index into content, so callers map it back to
                        // their own list.
                        selectListener.onSelect(wheelView.getCurrentPosition());
                    }
                }
            });
            //设置窗口属性
            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = 0;
            params.y = -1000;
            params.gravity = Gravity.BOTTOM;
            // The width is 96% of the display width, truncated to int; for example, 1080 px gives
            // 1036. It is used as the card's minimum width and as the exact width of the inner
            // layout.
            int width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth()
                    * 0.96);
            mainView.setMinimumWidth(width);
            layout.setLayoutParams(new FrameLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Pushes the edited bottom-gravity params to the window before the content view is
            // set.
            dialog.onWindowAttributesChanged(params);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(mainView);
            dialog.show();
            return dialog;
        }

        /**
         * 设置取消按钮的字符串
         *
         * @param cancel    取消按钮的文字
         * @return          构造器对象
         */
        public Builder setCancelText(String cancel) {
            // cancelButton is null until show has run, so call this only after show.
            cancelButton.setText(cancel);
            return this;
        }

        /**
         * 设置滚轮的当前值（位置）
         *
         * @param selection 新的当前值
         * @return          构造器对象
         */
        public Builder setSelection(int selection) {
            // selection is an index into the content list that was passed to show.
            wheelView.setSelection(selection);
            return this;
        }
    }

    public interface SelectListener {
        void onSelect(int position);
    }

    public interface CancelListener {
        void onCancel();
    }

}
