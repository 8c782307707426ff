/*
 * Builds and shows a bottom dialog that lists plain strings, with a cancel button. Tapping a row
 * dismisses the dialog and then reports the row's position to CommonListDialogListener; cancel and
 * outside touches only dismiss it. CommonListDialogAdapter binds each string into
 * item_list_dialog_layout with the check icon hidden.
 */
package com.sylarex.thinker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.interfaceimp.OnItemClickListenerImp;
import com.sylarex.smartPartner.interfaceimp.RecyclerItemClickListener;

import java.util.List;

public class CommonListDilagUtils {

    /**
     * Returns the dialog even when it was not shown because the activity is finishing.
     */
    public static Dialog showCommonListDialog(AppCompatActivity context, List<String> list, CommonListDialogListener listener) {

        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_common_listview_layout, null);
        Dialog dialog = new Dialog(context, R.style.CustomDialogNewT);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new CommonListDialogAdapter(context,list));
        View cancel = view.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The listener gets the adapter position, which indexes the list passed in; with a null
        // listener a tap only closes the dialog.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                dialog.dismiss();
                if (listener != null) {
                    listener.OnItemClick(position);
                }
            }
        }));

        Window win = dialog.getWindow();
        // The window attributes are edited in place and applied through onWindowAttributesChanged
        // below, with gravity at the bottom, x at 0 and y at -1000.
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;

        // The width is 96 percent of the display width, truncated, so a 1080 pixel display gives
        // 1036.
        int wdt = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * .96);
        view.setMinimumWidth(wdt);
        // -2 is WRAP_CONTENT, so the height follows the list content.
        view.setLayoutParams(new FrameLayout.LayoutParams(wdt, -2));
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        // Showing is skipped for a finishing activity; the instanceof test fails only when context
        // is null.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
        return dialog;
    }


    /**
     * Binds the caller's list as it is, and getItemCount follows that list's size.
     */
    public static class CommonListDialogAdapter extends RecyclerView.Adapter<CommonListDialogAdapter.CommonListDialogViewHolder> {

        private final Context context;
        private final List<String> list;

        public CommonListDialogAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public void onBindViewHolder(@NonNull CommonListDialogViewHolder holder, int position) {
                // The shared item layout includes a check icon that this list never shows; hiding
                // it on every bind also resets recycled rows.
                holder.checkIcon.setVisibility(View.GONE);
                holder.nameText.setText(list.get(position));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.tab_textcolor_selector));
        }

        @NonNull
        @Override
        public CommonListDialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_dialog_layout, parent, false);
            return new CommonListDialogViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * A non-static inner class, so it can pass the adapter's context to the ViewHolder base
         * constructor.
         */
        class CommonListDialogViewHolder extends ViewHolder {
            ImageView checkIcon;
            TextView nameText;

            public CommonListDialogViewHolder(View itemView) {
                super(context,itemView);
                checkIcon = itemView.findViewById(R.id.item_slected);
                nameText = itemView.findViewById(R.id.item_name);
            }
        }
    }


    public interface CommonListDialogListener {
        void OnItemClick(int position);
    }
}
