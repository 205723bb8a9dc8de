/*
 * Supplies a plain ListView as the refreshable view and judges being at the top from where its
 * first on-screen row sits.
 */
package com.sp.lib.widget.list.refresh;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * 下拉刷新的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	/**
	 * An empty list counts as being at its top.
	 */
	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		// The first on-screen row, not adapter item 0; it is also null before the first layout.
		View first = list.getChildAt(0);
		if (first == null) {
			return true;
		}
		// Both checks are needed: with no padding, being scrolled 5 px into item 0 gives top -5
		// and fails even though item 0 is first.
		return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
	}
}
