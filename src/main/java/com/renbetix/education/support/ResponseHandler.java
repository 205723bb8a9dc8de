/*
 * Default failure handling for API calls. One overload receives a JSON error body, or none, and
 * toasts a network error; the other receives the body as raw text and toasts a data error. Success
 * handling is left to subclasses, such as the one BaseActivity builds.
 */
package com.renbetix.education.support;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 接口返回的处理：成功时由调用者覆盖 onSuccess；网络错误或返回的不是 JSON 时提示.
 */
public class ResponseHandler extends JsonHttpResponseHandler {

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Uses the application context, so the toast can show even after the page has closed.
        UIHelper.ToastMessage(AppDelegate.getInstance(), R.string.net_error);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        UIHelper.ToastMessage(AppDelegate.getInstance(), R.string.data_error);
    }
}
