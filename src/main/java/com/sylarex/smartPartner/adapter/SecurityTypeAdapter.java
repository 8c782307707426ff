/*
 * RecyclerView adapter for a list of SecurityType choices, each shown with an icon, a label and a
 * checkbox. The icon and label come from resource ids stored on the item, and the checkbox mirrors
 * its isChoose flag. A tap on the row or on the checkbox reports the bound position to the
 * listener. The adapter never changes isChoose itself. A tap on the box still flips it on screen,
 * so the caller must update the data and refresh the rows to keep them in step.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.sylarex.smartPartner.been.SecurityType;

import java.util.List;

public class SecurityTypeAdapter extends RecyclerView.Adapter<SecurityTypeAdapter.SecurityTypeHolder> {
    private final List<SecurityType> datas;
    private final OnItemClickListener listener;
    private final Context mContext;

    public SecurityTypeAdapter(Context mContext, List<SecurityType> datas, OnItemClickListener listener) {
        this.mContext = mContext;
        this.datas = datas;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(SecurityTypeHolder holder, final int position) {
        // drawable and name on SecurityType are resource ids, resolved here through the context's
        // Resources.
        holder.securityImg.setImageDrawable(mContext.getResources().getDrawable(datas.get(position).drawable));
        holder.securityTv.setText(mContext.getResources().getString(datas.get(position).name));
        holder.securityRab.setChecked(datas.get(position).isChoose);
        // New listeners are set on every bind and capture the bind-time position. After items are
        // inserted or removed, a row must be rebound before its clicks report the right index.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        holder.securityRab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public SecurityTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slave_action_choose_item, parent, false);
        return new SecurityTypeHolder(view);
    }

    /**
     * The holder only looks up its views; all click handling is attached in onBindViewHolder.
     */
    class SecurityTypeHolder extends ViewHolder {
        RelativeLayout layout;
        ImageView securityImg;
        TextView securityTv;
        CheckBox securityRab;

        public SecurityTypeHolder(View itemView) {
            super(SecurityTypeAdapter.this.mContext,itemView);
            layout = itemView.findViewById(R.id.rl_slave_info);
            securityTv = itemView.findViewById(R.id.item_name);
            securityImg = itemView.findViewById(R.id.item_icon);
            securityRab = itemView.findViewById(R.id.selected_icon);
        }
    }

}
