/*
 * Shows and dismisses a ProgressDialog passed in by the caller. Before showing, it sets the
 * dialog's window type to TYPE_SYSTEM_ALERT.
 */
package com.renbetix.education.util;

import android.app.ProgressDialog;
import android.view.WindowManager;

import com.renbetix.education.AppDelegate;

public class ProgressDialogUtils {
	static ProgressDialog dialog=new ProgressDialog(AppDelegate.getInstance().getApplicationContext());
	public static void showProgressDialog(ProgressDialog dialog){
		dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
		
		dialog.show();
		
	}
	
	public static void dismissProgressDialog(ProgressDialog dialog){
		dialog.dismiss();
	}
}
