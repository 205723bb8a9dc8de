/*
 * Home tab. refresh runs in onResume and whenever the fragment is shown again, switching between
 * the login entry and the member panel according to isLogin. The member figures are cached as a
 * HomeBean in AppDelegate. When none is cached, a "getIndex" request is sent and onResponse builds
 * and stores one; otherwise the cached one is shown without a request. Clicks open the invite page
 * when logged in and the login page in every other case.
 */
package com.renbetix.education.activity.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseFragment;
import com.renbetix.education.activity.WebActivity;
import com.renbetix.education.activity.admin.LoginActivity;
import com.renbetix.education.support.entity.HomeBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：登录后显示一级、二级会员数和余额（HomeBean），邀请好友；未登录时显示登录入口.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Member panel texts: direct members, indirect members and balance.
     */
    private TextView firstText, secondText, moneyText;
    /**
     * The login entry is visible only when logged out, and the member panel only when logged in.
     */
    private View loginText, memberLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, null);
        firstText = (TextView) v.findViewById(R.id.firstLayer);
        secondText = (TextView) v.findViewById(R.id.secondLayer);
        moneyText = (TextView) v.findViewById(R.id.walletText);
        memberLayout = v.findViewById(R.id.walletLayout);
        loginText = v.findViewById(R.id.login);
        loginText.setOnClickListener(this);
        v.findViewById(R.id.share).setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** 从登录页或设置页回到首页时，MainActivity 只是重新显示本页 */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the change from hidden to shown refreshes; hiding does nothing.
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        HomeBean homeBean = AppDelegate.getInstance().getHomeBean();
        boolean login = isLogin();
        loginText.setVisibility(login ? View.GONE : View.VISIBLE);
        memberLayout.setVisibility(login ? View.VISIBLE : View.GONE);
        // Once a HomeBean is cached, this fragment does not fetch again, so the figures stay as
        // loaded until AppDelegate's HomeBean is replaced.
        if (login && homeBean == null) {
            post("getIndex", new RequestParams());
        } else if (login) {
            show(homeBean);
        }
    }

    private void show(HomeBean homeBean) {
        firstText.setText(getString(R.string.directMember_s, homeBean.getFirst_num()));
        secondText.setText(getString(R.string.inDirectMember_s, homeBean.getSecond_num()));
        moneyText.setText(getString(R.string.money_s, homeBean.getProfit()));
    }

    @Override
    protected void onResponse(JSONObject response) {
        try {
            // Any other code is ignored silently, leaving the panel text as it was.
            if (response.getString("code").equals("100")) {
                // The figures sit two levels down and are all read as strings, e.g.
                // {"code":"100","data":{"data":{"first_num":"3","second_num":"5","profit":"12.00"}}}.
                JSONObject member = response.getJSONObject("data").getJSONObject("data");
                HomeBean homeBean = new HomeBean();
                homeBean.setFirst_num(member.getString("first_num"));
                homeBean.setSecond_num(member.getString("second_num"));
                homeBean.setProfit(member.getString("profit"));
                AppDelegate.getInstance().setHomeBean(homeBean);
                show(homeBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The share button needs login. The login text, and share pressed while logged out, both
        // open LoginActivity.
        if (v.getId() == R.id.share && isLogin()) {
            startActivity(new Intent(getActivity(), WebActivity.class)
                    .putExtra(WebActivity.EXTRA_TITLE, "邀请好友")
                    .putExtra(WebActivity.EXTRA_URL, "http://www.sharing-app.example/index.php?s=/Home/wap/invite/"));
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }
}
