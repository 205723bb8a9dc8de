/*
 * Looks up child views under a stored root view and casts each to the type the caller assigns it
 * to, so a wrong type fails with ClassCastException at that assignment.
 */
package com.sp.lib.support.util;

import android.view.View;

public class ViewFinder {
	private View mView;
	
	public ViewFinder(View view) {
		this.mView = view;
	}
	
	@SuppressWarnings("unchecked") 
    public <T extends View> T findView(int id) { 
    	return (T)mView.findViewById(id);
    }
	
	@SuppressWarnings("unchecked")
	public <T extends View> T setOnClick(int viewId, View.OnClickListener listener) {
		T view = (T) mView.findViewById(viewId);
		// The id must exist under the root, since findViewById returns null otherwise.
		view.setOnClickListener(listener);
		return view;
	}
	
	@SuppressWarnings("unchecked")
    public static <T> T findView(View view, int id) { 
    	return (T)view.findViewById(id); 
    }
}
