/*
 * Shows one category's products as a paged list, ten per page, sorted by sales count or by price,
 * with a cart badge in the action bar. onCreate reads the category id and name from the intent,
 * wires the list and adapter in initialize, then posts "getProductList" through request.
 * onResponse parses the reply into the data list that MyAdapter also holds, so notifying the
 * adapter is enough to redraw. Page 1 replaces the rows and later pages append; the sort headers
 * and load-more both change sort or page and then call request again. The badge total is read from
 * the local ShopCartDB for the logged-in user.
 */
package com.renbetix.education.activity.main.tree;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.activity.main.center.cart.ShoppingCartActivity;
import com.renbetix.education.support.entity.Product;
import com.sp.lib.support.util.JsonUtil;
import com.sp.lib.widget.newlist.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sqlite.ShopCartDB;

/**
 * onClick is overridden from BaseActivity, which the sort headers use as their click listener; the
 * row tap comes through onItemClick.
 */
public class CategoryInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    /**
     * Extra keys that MoneyTreeFragment fills when it opens this screen.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    MyAdapter adapter;
    /**
     * Becomes -1 when the intent carries no id extra, and that value is still sent as category_id.
     */
    private int categoryId;
    /**
     * Total cart quantity from the last getDataFromDB call, passed on to the detail screen as
     * "count".
     */
    int count;
    private LinearLayout layoutPrice;
    private LinearLayout layoutSellNumber;
    private ListView listView;
    private TextView numberText;
    private CheckBox priceCbx;
    private SingleLayoutListView pullToRefresh;
    private CheckBox sellCbx;
    ShopCartDB shopCartDB;
    /**
     * The same list instance is handed to MyAdapter, so it must only be changed in place;
     * assigning a new list would leave the adapter drawing the old one.
     */
    private List<Product> data = new ArrayList<>();
    private int S = 0;
    /**
     * Pages are 1-based, and page 1 tells onResponse to drop the old rows first.
     */
    int page = 1;
    /**
     * Sent as-is to the server as a column name and a direction.
     */
    String sort = "sell_num desc";
    private List<Product> dataDB = new ArrayList<Product>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_info);
        Intent intent = getIntent();
        categoryId = intent.getIntExtra(EXTRA_ID, -1);
        setTitle(intent.getStringExtra(EXTRA_NAME));
        initialize();
        request(sort, page);
    }

    /**
     * Opens a fresh ShopCartDB, reads every cart row for the login id into dataDB and sums
     * shopcart_number; rows holding 2 and 3 give 5. Both the cursor and the database are closed
     * before returning, and the login info must not be null.
     */
    public int getDataFromDB() {
        count = 0;
        shopCartDB = new ShopCartDB(this);
        Cursor c = shopCartDB.select(AppDelegate.getInstance().getLoginInfo().getId());
        // Without the clear, each call would add the same rows again and the total would grow on
        // every resume.
        if (dataDB.size() != 0) {
            dataDB.clear();
        }
        if (c.getCount() != 0) {
            while (c.moveToNext()) {
                Product product = new Product();
                product.id = c.getInt(c.getColumnIndex("shopcart_id"));
                product.name = c.getString(c.getColumnIndex("shopcart_name"));
                product.price = c.getString(c.getColumnIndex("shopcart_price"));
                product.old_price = c.getString(c.getColumnIndex("shopcart_old_price"));
                product.image = c.getString(c.getColumnIndex("shopcart_image"));
                product.number = c.getInt(c.getColumnIndex("shopcart_number"));
                dataDB.add(product);
            }
            for (Product p : dataDB) {
                count += p.number;
            }
        }
        c.close();
        shopCartDB.close();

        return count;
    }

    /**
     * The page_size of 10 must match the 10 used by the load-more check in initialize.
     */
    public void request(String sort, int page) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("category_id", categoryId);
        requestParams.put("sort", sort);
        requestParams.put("page", page);
        requestParams.put("page_size", 10);
        post("getProductList", requestParams);
    }

    /**
     * Code "104" means no rows. On a later page it only shows a toast and keeps the list; on page
     * 1 it shows the server's msg, hides the list and still reads "data", which throws a
     * JSONException if that key is absent.
     */
    @Override
    protected void onResponse(JSONObject response) throws JSONException {
        // Clearing on page 1 makes a sort change replace the rows instead of adding to them.
        if (page == 1 && data != null) {
            data.clear();
        }
        if (response.getString("code").equals("104") && page != 1) {
            Toast.makeText(this, R.string.nomore, Toast.LENGTH_SHORT).show();
        } else {
            if (response.getString("code").equals("104") && page == 1) {
                Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                pullToRefresh.setVisibility(View.GONE);
            }
            JSONArray categories = response.getJSONArray("data");
            JsonUtil.getArray(categories, Product.class, data);
            Log.e("data----------", data.size() + "");
            adapter.notifyDataSetChanged();
            // An empty first page hides the list even when the code was not "104".
            if (page == 1 && data.size() == 0) {
                Log.e("121213213123", "12313123131231");
                pullToRefresh.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The badge lives in a custom action view, and numberText is only set here; until the menu
     * exists, onResume skips the update.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shop_cart, menu);
        MenuItem itemCart = menu.findItem(R.id.shopCar);
        View actionView = getLayoutInflater().inflate(R.layout.menu_carty, null);
        numberText = (TextView) actionView.findViewById(R.id.numberText);
        numberText.setText("" + getDataFromDB());
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ShoppingCartActivity.class);
                startActivity(intent);
            }
        });
        itemCart.setActionView(actionView);
        return true;
    }

    /**
     * Refreshes the badge after returning from the cart or the detail screen, where the cart may
     * have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (numberText != null) {
            numberText.setText("" + getDataFromDB());
        }
    }

    /**
     * The cart item shows when the login type is null or "0" and is hidden for any other type.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if(AppDelegate.getInstance().getLoginInfo().getType() == null)
        {
            menu.findItem(R.id.shopCar).setVisible(true);
        }
        else if(AppDelegate.getInstance().getLoginInfo().getType().equals("0"))
        {
            menu.findItem(R.id.shopCar).setVisible(true);
        }
        else
        {
            menu.findItem(R.id.shopCar).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Load-more is enabled and pull-to-refresh is disabled, so paging goes forward only and a sort
     * change is the only way back to page 1.
     */
    private void initialize() {
        pullToRefresh = (SingleLayoutListView) findViewById(R.id.list);
        //设置可以加载更多
        pullToRefresh.setCanLoadMore(true);
        //设置自动加载更多
        pullToRefresh.setAutoLoadMore(true);
        //禁止下拉刷新
        pullToRefresh.setCanRefresh(false);
        pullToRefresh.setMoveToFirstItemAfterRefresh(false);
        //设置加载更多的监听
        pullToRefresh.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                Log.e("onPullDownToRefresh", data.size() + "   " + page);
                if (data.size() >= page * 10) {
                    page++;
                    request(sort, page);
                    pullToRefresh.onLoadMoreComplete();
                } else {
                    pullToRefresh.onLoadMoreComplete();
                }
            }
        });
        pullToRefresh.setOnItemClickListener(this);
        sellCbx = (CheckBox) findViewById(R.id.sellCbx);
        priceCbx = (CheckBox) findViewById(R.id.priceCbx);
        layoutSellNumber = (LinearLayout) findViewById(R.id.layoutSellNumber);
        layoutPrice = (LinearLayout) findViewById(R.id.layoutPrice);
        layoutSellNumber.setOnClickListener(this);
        layoutPrice.setOnClickListener(this);
        adapter = new MyAdapter(this, data);

        pullToRefresh.setAdapter(adapter);
    }

    /**
     * Returns the parsed int, or -1 for any input that parseInt rejects, so a real "-1" looks the
     * same as a failure.
     */
    int convertInteger2(String str) {
        int num = -1;
        try {
            Integer.parseInt(str);
        } catch (Exception e) {
            return num;
        }
        num = Integer.parseInt(str);
        return num;
    }

    /**
     * Direction comes from the box's state before the tap: checked gives desc, unchecked gives
     * asc, and the box is flipped. Any tap, including other views, resets to page 1 and
     * re-requests before passing the click to BaseActivity.
     */
    @Override
    public void onClick(View v) {
        boolean b;
        switch (v.getId()) {
            case R.id.layoutSellNumber:
                b = sellCbx.isChecked();
                sellCbx.setChecked(b ? false : true);
                if (b)
                    sort = "sell_num desc";
                else
                    sort = "sell_num asc";
                break;
            case R.id.layoutPrice:
                b = priceCbx.isChecked();
                priceCbx.setChecked(b ? false : true);
                if (b)
                    sort = "price desc";
                else
                    sort = "price asc";
                break;
            default:
                break;
        }
        // The page must go back to 1 before request so onResponse clears the old rows.
        page = 1;
        request(sort, page);

        if (adapter != null) {

            adapter.notifyDataSetChanged();
        }
        super.onClick(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * id is the value MyAdapter.getItemId returns, which is the row's index in data.
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        Log.e("qqq", "qqqq" + position + "  " + id);
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("id", data.get((int) id).id);
        intent.putExtra("count", count);
        startActivity(intent);
    }

    /**
     * Reads the activity's list by reference and builds each row from item_list_product.
     */
    class MyAdapter extends BaseAdapter {
        private List<Product> data;
        private Context context;

        public MyAdapter(Context context, List<Product> date) {
            this.data = date;
            this.context = context;
        }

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

        /**
         * Recycles rows by keeping the looked-up views in a ViewHolder stored as the row's tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_product, null);
                holder.productImage = (ImageView) convertView.findViewById(R.id.productImage);
                holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                holder.priceText = (TextView) convertView.findViewById(R.id.priceText);
                holder.sellText = (TextView) convertView.findViewById(R.id.sellText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Product product = data.get(position);
            // The image loads asynchronously with the default options from BaseActivity, and price
            // and sales get string-resource prefixes.
            ImageLoader.getInstance().displayImage(product.image, holder.productImage, getDefaultDisplayImageOptions());
            holder.titleText.setText(product.name);
            holder.priceText.setText(getString(R.string.yuan) + product.price);
            holder.sellText.setText(getString(R.string.sale_num) + product.sell_num);
            return convertView;
        }

        class ViewHolder {
            public TextView priceText;
            public ImageView productImage;
            public TextView sellText;
            public TextView titleText;
        }
    }
}
