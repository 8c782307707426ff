/*
 * Backs an ExpandableListView of history entries grouped by period. Each HistoryInfo is a group
 * whose histories list gives its children. Group and child views are inflated once and then reused
 * through tagged holder objects. Group rows show the period and switch arrow and background by
 * expansion state. Child rows show device name, time and action. IDs are simply positions, and
 * hasStableIds returns false.
 */
package com.sylarex.smartPartner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.smart.v2.R;
import com.sylarex.smartPartner.been.HistoryCategory;
import com.sylarex.smartPartner.been.HistoryInfo;

import java.util.List;

public class HistoryExpandAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final List<HistoryInfo> datas;
	private final ExpandableListView listView;
	/**
	 * Starts at -1 before any group has been expanded and is overwritten by onGroupExpanded.
	 */
	private int lastExpandedGroupPosition = -1;


	public HistoryExpandAdapter(Context context, List<HistoryInfo> datas,
                                ExpandableListView listView) {
		this.context = context;
		this.datas = datas;
		this.listView = listView;
	}

	@Override
	public HistoryCategory getChild(int groupPosition, int childPosition) {
		return datas.get(groupPosition).histories.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Position-based IDs change when the data shifts, which is consistent with hasStableIds
		// returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

		// Holder pattern: a fresh view is inflated and its text views cached in a tag, and a
		// recycled convertView reuses that tag instead of searching again.
		ChildViewHolder childHolder = null;
		if (convertView == null) {
			childHolder = new ChildViewHolder();
			// Inflated without a parent, so the layout's root size attributes are not applied from
			// the list.
			convertView = View.inflate(context, R.layout.item_history_msg_child,
					null);
			childHolder.devNameTv = (TextView) convertView
					.findViewById(R.id.devNameTv);
			childHolder.timeTv = (TextView) convertView
					.findViewById(R.id.timeTv);
			childHolder.actionTv = (TextView) convertView
					.findViewById(R.id.actionTv);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}

		// All three fields are reset on every call, so a reused view never shows a previous
		// child's values.
		childHolder.devNameTv.setText(datas.get(groupPosition).histories
				.get(childPosition).devName);
		childHolder.timeTv.setText(datas.get(groupPosition).histories
				.get(childPosition).time);
		childHolder.actionTv.setText(datas.get(groupPosition).histories
				.get(childPosition).action);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return datas.get(groupPosition).histories.size();
	}

	@Override
	public HistoryInfo getGroup(int groupPosition) {
		return datas.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return datas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder = null;
		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			convertView = View
					.inflate(context, R.layout.item_history_msg_group, null);
			groupHolder.timeTv = (TextView) convertView
					.findViewById(R.id.timeTv);
			groupHolder.arrowImgV = (ImageView) convertView
					.findViewById(R.id.arrow);
			groupHolder.groupContainer = (LinearLayout) convertView
					.findViewById(R.id.groupContainer);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}

		groupHolder.timeTv.setText(datas.get(groupPosition).period);
		// Both branches set both the arrow and the background, because a recycled group view may
		// come from a group in the opposite state.
		if (isExpanded) {
			groupHolder.arrowImgV.setImageResource(R.drawable.gl_indicator_down);
			groupHolder.groupContainer
					.setBackgroundResource(R.drawable.widget_corners_leftright_top_bg);
		} else {
			groupHolder.arrowImgV.setImageResource(R.drawable.gl_indicator);
			groupHolder
					.groupContainer
					.setBackgroundResource(R.drawable.widget_corners_bg);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are clickable; the list's child click callback can fire for any entry.
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		// The superclass call is kept so the base adapter's own expand handling still runs before
		// the position is recorded.
		lastExpandedGroupPosition = groupPosition;
	}

	/**
	 * Inner (non-static) holder classes, one instance per inflated view, stored in the view's tag.
	 */
	class GroupViewHolder {
		TextView timeTv;
		ImageView arrowImgV;
		LinearLayout groupContainer;
	}

	class ChildViewHolder {
		TextView devNameTv;
		TextView timeTv;
		TextView actionTv;
	}

}
