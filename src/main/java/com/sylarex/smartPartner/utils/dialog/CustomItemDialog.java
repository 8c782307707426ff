/*
 * Builds a bottom-anchored list dialog around any RecyclerView adapter the caller supplies.
 * Builder.show only creates and configures the dialog and returns it without displaying it, so the
 * caller must call show() on the result. Row taps go through RecyclerItemClickListener, which is
 * given the caller's listener and the dialog. The cancel button only dismisses.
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.listener.ActivityEventListener;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;

/**
 * 显示一个列表对话框，传入一个adapter，就能将填充好内容的自定义列表集合自动显示，并且包含了列表项单击的操作回调
 *
 */

public class CustomItemDialog extends Dialog {
    public CustomItemDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Holds the dialog built by the latest show call; dismissDialog acts on it.
         */
        CustomItemDialog dialog;

        /**
         * The clicked view is ignored; only the stored dialog matters.
         */
        private void dismissDialog(View v) {
            dialog.dismiss();
        }

        /**
         * 创建一个列表对话框（不会自动显示）
         *
         * @param activity  上下文
         * @param mAdapter  填充好的列表项集合
         * @param listener  处理按钮被点击的回调对象
         * @return          对话框对象
         */
        public CustomItemDialog show(FragmentActivity activity, RecyclerView.Adapter mAdapter,
                                   ActivityEventListener listener) {
            //主view
            CardView mainView = (CardView) LayoutInflater.from(activity).inflate(R.layout.list_dialog_layout, null);
            //列表项dialog层
            LinearLayout itemDialogLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.home_item_dialog_layout, null);
            mainView.addView(itemDialogLayout);
            //列表对话框对象
            dialog = new CustomItemDialog(activity, R.style.CustomDialogNewT);
            //初始化控件
            RecyclerView recyclerView = itemDialogLayout.findViewById(R.id.home_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(mAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity,
                    recyclerView, listener, dialog));
            itemDialogLayout.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismissDialog(v));
            // The home-set button that comes with the shared layout is hidden in this dialog.
            itemDialogLayout.findViewById(R.id.btn_home_set).setVisibility(View.GONE);
            //设置窗口属性
            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.x = 0;
            params.y = -1000;
            params.gravity = Gravity.BOTTOM;
            // 96% of the display width, truncated; for example, a 720 px display gives 691.
            int width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth()
                    * 0.96);
            mainView.setMinimumWidth(width);
            itemDialogLayout.setLayoutParams(new FrameLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.onWindowAttributesChanged(params);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(mainView);
            // Returned without being shown; AlertDialogUtils.showListDialog calls show() on it.
            return dialog;
        }
    }
}
