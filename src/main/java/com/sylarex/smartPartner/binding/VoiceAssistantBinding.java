/*
 * Binds layout voice_assistant: a LinearLayout root holding two images, a welcome text, two
 * recycler views and a ripple view. inflate builds the tree and passes its root to bind. bind
 * resolves the six children by id before the private constructor stores them, so every binding
 * carries all seven references for its whole life.
 */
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
    /**
     * Typed as the app's own AutoPollRecyclerView rather than the plain RecyclerView of the next
     * field, so its own methods can be called without a cast.
     */
    public final com.sylarex.smartPartner.view.AutoPollRecyclerView rvRecycleView;
    /**
     * A second, separate list found at id recycler_view. It and rvRecycleView are different views
     * and cannot stand in for each other.
     */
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
        return bind(Bindings.inflate(inflater, R.layout.voice_assistant, parent, attachToParent));
    }

    /**
     * The six lookups run in field order and the LinearLayout cast comes last, so a root of
     * another type throws ClassCastException only after all of them.
     */
    public static VoiceAssistantBinding bind(View rootView) {
        ImageView backButton = Bindings.requireView(rootView, R.id.back_button);
        ImageView iconView = Bindings.requireView(rootView, R.id.icon_view);
        TextView welcomeTv = Bindings.requireView(rootView, R.id.welcome_tv);
        com.sylarex.smartPartner.view.AutoPollRecyclerView rvRecycleView = Bindings.requireView(rootView, R.id.rv_recycle_view);
        androidx.recyclerview.widget.RecyclerView recyclerView = Bindings.requireView(rootView, R.id.recycler_view);
        com.sylarex.smartPartner.view.VoiceRippleView voiceRippleView = Bindings.requireView(rootView, R.id.voice_ripple_view);
        return new VoiceAssistantBinding((LinearLayout) rootView, backButton, iconView, welcomeTv, rvRecycleView, recyclerView, voiceRippleView);
    }
}
