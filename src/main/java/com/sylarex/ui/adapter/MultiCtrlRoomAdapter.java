package com.sylarex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionedRecyclerViewAdapter;
import com.sylarex.smartPartner.been.MutiCtrlDeviceAllInfo;
import com.sylarex.smartPartner.been.MutiCtrlRoomDevnfo;

import java.util.List;

/**
 * The switches (or switch roads) that can join a multi-control group, grouped by room, each with
 * its icon, name (the road's name for a road) and a tick when chosen. A tap goes to the listener.
 */
public class MultiCtrlRoomAdapter extends SectionedRecyclerViewAdapter<MultiCtrlRoomAdapter.HeaderHolder,
        MultiCtrlRoomAdapter.ItemHolder, RecyclerView.ViewHolder> {

    public interface OnDeviceCheckedListener {
        void onDeviceChecked(View view, int groupPosition, int childPosition);
    }

    private final Context context;
    private final List<MutiCtrlRoomDevnfo> rooms;
    private final OnDeviceCheckedListener listener;

    public MultiCtrlRoomAdapter(Context context, List<MutiCtrlRoomDevnfo> rooms, OnDeviceCheckedListener listener) {
        this.context = context;
        this.rooms = rooms;
        this.listener = listener;
    }

    @Override
    protected int getSectionCount() {
        return rooms.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return rooms.get(section).mutiCtrlDeviceAllInfos.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_room_section_header, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected ItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_collection_dev, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        holder.name.setText(rooms.get(section).roomInfo.mName);
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    protected void onBindItemViewHolder(ItemHolder holder, final int section, final int position) {
        MutiCtrlDeviceAllInfo info = rooms.get(section).mutiCtrlDeviceAllInfos.get(position);
        holder.icon.setImageResource(info.drawable);
        String name = info.dev.mName;
        if (info.isFb1 && !TextUtils.isEmpty(info.roadName)) {
            name = name + "-" + info.roadName;
        }
        holder.name.setText(name);
        holder.check.setSelected(info.isChoose);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceChecked(v, section, position);
                }
            }
        });
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView name;

        HeaderHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.roomNameTv);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final ImageView check;

        ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconImgv);
            name = itemView.findViewById(R.id.nameTv);
            check = itemView.findViewById(R.id.checkImgv);
        }
    }
}
