package com.sylarex.smartPartner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;

/**
 * View binding over layout hotel_main_macro.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class HotelMainMacroBinding {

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

    public static HotelMainMacroBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HotelMainMacroBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.hotel_main_macro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HotelMainMacroBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.add_scene_btn;
            Button addSceneBtn = rootView.findViewById(id);
            if (addSceneBtn == null) {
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
            return new HotelMainMacroBinding((LinearLayout) rootView, addSceneBtn, emptyTv, refreshLayout, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
