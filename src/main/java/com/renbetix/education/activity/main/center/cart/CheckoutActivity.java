/*
 * Checkout page for a logged-in member. onCreate reads the chosen products from the "data" extra,
 * adds one OrderProductItem row per product, and shows the item count and total price. The radio
 * group switches between pickup and delivery, and the address row appears only for delivery.
 * onResume asks for the saved address each time the page comes back to the front, and the confirm
 * button sends "addOrder". Both replies share onResponse and are told apart by whether "data" is
 * an object.
 */
package com.renbetix.education.activity.main.center.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.activity.main.center.address.AddressActivity;
import com.renbetix.education.anno.CAuthority;
import com.renbetix.education.item.OrderProductItem;
import com.renbetix.education.support.UIHelper;
import com.renbetix.education.support.entity.OrderProduct;
import com.renbetix.education.support.entity.Product;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算：所选商品和合计，自提或配送（配送时显示收货地址），确认后下单（addOrder）.
 */
@CAuthority(needlogin = true)
public class CheckoutActivity extends BaseActivity {
    /**
     * Must be a non-null list of Product, or onCreate fails while iterating. onClick reads it
     * again to build the order.
     */
    private ArrayList<Product> products;
    private RadioGroup expressGroup;
    private View addressRow;
    private TextView addressText;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        products = (ArrayList<Product>) getIntent().getSerializableExtra("data");

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout1);
        float total = 0;
        int count = 0;
        for (Product p : products) {
            OrderProduct orderProduct = new OrderProduct();
            orderProduct.setName(p.name);
            orderProduct.setImage(p.image);
            orderProduct.setPrice(p.price);
            orderProduct.setNum(p.number);
            OrderProductItem item = new OrderProductItem(this);
            item.setProduct(orderProduct);
            layout.addView(item);
            // Prices are strings parsed with Float.valueOf, so a non-numeric price throws.
            // Example: "12.5" x 2 plus "3" x 1 gives total 28.0 and count 3, shown through "#0.00"
            // as "28.00"; 0.5 would show as "0.50".
            total += Float.valueOf(p.price) * p.number;
            count += p.number;
        }
        ((TextView) findViewById(R.id.totalNumberText)).setText(getString(R.string.total_d_number, count));
        ((TextView) findViewById(R.id.totalCost)).setText(getString(R.string.total_s, new DecimalFormat("#0.00").format(total)));

        addressRow = findViewById(R.id.sendAddressRow);
        addressText = (TextView) findViewById(R.id.sendAddressText);
        addressRow.setOnClickListener(this);
        expressGroup = (RadioGroup) findViewById(R.id.dotRadioGroup);
        expressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only a change of selection toggles the row; before the first change, its
                // visibility comes from the layout.
                addressRow.setVisibility(checkedId == R.id.logisticsRadio ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.confirmPay).setOnClickListener(this);
    }

    /**
     * onResume also runs right after onCreate, so this one request covers both the first display
     * and the return from AddressActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 从收货地址页回来时重新读取
        post("getAddress", new RequestParams());
    }

    @Override
    public void onClick(View v) {
        // The address row opens AddressActivity; every other registered click, that is the confirm
        // button, places the order.
        if (v.getId() == R.id.sendAddressRow) {
            startActivity(new Intent(this, AddressActivity.class));
            return;
        }
        StringBuilder list = new StringBuilder();
        for (Product p : products) {
            // Builds "id:number" pairs joined by commas, skipping the comma before the first pair.
            // Example: ids 7 (2 pieces) and 9 (1 piece) give "7:2,9:1".
            list.append(list.length() == 0 ? "" : ",").append(p.id).append(':').append(p.number);
        }
        RequestParams params = new RequestParams();
        params.put("products", list.toString());
        // 1 when the logistics radio is checked, otherwise 0, including when nothing is checked.
        params.put("express", expressGroup.getCheckedRadioButtonId() == R.id.logisticsRadio ? 1 : 0);
        post("addOrder", params);
    }

    @Override
    protected void onResponse(JSONObject response) throws JSONException {
        // A failure code shows "msg". For a failing getAddress, this repeats on every resume.
        if (!response.getString("code").equals("100")) {
            UIHelper.ToastMessage(this, response.getString("msg"));
        } else if (response.get("data") instanceof JSONObject) {
            // getAddress
            JSONObject data = response.getJSONObject("data");
            // Address and phone are joined by a single space on one line.
            addressText.setText(data.getString("address") + " " + data.getString("phone_num"));
        } else {
            // addOrder
            UIHelper.ToastMessage(this, response.getString("data"));
            // A successful order shows the server's text and closes checkout.
            finish();
        }
    }
}
