package com.sp.lib.activity;

import com.sp.lib.support.net.SHttpClient;

import org.json.JSONObject;

/**
 * Subclasses must implement onSuccess; onFail is optional and does nothing by default.
 */
public abstract class NetWorkActivity extends BaseActivity {

	/**
	 * 启动联网
	 * 
	 * @param workInfo
	 *            描述联网过程的信息
	 */
	protected void start(NetworkInfo workInfo) {
			String url = workInfo.url;
			SHttpClient.post(url, workInfo.params);
	}
	
	protected abstract void onSuccess(JSONObject json);
	protected void onFail(String message) {}
}
