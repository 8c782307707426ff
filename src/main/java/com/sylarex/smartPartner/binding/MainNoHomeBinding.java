/*
 * Holds typed references to the views of layout main_no_home so callers reach them without looking
 * them up by id. Both inflate overloads build the view tree and hand its root to bind. bind finds
 * the five child views by id and only then calls the private constructor, so every instance has
 * all its fields set once and never changes them.
 */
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

    /**
     * Kept private and handed out only through getRoot, so callers can add or show the whole
     * layout but cannot replace its root.
     */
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

    /**
     * Passes no parent and false, so the returned root is not attached anywhere and the caller
     * places getRoot itself.
     */
    public static MainNoHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainNoHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.main_no_home, parent, attachToParent));
    }

    /**
     * The root passed in must be a FrameLayout. If it is not, the cast on the last line throws
     * ClassCastException, and that happens only after all five lookups have already run.
     */
    public static MainNoHomeBinding bind(View rootView) {
        LinearLayout llNoneHome = Bindings.requireView(rootView, R.id.ll_none_home);
        Button addHomeBtn = Bindings.requireView(rootView, R.id.add_home_btn);
        Button invitationBtn = Bindings.requireView(rootView, R.id.invitation_btn);
        Button moreBtn = Bindings.requireView(rootView, R.id.more_btn);
        TextView logoutBtn = Bindings.requireView(rootView, R.id.logout_btn);
        return new MainNoHomeBinding((FrameLayout) rootView, llNoneHome, addHomeBtn, invitationBtn, moreBtn, logoutBtn);
    }
}
