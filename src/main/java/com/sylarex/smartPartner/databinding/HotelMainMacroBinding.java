/*
 * Gives typed access to the four views with ids in the hotel_main_macro layout, whose root is a
 * LinearLayout. Both inflate overloads inflate that layout and pass its root to bind. bind looks
 * up each view by id and hands them all to the private constructor, so bind is the one place that
 * builds an instance.
 */
package com.sylarex.smartPartner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.binding.Bindings;

/**
 * View binding over layout hotel_main_macro.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class HotelMainMacroBinding {

    /**
     * Kept private and reached only through getRoot. It is typed as LinearLayout because bind
     * casts the root to that class.
     */
    private final LinearLayout rootView;
    public final Button addSceneBtn;
    public final TextView emptyTv;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private HotelMainMacroBinding(LinearLayout rootView, Button addSceneBtn, TextView emptyTv, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.rootView = rootView;
        this.addSceneBtn = addSceneBtn;
        this.emptyTv = emptyTv;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add getRoot() to a
     * container itself.
     */
    public static HotelMainMacroBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HotelMainMacroBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.hotel_main_macro, parent, attachToParent));
    }

    /**
     * Works on any view whose tree holds these four ids, including one inflated elsewhere. The
     * root itself must be a LinearLayout, or the cast below throws ClassCastException.
     */
    public static HotelMainMacroBinding bind(View rootView) {
        Button addSceneBtn = Bindings.requireView(rootView, R.id.add_scene_btn);
        TextView emptyTv = Bindings.requireView(rootView, R.id.empty_tv);
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout = Bindings.requireView(rootView, R.id.refresh_layout);
        androidx.recyclerview.widget.RecyclerView recyclerView = Bindings.requireView(rootView, R.id.recycler_view);
        return new HotelMainMacroBinding((LinearLayout) rootView, addSceneBtn, emptyTv, refreshLayout, recyclerView);
    }
}
