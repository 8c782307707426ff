/*
 * Binds layout hotel_main_home: a LinearLayout root with a chooseHomeView LinearLayout, a
 * homeNameTv text, an addDevBtn button, an emptyTv text, a SwipeRefreshLayout and a RecyclerView.
 * The binding sets no text and no visibility, so the caller decides what homeNameTv shows and when
 * emptyTv or the list is visible. inflate hands the new root to bind, which resolves all six
 * children by id before the private constructor stores them once.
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
 * View binding over layout hotel_main_home.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class HotelMainHomeBinding {

    private final LinearLayout rootView;
    public final LinearLayout chooseHomeView;
    public final TextView homeNameTv;
    public final Button addDevBtn;
    public final TextView emptyTv;
    /**
     * Written with fully qualified names instead of imports, but these are the plain AndroidX
     * SwipeRefreshLayout and RecyclerView.
     */
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private HotelMainHomeBinding(LinearLayout rootView, LinearLayout chooseHomeView, TextView homeNameTv, Button addDevBtn, TextView emptyTv, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.rootView = rootView;
        this.chooseHomeView = chooseHomeView;
        this.homeNameTv = homeNameTv;
        this.addDevBtn = addDevBtn;
        this.emptyTv = emptyTv;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent and no attaching, so the caller places getRoot itself.
     */
    public static HotelMainHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HotelMainHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.hotel_main_home, parent, attachToParent));
    }

    /**
     * Lookups use snake-case ids such as R.id.home_name_tv. The root must be a LinearLayout, or
     * the final cast throws ClassCastException.
     */
    public static HotelMainHomeBinding bind(View rootView) {
        LinearLayout chooseHomeView = Bindings.requireView(rootView, R.id.choose_home_view);
        TextView homeNameTv = Bindings.requireView(rootView, R.id.home_name_tv);
        Button addDevBtn = Bindings.requireView(rootView, R.id.add_dev_btn);
        TextView emptyTv = Bindings.requireView(rootView, R.id.empty_tv);
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout = Bindings.requireView(rootView, R.id.refresh_layout);
        androidx.recyclerview.widget.RecyclerView recyclerView = Bindings.requireView(rootView, R.id.recycler_view);
        return new HotelMainHomeBinding((LinearLayout) rootView, chooseHomeView, homeNameTv, addDevBtn, emptyTv, refreshLayout, recyclerView);
    }
}
