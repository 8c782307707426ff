/*
 * Shows a grid or list of KeyInfo items, with an optional trailing "add" tile and a shake
 * animation in edit mode. getItemCount adds one slot for the add tile only when not editing and
 * the constructor flag allows it. onBindViewHolder draws that tile itself for any position past
 * the data and hands real items to convert. setEdit toggles the mode and rebinds everything. The
 * shake starts when a view is attached while editing and is cleared on bind when not editing.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.adapter.holder.ViewHolder;
import com.gl.KeyInfo;

import java.util.List;

public class CustomKeyAadapter extends CommonAdapter<KeyInfo> {

    private final boolean needAddView;
    private final Context context;

    private boolean isEdit;
    private Animation shake;

    public CustomKeyAadapter(Context context, int layoutId, List<KeyInfo> datas, boolean isAddView) {
        super(context, layoutId, datas);
        this.context = context;
        this.needAddView = isAddView;
    }

    @Override
    public int getItemCount() {
        // Example: 3 keys with the add view enabled gives 4 items outside edit mode and 3 while
        // editing, so the add tile disappears during editing.
        if (!isEdit && needAddView) {
            return mDatas.size() + 1;
        } else {
            return mDatas.size();
        }
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, KeyInfo keyInfo, int position) {

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Recycled item views can still carry the shake from edit mode, so it is cleared whenever
        // the adapter is not editing.
        if (!isEdit) {
            holder.itemView.clearAnimation();
        }
        // The only position at or beyond mDatas.size() is the extra add slot counted in
        // getItemCount.
        if (position >= mDatas.size()) {
            holder.setBackgroundRes(R.id.key_icon, R.drawable.add_icon);
            holder.setText(R.id.remote_name, context.getResources().getString(R.string.text_add));
        } else {
            convert(holder, mDatas.get(position), position);
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (isEdit) {
            startAnima(holder);
        }
    }

    private void startAnima(ViewHolder holder) {
        // The animation is loaded once and shared by every holder; fill-after keeps each view at
        // its end state.
        if (shake == null) {
            shake = AnimationUtils.loadAnimation(context, R.anim.shake_anim);
            shake.reset();
            shake.setFillAfter(true);
        }
        holder.itemView.startAnimation(shake);
    }

}
