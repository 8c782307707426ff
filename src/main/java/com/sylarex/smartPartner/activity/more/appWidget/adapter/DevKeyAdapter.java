/*
 * Backs an expandable list in which each device is a group row and each of its keys a child row,
 * with a check box that mirrors the key's isselected flag. Every call reads the list given to the
 * constructor, which the adapter keeps but never copies. So a caller that changes selections in
 * that list and then calls notifyDataSetChanged gets the rows redrawn and any group holding a
 * selected key expanded.
 */
package com.sylarex.smartPartner.activity.more.appWidget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.activity.more.appWidget.bean.WidgetDevInfo;
import com.sylarex.smartPartner.activity.more.appWidget.bean.WidgetKeyInfo;
import com.sylarex.smartPartner.activity.more.appWidget.utils.WidgetUtil;

import java.util.List;

/**
 * The home's devices (groups) with the keys each can press on the widget (children); a chosen key
 * shows ticked. A group whose keys include a chosen one opens expanded.
 */
public class DevKeyAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<WidgetDevInfo> devices;
    /**
     * Used only by notifyDataSetChanged, to expand the groups that hold a selected key.
     */
    private final ExpandableListView listView;

    public DevKeyAdapter(Context context, List<WidgetDevInfo> devices, ExpandableListView listView) {
        this.context = context;
        this.devices = devices;
        this.listView = listView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the redraw request and scans every group; the break stops at the first
        // selected key, so a group is expanded once however many keys are ticked. Groups with no
        // selected key are left as they are and never collapsed. Example: groups whose keys are
        // [false, true] and [false] give a single expandGroup(0).
        for (int i = 0; i < devices.size(); i++) {
            for (WidgetKeyInfo key : devices.get(i).keyInfos) {
                if (key.isselected) {
                    listView.expandGroup(i);
                    break;
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return devices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return devices.get(groupPosition).keyInfos.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return devices.get(groupPosition).keyInfos.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds false the list view does not keep them across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat from one group to the next, which is enough because they only have to
        // be unique within their group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; otherwise it inflates with attachToRoot
        // false, so the list view adds the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_widget_dev_group, parent, false);
        WidgetDevInfo info = devices.get(groupPosition);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(WidgetUtil.getDeviceIcon(info.devInfo));
        ((TextView) view.findViewById(R.id.name)).setText(info.devInfo == null ? "" : info.devInfo.name);
        // The arrow's selected state follows isExpanded, so its drawable can show the open or the
        // closed form.
        view.findViewById(R.id.arrow).setSelected(isExpanded);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_widget_dev_key, parent, false);
        // Reads the key straight from the shared list, so a changed isselected shows on the next
        // redraw.
        WidgetKeyInfo key = devices.get(groupPosition).keyInfos.get(childPosition);
        ((TextView) view.findViewById(R.id.name)).setText(key.key_name);
        ((CheckBox) view.findViewById(R.id.check)).setChecked(key.isselected);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive clicks, which is how a key gets ticked.
        return true;
    }
}
