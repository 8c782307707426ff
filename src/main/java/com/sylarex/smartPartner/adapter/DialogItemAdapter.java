/*
 * Generic RecyclerView adapter for dialog lists whose row binding is supplied by the caller. It
 * inflates one fixed layout per row into a DialogItemHolder, which caches the selection icon and
 * name views. Each bind is forwarded with its position to the OnBindViewHolder callback, which
 * reads its own item from the data. The item count comes from the list passed in, and that list is
 * kept, not copied.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;

import java.util.List;

public class DialogItemAdapter<T> extends RecyclerView.Adapter<DialogItemAdapter.DialogItemHolder> {


    private final OnBindViewHolder bindViewHolder;
    private final List<T> datas;

    public DialogItemAdapter(OnBindViewHolder bindViewHolder, List<T> datas) {
        this.bindViewHolder = bindViewHolder;
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(DialogItemHolder holder, int position) {
        // With a null callback, rows stay exactly as inflated.
        if (bindViewHolder != null) {
            bindViewHolder.bindHolder(holder, position);
        }
    }

    @Override
    public DialogItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type argument is ignored; every row uses the same layout.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_edit_list_item, viewGroup, false);
        return new DialogItemHolder(view, viewGroup.getContext());
    }

    /**
     * Looks up the two child views once per inflated row so binders can set them directly.
     */
    public static class DialogItemHolder extends ViewHolder {

        public ImageView selectedIcon;
        public TextView itemName;

        public DialogItemHolder(View view, Context context) {
            super(context, view);
            selectedIcon = (ImageView) view.findViewById(R.id.item_slected);
            itemName = (TextView) view.findViewById(R.id.item_name);
        }
    }

    /**
     * Implemented by the caller to fill a row; the adapter passes only the position, so the binder
     * must index its own list.
     */
    public interface OnBindViewHolder {
        void bindHolder(DialogItemHolder holder, int position);
    }

}
