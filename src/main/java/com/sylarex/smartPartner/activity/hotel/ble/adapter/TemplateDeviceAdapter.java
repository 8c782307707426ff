/*
 * Lists BleSlaveDevice rows built in code rather than from a layout: each row holds a text and a
 * scan button, and taps on either go to the listener given at construction. setDevices swaps the
 * whole list and redraws every row.
 */
package com.sylarex.smartPartner.activity.hotel.ble.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smartPartner.activity.hotel.ble.bean.BleSlaveDevice;

import java.util.List;

/**
 * The template's devices, each with the MAC of the scanned device it was matched to. A device with
 * no match (need_update) offers a button to scan its MAC code.
 */
public class TemplateDeviceAdapter extends RecyclerView.Adapter<TemplateDeviceAdapter.Holder> {

    /**
     * Both callbacks receive the device bound to the tapped row: the row itself for onItemClick,
     * its scan button for onMacScanRequest.
     */
    public interface OnDeviceActionListener {
        void onItemClick(BleSlaveDevice device);

        void onMacScanRequest(BleSlaveDevice device);
    }

    private final Context context;
    /**
     * Not final, so setDevices can replace it; a null list counts as empty in getItemCount.
     */
    private List<BleSlaveDevice> devices;
    private final OnDeviceActionListener listener;

    public TemplateDeviceAdapter(Context context, List<BleSlaveDevice> devices, OnDeviceActionListener listener) {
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
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // setPadding takes raw pixels, not dp.
        row.setPadding(24, 16, 24, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setTextColor(Color.parseColor("#212121"));
        // Width 0 with weight 1 lets the text take all the width the button leaves free.
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button scan = new Button(context);
        scan.setText("Scan MAC");
        row.addView(scan);
        return new Holder(row, text, scan);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final BleSlaveDevice device = devices.get(position);
        // Gives, for example, "Lamp (3)" on the first line and the MAC or "No device found" on the
        // second; getMac must not return null, as isEmpty is called on it.
        holder.text.setText(device.getName() + " (" + device.getSub_id() + ")\n"
                + (device.getMac().isEmpty() ? "No device found" : device.getMac()));
        // Rows are recycled, so visibility is set both ways on every bind; otherwise a reused row
        // could keep the button of an earlier device.
        holder.scan.setVisibility(device.getNeed_update() ? View.VISIBLE : View.GONE);
        // Both listeners are set again on each bind so a recycled row reports its current device.
        holder.scan.setOnClickListener(v -> listener.onMacScanRequest(device));
        holder.itemView.setOnClickListener(v -> listener.onItemClick(device));
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    /**
     * Keeps the text and button found at creation so binding needs no lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;
        final Button scan;

        Holder(View itemView, TextView text, Button scan) {
            super(itemView);
            this.text = text;
            this.scan = scan;
        }
    }
}
