/*
 * Data holder for one order's header: id, express flag, logistics number, address, total price and
 * post time, each with a getter and setter. Price and time are kept as strings exactly as set, and
 * the order's products are not part of this object.
 */
package com.renbetix.education.support.entity;

/**
 * 订单，商品列表另存（见 OrderFragment 的 dataList）.
 */
public class Order {
    private int id;
    private int express;
    /**
     * Waybill number. OrderWebActivity takes one under the "Logistics" extra and hides its row
     * when none is passed.
     */
    private String logistics;
    private String address;
    private String order_price;
    private String post_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getExpress() {
        return express;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public String getLogistics() {
        return logistics;
    }

    public void setLogistics(String logistics) {
        this.logistics = logistics;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }
}
