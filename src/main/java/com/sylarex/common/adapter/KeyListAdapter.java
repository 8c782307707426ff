/*
 * Binds each KeyInfo of the kept list to an item_custom_key row. The icon comes from
 * RcKeyUtil.getKeyIcon with the ordinal of the key's icon, and the text from mName. setData only
 * swaps the list, so the caller redraws the adapter itself afterwards.
 */
package com.sylarex.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.KeyInfo;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.utils.rc.RcKeyUtil;

import java.util.List;

/** The learnt keys of a custom remote, each with its icon and name. */
public class KeyListAdapter extends RecyclerView.Adapter<KeyListAdapter.Holder> {
    private final Context context;
    /**
     * May be null, and getItemCount then reports no rows.
     */
    private List<KeyInfo> keys;

    public KeyListAdapter(Context context, List<KeyInfo> keys) {
        this.context = context;
        this.keys = keys;
    }

    public void setData(List<KeyInfo> keys) {
        this.keys = keys;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_custom_key, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        KeyInfo key = keys.get(position);
        // A key without an icon uses index 0, which is also the ordinal of the icon enum's first
        // constant.
        holder.icon.setImageResource(RcKeyUtil.getKeyIcon(key.mIcon == null ? 0 : key.mIcon.ordinal()));
        holder.name.setText(key.mName);
    }

    @Override
    public int getItemCount() {
        return keys == null ? 0 : keys.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.keyIcon);
            name = itemView.findViewById(R.id.keyName);
        }
    }
}
