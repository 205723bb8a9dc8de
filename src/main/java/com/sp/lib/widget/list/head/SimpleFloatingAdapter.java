/*
 * Maps a list of lists onto BaseExpandableListAdapter. Group i is data.get(i) and its children are
 * that list's elements, so counts and items are read straight from the lists with no caching.
 */
package com.sp.lib.widget.list.head;

import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * FloatingHeaderListView的简单Adapter
 * 
 * Each element of the outer list is a group and its own list holds that group's children. The
 * list is kept as given, not copied. Subclasses supply getGroupView and getChildView.
 */
@SuppressWarnings("rawtypes")
public abstract class SimpleFloatingAdapter extends BaseExpandableListAdapter {

	/**
	 * The inner List type is raw, so getChild returns Object and subclasses cast it to their own
	 * element type.
	 */
	private List<? extends List> data;

	protected SimpleFloatingAdapter(List<? extends List> data) {
		this.data = data;
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty inner list gives a group with no children, and a null inner list throws here.
		return data.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object is the whole inner list.
		return data.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; the first child of every group has id 0.
		return childPosition;
	}

	// Ids are positions, so they change when the data does.
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so child click listeners fire for all rows.
		return true;
	}
}
