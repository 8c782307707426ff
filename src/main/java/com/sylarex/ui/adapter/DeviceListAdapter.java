/*
 * Shows each string of a list as one row inflated from item_voice_recommend, with the string
 * placed in the row's commandTv text view. The adapter keeps the caller's list and reads it at
 * every count and bind.
 */
package com.sylarex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;

import java.util.List;

/** A row of texts: the voice commands suggested for the devices of the home. */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.Holder> {
    private final Context context;
    /**
     * Stored as given rather than copied, so the caller's changes show once the adapter is
     * notified.
     */
    private final List<String> items;

    public DeviceListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row gets the parent's layout params and RecyclerView
        // attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_voice_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binds only set text and do not search the row again.
            text = itemView.findViewById(R.id.commandTv);
        }
    }
}
