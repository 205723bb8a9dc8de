/*
 * Row view for one cart product. setProduct binds a Product and sets the checkbox without telling
 * the listener. User taps on the checkbox and on the minus and plus buttons are reported through
 * OnChangeListener. Quantity changes are written straight into the bound Product, so the cart sees
 * them in its own list. The binding flag separates checks set by code from checks made by the
 * user.
 */
package com.renbetix.education.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.support.entity.Product;
import com.sp.lib.support.util.TextPainUtil;

/**
 * 购物车中的一行：勾选、商品信息和数量加减，变化通过 OnChangeListener 告诉购物车.
 */
public class ShopCartItem extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Implemented by the cart to react to quantity and selection changes of this row.
     */
    public interface OnChangeListener {
        /** 数量变化 */
        void onChange();

        /** 用户勾选或取消勾选 */
        void onCheckChanged(Product product, boolean isChecked);
    }

    private CheckBox checkBox;
    private ImageView productImage;
    private TextView titleText, priceText, oldPriceText, numberText;
    /**
     * Null until setProduct is called; getProductNum and the buttons need it set.
     */
    private Product product;
    /**
     * Holds one listener; setting another replaces it.
     */
    private OnChangeListener listener;
    /** 由代码勾选时不通知 listener */
    private boolean binding;

    public ShopCartItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_shop_cart, this);
        checkBox = (CheckBox) findViewById(R.id.cb);
        productImage = (ImageView) findViewById(R.id.productImage);
        titleText = (TextView) findViewById(R.id.titleText);
        priceText = (TextView) findViewById(R.id.priceText);
        oldPriceText = (TextView) findViewById(R.id.oldPriceText);
        numberText = (TextView) findViewById(R.id.numChangeText);
        // The old price is drawn struck through.
        TextPainUtil.addDeleteLine(oldPriceText);
        checkBox.setOnCheckedChangeListener(this);
        findViewById(R.id.reduceImage).setOnClickListener(this);
        findViewById(R.id.plusImage).setOnClickListener(this);
    }

    public void setOnDataChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setProduct(Product product) {
        this.product = product;
        ImageLoader.getInstance().displayImage(product.image, productImage,
                AppDelegate.getInstance().getDefaultDisplayImageOptions());
        titleText.setText(product.name);
        priceText.setText("¥" + product.price);
        oldPriceText.setText("¥" + product.old_price);
        numberText.setText(String.valueOf(product.number));
        // Goes through setChecked, so binding a row never fires onCheckChanged.
        setChecked(product.isSelectedOrder);
    }

    public int getProductNum() {
        return product.number;
    }

    /**
     * 购物车全选或全不选时由购物车调用：只勾选或取消勾选，不改变 View 的选中状态
     * （ListView 布局时会重置行的选中状态）.
     */
    @Override
    public void setSelected(boolean selected) {
        // checkBox is still null while the superclass constructor runs, so calls that arrive
        // before inflation are ignored. super.setSelected is never called.
        if (checkBox != null) {
            setChecked(selected);
        }
    }

    private void setChecked(boolean checked) {
        // binding is raised only around this call. The checkbox calls onCheckedChanged
        // synchronously, and that callback sees the flag and stays quiet.
        binding = true;
        checkBox.setChecked(checked);
        binding = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only changes made by the user reach the listener, together with the product they belong
        // to.
        if (!binding && listener != null) {
            listener.onCheckChanged(product, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // Minus stops at 1: from 1, max(1, 0) keeps 1. Plus has no upper limit. onChange fires
        // even when minus left the number unchanged.
        if (v.getId() == R.id.reduceImage) {
            // 数量最少为1
            product.number = Math.max(1, product.number - 1);
        } else {
            product.number++;
        }
        numberText.setText(String.valueOf(product.number));
        if (listener != null) {
            listener.onChange();
        }
    }
}
