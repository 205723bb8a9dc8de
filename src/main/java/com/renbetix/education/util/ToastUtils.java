/*
 * Reuses one static Toast and replaces its text, so rapid calls update the visible message instead
 * of queueing new toasts.
 */
package com.renbetix.education.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	
	 private static Toast toast = null;

	 public static void toastshort(Context context, String msg) {
	  if (toast == null) {
	   toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
	  } else {
	   toast.setText(msg);
	  }
	  toast.show();
	 }
	 
}
