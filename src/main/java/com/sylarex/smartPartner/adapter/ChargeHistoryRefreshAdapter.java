/*
 * LoadMoreAdapter draws the rows and the footer; this class only supplies each record's two lines,
 * chosen by the type fixed at construction.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;

import com.sylarex.smartPartner.data.RechargAndExpensesRecordData;
import com.sylarex.smartPartner.utils.TimeUtils;

import java.util.List;

/**
 * Pages of the phone alarm account: recharges (type 1: time, amount, paid by WeChat or Alipay) or
 * expenses (type 2: time, the number called and its cost).
 */
public class ChargeHistoryRefreshAdapter extends LoadMoreAdapter<RechargAndExpensesRecordData> {
    private final int type;

    public ChargeHistoryRefreshAdapter(Context context, List<RechargAndExpensesRecordData> records, int type) {
        super(context, records);
        this.type = type;
    }

    @Override
    protected CharSequence getTitle(RechargAndExpensesRecordData item, int position) {
        return TimeUtils.formatTime(String.valueOf(item.getTime()));
    }

    @Override
    protected CharSequence getDetail(RechargAndExpensesRecordData item, int position) {
        // Type 1 shows the recharge, where pay type 1 means WeChat and any other value Alipay, so
        // money 50 with pay type 2 reads "+50  Alipay". Every other type uses the expense layout.
        if (type == 1) {
            return "+" + item.getMoney() + "  " + (item.getPayType() == 1 ? "WeChat" : "Alipay");
        }
        return item.getName() + "  -" + item.getConsume();
    }
}
