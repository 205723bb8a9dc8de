/*
 * Shows the product categories in a grid and opens CategoryInfoActivity for a tapped cell, passing
 * the category's name and id. The list is requested with "getCategoryList" once the view exists,
 * and again whenever the fragment is shown while the list is still empty. onResponse parses the
 * reply into data and sets a new TreeAdapter on the grid each time. The grid cells and the tap
 * handler both index the same data list.
 */
package com.renbetix.education.activity.main.tree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseFragment;
import com.renbetix.education.item.SquareGridItem;
import com.renbetix.education.support.entity.Category;
import com.sp.lib.support.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyTreeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private GridView grid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tree, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        grid = (GridView) view.findViewById(R.id.grid);
        grid.setOnItemClickListener(this);
        post("getCategoryList", new RequestParams());
    }

    /**
     * Retries the request on show while nothing has loaded, which covers an earlier request that
     * failed or returned no rows.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && data.size() == 0 ) {
            post("getCategoryList", new RequestParams());
        }
    }

    /**
     * A JSONException is only printed, so the grid keeps whatever adapter it had before.
     */
    @Override
    protected void onResponse(JSONObject response) {
        try {
            JSONArray categories = response.getJSONArray("data");
            JsonUtil.getArray(categories, Category.class, data);
            grid.setAdapter(new TreeAdapter(getActivity(), data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final String KEY_TEXT = "text";
    final String KEY_ICON = "icon";

    /**
     * Created in an instance initializer so it already exists when onHiddenChanged checks its
     * size, before any response.
     */
    List<Category> data;

    {
        data = new ArrayList<Category>();
    }

    /**
     * position indexes data directly because the grid has no header cells.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category category = data.get(position);
        startActivity(new Intent(getActivity(), CategoryInfoActivity.class)
                .putExtra(CategoryInfoActivity.EXTRA_NAME, category.name)
                .putExtra(CategoryInfoActivity.EXTRA_ID, category.id));
    }

    /**
     * Each cell is a SquareGridItem wrapping item_tree; a recycled convertView is that wrapper, so
     * it is cast back rather than rebuilt.
     */
    private class TreeAdapter extends BaseAdapter {

        private TreeAdapter(Activity activity, List<Category> data) {
            this.activity = activity;
            this.data = data;
        }

        List<Category> data;
        private Activity activity;

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SquareGridItem item;
            if (convertView == null) {

                View v = activity.getLayoutInflater().inflate(R.layout.item_tree, null);
                item = new SquareGridItem(activity);
                item.setContentView(v);
            } else {
                item = (SquareGridItem) convertView;
            }

            Category category = data.get(position);
            // Child views are looked up on every bind, since no holder is kept.
            TextView text = (TextView) item.findViewById(R.id.text);
            text.setText(category.name);
            ImageLoader.getInstance().displayImage(category.icon, (ImageView)item.findViewById(R.id.image), getDefaultDisplayImageOptions() );
            return item;
        }
    }
}
