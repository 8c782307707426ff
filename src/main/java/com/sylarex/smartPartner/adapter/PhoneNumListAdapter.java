/*
 * Shows each phone number string as a row title; with a null detail the base class hides the
 * second line, and setDatas swaps in a new list and redraws.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The phone numbers a GSM module calls or texts, one a row.
 */
public class PhoneNumListAdapter extends TextRowAdapter<String> {

    public PhoneNumListAdapter(Context context, ArrayList<String> numbers) {
        super(context, numbers);
    }

    public void setDatas(ArrayList<String> numbers) {
        this.datas = numbers;
        notifyDataSetChanged();
    }

    @Override
    protected CharSequence getTitle(String item, int position) {
        return item;
    }

    @Override
    protected CharSequence getDetail(String item, int position) {
        return null;
    }
}
