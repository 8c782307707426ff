package com.sylarex.smartPartner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;

/**
 * View binding over layout device_detail_thinker.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class DeviceDetailThinkerBinding {

    private final LinearLayout rootView;
    public final SwipeRefreshLayout refreshView;
    public final RecyclerView recyclerView;

    private DeviceDetailThinkerBinding(LinearLayout rootView, SwipeRefreshLayout refreshView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.refreshView = refreshView;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DeviceDetailThinkerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DeviceDetailThinkerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_detail_thinker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DeviceDetailThinkerBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.refreshView;
            SwipeRefreshLayout refreshView = rootView.findViewById(id);
            if (refreshView == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }
            return new DeviceDetailThinkerBinding((LinearLayout) rootView, refreshView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
