/*
 * Serializable holder for one card: an integer id plus name, value, end time and code strings.
 * Each field has exactly one setter and one getter, and none of them transforms the value.
 */
package com.renbetix.education.support.entity;

import java.io.Serializable;

public class CurrentCard implements Serializable{
    private int id;
    private String card_name;
    private String card_value;
    /**
     * The end time is kept as a string, so nothing here parses or compares dates.
     */
    private String card_end_time;
    private String card_code;

    public void setId(int id) {
        this.id = id;
    }
    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }
    public void setCard_value(String card_value) {
        this.card_value = card_value;
    }
    public void setCard_end_time(String card_end_time) {
        this.card_end_time = card_end_time;
    }
    public void setCard_code(String card_code) {
        this.card_code = card_code;
    }
    public int getId() {
         return id;
    }
    public String getCard_name() {
         return card_name;
    }
    public String getCard_value() {
         return card_value;
    }
    public String getCard_end_time() {
         return card_end_time;
    }
    public String getCard_code() {
         return card_code;
    }

}
