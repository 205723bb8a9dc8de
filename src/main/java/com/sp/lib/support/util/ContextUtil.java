/*
 * Looks up the app's own PackageInfo through the context stored by Slib and exposes its
 * versionCode.
 */
package com.sp.lib.support.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sp.lib.Slib;

/**
 * 应用信息，基于Slib保存的Context，所以需要先调用Slib.initialize
 */
public class ContextUtil {

	/**
	 * PackageInfo of the app itself.
	 */
	public static PackageInfo getPackageInfo() {
		Context context = Slib.getContext();
		try {
			// Flag 0 asks only for the basic fields, which include versionCode.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, so this does not happen.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 版本号 versionCode
	 */
	public static int getVersion() {
		// Queries the package manager again on each call, and throws SlibInitialiseException
		// through Slib.getContext before initialize.
		return getPackageInfo().versionCode;
	}
}
