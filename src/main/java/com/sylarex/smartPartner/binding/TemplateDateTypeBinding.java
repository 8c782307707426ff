/*
 * Binds layout template_date_type to its LinearLayout root and two buttons. inflate builds the
 * tree, bind looks the buttons up by id, and the private constructor stores them once.
 */
package com.sylarex.smartPartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylarex.smart.v2.R;

/**
 * View binding over layout template_date_type.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class TemplateDateTypeBinding {

    private final LinearLayout rootView;
    public final Button configurableBtn;
    public final Button scanBtn;

    private TemplateDateTypeBinding(LinearLayout rootView, Button configurableBtn, Button scanBtn) {
        this.rootView = rootView;
        this.configurableBtn = configurableBtn;
        this.scanBtn = scanBtn;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TemplateDateTypeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Both inflate overloads end here, so R.layout.template_date_type is named in one place only.
     */
    public static TemplateDateTypeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Bindings.inflate(inflater, R.layout.template_date_type, parent, attachToParent));
    }

    /**
     * A root that is not a LinearLayout fails the cast below with ClassCastException, so pass only
     * the root of this layout.
     */
    public static TemplateDateTypeBinding bind(View rootView) {
        Button configurableBtn = Bindings.requireView(rootView, R.id.configurable_btn);
        Button scanBtn = Bindings.requireView(rootView, R.id.scan_btn);
        return new TemplateDateTypeBinding((LinearLayout) rootView, configurableBtn, scanBtn);
    }
}
