/*
 * Callback that receives a new scroll state as an int.
 */
package com.sp.lib.widget.newlist;

/**
 * ListView的状态变化监听
 *
 */
public interface ScrollStateChangeListener {
	
	public void onScrollStateChanged(int state);
	
}
