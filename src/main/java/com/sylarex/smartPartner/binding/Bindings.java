/*
 * Helpers used by every binding's inflate and bind: inflate produces the root view, and bind then
 * calls requireView once for each id it needs.
 */
package com.sylarex.smartPartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** What the hand-written view bindings share: inflating their layout and finding its required views. */
public final class Bindings {

    private Bindings() {
    }

    /** The layout's root view, added to the parent when attachToParent. */
    public static View inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false still lets it supply layout params for the
        // root. Attaching is done separately with addView, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return root;
    }

    /** The view with this id in the layout; a layout without it is an error naming the id. */
    public static <T extends View> T requireView(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName turns the int id into its package:type/name text, so the message
            // names the id that is missing.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}
