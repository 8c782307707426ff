/*
 * Renders each string in the wheel's list as a 40 dp tall TextView. A recycled TextView is reused
 * when one is passed in; otherwise a new one is created and styled. Subclasses fix the text
 * gravity at construction.
 */
package com.sylarex.smartPartner.adapter.wheel;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * Wheel rows of plain text, aligned by the subclass: a wheel left of another aligns its text to
 * the right, one on the right to the left, a lone wheel to the centre.
 */
abstract class TextWheelAdapter extends BaseWheelAdapter<String> {
    private final Context context;
    private final int gravity;

    TextWheelAdapter(Context context, int gravity) {
        this.context = context;
        this.gravity = gravity;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A reused view keeps the layout, padding and gravity it got when created; only its text
        // is reset.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    context.getResources().getDisplayMetrics());
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            // Side padding is a third of the pixel height, truncated: 40 dp at density 3 is 120 px
            // tall with 40 px of padding.
            int pad = height / 3;
            textView.setPadding(pad, 0, pad, 0);
            textView.setGravity(gravity);
        }
        textView.setText(mList.get(position));
        return textView;
    }
}
