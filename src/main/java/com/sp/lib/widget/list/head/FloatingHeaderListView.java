/*
 * Extends ExpandableListView to draw one extra copy of a group header over the rows after normal
 * drawing. setAdapter opens every group. Each dispatchDraw finds the group that owns the first
 * visible row, gets that group's view from the adapter, then measures it, lays it out at the
 * top-left and draws it.
 */
package com.sp.lib.widget.list.head;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组头悬浮的列表
 * 
 * All groups are expanded when the adapter is set. The header of the group at the top of the
 * visible area is drawn pinned at the top while that group's children scroll under it. The pinned
 * header is only drawn; touches go to the rows beneath it.
 */
public class FloatingHeaderListView extends ExpandableListView {

	/**
	 * Kept so getGroupView can be called during draw; set only through setAdapter.
	 */
	private ExpandableListAdapter mAdapter;
	/** Reused as convertView on each draw */
	private View mHeader;

	public FloatingHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// Must run first, since expandGroup acts on the adapter the list already holds.
		super.setAdapter(adapter);
		mAdapter = adapter;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// Runs only here, so groups added to the data later start collapsed.
			expandGroup(i);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children puts the header on top of them.
		super.dispatchDraw(canvas);

		// The group of the first visible row; NULL for list headers, footers or an empty list.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			return;
		}
		int group = getPackedPositionGroup(packed);

		// Reusing mHeader spares inflation on every frame; the adapter must accept a view it built
		// earlier for a different group.
		mHeader = mAdapter.getGroupView(group, isGroupExpanded(group), mHeader, this);

		// 宽度与列表相同，高度由头部自己决定
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		// UNSPECIFIED lets the header take its own height; a 48 px header layout is drawn 48 px
		// tall.
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeader.measure(widthSpec, heightSpec);
		// Laid out at 0,0 on the list's canvas, so it always sits at the top edge, with no offset
		// for scrolling or padding.
		mHeader.layout(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());

		mHeader.draw(canvas);
	}
}
