/*
 * Watches each touch in dispatchTouchEvent before passing it on. It tracks how far the finger
 * moves down while isReadyForPullDown holds, and once that passes the touch slop it sets
 * mPullRefreshing and tells the listener. Subclasses build the inner view and report when it is at
 * its top.
 */
package com.sp.lib.widget.list.refresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新的基类
 * 
 * A vertical LinearLayout holding one refreshable view. Dragging down while that view is at its
 * top calls onPullDownToRefresh once; it is not called again until onPullDownRefreshComplete. The
 * touches still reach the refreshable view unchanged.
 *
 * @param <T> 可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新监听
	 */
	@SuppressWarnings("rawtypes")
	public static interface OnRefreshListener {
		// 下拉刷新
		void onPullDownToRefresh(PullToRefreshBase refreshView);

		// 上拉加载
		void onPullUpToRefresh(PullToRefreshBase refreshView);
	}

	private T mRefreshableView;
	private OnRefreshListener mListener;
	/**
	 * Turning this off blocks new refreshes but does not end one already running.
	 */
	private boolean mPullRefreshEnabled = true;
	/**
	 * Blocks repeated callbacks; only onPullDownRefreshComplete clears it.
	 */
	private boolean mPullRefreshing;

	private int mTouchSlop;
	/**
	 * Y of the previous event, relative to this layout.
	 */
	private float mLastY;
	/** Downward distance dragged since the refreshable view was last seen at its top */
	private float mPulled;

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// The density-scaled system slop is the pull distance needed before a refresh fires.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context);
		// Fills this layout, so both share the same top.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Called once from the constructor, before subclass fields are set.
	 */
	protected abstract T createRefreshableView(Context context);

	/**
	 * Whether the refreshable view is scrolled to its top.
	 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 下拉刷新结束，之后可以再次下拉
	 */
	public void onPullDownRefreshComplete() {
		mPullRefreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			// Each gesture starts from zero, so a pull never carries over between touches.
			mPulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			// Only the part of the drag made while at the top counts, so scrolling the list up to
			// its top does not trigger a refresh by itself.
			if (isReadyForPullDown()) {
				// Upward moves subtract, so moving down 20 then up 15 leaves 5.
				mPulled += y - mLastY;
			} else {
				// Leaving the top discards the pull made so far.
				mPulled = 0;
			}
			mLastY = y;

			// With a slop of 16 px, two moves of 10 at the top give 20, and the refresh fires on
			// the second move.
			if (mPullRefreshEnabled && !mPullRefreshing && mPulled > mTouchSlop) {
				mPullRefreshing = true;
				// The flag is set even with no listener, so pulls stay blocked until
				// onPullDownRefreshComplete.
				if (mListener != null) {
					mListener.onPullDownToRefresh(this);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
