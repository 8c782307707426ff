/*
 * Shows history messages in a LoadMoreAdapter, with each message's text as the row title and its
 * time, formatted by TimeUtils, as the detail line.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;

import com.sylarex.smartPartner.data.HistoryData;
import com.sylarex.smartPartner.utils.TimeUtils;

import java.util.List;

/**
 * Pages of pushed messages: each row its time and its text.
 */
public class RefreshAdapter extends LoadMoreAdapter<HistoryData> {

    public RefreshAdapter(Context context, List<HistoryData> historyDataList) {
        super(context, historyDataList);
    }

    @Override
    protected CharSequence getTitle(HistoryData item, int position) {
        return item.getMsg();
    }

    @Override
    protected CharSequence getDetail(HistoryData item, int position) {
        return TimeUtils.formatTime(item.getTime());
    }
}
