/*
 * Base for the app's activities. Every server call made with post goes through one lazily built
 * ResponseHandler, and the unwrapped "response" object is passed to onResponse, which subclasses
 * override. The one-argument startActivity is intercepted: if the target class carries
 * @CAuthority(needlogin = true) and the login id is empty, the user is sent to LoginActivity
 * instead. It also closes the page on the action bar's home button and can log lifecycle
 * callbacks. app is set in onCreate and read by startActivity, so subclasses must call
 * super.onCreate first.
 */
package com.renbetix.education.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.admin.LoginActivity;
import com.renbetix.education.anno.CAuthority;
import com.renbetix.education.support.EHttpClient;
import com.renbetix.education.support.ResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有页面的基类：接口请求（post/onResponse）、登录权限（@CAuthority）、返回键和生命周期日志.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * Application instance cast to AppDelegate in onCreate; it is null before that.
     */
    protected AppDelegate app;
    /**
     * Created on the first post and reused for every later request. All replies of one page
     * therefore arrive in the same onResponse and must be told apart by their content.
     */
    private ResponseHandler handler;
    private boolean showLifeCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AppDelegate) getApplication();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 请求接口，返回的 "response" 交给 onResponse.
     */
    protected void post(String method, RequestParams params) {
        if (handler == null) {
            handler = new ResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // The server wraps the payload under "response". If that key is missing,
                        // or onResponse throws, the exception is printed and the reply is dropped
                        // with no message to the user.
                        onResponse(response.getJSONObject("response"));
                    } catch (JSONException | PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        EHttpClient.post(method, params, handler);
    }

    /**
     * Empty by default; subclasses override it to read "code", "msg" and "data" from the unwrapped
     * object.
     */
    protected void onResponse(JSONObject response) throws JSONException, PackageManager.NameNotFoundException {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button, enabled in onCreate, only finishes this page.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 需要登录（@CAuthority(needlogin = true)）但尚未登录时，转到登录页.
     */
    @Override
    public void startActivity(Intent intent) {
        CAuthority anno = null;
        try {
            // Only explicit intents that name a component are checked. Implicit intents and class
            // names that cannot be loaded pass through unchanged.
            if (intent.getComponent() != null) {
                anno = Class.forName(intent.getComponent().getClassName()).getAnnotation(CAuthority.class);
            }
        } catch (ClassNotFoundException e) {
            anno = null;
        }
        if (anno != null && anno.needlogin() && TextUtils.isEmpty(app.getLoginInfo().getId())) {
            // The component is replaced by LoginActivity, so the page first asked for is not
            // opened afterwards; the intent keeps its extras.
            intent.setClass(this, LoginActivity.class);
        }
        super.startActivity(intent);
    }

    /**
     * 获取ImageLoader的默认显示参数.
     *
     * @return {@link DisplayImageOptions}.
     */
    public DisplayImageOptions getDefaultDisplayImageOptions() {
        // A new options object is built on each call. Memory and disk caching are on, and one
        // drawable stands for loading, failure and empty URI.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.loading_fail)
                .showImageOnFail(R.drawable.loading_fail)
                .showImageForEmptyUri(R.drawable.loading_fail)
                .build();
    }

    /**
     * 打开后在日志中记录本页面的生命周期.
     */
    protected void showLifeCircle(boolean show) {
        // Off by default, so nothing is logged unless a subclass turns it on before the callbacks
        // it wants to see.
        showLifeCircle = show;
    }

    private void logLifeCircle(String callback) {
        if (showLifeCircle) {
            // Tagged with the concrete subclass name, e.g. "AddressActivity", and written after
            // each callback's super call.
            Log.i(getClass().getSimpleName(), callback);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        logLifeCircle("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        logLifeCircle("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        logLifeCircle("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        logLifeCircle("onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logLifeCircle("onDestroy");
    }
}
