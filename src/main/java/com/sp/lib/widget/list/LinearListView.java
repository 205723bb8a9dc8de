/*
 * A LinearLayout that builds an adapter's rows itself. setAdapter registers an observer, and every
 * change or invalidation removes all children and asks the adapter for each row again.
 */
package com.sp.lib.widget.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 不滚动的纵向列表，可放在ScrollView中
 * 
 * Adds one child per adapter item, all at once, and rebuilds them whenever the adapter's data
 * changes. Views are not recycled.
 */
public class LinearListView extends LinearLayout {

	private ListAdapter mAdapter;

	/**
	 * A single observer instance, so it can be unregistered from the old adapter when a new one is
	 * set.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the XML constructor exists, so building this in code needs an AttributeSet
		// argument, which may be null.
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Without this, changes in the old adapter would keep rebuilding this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		fillChildren();
	}

	private void fillChildren() {
		removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// convertView is always null, so with ViewHolderAdapter both createView and
			// createHolder run for every row on every rebuild.
			addView(mAdapter.getView(i, null, this));
		}
	}
}
