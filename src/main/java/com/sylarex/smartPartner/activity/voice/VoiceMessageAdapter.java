/*
 * onCreateViewHolder builds every row in code as a FrameLayout holding a single TextView bubble,
 * so there is only one view type. onBindViewHolder finds that bubble again as child 0 and sets its
 * text, colours and side from the message. The adapter keeps the caller's list as given, so
 * messages added to it show only after the caller notifies the adapter.
 */
package com.sylarex.smartPartner.activity.voice;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.smartPartner.been.VoiceControlMessageBean;

import java.util.List;

/**
 * The voice assistant's conversation: what the user said (type 1) on the right in blue, the
 * assistant's answers (type 2) on the left in grey.
 */
public class VoiceMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<VoiceControlMessageBean> messages;

    public VoiceMessageAdapter(List<VoiceControlMessageBean> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView bubble = new TextView(parent.getContext());
        // These paddings are raw pixels, while the text size of 16 is in sp, the default unit of
        // setTextSize.
        bubble.setPadding(24, 16, 24, 16);
        bubble.setTextSize(16);
        row.setPadding(16, 8, 16, 8);
        row.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VoiceControlMessageBean message = messages.get(position);
        TextView bubble = (TextView) ((FrameLayout) holder.itemView).getChildAt(0);
        // Any type other than 1 is drawn as an assistant answer.
        boolean fromUser = message.getType() == 1;
        bubble.setText(message.getMessage());
        // Rows are recycled between both kinds of message, so every bind sets colour and side for
        // both cases.
        bubble.setBackgroundColor(fromUser ? Color.parseColor("#1565C0") : Color.parseColor("#ECEFF1"));
        bubble.setTextColor(fromUser ? Color.WHITE : Color.parseColor("#212121"));
        ((FrameLayout.LayoutParams) bubble.getLayoutParams()).gravity = fromUser ? Gravity.END : Gravity.START;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
