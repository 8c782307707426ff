/*
 * Binds layout wifi_lock_password_add_activity: a toolbar, a name container and text, a
 * SeparatedEditText, a button named randomBtn, and two LinearLayout and TextView pairs, validTime
 * with validTimeTv and unValidTime with unValidTimeTv. inflate builds the view tree and hands its
 * root to bind. bind resolves the nine children by id before the private constructor stores them
 * once. The instance holds references only and reads no value from any view.
 */
package com.sylarex.smartPartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.view.CommonToolbar;
import com.sylarex.smartPartner.view.SeparatedEditText;

/**
 * View binding over layout wifi_lock_password_add_activity.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class WifiLockPasswordAddActivityBinding {

    private final LinearLayout rootView;
    public final CommonToolbar toolbar;
    public final LinearLayout nameLayout;
    public final TextView name;
    /**
     * Typed as the app's SeparatedEditText, so its own methods can be called without a cast.
     */
    public final SeparatedEditText dynamicPasswordView;
    public final Button randomBtn;
    public final LinearLayout validTime;
    public final TextView validTimeTv;
    public final LinearLayout unValidTime;
    public final TextView unValidTimeTv;

    private WifiLockPasswordAddActivityBinding(LinearLayout rootView, CommonToolbar toolbar, LinearLayout nameLayout, TextView name, SeparatedEditText dynamicPasswordView, Button randomBtn, LinearLayout validTime, TextView validTimeTv, LinearLayout unValidTime, TextView unValidTimeTv) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.nameLayout = nameLayout;
        this.name = name;
        this.dynamicPasswordView = dynamicPasswordView;
        this.randomBtn = randomBtn;
        this.validTime = validTime;
        this.validTimeTv = validTimeTv;
        this.unValidTime = unValidTime;
        this.unValidTimeTv = unValidTimeTv;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent and no attaching, so the caller places getRoot itself.
     */
    public static WifiLockPasswordAddActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WifiLockPasswordAddActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.wifi_lock_password_add_activity, parent, attachToParent));
    }

    /**
     * Ids here mix snake case (name_layout) and camel case (dynamicPasswordView, randomBtn), so a
     * new view must be looked up by the exact id spelling the layout uses. The root must be a
     * LinearLayout, or the final cast throws ClassCastException.
     */
    public static WifiLockPasswordAddActivityBinding bind(View rootView) {
        CommonToolbar toolbar = Bindings.requireView(rootView, R.id.toolbar);
        LinearLayout nameLayout = Bindings.requireView(rootView, R.id.name_layout);
        TextView name = Bindings.requireView(rootView, R.id.name);
        SeparatedEditText dynamicPasswordView = Bindings.requireView(rootView, R.id.dynamicPasswordView);
        Button randomBtn = Bindings.requireView(rootView, R.id.randomBtn);
        LinearLayout validTime = Bindings.requireView(rootView, R.id.validTime);
        TextView validTimeTv = Bindings.requireView(rootView, R.id.validTimeTv);
        LinearLayout unValidTime = Bindings.requireView(rootView, R.id.unValidTime);
        TextView unValidTimeTv = Bindings.requireView(rootView, R.id.unValidTimeTv);
        return new WifiLockPasswordAddActivityBinding((LinearLayout) rootView, toolbar, nameLayout, name, dynamicPasswordView, randomBtn, validTime, validTimeTv, unValidTime, unValidTimeTv);
    }
}
