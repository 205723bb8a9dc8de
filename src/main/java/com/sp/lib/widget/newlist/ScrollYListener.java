/*
 * Callback that receives a vertical scroll position as an int.
 */
package com.sp.lib.widget.newlist;

/**
 * 纵向滚动监听
 *
 */
public interface ScrollYListener {
	public void onScrollY(int y);
}
