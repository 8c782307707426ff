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
        View root = inflater.inflate(R.layout.wifi_lock_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WifiLockPasswordBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.toolbar;
            CommonToolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.emptyView;
            TextView emptyView = rootView.findViewById(id);
            if (emptyView == null) {
                break missingId;
            }
            id = R.id.refresh;
            SwipeRefreshLayout refresh = rootView.findViewById(id);
            if (refresh == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }
            return new WifiLockPasswordBinding((LinearLayout) rootView, toolbar, emptyView, refresh, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
