/*
 * Binds layout wifi_lock_password: a toolbar, a TextView named emptyView, a SwipeRefreshLayout and
 * a RecyclerView. inflate builds the tree, bind resolves the four children by id, and the private
 * constructor stores them once. The binding sets no visibility, so the caller decides when
 * emptyView or the list is shown.
 */
package com.sylarex.smartPartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.view.CommonToolbar;

/**
 * View binding over layout wifi_lock_password.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class WifiLockPasswordBinding {

    private final LinearLayout rootView;
    public final CommonToolbar toolbar;
    public final TextView emptyView;
    public final SwipeRefreshLayout refresh;
    public final RecyclerView recyclerView;

    private WifiLockPasswordBinding(LinearLayout rootView, CommonToolbar toolbar, TextView emptyView, SwipeRefreshLayout refresh, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.emptyView = emptyView;
        this.refresh = refresh;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static WifiLockPasswordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiLockPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.wifi_lock_password, parent, attachToParent));
    }

    /**
     * Lookups use camel-case ids such as R.id.emptyView. The root must be a LinearLayout, or the
     * cast below throws ClassCastException.
     */
    public static WifiLockPasswordBinding bind(View rootView) {
        CommonToolbar toolbar = Bindings.requireView(rootView, R.id.toolbar);
        TextView emptyView = Bindings.requireView(rootView, R.id.emptyView);
        SwipeRefreshLayout refresh = Bindings.requireView(rootView, R.id.refresh);
        RecyclerView recyclerView = Bindings.requireView(rootView, R.id.recyclerView);
        return new WifiLockPasswordBinding((LinearLayout) rootView, toolbar, emptyView, refresh, recyclerView);
    }
}
