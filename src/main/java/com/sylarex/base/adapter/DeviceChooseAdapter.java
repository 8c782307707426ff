package com.sylarex.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.DeviceInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.device.NewDeviceUtils;
import com.sylarex.smartPartner.basePart.sectionrecyclerview.SectionedRecyclerViewAdapter;
import com.sylarex.smartPartner.been.DevDrawableAndStateInfo;
import com.sylarex.thinker.bean.RoomDevicesInfo;

import java.util.List;

/**
 * Devices grouped by room: a room name header over the room's devices, each with its icon, name
 * and state. A tap reports the room (group) and the device within it (child).
 */
public class DeviceChooseAdapter extends SectionedRecyclerViewAdapter<DeviceChooseAdapter.HeaderHolder,
        DeviceChooseAdapter.ItemHolder, RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int groupPosition, int childPosition);
    }

    private final Context context;
    private List<RoomDevicesInfo> rooms;
    private ItemClickListener listener;

    public DeviceChooseAdapter(Context context, List<RoomDevicesInfo> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    public void setDatas(List<RoomDevicesInfo> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getSectionCount() {
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return rooms.get(section).mDevices.size();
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
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_room_child_dev_layout, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        holder.name.setText(rooms.get(section).mRoom.mName);
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    protected void onBindItemViewHolder(ItemHolder holder, final int section, final int position) {
        DeviceInfo device = rooms.get(section).mDevices.get(position);
        DevDrawableAndStateInfo info = NewDeviceUtils.getDevDrawableAndState(context, device);
        holder.icon.setImageResource(info.getDevIcon());
        holder.icon.setColorFilter(info.getDevIconColor());
        holder.name.setText(device.mName);
        holder.state.setText(info.getDevStateDesc());
        holder.container.setCardBackgroundColor(context.getResources().getColor(
                info.getState() == DevDrawableAndStateInfo.State.WHITE_ON ? R.color.app_theme : R.color.dialog_bg));
        holder.fault.setVisibility(info.getState() == DevDrawableAndStateInfo.State.OFFLINE ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, section, position);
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
        final TextView state;
        final CardView container;
        final View fault;

        ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iconImgv);
            name = itemView.findViewById(R.id.nameTv);
            state = itemView.findViewById(R.id.stateTv);
            container = itemView.findViewById(R.id.itemContainer);
            fault = itemView.findViewById(R.id.faultStatusImgv);
        }
    }
}
