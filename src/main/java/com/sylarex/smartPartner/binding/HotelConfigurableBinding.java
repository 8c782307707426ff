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
        return inflate(inflater, null, false);
    }

    public static HotelConfigurableBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.hotel_configurable, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HotelConfigurableBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.usb_status;
            TextView usbStatus = rootView.findViewById(id);
            if (usbStatus == null) {
                break missingId;
            }
            id = R.id.slave_config_label;
            TextView slaveConfigLabel = rootView.findViewById(id);
            if (slaveConfigLabel == null) {
                break missingId;
            }
            id = R.id.sync_data_view;
            LinearLayout syncDataView = rootView.findViewById(id);
            if (syncDataView == null) {
                break missingId;
            }
            id = R.id.peripheral_list_sync_ok;
            TextView peripheralListSyncOk = rootView.findViewById(id);
            if (peripheralListSyncOk == null) {
                break missingId;
            }
            id = R.id.check_peripheral_list;
            Button checkPeripheralList = rootView.findViewById(id);
            if (checkPeripheralList == null) {
                break missingId;
            }
            id = R.id.sync_peripheral_list;
            Button syncPeripheralList = rootView.findViewById(id);
            if (syncPeripheralList == null) {
                break missingId;
            }
            id = R.id.macro_list_sync_ok;
            TextView macroListSyncOk = rootView.findViewById(id);
            if (macroListSyncOk == null) {
                break missingId;
            }
            id = R.id.check_macro_list;
            Button checkMacroList = rootView.findViewById(id);
            if (checkMacroList == null) {
                break missingId;
            }
            id = R.id.sync_macro_list;
            Button syncMacroList = rootView.findViewById(id);
            if (syncMacroList == null) {
                break missingId;
            }
            id = R.id.refresh_layout;
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            androidx.recyclerview.widget.RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }
            return new HotelConfigurableBinding((LinearLayout) rootView, usbStatus, slaveConfigLabel, syncDataView, peripheralListSyncOk, checkPeripheralList, syncPeripheralList, macroListSyncOk, checkMacroList, syncMacroList, refreshLayout, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
