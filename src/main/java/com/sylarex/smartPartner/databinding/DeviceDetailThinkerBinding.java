/*
 * Binds layout device_detail_thinker: a LinearLayout root holding a SwipeRefreshLayout and a
 * RecyclerView. It lives in the databinding package but uses Bindings from the binding package, so
 * both packages share one inflate and lookup path. inflate passes the new root to bind, which
 * looks up both children before the private constructor stores them.
 */
package com.sylarex.smartPartner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.binding.Bindings;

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

    /**
     * No parent and no attaching, so the caller adds getRoot itself.
     */
    public static DeviceDetailThinkerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DeviceDetailThinkerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.device_detail_thinker, parent, attachToParent));
    }

    /**
     * The root must be a LinearLayout, or the cast throws ClassCastException after both lookups
     * have run.
     */
    public static DeviceDetailThinkerBinding bind(View rootView) {
        SwipeRefreshLayout refreshView = Bindings.requireView(rootView, R.id.refreshView);
        RecyclerView recyclerView = Bindings.requireView(rootView, R.id.recyclerView);
        return new DeviceDetailThinkerBinding((LinearLayout) rootView, refreshView, recyclerView);
    }
}
