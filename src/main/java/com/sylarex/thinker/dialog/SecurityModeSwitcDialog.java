/*
 * Builds a bottom-anchored dialog that lists every SecurityModeType constant, one row each, and
 * reports which row the user taps. createDialog inflates the layout, attaches a
 * SecurityModeAdapter built from the current mode, and wires both the cancel button and row taps
 * to dismiss the dialog. The adapter ties row position directly to enum ordinal, so the position
 * handed to ItemClickListener indexes SecurityModeType.values(). The dialog is shown only while
 * the host activity is not finishing, but it is returned either way.
 */
package com.sylarex.thinker.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.gl.SecurityModeType;

public class SecurityModeSwitcDialog {

    /**
     * Returns the dialog whether or not it was shown; callers must not assume it is visible. The
     * current mode `type` only decides which row gets the selected mark.
     */
    public static Dialog createDialog(AppCompatActivity context, SecurityModeType type, ItemClickListener listener) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_set_scene_security_mode_layout, null);
        final Dialog dialog = new Dialog(context, R.style.CustomDialogNewT);
        RecyclerView list = layout.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new SecurityModeAdapter(context, type));
        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A row tap dismisses the dialog before notifying the listener, so the callback runs with
        // the dialog already closing; a null listener just closes it.
        list.addOnItemTouchListener(new RecyclerItemClickListener(context, list, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                dialog.dismiss();
                if (listener != null) {
                    listener.OnItemClick(position);
                }
            }
        }));

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        lp.gravity = Gravity.BOTTOM;
        // Width is 96% of the display width, e.g. 1080 px gives (int) 1036.8 = 1036 px, applied
        // both as minimum width and as layout width.
        int width = (int) (context.getWindowManager().getDefaultDisplay()
                .getWidth() * 0.96); // 宽度
        layout.setMinimumWidth(width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        // The window attributes are pushed before setContentView, with BOTTOM gravity so lp.y
        // counts from the bottom edge.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(layout);
        // Despite its name, `finished` is true when the activity is still alive; showing on a
        // finishing activity is skipped.
        boolean finished = context instanceof Activity && !context.isFinishing();
        if (finished) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Row count and row order both come from SecurityModeType.values(), so adding or reordering
     * enum constants changes the list without edits here.
     */
    public static class SecurityModeAdapter extends RecyclerView.Adapter<SecurityModeAdapter.SecurityModeHolder> {

        private final Context context;
        private final SecurityModeType type;

        public SecurityModeAdapter(Context context, SecurityModeType type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public SecurityModeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View node = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_security_mode_list_dialog_layout, parent, false);
            return new SecurityModeHolder(node);
        }

        @SuppressLint("ResourceType")
        @Override
        public void onBindViewHolder(@NonNull SecurityModeHolder holder, int position) {
            // The selected mark is set in both branches because holders are recycled; leaving one
            // out would carry a stale mark onto another row.
            if (position == type.ordinal()) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
            // Position is used as an ordinal. Any constant other than the four named ones falls to
            // default, which shows the no-switch text with a translucent icon.
            switch (SecurityModeType.values()[position]) {
                case HOME: {
                    holder.nameText.setText(R.string.text_at_home_alarm);
                    holder.icon.setImageResource(R.drawable.icon_at_home_alarm_black);
                    break;
                }
                case LEAVE: {
                    holder.nameText.setText(R.string.text_go_out_alarm);
                    holder.icon.setImageResource(R.drawable.icon_go_out_alarm_black);
                    break;
                }
                case NIGHT: {
                    holder.nameText.setText(R.string.text_night_alarm);
                    holder.icon.setImageResource(R.drawable.icon_at_night_alarm_black);
                    break;
                }
                case DISARM: {
                    holder.nameText.setText(R.string.text_disarm);
                    holder.icon.setImageResource(R.drawable.icon_disalarm_black);
                    break;
                }
                default: {
                    holder.nameText.setText(R.string.text_no_switch_alarm);
                    holder.icon.setImageResource(R.drawable.translucent);
                    break;
                }
            }
            // Dark mode tints both icons and light mode clears the tint, again so recycled rows
            // never keep the other mode's filter.
            if (GatherUtil.isDarkMode(context)) {
                holder.icon.setColorFilter(0xffcccccc);
                holder.selectedIcon.setColorFilter(0xffcccccc);
            } else {
                holder.icon.clearColorFilter();
                holder.selectedIcon.clearColorFilter();
            }

        }

        @Override
        public int getItemCount() {
            return SecurityModeType.values().length;
        }

        /**
         * Inner (non-static) so it can pass the adapter's context to the ViewHolder base
         * constructor.
         */
        class SecurityModeHolder extends ViewHolder {
            ImageView selectedIcon;
            ImageView icon;
            TextView nameText;


            public SecurityModeHolder(View node) {
                super(context, node);
                selectedIcon = node.findViewById(R.id.item_slected);
                icon = node.findViewById(R.id.item_icon);
                nameText = node.findViewById(R.id.item_name);

            }
        }
    }

    public interface ItemClickListener{
        /**
         * `position` is the enum ordinal of the chosen mode, e.g. 2 means
         * SecurityModeType.values()[2].
         */
        void OnItemClick(int position);
    }
}
