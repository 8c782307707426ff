/*
 * Binds the hotel_login_activity layout: an ImageView at back_button, three EditTexts at
 * et_username, et_password and et_imgcode, a Button at login_button and a TextView at debug_info,
 * all under a LinearLayout root. inflate and bind follow the same path as the other bindings in
 * this package, and bind works alone on a root view the caller already holds.
 */
package com.sylarex.smartPartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;

/**
 * View binding over layout hotel_login_activity.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class HotelLoginActivityBinding {

    private final LinearLayout rootView;
    public final ImageView backButton;
    public final EditText etUsername;
    public final EditText etPassword;
    public final EditText etImgcode;
    public final Button loginButton;
    public final TextView debugInfo;

    private HotelLoginActivityBinding(LinearLayout rootView, ImageView backButton, EditText etUsername, EditText etPassword, EditText etImgcode, Button loginButton, TextView debugInfo) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.etUsername = etUsername;
        this.etPassword = etPassword;
        this.etImgcode = etImgcode;
        this.loginButton = loginButton;
        this.debugInfo = debugInfo;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static HotelLoginActivityBinding inflate(LayoutInflater inflater) {
        // With no parent, the root is neither given a parent's layout params nor attached.
        return inflate(inflater, null, false);
    }

    public static HotelLoginActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.hotel_login_activity, parent, attachToParent));
    }

    public static HotelLoginActivityBinding bind(View rootView) {
        // Each lookup casts to its variable's type, so a view of another class at one of these ids
        // fails here, and a missing id fails with its name.
        ImageView backButton = Bindings.requireView(rootView, R.id.back_button);
        EditText etUsername = Bindings.requireView(rootView, R.id.et_username);
        EditText etPassword = Bindings.requireView(rootView, R.id.et_password);
        EditText etImgcode = Bindings.requireView(rootView, R.id.et_imgcode);
        Button loginButton = Bindings.requireView(rootView, R.id.login_button);
        TextView debugInfo = Bindings.requireView(rootView, R.id.debug_info);
        // The root cast needs the layout's top view to be a LinearLayout; every child must be in
        // place before this line runs.
        return new HotelLoginActivityBinding((LinearLayout) rootView, backButton, etUsername, etPassword, etImgcode, loginButton, debugInfo);
    }
}
