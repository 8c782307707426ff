/*
 * Lists TemplateDevice rows built in code: each shows name, id and a done mark, with a button
 * enabled only while usbConnected is true whose tap goes to onSet. Neither setter redraws rows;
 * the caller must notify the adapter for a new list or USB state to show.
 */
package com.sylarex.smartPartner.activity.hotel.configurable;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smartPartner.activity.hotel.configurable.bean.TemplateDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The template's slave devices, each with a button that writes its id into the device on the USB
 * cable (enabled while one is connected); a device already written is marked done.
 */
public class PeripheralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnSetListener {
        void onSet(TemplateDevice device);
    }

    private final Context context;
    private final OnSetListener listener;
    /**
     * Starts empty so getItemCount works before setDeviceList; getItemCount has no null check, so
     * setDeviceList needs a non-null list.
     */
    private List<TemplateDevice> devices = new ArrayList<>();
    /**
     * False by default, so every button starts disabled.
     */
    private boolean usbConnected;

    public PeripheralAdapter(Context context, OnSetListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setDeviceList(List<TemplateDevice> devices) {
        this.devices = devices;
    }

    public void setUsbConnected(boolean usbConnected) {
        this.usbConnected = usbConnected;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A LinearLayout is horizontal by default, so text and button sit side by side.
        LinearLayout row = new LinearLayout(context);
        row.setPadding(24, 16, 24, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setTextColor(Color.parseColor("#212121"));
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button set = new Button(context);
        set.setText("Set ID");
        row.addView(set);
        // No views are kept in the holder; binding finds them by child index instead.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TemplateDevice device = devices.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        // Child 0 is the text and child 1 the button, in the order onCreateViewHolder added them;
        // changing that order breaks these lookups.
        TextView text = (TextView) row.getChildAt(0);
        View set = row.getChildAt(1);
        // For example "Lamp  ID 3  (done)" once the device is synced, else "Lamp  ID 3".
        text.setText(device.getName() + "  ID " + device.getSub_id() + (device.isSync() ? "  (done)" : ""));
        // Read at each bind, so only rows bound after setUsbConnected pick up the new state.
        set.setEnabled(usbConnected);
        set.setOnClickListener(v -> listener.onSet(device));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }
}
