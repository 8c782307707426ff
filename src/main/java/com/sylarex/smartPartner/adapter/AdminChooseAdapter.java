/*
 * Adapts a list of strings and carries a Filter that narrows it by typed text. On first use the
 * filter saves the full list. It then builds, on Android's filter worker thread, a new list of
 * entries whose lowercased text contains the text or has a word starting with it. publishResults
 * swaps that list in as the displayed data.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.widget.Filter;

import com.sylarex.smartPartner.adapter.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AdminChooseAdapter extends CommonAdapter<String> {
    /**
     * performFiltering runs on a worker thread and publishResults on the UI thread, hence the lock
     * around every copy of mOriginalValues.
     */
    private class ArrayFilter extends Filter {
        public ArrayFilter() {
            super();
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The full list is captured once from mDatas, before any results replace it. Later
            // passes always search this snapshot, so clearing the text can bring back every entry.
            if(AdminChooseAdapter.this.mOriginalValues == null) {
                Object lock = AdminChooseAdapter.this.mLock;
                synchronized(lock) {
                    AdminChooseAdapter.this.mOriginalValues = new ArrayList<>(AdminChooseAdapter.this.mDatas);
                }
            }

            if(prefix == null || prefix.length() == 0) {
                ArrayList<String> originalList = null;
                Object lock = AdminChooseAdapter.this.mLock;
                synchronized(lock) {
                    originalList = new ArrayList<>(AdminChooseAdapter.this.mOriginalValues);
                }

                results.values = originalList;
                results.count = originalList.size();
                return results;
            }

            // Both sides are lowercased, so matching ignores case. For example, "Ad" against "Main
            // Admin" compares "ad" with "main admin", where indexOf finds it at 5 and the value is
            // kept.
            String prefixString = prefix.toString().toLowerCase();
            ArrayList<String> values = null;
            Object lock = AdminChooseAdapter.this.mLock;
            synchronized(lock) {
                values = new ArrayList<>(AdminChooseAdapter.this.mOriginalValues);
            }

            int count = values.size();
            ArrayList<String> newValues = new ArrayList<>();
            for(int i = 0; i < count; ++i) {
                String value = values.get(i);
                String valueText = value.toLowerCase();
                if((valueText.startsWith(prefixString)) || (valueText.indexOf(prefixString) != -1)) {
                    newValues.add(value);
                }
                else {
                    // Match any word of the value against the prefix
                    String[] words = valueText.split(" ");
                    for(String word : words) {
                        if(word.startsWith(prefixString)) {
                            newValues.add(value);
                            break;
                        }
                    }
                }
            }

            results.values = newValues;
            results.count = newValues.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filtered list becomes the displayed data, and a refresh is requested only when
            // it holds at least one entry.
            AdminChooseAdapter.this.mDatas = (List)results.values;
            if(results.count > 0) {
                AdminChooseAdapter.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Unfiltered list, null until the first filtering pass fills it.
     */
    private ArrayList<String> mOriginalValues;
    private final Object mLock;

    public AdminChooseAdapter(Context context, int layoutResource, List<String> list) {
        super(context, layoutResource, list);
        this.mLock = new Object();
    }

    @Override
    public void convert(ViewHolder holder, String item, int position) {
    }
}
