/*
 * Plain holder pairing a url with its RequestParams; both public fields start null.
 */
package com.sp.lib.activity;

import com.loopj.android.http.RequestParams;

/**
 * 描述一次联网：地址和参数，交给NetWorkActivity.start使用
 */
public class NetworkInfo {
	public String url;
	public RequestParams params;
}
