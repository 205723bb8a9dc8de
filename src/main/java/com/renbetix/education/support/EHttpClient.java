/*
 * Sends every API call as a POST to the server base plus the method name, using one shared
 * AsyncHttpClient whose cookies persist across launches. init must run before the first post,
 * because post uses the static client that init creates.
 */
package com.renbetix.education.support;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 所有接口请求都经过这里：POST 到 服务器地址 + 接口名，会话保存在 cookie 中.
 * 服务器地址取系统属性 education.server，未设置时为本机 8080 端口.
 */
public class EHttpClient {
    public static final String SERVER_PROPERTY = "education.server";

    private static AsyncHttpClient client;

    public static void init(Context context) {
        client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(context));
    }

    public static void post(String method, RequestParams params, ResponseHandlerInterface handler) {
        // The property is read on every call and the method name is appended with no separator,
        // e.g. base + "getAddress", so the base must end in "/".
        client.post(System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8080/") + method, params, handler);
    }

    /**
     * 不处理返回结果的请求.
     */
    public static void post(String method, RequestParams params) {
        // Uses a plain ResponseHandler: failures still toast, and successful replies are ignored.
        post(method, params, new ResponseHandler());
    }
}
