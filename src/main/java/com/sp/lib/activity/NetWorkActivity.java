/*
 * Base activity that posts a request through SHttpClient and routes the reply to callbacks.
 * Subclasses must implement onSuccess for a JSON object reply, and may override onFail, which does
 * nothing by default, to receive a failure message.
 */
package com.sp.lib.activity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.sp.lib.support.net.SHttpClient;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NetWorkActivity extends BaseActivity {

	/**
	 * 启动联网
	 * 
	 * @param workInfo
	 *            描述联网过程的信息
	 */
	protected void start(NetworkInfo workInfo) {
			String url = workInfo.url;
			// Each failure overload passes on a message: the throwable's message when the error
			// body is JSON, and the raw response text otherwise.
			SHttpClient.post(url, workInfo.params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					NetWorkActivity.this.onSuccess(response);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					onFail(throwable.getMessage());
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
					onFail(throwable.getMessage());
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					onFail(responseString);
				}
			});
	}
	
	protected abstract void onSuccess(JSONObject json);
	protected void onFail(String message) {}
}
