/*
 * Shows the logged-in user's shopping cart, read from the local ShopCartDB table, and lets the
 * user select items, delete them or send them to checkout. Selection is held in each Product's
 * isSelectedOrder flag inside data, which the adapter and the handlers share. Row views are
 * ShopCartItem objects that report back through onCheckChanged and onChange. onChange recomputes
 * the total of the selected items and writes them back to the table. The From field tells
 * onCheckedChanged whether the select-all box changed from a tap on it, which selects or clears
 * everything, or from onCheckChanged, which only refreshes the total.
 */
package com.renbetix.education.activity.main.center.cart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.activity.main.MainActivity;
import com.renbetix.education.anno.CAuthority;
import com.renbetix.education.item.ShopCartItem;
import com.renbetix.education.support.entity.Product;
import com.renbetix.education.util.ToastUtils;
import com.sp.lib.support.adapter.ViewHolderAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import sqlite.ShopCartDB;

@CAuthority(needlogin = true)
public class ShoppingCartActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        ShopCartItem.OnChangeListener {

    private LinearLayout bottomlayout;
    private ListView list;
    private Button deleteBtn;
    private Button checkoutBtn;
    private CheckBox cbAllChoose;
    private TextView totalPrice;
    /**
     * Either "totalclick" or "itemclick". In onCheckedChanged it decides whether a change of
     * cbAllChoose applies to every product.
     */
    private String From = "totalclick";
    private RadioButton search;
    private MyAdapter mAdapter;
    private RelativeLayout nonelayout;
    /**
     * Cart rows for the current user, shared with the adapter. Deleting rebuilds this list from
     * the table.
     */
    private ArrayList<Product> data = new ArrayList<Product>();
    ShopCartDB shopCartDB;
    /**
     * Running sum of the number of each product the adapter binds. It grows on every bind.
     */
    int i = 0;
    ArrayList<Boolean> isSelectList = new ArrayList<>();
    /**
     * Quantity reported by the row the adapter bound most recently.
     */
    int number;
    /**
     * Id of the cart row most recently read in onCreate. It is used to remove a row that fails to
     * read.
     */
    int productid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        shopCartDB = new ShopCartDB(ShoppingCartActivity.this);
        Log.e("AppDelegate", "AppDelegate=" + AppDelegate.getInstance().getLoginInfo().getId());
        // Cursor over this user's cart rows. Each readable row becomes a Product in data.
        Cursor c = shopCartDB.select(AppDelegate.getInstance().getLoginInfo().getId());
        if (c.getCount() != 0) {
            while (c.moveToNext()) {
                try {
                    Product product = new Product();
                    product.id = c.getInt(c.getColumnIndex("shopcart_id"));
                    productid = product.id;
                    product.name = c.getString(c.getColumnIndex("shopcart_name"));
                    product.price = c.getString(c.getColumnIndex("shopcart_price"));
                    product.old_price = c.getString(c.getColumnIndex("shopcart_old_price"));
                    product.image = c.getString(c.getColumnIndex("shopcart_image"));
                    product.number = c.getInt(c.getColumnIndex("shopcart_number"));
                    data.add(product);
                } catch (Exception e) {
                    // A row whose columns can't be read is deleted from the table by productid,
                    // which holds the id set from the row last read.
                    shopCartDB.delete(productid, AppDelegate.getInstance().getLoginInfo().getId());
                }

            }
        }
        c.close();
        // initialize runs after data is filled, so its empty check sees the loaded rows.
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home button closes the screen. The loop only logs the last bound quantity, once per
        // product.
        if (item.getItemId() == android.R.id.home) {
            for (Product p : data){
                Log.e("onOptionsItemSelected--","number=" + number);
            }
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void initialize() {

        RadioGroup rg = (RadioGroup) findViewById(R.id.radio);
        search = (RadioButton) findViewById(R.id.search);
        // Opens MainActivity with the extra flag set to 1.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("onCheckedChanged----","111111");
                Intent intent = new Intent(ShoppingCartActivity.this, MainActivity.class);
                intent.putExtra("flag",1);
                startActivity(intent);
            }
        });
        bottomlayout = (LinearLayout) findViewById(R.id.bottomlayout);
        nonelayout = (RelativeLayout) findViewById(R.id.nonelayout);
        list = (ListView) findViewById(R.id.list);
        mAdapter = new MyAdapter(data);

        // An empty cart hides the list and the bottom bar and shows the empty-state layout.
        if (data == null || data.size() == 0) {
            nonelayout.setVisibility(View.VISIBLE);
            bottomlayout.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
        }

        list.setAdapter(mAdapter);
        deleteBtn = (Button) findViewById(R.id.deleteBtn);
        checkoutBtn = (Button) findViewById(R.id.checkoutBtn);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        cbAllChoose = (CheckBox) findViewById(R.id.cbAllChoose);
        cbAllChoose.setOnCheckedChangeListener(this);
        deleteBtn.setOnClickListener(this);
        checkoutBtn.setOnClickListener(this);
        // This is set after the listener is attached, while From is still "totalclick". If it
        // changes the box's state, every product becomes selected and the total is computed.
        cbAllChoose.setChecked(true);
        // A touch on the box marks the next change as a user tap. Returning false lets the box
        // still toggle.
        cbAllChoose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                From = "totalclick";
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteBtn:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.delete));
                builder.setMessage(getString(R.string.confirm_delete));
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelectedItem();
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
                break;
            // Checkout needs at least one selected product. The list goes to CheckoutActivity as a
            // Serializable extra, so Product must be serializable.
            case R.id.checkoutBtn:
                ArrayList<Product> balanceProduct = balanceItem();
                if (balanceProduct == null || balanceProduct.isEmpty()){
                    ToastUtils.toastshort(ShoppingCartActivity.this,"请选择一件商品");
                    break;
                }
                Intent intent = new Intent(this, CheckoutActivity.class);
                intent.putExtra("data", balanceProduct);
                startActivity(intent);
                break;
        }
        // The base class's handler runs after the cases here.
        super.onClick(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.v("aa", "我走了吗" + From);
        // Only a change from a tap on the box rewrites every product. With From set to
        // "itemclick", onCheckChanged changed the box and the other selections stay. getChildAt
        // counts only laid-out rows, so rows without a view change through isSelectedOrder alone.
        if (!isChecked && From.equals("totalclick")) {
            int count = data.size();
            for (int i = 0; i < count; i++) {
                Log.e("I", "" + i);
                ShopCartItem child = (ShopCartItem) list.getChildAt(i);
                if (child != null) {
                    Log.i("BB", "" + i);
                    child.setSelected(isChecked);
                }
                data.get(i).isSelectedOrder = isChecked;
            }
        } else {
            if (isChecked && From.equals("totalclick")) {
                int count = data.size();
                for (int i = 0; i < count; i++) {
                    Log.e("I", "" + i);
                    ShopCartItem child = (ShopCartItem) list.getChildAt(i);
                    if (child != null) {
                        Log.i("BB", "" + i);
                        child.setSelected(isChecked);
                    }
                    data.get(i).isSelectedOrder = isChecked;
                }
            }
        }
        // The total is recomputed whichever way the box changed.
        onChange();
    }

    @Override
    public void onChange() {
        // Sums price times number over the selected products. For example, a price of "12.50" with
        // number 2 adds 25, and the format prints 25 as "25.00".
        float total = 0;
        for (Product p : data) {
            try {
                if (p.isSelectedOrder) {
                    Log.e("p", " p" + p.price + p.number);
                    total += Float.valueOf(p.price) * p.number;
                    // Each selected product's current fields, including its quantity, are written
                    // back to its row.
                    shopCartDB.update(p.id, p.name, p.price, p.old_price, p.number, p.image, AppDelegate.getInstance().getLoginInfo().getId());
                }
            } catch (Exception e) {
                // A price that doesn't parse as a float deletes the product's row from the table,
                // while the product stays in data.
                shopCartDB.delete(p.id, AppDelegate.getInstance().getLoginInfo().getId());
            }

        }
        totalPrice.setText(getString(R.string.total_s, new DecimalFormat("#0.00").format(total)));
    }

    @Override
    public void onCheckChanged(Product product, boolean isChecked) {
        product.isSelectedOrder = isChecked;
        // Counts the selected products and checks the select-all box once the count reaches
        // data.size(). For example, with three products, checking the third brings the count to 3
        // and turns the box on.
        int size = 0;
        for (Product p : data) {
            if (p.isSelectedOrder) {
                size++;
                if (size == data.size()) {
                    cbAllChoose.setChecked(true);
                }
            }
        }
        // From is set after the count, so clearing the box below only updates the total and does
        // not deselect the others. Unchecking one of three products leaves the other two selected.
        From = "itemclick";
        if (!isChecked) {
            cbAllChoose.setChecked(false);
        }
        onChange();
    }

    public void deleteSelectedItem() {

        // Selected products are removed from data and from the table. data is then rebuilt from a
        // new ShopCartDB query so it matches what the table holds.
        ArrayList<Product> deleteProduct = new ArrayList<Product>();
        for (Product p : data) {
            if (p.isSelectedOrder) {
                deleteProduct.add(p);
            }
        }

        if (deleteProduct == null || deleteProduct.isEmpty()) {
            ToastUtils.toastshort(ShoppingCartActivity.this, "请选择一件商品");
        } else {
            for (Product p : deleteProduct) {
                data.remove(p);
                shopCartDB.delete(p.id, AppDelegate.getInstance().getLoginInfo().getId());
            }

            // reload the remaining cart from the database
            if (null != data) {
                data.clear();
            }
            // The old helper is closed and replaced before the new query.
            shopCartDB.close();
            shopCartDB = new ShopCartDB(ShoppingCartActivity.this);
            Cursor c = shopCartDB.select(AppDelegate.getInstance().getLoginInfo().getId());
            if (c.getCount() != 0) {
                while (c.moveToNext()) {
                    // Unlike in onCreate, rows that fail to read are skipped here instead of
                    // deleted.
                    try {
                        Product product = new Product();
                        product.id = c.getInt(c.getColumnIndex("shopcart_id"));
                        product.name = c.getString(c.getColumnIndex("shopcart_name"));
                        product.price = c.getString(c.getColumnIndex("shopcart_price"));
                        product.old_price = c.getString(c.getColumnIndex("shopcart_old_price"));
                        product.image = c.getString(c.getColumnIndex("shopcart_image"));
                        product.number = c.getInt(c.getColumnIndex("shopcart_number"));
                        data.add(product);
                    } catch (Exception e) {

                    }
                }
            }
            c.close();

            // Removing the last products shows the empty-state layout, as initialize does.
            if (data == null || data.size() == 0) {
                nonelayout.setVisibility(View.VISIBLE);
                bottomlayout.setVisibility(View.GONE);
                list.setVisibility(View.GONE);
            }
            ToastUtils.toastshort(ShoppingCartActivity.this, "删除成功");
            mAdapter.notifyDataSetChanged();
            onChange();
        }

    }


    /**
     * Returns the selected products in cart order, or an empty list when none are selected.
     */
    private ArrayList<Product> balanceItem() {
        ArrayList<Product> balanceProduct = new ArrayList<Product>();
        for (Product p : data) {
            if (p.isSelectedOrder) {
                balanceProduct.add(p);
            }
        }
        return balanceProduct;
    }

    class MyAdapter extends ViewHolderAdapter<Product, ViewHolder> {

        public MyAdapter(List<Product> data) {
            super(data);
        }

        @Override
        public View createView() {
            // Each row view gets this activity as its listener, so item changes reach
            // onCheckChanged and onChange.
            ShopCartItem shopCartItem = new ShopCartItem(ShoppingCartActivity.this);
            shopCartItem.setOnDataChangeListener(ShoppingCartActivity.this);
            return shopCartItem;
        }

        @Override
        public ViewHolder createHolder(View convertView) {
            return new ViewHolder();
        }

        @Override
        public void setData(View v, ViewHolder holder, Product data) {
            ShopCartItem item = (ShopCartItem) v;
            item.setProduct(data);
            // i adds the product's number on each bind, so a recycled row that is bound again adds
            // its count again.
            i += data.number;
            number = item.getProductNum();
            Log.e("number", "number" + number);
        }
    }

    private class ViewHolder {

    }
}
