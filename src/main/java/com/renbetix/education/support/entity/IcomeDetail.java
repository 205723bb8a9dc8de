/*
 * Data holder for one product line in income details: name, price, image and quantity, each with a
 * getter and setter. It has the same fields as OrderProduct, and the price stays a string that is
 * not parsed here.
 */
package com.renbetix.education.support.entity;

/**
 * 收入明细中的一件商品.
 */
public class IcomeDetail {
    private String name;
    private String price;
    private String image;
    private int num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
