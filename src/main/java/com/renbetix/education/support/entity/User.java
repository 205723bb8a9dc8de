/*
 * Holds one user's account record as eleven String fields, each with a plain getter and setter
 * that store and return the value unchanged. No field is checked, converted or given a default, so
 * every field starts as null and accepts null or empty text.
 */
package com.renbetix.education.support.entity;

/**
 * 登录用户，由 AppDelegate 保存在配置文件中.
 */
public class User {
    /**
     * id is kept as text; StringUtils.toLong in this document turns it into a number and gives 0
     * for null or non-numeric input.
     */
    private String id;
    private String username;
    private String password;
    private String phone;
    /**
     * type is free text, and this class does not restrict it to any set of values.
     */
    private String type;
    private String avatar;
    private String alipay;
    private String address;
    private String inviteCode;
    private String shopName;
    private String rootId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }
}
