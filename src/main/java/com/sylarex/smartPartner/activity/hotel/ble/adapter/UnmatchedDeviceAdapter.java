/*
 * Shows one tappable text line per scanned BleSlaveDevice, built in code, and hands the tapped
 * device to the listener. setDevices replaces the whole list and redraws.
 */
package com.sylarex.smartPartner.activity.hotel.ble.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smartPartner.activity.hotel.ble.bean.BleSlaveDevice;

import java.util.List;

/** Scanned devices that match no template device; a tap selects one. */
public class UnmatchedDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnDeviceSelectListener {
        void onDeviceSelected(BleSlaveDevice device);
    }

    private final Context context;
    /**
     * Replaced by setDevices; a null list counts as empty in getItemCount.
     */
    private List<BleSlaveDevice> devices;
    private final OnDeviceSelectListener listener;

    public UnmatchedDeviceAdapter(Context context, List<BleSlaveDevice> devices, OnDeviceSelectListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
    }

    public void setDevices(List<BleSlaveDevice> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // Padding is in raw pixels, not dp.
        text.setPadding(24, 24, 24, 24);
        text.setTextColor(Color.parseColor("#212121"));
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the TextView is
        // the item view itself, which binding casts back.
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The text reads sub id, two spaces, then MAC, for example "3  AA:BB:CC:DD:EE:FF".
        final BleSlaveDevice device = devices.get(position);
        ((TextView) holder.itemView).setText(device.getSub_id() + "  " + device.getMac());
        // Set again on every bind so a recycled line reports the device now shown in it.
        holder.itemView.setOnClickListener(v -> listener.onDeviceSelected(device));
    }

    @Override
    public int getItemCount() {
        // Zero rows while no list is set.
        return devices == null ? 0 : devices.size();
    }
}
