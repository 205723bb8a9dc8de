/*
 * Fragment that shows a pull-to-refresh list and forwards refresh and click events outward. The
 * setters for adapter, tag and divider store their value and apply it at once only if the view
 * exists. onCreateView applies the stored values, so these setters may be called before or after
 * the view is built. Refresh events go to the hosting activity when it implements the refresh
 * listener, and item clicks go to the listener given to setOnItemClickListener.
 */
package com.renbetix.education.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sp.lib.widget.list.refresh.PullToRefreshBase;
import com.sp.lib.widget.list.refresh.PullToRefreshListView;

public class BaseListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener {

    protected PullToRefreshListView refreshView;
    private ListAdapter mAdapter;
    private Object mTag;
    /**
     * -1 means no height was set, which keeps the list's default divider height.
     */
    int height = -1;
    Drawable drawable = null;
    AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Read only in onCreateView, so setListViewState takes effect the next time the view is
     * created.
     */
    boolean canPull = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setListViewState(boolean canPull) {
        this.canPull = canPull;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshView = new PullToRefreshListView(getActivity());
        if (!canPull)
            refreshView.setPullRefreshEnabled(false);
        refreshView.setOnRefreshListener(this);

        ListView list = refreshView.getRefreshableView();
        list.setOnItemClickListener(this);

        refreshView.setTag(mTag);
        list.setAdapter(mAdapter);
        if (drawable != null)
            list.setDivider(drawable);
        if (height >= 0)
            list.setDividerHeight(height);
        return refreshView;
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        // The pull-down indicator is closed after 3000 ms whether or not the activity has finished
        // loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseListFragment.this.refreshView.onPullDownRefreshComplete();
            }
        }, 3000);
        if (getActivity() instanceof PullToRefreshBase.OnRefreshListener)
            ((PullToRefreshBase.OnRefreshListener) getActivity()).onPullDownToRefresh(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up is only forwarded; nothing here ends the pull-up state.
        if (getActivity() instanceof PullToRefreshBase.OnRefreshListener)
            ((PullToRefreshBase.OnRefreshListener) getActivity()).onPullUpToRefresh(refreshView);
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        if (refreshView != null) {
            refreshView.getRefreshableView().setAdapter(adapter);
        }
    }

    public void setTag(Object tag) {
        mTag = tag;
        if (refreshView != null) {
            refreshView.setTag(tag);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are dropped when no listener is set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public ListView getListView() {
        return refreshView == null ? null : refreshView.getRefreshableView();
    }

    public void setDividerHeight(int height) {
        this.height = height;
        if (getListView() != null) {
            getListView().setDividerHeight(height);
        }
    }


    public void setDividerDrawable(Drawable d) {
        drawable = d;
        if (getListView() != null) {
            getListView().setDivider(d);
        }
    }

    public void setBackground(int c) {
        // The colour is not stored, so a call made before the view exists has no effect.
        if (getListView() != null) {
            getListView().setBackgroundColor(c);
        }
    }

}
