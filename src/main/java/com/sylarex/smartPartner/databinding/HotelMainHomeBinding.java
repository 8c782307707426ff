package com.sylarex.smartPartner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;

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

    public static HotelMainHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HotelMainHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.hotel_main_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HotelMainHomeBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.choose_home_view;
            LinearLayout chooseHomeView = rootView.findViewById(id);
            if (chooseHomeView == null) {
                break missingId;
            }
            id = R.id.home_name_tv;
            TextView homeNameTv = rootView.findViewById(id);
            if (homeNameTv == null) {
                break missingId;
            }
            id = R.id.add_dev_btn;
            Button addDevBtn = rootView.findViewById(id);
            if (addDevBtn == null) {
                break missingId;
            }
            id = R.id.empty_tv;
            TextView emptyTv = rootView.findViewById(id);
            if (emptyTv == null) {
                break missingId;
            }
            id = R.id.refresh_layout;
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            androidx.recyclerview.widget.RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }
            return new HotelMainHomeBinding((LinearLayout) rootView, chooseHomeView, homeNameTv, addDevBtn, emptyTv, refreshLayout, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
