package com.sylarex.smartPartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;

/**
 * View binding over layout main_no_home.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class MainNoHomeBinding {

    private final FrameLayout rootView;
    public final LinearLayout llNoneHome;
    public final Button addHomeBtn;
    public final Button invitationBtn;
    public final Button moreBtn;
    public final TextView logoutBtn;

    private MainNoHomeBinding(FrameLayout rootView, LinearLayout llNoneHome, Button addHomeBtn, Button invitationBtn, Button moreBtn, TextView logoutBtn) {
        this.rootView = rootView;
        this.llNoneHome = llNoneHome;
        this.addHomeBtn = addHomeBtn;
        this.invitationBtn = invitationBtn;
        this.moreBtn = moreBtn;
        this.logoutBtn = logoutBtn;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static MainNoHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainNoHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.main_no_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainNoHomeBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.ll_none_home;
            LinearLayout llNoneHome = rootView.findViewById(id);
            if (llNoneHome == null) {
                break missingId;
            }
            id = R.id.add_home_btn;
            Button addHomeBtn = rootView.findViewById(id);
            if (addHomeBtn == null) {
                break missingId;
            }
            id = R.id.invitation_btn;
            Button invitationBtn = rootView.findViewById(id);
            if (invitationBtn == null) {
                break missingId;
            }
            id = R.id.more_btn;
            Button moreBtn = rootView.findViewById(id);
            if (moreBtn == null) {
                break missingId;
            }
            id = R.id.logout_btn;
            TextView logoutBtn = rootView.findViewById(id);
            if (logoutBtn == null) {
                break missingId;
            }
            return new MainNoHomeBinding((FrameLayout) rootView, llNoneHome, addHomeBtn, invitationBtn, moreBtn, logoutBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
