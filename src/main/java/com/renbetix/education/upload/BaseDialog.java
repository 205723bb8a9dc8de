/*
 * Base dialog that stores its owning activity, the application cast to AppDelegate and the class
 * name as a tag. It remembers the view last passed as content, so subclasses can find widgets
 * through getContentView. It also inflates shared loading and error layouts on demand.
 * setContentView(int) inflates the layout against the activity and then goes through
 * setContentView(View), which records the view before handing it to the platform Dialog.
 */
package com.renbetix.education.upload;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;

public class BaseDialog extends Dialog {

	protected AppDelegate app;

	private Activity activity;

	protected String tag;

	private View _contentView;

	private View _loadingView;

	private View _errorView;
	
	public BaseDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		// The cast throws ClassCastException if the activity's application object is not an
		// AppDelegate.
		this.app = (AppDelegate) activity.getApplication();
		this.tag = getClass().getName();
	}

	public BaseDialog(Activity activity, int defStyle) {
		super(activity, defStyle);
		this.activity = activity;
		this.app = (AppDelegate) activity.getApplication();
		this.tag = getClass().getName();
	}
	
	private boolean contentSeted = false;
	
	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent means the root element's layout_* attributes are not
		// applied.
		_contentView = LayoutInflater.from(activity).inflate(layoutResID, null);
		this.setContentView(_contentView);
	}

	@Override
	public void setContentView(View view) {
		if(!contentSeted){
			_contentView = view;
		}
		super.setContentView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if(!contentSeted){
			_contentView = view;
		}
		super.setContentView(view, params);
	}

	protected View getContentView() {
		return _contentView;
	}

	/**
	 * Created on first call and cached, so every later call returns the same view instance.
	 */
	protected View getLoadingView() {
		if (_loadingView == null) {
			_loadingView = LayoutInflater.from(getContext()).inflate(R.layout.common_layout_loading, null);
		}
		return _loadingView;
	}

	protected View getErrorView() {
		if (_errorView == null) {
			_errorView = LayoutInflater.from(getContext()).inflate(R.layout.common_layout_error, null);
		}
		return _errorView;
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
