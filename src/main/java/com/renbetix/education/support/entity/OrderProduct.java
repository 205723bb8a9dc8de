/*
 * Data holder for one product in an order: name, image address, price as text and quantity.
 * CheckoutActivity builds it from a Product, and OrderProductItem displays it.
 */
package com.renbetix.education.support.entity;

/**
 * 订单中的一件商品.
 */
public class OrderProduct {
    private String name;
    private String image;
    private String price;
    private int num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        // OrderProductItem shows this string as is; CheckoutActivity parses Product's price, not
        // this one.
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
