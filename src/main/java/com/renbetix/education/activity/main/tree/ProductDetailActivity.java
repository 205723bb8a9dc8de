/*
 * Shows one product fetched with "getProductDetail" and lets the user pick a quantity, then add it
 * to the local ShopCartDB or go straight to checkout. onCreate opens the database once and keeps
 * it for later clicks, builds the views in initialize and posts the request. onResponse fills the
 * shared product object, so the cart and buy buttons use real values only after it has run. An
 * action-bar badge shows the summed cart quantity for the logged-in user, and the add button bumps
 * it locally.
 */
package com.renbetix.education.activity.main.tree;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.activity.main.center.cart.CheckoutActivity;
import com.renbetix.education.activity.main.center.cart.ShoppingCartActivity;
import com.renbetix.education.support.entity.Product;
import com.sp.lib.support.util.TextPainUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sqlite.ShopCartDB;

public class ProductDetailActivity extends BaseActivity {
    /**
     * Cart total: set by getDataFromDB and raised by the add button.
     */
    int allPreNumber;
    private Button buyBtn;
    private TextView buyNumberText;
    int cartCount;
    int currentCount;
    private WebView detailweb;
    int id;
    private ImageView img;
    private LinearLayout midlayout;
    private TextView newPriceText;
    private TextView numChangeText;
    private TextView numberText;
    private TextView oldPriceText;
    Product product;
    private TextView productDes;
    private Button shopCarBtn;
    ShopCartDB shopCartDB;
    /**
     * Quantity already stored for this product before the add button's update.
     */
    int singlePreNumber;
    private TextView titleText;
    /**
     * The quantity the user has chosen, starting at 1; the reduce button keeps it at 1 or more.
     */
    int number = 1;
    private List<Product> dataDB = new ArrayList<Product>();
    int width = 0;
    int high = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        shopCartDB = new ShopCartDB(this);
        product = new Product();
        // Becomes 0 when the intent has no id extra.
        id = getIntent().getIntExtra("id", 0);
        initialize();
        RequestParams params = new RequestParams();
        params.put("id", id);
        post("getProductDetail", params);
    }

    /**
     * Same summing as the category screen, but it reuses the shopCartDB opened in onCreate and
     * leaves it open, because onClick still needs it.
     */
    public int getDataFromDB() {
        Cursor c = shopCartDB.select(AppDelegate.getInstance().getLoginInfo().getId());
        allPreNumber = 0;
        if (dataDB.size() != 0) {
            dataDB.clear();
        }
        if (!(c.getCount() == 0)) {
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
                allPreNumber += p.number;
                Log.e("onResume---", p.number + "=allPreNumber");
            }
        }
        c.close();
        return allPreNumber;
    }

    /**
     * Refreshes the badge on return from the cart; it is skipped until onCreateOptionsMenu has set
     * numberText.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (numberText != null) {
            numberText.setText("" + getDataFromDB());
            Log.e("onResume---", allPreNumber + "");
        }
    }

    /**
     * Each field is read with getString, which throws if the key is missing. The product's id
     * comes from the intent rather than the reply, and the description page's address ends with
     * that id.
     */
    @Override
    protected void onResponse(JSONObject response) throws JSONException {
        JSONObject data = response.getJSONObject("data");
        String image = data.getString("image");
        String name = data.getString("name");
        String description = data.getString("description");
        String category_id = data.getString("category_id");
        String view_num = data.getString("view_num");
        String sell_num = data.getString("sell_num");
        String price = data.getString("price");
        String old_price = data.getString("old_price");
        String collection_id = data.getString("collection_id");
        product.id = id;
        product.name = name;
        product.price = price;
        product.old_price = old_price;
        product.image = image;
        ImageLoader.getInstance().displayImage(image, img,getDefaultDisplayImageOptions());
        titleText.setText(name);
        newPriceText.setText("¥" + price);
        oldPriceText.setText("¥" + old_price);
        String url = "http://www.shop.example//index.php?s=/Home/wap/goodsDescp/id/"+id;
        Log.e("url-----------",url);
        detailweb.loadUrl(url);
    }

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
                ProductDetailActivity.this.startActivity(new Intent(v.getContext(), ShoppingCartActivity.class));
            }
        });
        itemCart.setActionView(actionView);
        return true;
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
     * The middle layout follows the same rule as the cart item: visible for login type null or
     * "0", gone otherwise. The image is sized to a square of the screen width, so a 1080 px wide
     * screen gives 1080 by 1080.
     */
    private void initialize() {
         midlayout = (LinearLayout) findViewById(R.id.midlayout);
        Log.e("getLoginInfo()",""+AppDelegate.getInstance().getLoginInfo().getType());

        if(AppDelegate.getInstance().getLoginInfo().getType() == null)
        {
            Log.e("VISIBLE","VISIBLE");
            midlayout.setVisibility(View.VISIBLE);
        }
        else if(AppDelegate.getInstance().getLoginInfo().getType().equals("0"))
        {
            midlayout.setVisibility(View.VISIBLE);
            Log.e("VISIBLE","VISIBLE");
        }
        else
        {
            midlayout.setVisibility(View.GONE);
            Log.e("VISIBLE","GONE");
        }

        buyBtn = (Button) findViewById(R.id.buyBtn);
        img = (ImageView) findViewById(R.id.productDetailImg);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        img.setLayoutParams(params);
        oldPriceText = (TextView) findViewById(R.id.oldPriceText);
        newPriceText = (TextView) findViewById(R.id.newPriceText);
        buyNumberText = (TextView) findViewById(R.id.buyNumberText);
        shopCarBtn = (Button) findViewById(R.id.shopCarBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        numChangeText = (TextView) findViewById(R.id.numChangeText);
        detailweb = (WebView) findViewById(R.id.detailweb);
        detailweb.setBackgroundColor(0xfff5f5f5);

        shopCarBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        findViewById(R.id.reduceImage).setOnClickListener(this);
        findViewById(R.id.plusImage).setOnClickListener(this);
        TextPainUtil.addDeleteLine(oldPriceText);
    }

    /**
     * Add to cart: if the user has no rows at all, the product is inserted. Otherwise the row for
     * this id is looked up; if found, its quantity becomes the stored value plus the chosen one (3
     * stored and 2 chosen gives 5), and if not, a new row is inserted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopCarBtn:
                Cursor cursor = shopCartDB.select(AppDelegate.getInstance().getLoginInfo().getId());
                if (!cursor.moveToNext()) {
                    shopCartDB.insert(product.id, product.name, product.price, product.old_price, number, product.image, AppDelegate.getInstance().getLoginInfo().getId());
                    Log.e("shopCarBtn------", "insert" + product.id);
                } else {
                    // The first cursor is closed before the variable is reused for the per-product
                    // query, and the closing call after the branches closes whichever cursor is
                    // current.
                    cursor.close();
                    cursor = shopCartDB.selectID(id, AppDelegate.getInstance().getLoginInfo().getId());
                    if (cursor.moveToNext()) {
                        singlePreNumber = cursor.getInt(cursor.getColumnIndex("shopcart_number"));
                        shopCartDB.update(product.id, product.name, product.price, product.old_price, number + singlePreNumber, product.image, AppDelegate.getInstance().getLoginInfo().getId());
                        Log.e("shopCarBtn------", "update" + number + singlePreNumber);
                    } else {
                        shopCartDB.insert(product.id, product.name, product.price, product.old_price, number, product.image, AppDelegate.getInstance().getLoginInfo().getId());
                    }
                }
                cursor.close();

                // The badge is advanced by the chosen quantity instead of re-reading the database;
                // 5 plus 2 shows 7. numberText must already exist, so the options menu has to be
                // created first.
                allPreNumber += number;
                numberText.setText(allPreNumber + "");
                View cartView = (View) numberText.getParent();
                int b = cartView.getWidth() / 5;

                // A scale from 1.2 to 1.5 around the view's centre, run through
                // CycleInterpolator(2f) for 500 ms, makes the cart icon pulse back and forth
                // twice.
                AnimationSet animationSet = new AnimationSet(true);
                CycleInterpolator cycleInterpolator = new CycleInterpolator(2f);
                animationSet.setInterpolator(cycleInterpolator);
                animationSet.setDuration(500);
                animationSet.addAnimation(new ScaleAnimation(1.2f, 1.5f, 1.2f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                cartView.startAnimation(animationSet);
                break;
            // Skips the cart and hands CheckoutActivity a one-item list under "data", with the
            // product's number set to the chosen quantity.
            case R.id.buyBtn:
                ArrayList<Product> list = new ArrayList<Product>();
                Intent intent = new Intent(this, CheckoutActivity.class);
                product.number = number;
                list.add(product);
                intent.putExtra("data", list);
                startActivity(intent);
                break;
            case R.id.reduceImage:
                // Quantity never goes below 1, and plus has no upper limit.
                number = Math.max(1, --number);
                numChangeText.setText(number + "");
                break;
            case R.id.plusImage:
                ++number;
                numChangeText.setText(number + "");
                break;
            default:
                break;
        }
        // Every click is passed on to BaseActivity after the cases above run.
        super.onClick(v);
    }
}
