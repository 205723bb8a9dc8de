/*
 * Wraps one AsyncHttpClient created at class load, so every request made through this class shares
 * its configuration; only POST is offered.
 */
package com.sp.lib.support.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 联网工具，所有请求共用一个AsyncHttpClient
 */
public class SHttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Sends a POST asynchronously; the result goes to handler.
	 */
	public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
		// Returns at once, while the request itself runs on the client's own threads.
		client.post(url, params, handler);
	}
}
