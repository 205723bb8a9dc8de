/*
 * Product fields without selection flags or Serializable. Here the id is a string.
 */
package com.renbetix.education.support.entity;

public class ProductInfo {
    public String id;
    public String name;
    public String image;
    public String price;
    public String old_price;
    public String sell_num;
    public String view_num;
}
