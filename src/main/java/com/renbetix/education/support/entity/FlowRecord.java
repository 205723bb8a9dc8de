/*
 * Data holder for one money flow entry: id, uid, status, direction, is_handle, order_id, amount,
 * title, time and remark, filled through setters. Only id, money, title, time and remark have
 * getters; the other fields can be set but not read back through this class.
 */
package com.renbetix.education.support.entity;

/**
 * 资金流水（收入或支出）.
 */
public class FlowRecord {
    private int id;
    private int uid;
    private int status;
    private int direction;
    private int is_handle;
    private int order_id;
    /**
     * The amount is a double, unlike the string prices in OrderProduct and IcomeDetail.
     */
    private double money;
    private String title;
    /**
     * Time is kept as text, exactly as set, and not parsed.
     */
    private String time;
    private String remark;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setIs_handle(int is_handle) {
        this.is_handle = is_handle;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
