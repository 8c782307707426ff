package com.sylarex.smartPartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;

/**
 * View binding over layout voice_assistant.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class VoiceAssistantBinding {

    private final LinearLayout rootView;
    public final ImageView backButton;
    public final ImageView iconView;
    public final TextView welcomeTv;
    public final com.sylarex.smartPartner.view.AutoPollRecyclerView rvRecycleView;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final com.sylarex.smartPartner.view.VoiceRippleView voiceRippleView;

    private VoiceAssistantBinding(LinearLayout rootView, ImageView backButton, ImageView iconView, TextView welcomeTv, com.sylarex.smartPartner.view.AutoPollRecyclerView rvRecycleView, androidx.recyclerview.widget.RecyclerView recyclerView, com.sylarex.smartPartner.view.VoiceRippleView voiceRippleView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.iconView = iconView;
        this.welcomeTv = welcomeTv;
        this.rvRecycleView = rvRecycleView;
        this.recyclerView = recyclerView;
        this.voiceRippleView = voiceRippleView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static VoiceAssistantBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VoiceAssistantBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.voice_assistant, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VoiceAssistantBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.back_button;
            ImageView backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.icon_view;
            ImageView iconView = rootView.findViewById(id);
            if (iconView == null) {
                break missingId;
            }
            id = R.id.welcome_tv;
            TextView welcomeTv = rootView.findViewById(id);
            if (welcomeTv == null) {
                break missingId;
            }
            id = R.id.rv_recycle_view;
            com.sylarex.smartPartner.view.AutoPollRecyclerView rvRecycleView = rootView.findViewById(id);
            if (rvRecycleView == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            androidx.recyclerview.widget.RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.voice_ripple_view;
            com.sylarex.smartPartner.view.VoiceRippleView voiceRippleView = rootView.findViewById(id);
            if (voiceRippleView == null) {
                break missingId;
            }
            return new VoiceAssistantBinding((LinearLayout) rootView, backButton, iconView, welcomeTv, rvRecycleView, recyclerView, voiceRippleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
