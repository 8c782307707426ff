/*
 * Binds eleven views of the hotel_configurable layout under a LinearLayout root: two TextViews at
 * the top, a LinearLayout at sync_data_view, an ok TextView with a check and a sync Button for the
 * peripheral list and again for the macro list, then a SwipeRefreshLayout and a RecyclerView.
 * inflate goes through Bindings.inflate and then bind, and bind is used on its own when the caller
 * already holds the root view. bind resolves every id before it builds the object, so a layout
 * lacking any of them fails at once instead of leaving a null field.
 */
package com.sylarex.smartPartner.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;

/**
 * View binding over layout hotel_configurable.xml, written by hand in the shape the view binding plugin generates:
 * one field per view with an id, inflate/bind and getRoot.
 */
public final class HotelConfigurableBinding {

    private final LinearLayout rootView;
    public final TextView usbStatus;
    public final TextView slaveConfigLabel;
    public final LinearLayout syncDataView;
    public final TextView peripheralListSyncOk;
    public final Button checkPeripheralList;
    public final Button syncPeripheralList;
    public final TextView macroListSyncOk;
    public final Button checkMacroList;
    public final Button syncMacroList;
    /**
     * Library views are named by full class name instead of imported; both must sit in the layout
     * at refresh_layout and recycler_view.
     */
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private HotelConfigurableBinding(LinearLayout rootView, TextView usbStatus, TextView slaveConfigLabel, LinearLayout syncDataView, TextView peripheralListSyncOk, Button checkPeripheralList, Button syncPeripheralList, TextView macroListSyncOk, Button checkMacroList, Button syncMacroList, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout, androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.rootView = rootView;
        this.usbStatus = usbStatus;
        this.slaveConfigLabel = slaveConfigLabel;
        this.syncDataView = syncDataView;
        this.peripheralListSyncOk = peripheralListSyncOk;
        this.checkPeripheralList = checkPeripheralList;
        this.syncPeripheralList = syncPeripheralList;
        this.macroListSyncOk = macroListSyncOk;
        this.checkMacroList = checkMacroList;
        this.syncMacroList = syncMacroList;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static HotelConfigurableBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent: the root gets no layout params from a parent and stays
        // unattached until the caller adds it.
        return inflate(inflater, null, false);
    }

    public static HotelConfigurableBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // An attachToParent of true needs a non-null parent, because Bindings.inflate calls
        // addView on it.
        return bind(Bindings.inflate(inflater, R.layout.hotel_configurable, parent, attachToParent));
    }

    public static HotelConfigurableBinding bind(View rootView) {
        // Lookups run in field order, and the first missing id throws a NullPointerException that
        // names it, so no partly filled binding is ever returned.
        TextView usbStatus = Bindings.requireView(rootView, R.id.usb_status);
        TextView slaveConfigLabel = Bindings.requireView(rootView, R.id.slave_config_label);
        LinearLayout syncDataView = Bindings.requireView(rootView, R.id.sync_data_view);
        TextView peripheralListSyncOk = Bindings.requireView(rootView, R.id.peripheral_list_sync_ok);
        Button checkPeripheralList = Bindings.requireView(rootView, R.id.check_peripheral_list);
        Button syncPeripheralList = Bindings.requireView(rootView, R.id.sync_peripheral_list);
        TextView macroListSyncOk = Bindings.requireView(rootView, R.id.macro_list_sync_ok);
        Button checkMacroList = Bindings.requireView(rootView, R.id.check_macro_list);
        Button syncMacroList = Bindings.requireView(rootView, R.id.sync_macro_list);
        // requireView's type parameter is inferred from this variable, so a view of another class
        // at this id fails here with a ClassCastException.
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout = Bindings.requireView(rootView, R.id.refresh_layout);
        androidx.recyclerview.widget.RecyclerView recyclerView = Bindings.requireView(rootView, R.id.recycler_view);
        // The cast needs the top view of hotel_configurable to be a LinearLayout, and getRoot
        // returns it with that type.
        return new HotelConfigurableBinding((LinearLayout) rootView, usbStatus, slaveConfigLabel, syncDataView, peripheralListSyncOk, checkPeripheralList, syncPeripheralList, macroListSyncOk, checkMacroList, syncMacroList, refreshLayout, recyclerView);
    }
}
