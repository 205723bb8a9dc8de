/*
 * Shows one order's details and, for agent accounts, lets an order be shipped by entering a
 * waybill number. onCreate picks a layout by login type: "0" gets layout_order_detail through
 * initView, and any other type gets layout_agent_order_detail through initAgentView. It then reads
 * the id and flag extras and posts getOrderDetailInfo with order_id. onResponse parses the reply
 * into OrderProduct entries, fills the views bound by whichever init method ran, and adds one
 * OrderProductItem per product to layout1. onResponse checks the login type again, and both checks
 * must agree so that each branch only touches views that were bound.
 */
package com.renbetix.education.activity.main.center.order;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.item.OrderProductItem;
import com.renbetix.education.support.UIHelper;
import com.renbetix.education.support.entity.OrderProduct;
import com.sp.lib.support.util.ImageOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {


    private TextView totalPriceText;
    private TextView dateText;
    private TextView methodText;
    private TextView phone;
    private TextView addressText;
    private TextView numText;


    private LinearLayout layout;
    private ScrollView scrollView;
    /**
     * avatarImage, sendBtn and username are bound only by initAgentView, and numText only by
     * initView, so each one is used only in the matching branch of onResponse.
     */
    ImageView avatarImage;
    Button sendBtn;
    TextView username;
    /**
     * Order id, sent both with getOrderDetailInfo and with the apporderdeal shipping request.
     */
    private int id;
    AlertDialog alert = null;

    ArrayList<OrderProduct> orderProducts = new ArrayList<OrderProduct>();
    int itemSize;
    /**
     * flag comes from the intent. Its default of -1 when the extra is missing keeps the send
     * button hidden, because only 0 can show it.
     */
    int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppDelegate.getInstance().getLoginInfo().getType().equals("0")) {
            setContentView(R.layout.layout_order_detail);
            initView();

        } else {
            setContentView(R.layout.layout_agent_order_detail);
            initAgentView();
        }

        getIntent().getClass();
        // If an extra is missing, id falls back to 0 and flag to -1.
        id = getIntent().getIntExtra("id", 0);
        flag = getIntent().getIntExtra("flag", -1);
        Log.e("falg---", "" + flag);
        RequestParams params = new RequestParams();
        params.put("order_id", id);
        post("getOrderDetailInfo", params);

    }

    public void initAgentView() {
        totalPriceText = (TextView) findViewById(R.id.totalPrice);
        dateText = (TextView) findViewById(R.id.dateText);
        methodText = (TextView) findViewById(R.id.methodText);
        phone = (TextView) findViewById(R.id.phonenum);
        addressText = (TextView) findViewById(R.id.addresstext);
        layout = (LinearLayout) findViewById(R.id.layout1);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        sendBtn = (Button) findViewById(R.id.sendBtn);
        username = (TextView) findViewById(R.id.username);
        avatarImage = (ImageView) findViewById(R.id.avatarImage);
    }

    public void initView() {
        totalPriceText = (TextView) findViewById(R.id.totalPrice);
        dateText = (TextView) findViewById(R.id.dateText);
        methodText = (TextView) findViewById(R.id.methodText);
        phone = (TextView) findViewById(R.id.phonenum);
        addressText = (TextView) findViewById(R.id.addresstext);
        numText = (TextView) findViewById(R.id.num);
        layout = (LinearLayout) findViewById(R.id.layout1);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

    }

    @Override
    protected void onResponse(JSONObject object) throws JSONException, PackageManager.NameNotFoundException {
        super.onResponse(object);
        String code = object.getString("code");
        // Only a "100" reply must carry a "data" object; any other code reaches the branch below
        // that hides the view.
        JSONObject obj = code.equals("100") ? object.getJSONObject("data") : null;
        if (code.equals("100")) {

            // uid is read here and captured by the sure button's listener, which sends it as the
            // uid parameter when shipping.
            String uid = obj.getString("uid");
            String time = obj.getString("post_time");
            String express = obj.getString("express");
            String order_price = obj.getString("order_price");
            String total_num = obj.getString("total_num");

            // The address object must be present, and phone_num inside it is required.
            // getJSONObject and getString throw JSONException when the key is absent.
            JSONObject addressObj = obj.getJSONObject("address");
            String address = "";
            // The address field is optional, and address stays empty when it is absent.
            if (addressObj.has("address"))
                address = addressObj.getString("address");
            String phone_num = addressObj.getString("phone_num");


            JSONArray array = obj.getJSONArray("products");
            // itemSize stores the product count from this reply and bounds both loops that build
            // the item views.
            itemSize = array.length();
            for (int j = 0; j < array.length(); j++) {
                JSONObject jb = (JSONObject) array.opt(j);
                String name = jb.getString("name");
                String image = jb.getString("image");
                String num = jb.getString("num");
                String price = jb.getString("price");

                OrderProduct product = new OrderProduct();
                // num must be a plain integer string, or Integer.valueOf throws
                // NumberFormatException; for example, "2.0" fails.
                product.setNum(Integer.valueOf(num));
                product.setName(name);
                product.setImage(image);
                product.setPrice(price);
                orderProducts.add(product);
            }

            if (AppDelegate.getInstance().getLoginInfo().getType().equals("0")) {
                // The pattern "#0.00" always prints two decimals and at least one integer digit,
                // so 5 becomes 5.00 and 0.5 becomes 0.50.
                totalPriceText.setText("总计：¥" + new DecimalFormat("#0.00").format(Double.valueOf(order_price)));
                // Only the first ten characters of post_time are shown, so it must be at least ten
                // characters long, or substring throws.
                dateText.setText("下单时间：" + time.substring(0, 10));
                // An express of 0 selects the self string resource, and any other integer selects
                // the logistics one.
                methodText.setText(Integer.valueOf(express) == 0 ? R.string.self : R.string.logistics);
                phone.setText("联系电话：" + phone_num);
                addressText.setText("提货地址：" + address);
                // numText is bound only in the initView layout, which is why the item count is set
                // only in this branch.
                numText.setText("共" + total_num + "件");

                // Items are appended to layout1 in the order of the products array.
                OrderProductItem[] orderProductItem = new OrderProductItem[itemSize];
                for (int i = 0; i < itemSize; i++) {
                    orderProductItem[i] = new OrderProductItem(this);
                    orderProductItem[i].setProduct(orderProducts.get(i));

                    layout.addView(orderProductItem[i]);


                }
            } else {

                // The pattern "#.00" drops a zero integer part, so 0.5 becomes .50, while 12.3
                // becomes 12.30.
                totalPriceText.setText("总计：¥" + new DecimalFormat("#.00").format(Double.valueOf(order_price)));
                dateText.setText("下单时间：" + time.substring(0, 10));
                methodText.setText(Integer.valueOf(express) == 0 ? R.string.self : R.string.logistics);
                phone.setText("联系电话：" + phone_num);
                // For express 0 the address line is hidden, but its text is still set below.
                if (Integer.valueOf(express) == 0)
                    addressText.setVisibility(View.GONE);
                else
                    addressText.setVisibility(View.VISIBLE);
                addressText.setText("提货地址：" + address);
                // The name and avatar come from the logged-in account, not from the order reply.
                // The avatar is loaded at the small_avatar_size dimension.
                username.setText(AppDelegate.getInstance().getLoginInfo().getUsername());
                ImageLoader.getInstance().displayImage(
                        AppDelegate.getInstance().getLoginInfo().getAvatar(), avatarImage,
                        ImageOptions.getAvatarInstance(getResources().getDimensionPixelOffset(
                                R.dimen.small_avatar_size)));

                OrderProductItem[] orderProductItem = new OrderProductItem[itemSize];
                for (int i = 0; i < itemSize; i++) {
                    orderProductItem[i] = new OrderProductItem(this);
                    orderProductItem[i].setProduct(orderProducts.get(i));
                    Log.e("onResponse---", i + "    " + orderProducts.get(i).getName());
                    layout.addView(orderProductItem[i]);
                }

                // Shipping is only offered for unsent orders that use logistics delivery
                if (flag == 0) {
                    if (Integer.valueOf(express) == 0) {
                        sendBtn.setVisibility(View.GONE);
                    } else {
                        sendBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    sendBtn.setVisibility(View.GONE);
                }
                // The dialog is rebuilt from edittext_layout on each click. alert holds the latest
                // one so that both buttons can dismiss it.
                sendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert = new AlertDialog.Builder(OrderDetailActivity.this).create();
                        View editview = getLayoutInflater().inflate(R.layout.edittext_layout, null);
                        final EditText editText = (EditText) editview.findViewById(R.id.edittext);
                        Button cancel = (Button) editview.findViewById(R.id.cancel);
                        Button sure = (Button) editview.findViewById(R.id.sure);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alert.dismiss();
                            }
                        });
                        sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The trimmed text goes to UIHelper.IsEmpty, and the shipping
                                // request is built only when that call returns false.
                                String ordernum = editText.getText().toString().trim();
                                if (!UIHelper.IsEmpty(OrderDetailActivity.this, "请填写运单号", ordernum)) {
                                    RequestParams params = new RequestParams();
                                    params.put("order_id", id);
                                    params.put("uid", uid);
                                    params.put("Logistics", ordernum);
                                    // The activity reports RESULT_OK and finishes right after
                                    // posting, without waiting for the apporderdeal reply.
                                    post("apporderdeal", params);
                                    alert.dismiss();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        });

                        alert.setView(editview);
                        alert.show();


                    }
                });

            }

        } else {
            // Any code other than "100" hides the whole scroll view, so no details are shown.
            scrollView.setVisibility(View.GONE);
        }


    }
}
