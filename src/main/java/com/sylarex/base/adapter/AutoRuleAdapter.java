/*
 * Binds each AutoRuleInfo to a row inflated from item_auto_rule: the minute-of-day time as HH:MM,
 * the repeat days through TimeUtils, and a string resource for the mode. A click reports the
 * holder's adapter position read at click time, not the position it was bound with.
 */
package com.sylarex.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gl.AutoRuleInfo;
import com.gl.SecurityModeType;
import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.utils.TimeUtils;

import java.util.List;
import java.util.Locale;

/** The timed security rules of a home: time of day, repeat days and the mode it sets. */
public class AutoRuleAdapter extends RecyclerView.Adapter<AutoRuleAdapter.Holder> {

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    private final Context context;
    private final List<AutoRuleInfo> rules;
    private final OnItemClickListener listener;

    public AutoRuleAdapter(Context context, List<AutoRuleInfo> rules, OnItemClickListener listener) {
        this.context = context;
        this.rules = rules;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_auto_rule, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        AutoRuleInfo rule = rules.get(position);
        // mTime counts minutes from midnight: 450 gives 07:30 and 1439 gives 23:59. Locale.ENGLISH
        // keeps the digits ASCII whatever the device language.
        holder.time.setText(String.format(Locale.ENGLISH, "%02d:%02d", rule.mTime / 60, rule.mTime % 60));
        // The week mask is cast to a byte, so only its low eight bits reach getWeekText.
        holder.week.setText(TimeUtils.getWeekText((byte) rule.mWeek, context));
        holder.mode.setText(modeName(rule.mMode));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the list is
                    // changing, and that value is passed on unchanged.
                    listener.OnItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Returns a string resource id. Any mode other than LEAVE, NIGHT or DISARM, null included,
     * maps to the at-home text.
     */
    private static int modeName(SecurityModeType mode) {
        if (mode == SecurityModeType.LEAVE) {
            return R.string.text_go_out_alarm;
        } else if (mode == SecurityModeType.NIGHT) {
            return R.string.text_night_alarm;
        } else if (mode == SecurityModeType.DISARM) {
            return R.string.text_disarm;
        }
        return R.string.text_at_home_alarm;
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView week;
        final TextView mode;

        Holder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.timeTv);
            week = itemView.findViewById(R.id.weekTv);
            mode = itemView.findViewById(R.id.modeTv);
        }
    }
}
