/*
 * Base fragment that sends POST requests through EHttpClient and passes the parsed reply to
 * onResponse. It also checks a target activity's CAuthority annotation before starting it.
 * Subclasses override onResponse and call post. One response handler is created on the first post
 * and reused for every later request from the fragment.
 */
package com.renbetix.education.activity;

import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.admin.LoginActivity;
import com.renbetix.education.anno.CAuthority;
import com.renbetix.education.support.EHttpClient;
import com.renbetix.education.support.ResponseHandler;
import com.renbetix.education.support.entity.User;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment {
    private ResponseHandler handler;

    public View findViewById(int id) {

        View view = getView();
        // Returns null until the fragment has a view, so callers must not rely on it before
        // onCreateView.
        return view == null ? null : view.findViewById(id);
    }

    final protected void post(String method,RequestParams params) {
        if (handler == null) {
            handler = new ResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // a reply that arrives after the fragment was replaced has no screen to show on
                    if (!isAdded()) return;
                    try {
                        // Only the object under the "response" key is passed on; if that key is
                        // missing or is not an object, onResponse gets null, so overrides must
                        // handle null.
                        BaseFragment.this.onResponse(response.getJSONObject("response"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        BaseFragment.this.onResponse(null);
                    }
                }
            };
        }
        EHttpClient.post(method, params, handler);
    }

    protected void onResponse(JSONObject response) {

    }

    /**
     * 获取ImageLoader的默认显示参数.
     *
     * @return {@link DisplayImageOptions}.
     */
    public DisplayImageOptions getDefaultDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.loading_fail)
                .showImageOnFail(R.drawable.loading_fail)
                .showImageForEmptyUri(R.drawable.loading_fail)
                .build();
    }

    @Override
    public void startActivity(Intent intent) {
        // The target class is looked up by name so its annotation can be read; an unknown name
        // becomes Class.class, which has no CAuthority, so the intent starts unchanged.
        Class<?> clz = null;
        try {
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName() != null) {
                clz = Class.forName(intent.getComponent().getClassName());
            }
        } catch (ClassNotFoundException e) {
            clz = Class.class;
        }
        if (clz != null) {
            CAuthority anno = clz.getAnnotation(CAuthority.class);
            if (anno != null) {
                User u = AppDelegate.getInstance().getLoginInfo();
                // 需要登录但尚未登录时，转到登录页
                if (anno.needlogin() && TextUtils.isEmpty(u.getId())) {
                    // The intent is retargeted in place, so its extras go along to LoginActivity.
                    intent.setClass(getActivity(), LoginActivity.class);
                    super.startActivity(intent);
                    return;
                }
            }
        }
        super.startActivity(intent);
    }

    protected boolean isLogin(){
        // TextUtils.isEmpty already covers null, so this is true only for a non-empty stored id;
        // each getLoginInfo call rereads the config file.
        return AppDelegate.getInstance().getLoginInfo().getId() != null && !TextUtils.isEmpty(AppDelegate.getInstance().getLoginInfo().getId());
    }
}
