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
        return inflate(inflater, null, false);
    }

    public static HotelLoginActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.hotel_login_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HotelLoginActivityBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.back_button;
            ImageView backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.et_username;
            EditText etUsername = rootView.findViewById(id);
            if (etUsername == null) {
                break missingId;
            }
            id = R.id.et_password;
            EditText etPassword = rootView.findViewById(id);
            if (etPassword == null) {
                break missingId;
            }
            id = R.id.et_imgcode;
            EditText etImgcode = rootView.findViewById(id);
            if (etImgcode == null) {
                break missingId;
            }
            id = R.id.login_button;
            Button loginButton = rootView.findViewById(id);
            if (loginButton == null) {
                break missingId;
            }
            id = R.id.debug_info;
            TextView debugInfo = rootView.findViewById(id);
            if (debugInfo == null) {
                break missingId;
            }
            return new HotelLoginActivityBinding((LinearLayout) rootView, backButton, etUsername, etPassword, etImgcode, loginButton, debugInfo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
