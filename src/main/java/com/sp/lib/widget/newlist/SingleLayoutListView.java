/*
 * Installs its own OnScrollListener in init, so every scroll callback runs checkLoadMore, which
 * decides from the visible range and a few flags whether to call onLoadMore. mLastItemCount and
 * mEndReached record whether the current stay at the end was already handled. mLoading blocks a
 * second load until onLoadMoreComplete.
 */
package com.sp.lib.widget.newlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚动到底部自动加载更多的ListView
 * 
 * onLoadMore fires once each time the end of the list is reached: the last item is visible, the
 * list has items besides its headers and footers, load-more and auto load-more are on, and no load
 * is running. The load runs until onLoadMoreComplete. The end counts as reached anew only after the
 * item count changes or the last item has left the screen; staying at the end does not fire
 * again, even after onLoadMoreComplete. Pull-down refresh is not supported; setCanRefresh and
 * setMoveToFirstItemAfterRefresh only store their values.
 */
public class SingleLayoutListView extends ListView {

	/**
	 * 加载更多的监听
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener mLoadMoreListener;
	/**
	 * This and mAutoLoadMore both start false, so nothing loads until the caller turns both on.
	 */
	private boolean mCanLoadMore;
	private boolean mAutoLoadMore;
	private boolean mCanRefresh;
	private boolean mMoveToFirstItemAfterRefresh;

	/** onLoadMore was called and onLoadMoreComplete not yet */
	private boolean mLoading;
	/** The current stay at the end has already been handled */
	private boolean mEndReached;
	/**
	 * -1 never equals a real count, so the first check always resets mEndReached.
	 */
	private int mLastItemCount = -1;

	public SingleLayoutListView(Context context) {
		super(context);
		init();
	}

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// A caller's later setOnScrollListener replaces this listener, and checkLoadMore then
		// stops running.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	/**
	 * Called on every scroll and after every layout, e.g. after notifyDataSetChanged.
	 */
	private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 数据条数变了，视为重新到达底部
		if (totalItemCount != mLastItemCount) {
			// A new count after a load, for example 10 to 20, lets the new end fire once more.
			mLastItemCount = totalItemCount;
			mEndReached = false;
		}

		// First 5, visible 5 and total 10 gives 10 >= 10, which is the end; zero visible items, as
		// before layout, never counts.
		boolean atEnd = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (!atEnd) {
			// 离开了底部
			mEndReached = false;
			return;
		}
		if (mEndReached) {
			return;
		}
		// A reach while loading or with load-more off is used up without firing.
		mEndReached = true;

		// Headers and footers are included in totalItemCount; one of each with a total of 2 means
		// no data rows, so nothing loads.
		boolean hasItems = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		if (mCanLoadMore && mAutoLoadMore && !mLoading && hasItems && mLoadMoreListener != null) {
			// Set before the callback, so a scroll check triggered from inside onLoadMore cannot
			// start a second load.
			mLoading = true;
			mLoadMoreListener.onLoadMore();
		}
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
		mMoveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/**
	 * 加载结束. The next load needs the end to be reached anew.
	 */
	public void onLoadMoreComplete() {
		mLoading = false;
	}
}
