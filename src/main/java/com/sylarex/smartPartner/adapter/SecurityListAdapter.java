/*
 * RecyclerView adapter that lists AutoRuleInfo rules, one row per entry of the list passed in.
 * Each row shows the rule's time as a zero-padded "HH:MM" string and its weekday text. A tap on
 * the row or on its delete button reports the row's current layout position to the
 * OnItemClickListener, which does the editing or removal. The list is held by reference, so
 * whoever changes it must notify the adapter.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.utils.TimeUtils;
import com.gl.AutoRuleInfo;

import java.util.List;

public class SecurityListAdapter extends RecyclerView.Adapter<SecurityListAdapter.SecurityListHolder> {
    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it live.
     */
    private final List<AutoRuleInfo> datas;
    private final OnItemClickListener listener;
    private final Context context;

    public SecurityListAdapter(Context mContext, List<AutoRuleInfo> datas, OnItemClickListener listener) {
        this.context = mContext;
        this.datas = datas;
        this.listener = listener;
    }


    /**
     * Both callbacks receive the layout position at tap time. The adapter does not change its list
     * itself.
     */
    public interface OnItemClickListener {
        public void OnItemClick(int index);

        public void OnItemDelete(int index);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(SecurityListHolder holder, int position) {
        AutoRuleInfo info = datas.get(position);

        // getTime() is split by 60 into a quotient and a remainder, each padded to two digits;
        // e.g. 545 gives 9 and 5, built as "09:05".
        StringBuffer sb = new StringBuffer();
        if (info.getTime() / 60 < 10) {
            sb.append("0");
            sb.append(info.getTime() / 60);
            sb.append(":");
        } else {
            sb.append(info.getTime() / 60);
            sb.append(":");
        }

        if (info.getTime() % 60 < 10) {
            sb.append("0");
            sb.append(info.getTime() % 60);
        } else {
            sb.append(info.getTime() % 60);
        }
        holder.itemTime.setText(sb.toString());

        // mWeek is narrowed to a byte before formatting, so only its low 8 bits reach getWeekText.
        holder.itemWeek.setText(TimeUtils.getWeekText((byte) info.mWeek,context));


    }

    @Override
    public SecurityListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_list_item_layout, parent, false);
        return new SecurityListHolder(view);
    }

    /**
     * Listeners are attached once per holder and shared across rebinds, so they look up the
     * position when clicked rather than when bound.
     */
    class SecurityListHolder extends ViewHolder implements View.OnClickListener {
        LinearLayout itemLayout;
        Button deleteBtn;
        ImageView itemIcon;
        TextView itemName, itemTime, itemWeek;

        public SecurityListHolder(View itemView) {
            super(context,itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            deleteBtn = itemView.findViewById(R.id.btn_del);
            itemIcon = itemView.findViewById(R.id.security_icon);
            itemName = itemView.findViewById(R.id.item_name);
            itemTime = itemView.findViewById(R.id.text_time);
            itemWeek = itemView.findViewById(R.id.text_week);
            itemLayout.setOnClickListener(this);
            deleteBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_del://推出删除该布防任务
                    // getLayoutPosition reflects the row's place in the current layout, which
                    // stays correct after items move without a rebind.
                    listener.OnItemDelete(getLayoutPosition());
                    break;
                case R.id.item_layout://点击编辑该布防任务
                    listener.OnItemClick(getLayoutPosition());
                    break;
            }
        }
    }
}
