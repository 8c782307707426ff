// Stand-in for the wheel view library's (com.wx.wheelview) base adapter: holds the wheel's items and
// repeats them when the wheel loops; subclasses build each row's view.
package com.wx.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWheelAdapter<T> extends BaseAdapter {
    /** Rows of a looping wheel: the items repeat this many times around the start. */
    public static final int LOOP_ROUNDS = 1000;

    protected List<T> mList = new ArrayList<>();
    protected boolean mLoop;

    protected abstract View bindView(int position, View convertView, ViewGroup parent);

    public final void setData(List<T> list) {
        mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public final List<T> getData() {
        return mList;
    }

    public final void setLoop(boolean loop) {
        if (mLoop != loop) {
            mLoop = loop;
            notifyDataSetChanged();
        }
    }

    public final boolean isLoop() {
        return mLoop;
    }

    /** Index in the data of the row at position. */
    public final int dataIndex(int position) {
        return mList.isEmpty() ? 0 : position % mList.size();
    }

    @Override
    public int getCount() {
        return mLoop && !mList.isEmpty() ? mList.size() * LOOP_ROUNDS : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.isEmpty() ? null : mList.get(dataIndex(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(dataIndex(position), convertView, parent);
    }
}
