/*
 * Serializable product record with public fields. Prices and counters are kept as strings.
 */
package com.renbetix.education.support.entity;

import java.io.Serializable;

public class Product implements Serializable {
    public int id;
    public String name;
    public String image;
    public int number;
    public String price;
    public String old_price;
    public String sell_num;
    public String view_num;

    /**
     * Each new Product starts out not selected for deletion but selected for ordering.
     */
    public boolean isSelectedInDelete = false;
    public boolean isSelectedOrder = true;
}
