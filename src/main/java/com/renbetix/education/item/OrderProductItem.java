/*
 * Row view for one order item. The constructor inflates item_order_product into this LinearLayout
 * and keeps its four child views; setProduct fills them from an OrderProduct and loads the picture
 * through ImageLoader.
 */
package com.renbetix.education.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.support.entity.OrderProduct;

/**
 * 订单中的一行商品：图片、名称、单价和数量.
 */
public class OrderProductItem extends LinearLayout {
    private ImageView productImage;
    private TextView titleText, priceText, numberText;

    public OrderProductItem(Context context) {
        super(context);
        // Inflated with this row as parent, so the layout's views become its children and
        // findViewById on the row finds them.
        LayoutInflater.from(context).inflate(R.layout.item_order_product, this);
        productImage = (ImageView) findViewById(R.id.productImage);
        titleText = (TextView) findViewById(R.id.titleText);
        priceText = (TextView) findViewById(R.id.productPrice);
        numberText = (TextView) findViewById(R.id.productNumber);
    }

    public void setProduct(OrderProduct product) {
        // Image options come from AppDelegate, so caching and placeholders match other product
        // images.
        ImageLoader.getInstance().displayImage(product.getImage(), productImage,
                AppDelegate.getInstance().getDefaultDisplayImageOptions());
        titleText.setText(product.getName());
        // The price is shown as given with a "¥" prefix and the count with "x"; e.g. price "12.50"
        // and num 2 give "¥12.50" and "x2".
        priceText.setText("¥" + product.getPrice());
        numberText.setText("x" + product.getNum());
    }
}
