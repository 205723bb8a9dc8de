/*
 * Serializable holder with the same field set and accessors as HistoryRedE: expiry-date and title
 * strings, an id, two int flags and a float value. The fields are public, so they can also be read
 * and written without the accessors.
 */
package com.renbetix.education.support.entity;

import java.io.Serializable;

public class RedE implements Serializable {

    public String over_date;
    public String title;
    public int id;
    /**
     * int flags that accept any value, since no setter restricts them.
     */
    public int is_delete;
    public int is_used;
    /**
     * A float keeps only about seven significant digits, so some amounts are stored inexactly.
     */
    public float value;

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public void setIs_used(int is_used) {
        this.is_used = is_used;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOver_date(String over_date) {
        this.over_date = over_date;
    }

    public String getTitle() {
        return title;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public int getIs_used() {
        return is_used;
    }

    public String getOver_date() {
        return over_date;
    }

    public int getId() {
        return id;
    }
}
