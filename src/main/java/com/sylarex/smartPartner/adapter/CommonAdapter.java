/*
 * onCreateViewHolder inflates mLayoutId through ViewHolder.createViewHolder for every row, and
 * onBindViewHolder passes the row's item and position to convert. The list is held by reference,
 * not copied, so the caller's changes show once the adapter is notified. setDatas swaps in a new
 * list and redraws everything.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smartPartner.adapter.holder.ViewHolder;

import java.util.List;

/**
 * A RecyclerView adapter over a list, every row inflated from one layout; subclasses fill a row in
 * convert.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions map one to one onto the list, so convert's position is also the item's index.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder never runs against it.
        return mDatas == null ? 0 : mDatas.size();
    }

    /** Replaces the rows with the given list and redraws. */
    public void setDatas(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public abstract void convert(ViewHolder holder, T t, int position);
}
