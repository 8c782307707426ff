/*
 * Shows a bottom dialog that lists strings with a checkmark on the row at selectIndex, plus a
 * cancel button. Tapping a row dismisses the dialog and then passes its position to
 * RoomListDialogListener; cancel and outside touches only dismiss it. RoomListDialogAdapter binds
 * the names, shows the check icon only where the position equals the selected index, and tints it
 * light gray in dark mode.
 */
package com.sylarex.thinker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import com.sylarex.smartPartner.utils.GatherUtil;

import java.util.List;

public class RoomListDilagUtils {
    /**
     * selectIndex is only compared with row positions, so -1 or any value past the end shows no
     * checkmark. The dialog is returned even when it was not shown.
     */
    public static Dialog showSelectableListDialog(AppCompatActivity context, List<String> list, RoomListDialogListener listener,
                                                  int selectIndex) {

        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_ios_listview_layout, null);
        Dialog dialog = new Dialog(context, R.style.CustomDialogNewT);

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RoomListDialogAdapter(context, list, selectIndex));

        View cancel = view.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is dismissed before the listener runs. The position indexes the list passed
        // in, and with a null listener a tap just closes the dialog.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View v, int position) {
                dialog.dismiss();
                if (listener != null) {
                    listener.OnItemClick(position);
                }
            }
        }));



        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 0;  //设置x坐标
        params.y = -1000;  //设置y坐标
        params.gravity = Gravity.BOTTOM;//设置内容位置

        // 96 percent of the display width, truncated, so a 720 pixel display gives 691.
        int wdt = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * .96);
        view.setMinimumWidth(wdt);
        // -2 is WRAP_CONTENT, so the height follows the list.
        view.setLayoutParams(new FrameLayout.LayoutParams(wdt, -2));
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        // The dialog is not shown while the activity is finishing.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
        return dialog;
    }


    public static class RoomListDialogAdapter extends RecyclerView.Adapter<RoomListDialogAdapter.RoomListDialogViewHolder> {

        private final Context context;
        private final List<String> list;
        /**
         * Fixed at construction, so showing a different selection needs a new adapter.
         */
        private final int selectedIndex;

        public RoomListDialogAdapter(Context context, List<String> list, int selectedIndex) {
            this.context = context;
            this.list = list;
            this.selectedIndex = selectedIndex;
        }

        @Override
        public void onBindViewHolder(@NonNull RoomListDialogViewHolder holder, int position) {
                // Both branches set visibility because recycled holders keep their last state.
                // With selectedIndex 2, only row 2 shows the icon.
                if (position == selectedIndex) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
                holder.nameText.setText(list.get(position));
                // The dark mode check runs on every bind, and the filter is cleared in light mode
                // so that a recycled holder tinted earlier does not stay gray.
                if(GatherUtil.isDarkMode(context)){
                    holder.checkIcon.setColorFilter(Color.LTGRAY);
                }else{
                    holder.checkIcon.clearColorFilter();
                }
        }

        @NonNull
        @Override
        public RoomListDialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_dialog_layout, parent, false);
            return new RoomListDialogViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * A non-static inner class, so the ViewHolder base constructor can receive the adapter's
         * context.
         */
        class RoomListDialogViewHolder extends ViewHolder {
            ImageView checkIcon;
            TextView nameText;

            public RoomListDialogViewHolder(View itemView) {
                super(context,itemView);
                checkIcon = itemView.findViewById(R.id.item_slected);
                nameText = itemView.findViewById(R.id.item_name);
            }
        }
    }


    public interface RoomListDialogListener {
        void OnItemClick(int position);
    }
}
